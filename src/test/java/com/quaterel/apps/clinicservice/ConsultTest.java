/*
 * Seeds one incoming message and opens the consultation list. It checks the single row, checks
 * that clicking the row starts the chat for that sender, and checks that the delete menu item
 * removes the conversation from both the list and the IM manager. One row view, built from the
 * adapter, serves for the click and for the context-menu info.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.InProcessServer;
import com.quaterel.apps.clinicservice.activity.ConsultActivity;
import com.quaterel.apps.clinicservice.easemob.chatui.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** The consultation list names the patient, opens the chat and deletes the conversation. */
public class ConsultTest extends AppTestSupport {

    @Test
    public void listsOpensAndDeletesConversation() {
        login();
        InProcessServer.getInstance().sendTextMessage("patient_1", "staff_admin", "医生您好");
        ConsultActivity consult = Robolectric.buildActivity(ConsultActivity.class).setup().get();
        ListView list = consult.findViewById(R.id.list);
        // Rows are counted as getCount minus footer views; the list fills asynchronously, hence
        // the wait.
        idleUntil(() -> list.getCount() - list.getFooterViewsCount() == 1);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李明", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("医生您好", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());

        list.performItemClick(row, 0, 0);
        assertEquals("patient_1", next(consult, ChatActivity.class).getIntent().getStringExtra("userId"));

        // The activity takes the position from the item's menu info, so the item is built to
        // return info for position 0 without a real long-press.
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, 0, 0);
        consult.onContextItemSelected(new RoboMenuItem(R.id.delete_conversation) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        // Deletion is visible at once, with no wait, in both the list and the IM manager's
        // conversation map.
        assertEquals(0, list.getCount() - list.getFooterViewsCount());
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("patient_1"));
    }
}
