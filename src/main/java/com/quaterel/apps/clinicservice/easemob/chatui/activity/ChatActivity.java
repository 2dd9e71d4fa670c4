/*
 * Shows and sends text messages for one chat conversation. processLogic reads the intent extras,
 * works out the target name, loads and marks read the SDK conversation, attaches the adapter and
 * registers the message listener. Incoming messages arrive on the delivering thread, are filtered
 * by belongsToThisChat, and are posted to the UI thread, where refreshMessages reloads the whole
 * list. Sending adds the message, refreshes at once, and refreshes again from the send callback to
 * show its final status. The resumed flag decides whether new messages are marked read, and
 * onDestroy unregisters the listener.
 */
package com.quaterel.apps.clinicservice.easemob.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.quaterel.apps.clinicservice.BaseActivity;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.bean.EmInfoBean;
import com.quaterel.apps.clinicservice.utils.DateUtil;
import com.quaterel.apps.clinicservice.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天页面
 * 单聊: extra "userId" (对方环信用户名); 群聊 / 聊天室: extra "chatType" (2 群聊, 3 聊天室) 和 "groupId"
 */
public class ChatActivity extends BaseActivity {
    private static final String TAG = ChatActivity.class.getName();

    /**
     * These values match the int carried in the "chatType" extra.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    /** 两条消息相隔超过这么久才再显示时间 */
    private static final long TIME_GAP = 5 * 60 * 1000L;

    private ListView lv_message;
    private EditText et_message;
    private Button btn_send;

    private int chatType = CHATTYPE_SINGLE;
    /** 对方的环信用户名, 或群 / 聊天室 id */
    private String toChatUsername;
    private EMConversation conversation;
    private MessageAdapter adapter;
    /**
     * True only between onResume and onPause. Messages that arrive while it is false stay unread.
     */
    private boolean resumed;

    /** 收到新消息(在投递它的线程上), 转到主线程刷新 */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(EMMessage message) {
            // The filter runs on the delivering thread before anything is posted, so messages for
            // other chats cause no UI work.
            if (!belongsToThisChat(message)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Marking read is done only while the screen is in front. The list still
                    // refreshes either way.
                    if (resumed && conversation != null) {
                        conversation.markAllMessagesAsRead();
                    }
                    refreshMessages(true);
                }
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void findView() {
        lv_message = (ListView) findViewById(R.id.lv_message);
        et_message = (EditText) findViewById(R.id.et_message);
        btn_send = (Button) findViewById(R.id.btn_send);
    }

    @Override
    protected void setEvent() {
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is passed on, and sendText decides whether it is blank.
                sendText(et_message.getText().toString());
            }
        });
    }

    @Override
    protected void processLogic() {
        setBackBtnVisibiltiy(View.VISIBLE);

        Intent intent = getIntent();
        // If the extra is missing, the chat is treated as a single chat, which reads "userId". Any
        // other value reads "groupId".
        chatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_SINGLE) {
            toChatUsername = intent.getStringExtra("userId");
        } else {
            toChatUsername = intent.getStringExtra("groupId");
        }
        // With no target, the activity finishes before the adapter, conversation and listener are
        // set up. The null checks in refreshMessages and sendText then make those methods do
        // nothing.
        if (TextUtils.isEmpty(toChatUsername)) {
            Logger.e(TAG, "no user to chat with");
            Toast.makeText(this, getString(R.string.chat_no_user), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setActivityTitle(titleOf(toChatUsername));

        conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, conversationType());
        // Opening the chat counts as reading what is already there.
        conversation.markAllMessagesAsRead();

        adapter = new MessageAdapter(this);
        lv_message.setAdapter(adapter);
        refreshMessages(true);

        // The listener is added only after the adapter and conversation exist. It is removed in
        // onDestroy.
        EMChatManager.getInstance().addMessageListener(messageListener);
    }

    /** 标题: 患者昵称, 不知道时用环信用户名(群 / 聊天室用 id) */
    private String titleOf(String userName) {
        // Only single chats look up a nickname. emMap is keyed by chat user name, and an empty
        // nickname falls back to the raw name.
        if (chatType == CHATTYPE_SINGLE) {
            EmInfoBean infoBean = ClinicServiceApplication.emMap.get(userName);
            if (infoBean != null && !TextUtils.isEmpty(infoBean.getNickName())) {
                return infoBean.getNickName();
            }
        }
        return userName;
    }

    /**
     * This mapping and messageChatType must stay in step. One chooses the conversation to load,
     * and the other tags sent messages and filters received ones.
     */
    private EMConversation.EMConversationType conversationType() {
        switch (chatType) {
            case CHATTYPE_GROUP:
                return EMConversation.EMConversationType.GroupChat;
            case CHATTYPE_CHATROOM:
                return EMConversation.EMConversationType.ChatRoom;
            default:
                return EMConversation.EMConversationType.Chat;
        }
    }

    private EMMessage.ChatType messageChatType() {
        switch (chatType) {
            case CHATTYPE_GROUP:
                return EMMessage.ChatType.GroupChat;
            case CHATTYPE_CHATROOM:
                return EMMessage.ChatType.ChatRoom;
            default:
                return EMMessage.ChatType.Chat;
        }
    }

    private boolean belongsToThisChat(EMMessage message) {
        // The chat type must match first, so a group message is rejected in a single chat even if
        // its sender is the same name.
        if (toChatUsername == null || message.getChatType() != messageChatType()) {
            return false;
        }
        if (chatType == CHATTYPE_SINGLE) {
            // In a single chat the peer is the sender. For a group or chat room, the id is the
            // message's recipient.
            return toChatUsername.equals(message.getFrom());
        }
        return toChatUsername.equals(message.getTo());
    }

    /** 发送文本消息; 空内容不发送 */
    private void sendText(String content) {
        // Content with only whitespace, such as "   ", is dropped. Non-blank content is sent
        // untrimmed.
        if (conversation == null || content == null || content.trim().length() == 0) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        // The chat type is set before sending so that group and chat-room messages go to the group
        // rather than to a user of the same name.
        message.setChatType(messageChatType());
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                refreshOnUiThread();
            }

            @Override
            public void onError(int code, String error) {
                Logger.e(TAG, "send failed: " + code + " " + error);
                refreshOnUiThread();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The input box is cleared as soon as the message is handed to the SDK, before the send
        // result is known.
        et_message.setText("");
        // 消息已在会话中, 马上显示
        refreshMessages(true);
    }

    /** 发送结果在环信的工作线程上回调, 转到主线程刷新状态 */
    private void refreshOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // False here means the list is not scrolled. The rows are only redrawn so a sent
                // message's failure marker can appear.
                refreshMessages(false);
            }
        });
    }

    private void refreshMessages(boolean scrollToLast) {
        if (adapter == null || conversation == null) {
            return;
        }
        // The whole list is replaced on every refresh instead of applying changes one by one.
        adapter.setMessages(conversation.getAllMessages());
        if (scrollToLast && adapter.getCount() > 0) {
            // Selecting the last index, for example 11 when there are 12 messages, brings the
            // newest message into view.
            lv_message.setSelection(adapter.getCount() - 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (conversation != null) {
            // The listener stays registered while paused, so marking read here covers messages
            // that arrived while the screen was in the background.
            conversation.markAllMessagesAsRead();
            refreshMessages(false);
        }
    }

    @Override
    protected void onPause() {
        // The flag is cleared first, so a message handled during pausing is not marked read.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops the SDK from calling into this activity after it is
        // destroyed.
        EMChatManager.getInstance().removeMessageListener(messageListener);
        super.onDestroy();
    }

    /** 消息列表: 自己发的靠右, 收到的靠左; 与上一条相隔较久时显示时间 */
    private static class MessageAdapter extends BaseAdapter {
        private Context ctx;
        private List<EMMessage> messages = new ArrayList<>();

        MessageAdapter(Context ctx) {
            this.ctx = ctx;
        }

        void setMessages(List<EMMessage> messages) {
            // The given list is kept by reference, and the view is told to redraw.
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses its holder, and only a new row is inflated and looked up.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.chat_message_item, parent, false);
                holder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_msg_status = (TextView) convertView.findViewById(R.id.tv_msg_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EMMessage message = messages.get(position);
            // The root of chat_message_item must be a LinearLayout because of the cast on the next
            // line. Otherwise a ClassCastException is thrown.
            boolean sent = message.getDirect() == EMMessage.Direct.SEND;
            ((LinearLayout) convertView).setGravity(sent ? Gravity.END : Gravity.START);

            holder.tv_content.setText(message.getText());

            // The first row always shows a time. For example, if the previous message was 299,000
            // ms earlier the time is hidden, and if it was 301,000 ms earlier the time is shown.
            boolean showTime = position == 0
                    || message.getMsgTime() - messages.get(position - 1).getMsgTime() > TIME_GAP;
            if (showTime) {
                holder.tv_msg_time.setText(DateUtil.formatDateByPattern(new Date(message.getMsgTime()),
                        "yyyy-MM-dd HH:mm"));
                // Visibility is set in both branches because a recycled row may carry the state of
                // an earlier message.
                holder.tv_msg_time.setVisibility(View.VISIBLE);
            } else {
                holder.tv_msg_time.setVisibility(View.GONE);
            }

            // The failure marker appears only on sent messages whose status is FAIL, and it is
            // reset for every row.
            holder.tv_msg_status.setVisibility(
                    sent && message.getStatus() == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
            return convertView;
        }

        private static class ViewHolder {
            TextView tv_msg_time;
            TextView tv_content;
            TextView tv_msg_status;
        }
    }
}
