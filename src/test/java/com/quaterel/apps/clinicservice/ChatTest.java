/*
 * Seeds one incoming message through the in-process IM server, then opens the chat for that
 * sender. It checks the message list before and after sending a reply, and checks what the server
 * holds. Rows are read through the adapter, so no layout pass is needed.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.InProcessServer;
import com.quaterel.apps.clinicservice.easemob.chatui.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The chat shows the earlier message and sends a typed one. */
public class ChatTest extends AppTestSupport {

    @Test
    public void showsConversationAndSendsText() {
        login();
        // The message goes from the patient id to the staff id before the chat screen is created,
        // so it is already in the conversation when the screen loads.
        InProcessServer.getInstance().sendTextMessage("patient_1", "staff_admin", "我头疼");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", "patient_1");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView messages = chat.findViewById(R.id.lv_message);
        assertEquals("我头疼", content(messages, 0));

        type(chat, R.id.et_message, "请明天来");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("请明天来", content(messages, 1));
        assertEquals("", text(chat, R.id.et_message));
        // The server's list for the staff-to-patient direction holds only the reply, at index 0.
        assertEquals("请明天来", InProcessServer.getInstance().getMessages("staff_admin", "patient_1").get(0).getText());
    }

    private static String content(ListView list, int position) {
        // Asking the adapter for a fresh view with a null convertView builds the row even if the
        // ListView has not laid it out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
    }
}
