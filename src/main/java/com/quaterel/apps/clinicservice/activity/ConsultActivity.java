/*
 * Lists the user's chat conversations in a pull-to-refresh list and opens a chat screen for the
 * conversation tapped. MVCUltraHelper ties the pull-refresh layout to ChatListDataSource and
 * ChatListAdapter: the data source supplies the conversations, the adapter renders them, and
 * refresh() triggers a reload. A long press opens a context menu whose actions remove the
 * conversation from the chat SDK, from the invite records and from the adapter. After the first
 * resume, every later resume reloads the list, and touching the list hides the soft keyboard.
 */
package com.quaterel.apps.clinicservice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;
import com.quaterel.apps.clinicservice.BaseActivity;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.adapter.MyLoadViewFactory;
import com.quaterel.apps.clinicservice.easemob.chatui.activity.ChatActivity;
import com.quaterel.apps.clinicservice.easemob.chatui.adapter.ChatListAdapter;
import com.quaterel.apps.clinicservice.easemob.chatui.adapter.ChatListDataSource;
import com.quaterel.apps.clinicservice.easemob.chatui.db.InviteMessgeDao;
import com.quaterel.apps.clinicservice.utils.DateUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.Date;
import java.util.List;

public class ConsultActivity extends BaseActivity {
    private static final String TAG = ConsultActivity.class.getName();

    private ChatListAdapter adapter;
    private TextView tv_date;
    private InputMethodManager inputMethodManager;
    /** 会话列表 **/
    private ListView listView;

    public RelativeLayout errorItem;
    public TextView errorText;

    /** 清除搜索 **/
    private ImageButton clearSearch;
    private EditText query;

    /**
     * Counts onResume calls; onResume reloads only while this is above zero, so the first resume
     * skips the reload.
     */
    private int first = 0;

    private MVCHelper<List<EMConversation>> listViewHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consult;
    }

    @Override
    protected void findView() {
        tv_date = (TextView) findViewById(R.id.tv_date);
    }

    @Override
    protected void setEvent() {
    }

    @Override
    protected void processLogic() {
        setActivityTitleColor(ContextCompat.getColor(this, R.color.mainTitleTextColor));
        setActivityTitle(getString(R.string.menu_item_consulting));
        setBackBtnVisibiltiy(View.VISIBLE);

        tv_date.setText(getString(R.string.today)
                + DateUtil.formatDateByPattern(new Date(), getString(R.string.date_pattern2)));

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        errorItem = (RelativeLayout) findViewById(R.id.rl_error_item);
        errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);

        // The load view factory is set through a static call, and it is set before the helper
        // below is constructed.
        MVCUltraHelper.setLoadViewFractory(new MyLoadViewFactory());

        final PtrClassicFrameLayout mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.chat_list_pull_refresh_list);
        listViewHelper = new MVCUltraHelper<>(mPtrFrameLayout);

        // 设置数据源
        listViewHelper.setDataSource(new ChatListDataSource(ctx));

        // 设置适配器
        adapter = new ChatListAdapter(this);
        listViewHelper.setAdapter(adapter);

        // Starts the first load. The ListView is looked up inside the pull-refresh layout rather
        // than through the activity root.
        listViewHelper.refresh();

        listView = (ListView) mPtrFrameLayout.findViewById(R.id.list);

        final String cantChatWithYourself = getResources().getString(R.string.Cant_chat_with_yourself);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = (EMConversation) adapter.getItem(position);
                String userName = conversation.getUserName();
                // Tapping a conversation whose user name equals the logged-in user's chat name
                // only shows a toast. equals is called on userName, so the conversation must have
                // a non-null user name.
                if (userName.equals(ClinicServiceApplication.getUserBean().getEmName())) {
                    Toast.makeText(ctx, cantChatWithYourself, Toast.LENGTH_SHORT).show();
                } else {
                    // 进入聊天页面
                    Intent intent = new Intent(ConsultActivity.this.ctx, ChatActivity.class);
                    // Chat rooms and other group chats both pass their id as groupId and differ
                    // only in chatType; one-to-one chats pass userId instead.
                    if (conversation.isGroup()) {
                        // it is group chat
                        if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                            intent.putExtra("chatType", ChatActivity.CHATTYPE_CHATROOM);
                            intent.putExtra("groupId", userName);
                        } else {
                            intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                            intent.putExtra("groupId", userName);
                        }
                    } else {
                        intent.putExtra("userId", userName);
                    }
                    startActivity(intent);
                }
            }
        });

        // A long press on a row builds its menu from the delete_message resource in
        // onCreateContextMenu.
        registerForContextMenu(listView);

        listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // receives clicks after the keyboard is hidden.
                hideSoftKeyboard();
                return false;
            }
        });
    }

    void hideSoftKeyboard() {
        // Nothing happens when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN.
        // Otherwise the keyboard is hidden through the focused view's window token, and only if
        // some view has focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            View view = getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The delete_message item sets deleteMessage to true and delete_conversation sets it to
        // false; the value becomes the last argument of deleteConversation.
        boolean deleteMessage = false;
        boolean hasSelector = false;
        if (item.getItemId() == R.id.delete_message) {
            deleteMessage = true;
            hasSelector = true;
        } else if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = false;
            hasSelector = true;
        }

        // The menu info's position is the long-pressed row, and it is used to fetch that
        // conversation from the adapter.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        EMConversation tobeDeleteCons = (EMConversation) adapter.getItem(menuInfo.position);

        // 删除此会话
        EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);
        // Invite records stored under the same user name are deleted as well; then the adapter
        // drops the conversation and redraws the list.
        InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(ctx);
        inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
        adapter.remove(tobeDeleteCons);
        adapter.notifyDataSetChanged();

        // Only the two delete items are reported as handled; any other item id is passed on to the
        // superclass.
        if (hasSelector) {
            return true;
        }
        return super.onContextItemSelected(item);
    }

    public void refresh() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: the first resume sees 0 and only increments the counter; the second resume sees
        // 1 and reloads the list.
        if(first > 0) {
            listViewHelper.refresh();
        }
        first++;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void emUserInfo() {

    }

}
