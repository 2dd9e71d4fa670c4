package com.quaterel.apps.clinicservice.easemob.chatui.domain;

/**
 * 聊天联系人 (DemoHXSDKHelper 的联系人列表只保存, 不读取其内容)
 */
public class User {
}
