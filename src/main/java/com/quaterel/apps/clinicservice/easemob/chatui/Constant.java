/*
 * Holds string constants for chat screens: identifiers for special list entries, an
 * account-removed key, and message attribute names for voice calls, video calls and robot message
 * types.
 */
package com.quaterel.apps.clinicservice.easemob.chatui;

/**
 * 常量类
 *
 */
public class Constant {
    /**
     * extra user Id
     * */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";
    public static final String ACCOUNT_REMOVED = "account_removed";

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
