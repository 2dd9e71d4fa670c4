// Stand-in for the Easemob IM SDK (com.easemob), which no package registry serves: one text chat
// message. A message the app sends is made with createTxtSendMessage and handed to
// EMChatManager.sendMessage; a message from another user reaches the app through the in-process
// server (InProcessServer.sendTextMessage). Only text messages exist here.
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    /** Whether the message was sent by this client's user or received by it. */
    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    /** One-to-one, group or chat room; the receiver (to) is a user name or a group / room id. */
    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final String msgId;
    private final Direct direct;
    private final String text;
    private String from;
    private final String to;
    private ChatType chatType = ChatType.Chat;
    private long msgTime;
    private volatile Status status = Status.CREATE;
    private volatile boolean unread;

    EMMessage(Direct direct, String from, String to, String text, long msgTime) {
        this.msgId = "msg-" + NEXT_ID.getAndIncrement();
        this.direct = direct;
        this.from = from;
        this.to = to;
        this.text = text;
        this.msgTime = msgTime;
    }

    /** A text message to a user (or, after setChatType, to a group / room), ready to be sent. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Direct.SEND, null, to, content, System.currentTimeMillis());
    }

    /** The copy that the receiver of this message gets: direction RECEIVE, unread. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(Direct.RECEIVE, from, to, text, msgTime);
        copy.chatType = chatType;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        return copy;
    }

    public Direct getDirect() {
        return direct;
    }

    /** The sender's user name; set by sendMessage for a message this client sends. */
    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    /** The receiver: a user name, or a group / room id. */
    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType == null ? ChatType.Chat : chatType;
    }

    /** Milliseconds since the epoch. */
    public long getMsgTime() {
        return msgTime;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Status getStatus() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    /** True for a received message not yet marked read; a sent message is never unread. */
    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The other side of the conversation this message belongs to, seen from its owner. */
    String conversationName() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.SEND ? to : from;
    }

    @Override
    public String toString() {
        return "EMMessage{" + msgId + ", " + direct + ", " + chatType + ", from=" + from + ", to=" + to
                + ", text=" + text + ", time=" + msgTime + ", status=" + status + ", unread=" + unread + '}';
    }
}
