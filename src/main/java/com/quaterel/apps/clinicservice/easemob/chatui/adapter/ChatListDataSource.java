/*
 * Supplies the chat list as an IDataSource for the MVC helper library. refresh builds the list
 * from the IM SDK's conversations, keeps only those with messages and orders them newest first. It
 * then asks the server for info on the one-to-one partners before returning. loadMore and hasMore
 * report that there is never a second page, so a refresh is the only way the list changes. The
 * user-info request's success callback does nothing here and a failure only logs, so the returned
 * list is the same either way.
 */
package com.quaterel.apps.clinicservice.easemob.chatui.adapter;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.shizhefei.mvc.IDataSource;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;
import com.quaterel.apps.clinicservice.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表数据源: 有消息的会话, 最新消息在前; 先取这些会话对方的昵称等信息(ClinicServiceApplication.emMap)
 * refresh 在工作线程上执行
 */
public class ChatListDataSource implements IDataSource<List<EMConversation>> {
    private static final String TAG = ChatListDataSource.class.getName();

    /**
     * Context used only to reach the HttpUtil singleton for the user-info request.
     */
    private Context ctx;

    public ChatListDataSource(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public List<EMConversation> refresh() throws Exception {
        // Order matters: the list is built first because its user names become the request
        // parameter.
        List<EMConversation> list = loadConversationsWithRecentChat();
        loadUserInfo(list);
        return list;
    }

    @Override
    public List<EMConversation> loadMore() throws Exception {
        // Always empty, matching hasMore returning false.
        return new ArrayList<>();
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    /** 有消息的会话, 按最后一条消息的时间排序(新的在前) */
    private List<EMConversation> loadConversationsWithRecentChat() {
        List<EMConversation> list = new ArrayList<>();
        // Takes every conversation the SDK knows; those with zero messages are dropped so empty
        // chats are not shown.
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getMsgCount() > 0) {
                list.add(conversation);
            }
        }
        // 排序时最后一条消息可能还在变, 先取出每个会话的时间
        final Map<EMConversation, Long> times = new HashMap<>();
        for (EMConversation conversation : list) {
            EMMessage last = conversation.getLastMessage();
            times.put(conversation, last == null ? 0L : last.getMsgTime());
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                // Arguments are reversed (c2 before c1) to sort descending: compare(c1 at 300, c2
                // at 500) is Long.compare(500, 300) = 1, so the 500 conversation comes first.
                return Long.compare(times.get(c2), times.get(c1));
            }
        });
        return list;
    }

    /** 同步请求会话对方的信息, 填入 ClinicServiceApplication.emMap; 失败时只记日志, 列表照样显示用户名 */
    private void loadUserInfo(List<EMConversation> list) {
        // With no conversations no request is made.
        if (list.isEmpty()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (EMConversation conversation : list) {
            // Group conversations are skipped, so only one-to-one partner names go into the comma
            // list, e.g. "a,b".
            if (conversation.isGroup()) {
                continue;
            }
            if (names.length() > 0) {
                names.append(",");
            }
            names.append(conversation.getUserName());
        }
        // Every conversation was a group, so there is no one to ask about.
        if (names.length() == 0) {
            return;
        }
        try {
            HttpUtil.getInstance(ctx).emUserInfo(names.toString(), new HttpResponseListener() {
                @Override
                public void onSuccess(BaseResponse response) {
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    Logger.e(TAG, "emUserInfo failure: " + statusCode + " " + error);
                }
            });
        } catch (RuntimeException e) {
            Logger.e(TAG, "emUserInfo failed: " + e.getMessage());
        }
    }
}
