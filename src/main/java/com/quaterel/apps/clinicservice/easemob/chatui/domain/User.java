package com.quaterel.apps.clinicservice.easemob.chatui.domain;

/**
 * 聊天联系人: 环信用户名和昵称
 */
public class User {

    private String username;
    private String nick;

    public User() {
    }

    public User(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public String toString() {
        return "User{username='" + username + "', nick='" + nick + "'}";
    }
}
