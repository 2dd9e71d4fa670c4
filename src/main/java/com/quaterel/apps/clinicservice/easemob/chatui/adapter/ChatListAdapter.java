/*
 * Adapter for the conversation list, filled through IDataAdapter.notifyDataChanged, which either
 * replaces or appends. Each row shows a display name from displayName, the last message's text and
 * a time from formatTime, and an unread badge capped at "99+". displayName and formatTime are
 * static package-level helpers, so other classes in the package can use them.
 */
package com.quaterel.apps.clinicservice.easemob.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.shizhefei.mvc.IDataAdapter;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.bean.EmInfoBean;
import com.quaterel.apps.clinicservice.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 会话列表适配器: 对方昵称(没有时显示环信用户名), 最后一条消息, 时间, 未读数
 */
public class ChatListAdapter extends BaseAdapter implements IDataAdapter<List<EMConversation>> {

    private Context ctx;
    /**
     * The adapter owns this list. getData hands out the same object, not a copy.
     */
    private List<EMConversation> conversations = new ArrayList<>();

    public ChatListAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.chat_list_item, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EMConversation conversation = conversations.get(position);
        holder.tv_name.setText(displayName(conversation.getUserName()));

        EMMessage lastMessage = conversation.getLastMessage();
        // An empty conversation clears both fields, so a recycled row does not keep old text.
        if (lastMessage != null) {
            holder.tv_message.setText(lastMessage.getText());
            holder.tv_time.setText(formatTime(lastMessage.getMsgTime()));
        } else {
            holder.tv_message.setText("");
            holder.tv_time.setText("");
        }

        int unread = conversation.getUnreadMsgCount();
        if (unread > 0) {
            // A count of 100 or more shows as "99+", while 99 shows as "99".
            holder.tv_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            holder.tv_unread.setVisibility(View.VISIBLE);
        } else {
            // The badge is hidden for zero, and for any count that is not positive.
            holder.tv_unread.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** 患者昵称, 不知道时用环信用户名 */
    static String displayName(String userName) {
        EmInfoBean infoBean = ClinicServiceApplication.emMap.get(userName);
        // A nickname that is null or made only of spaces falls back to the user name.
        if (infoBean != null && infoBean.getNickName() != null && infoBean.getNickName().trim().length() > 0) {
            return infoBean.getNickName();
        }
        return userName;
    }

    /** 今天只显示时分, 今年显示月日时分, 否则显示年月日时分 */
    static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        // The year is checked first, so the same day of the year in another year still gets the
        // full pattern. Both calendars use the default time zone.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return DateUtil.formatDateByPattern(new Date(time), pattern);
    }

    @Override
    public void notifyDataChanged(List<EMConversation> data, boolean isRefresh) {
        // isRefresh true replaces the list, and false appends. The same conversation passed twice
        // shows up twice.
        if (isRefresh) {
            conversations.clear();
        }
        // Null data with isRefresh true leaves an empty list.
        if (data != null) {
            conversations.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public List<EMConversation> getData() {
        // Returns the live backing list, so changes made through it show up on the next redraw.
        return conversations;
    }

    /** 从列表中去掉一个会话(调用者再 notifyDataSetChanged) */
    public void remove(EMConversation conversation) {
        // Removal depends on EMConversation.equals and does nothing if the conversation is absent.
        conversations.remove(conversation);
    }

    private static class ViewHolder {
        TextView tv_name;
        TextView tv_message;
        TextView tv_time;
        TextView tv_unread;
    }
}
