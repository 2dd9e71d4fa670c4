// Stand-in for the Easemob IM SDK (com.easemob), which no package registry serves: told of each
// message that reaches the logged-in user. Registered with EMChatManager.addMessageListener. It is
// called on the thread that delivered the message (whoever called InProcessServer.sendTextMessage),
// after the message is already in its conversation: UI work must be posted to the main thread.
package com.easemob.chat;

public interface EMMessageListener {

    void onMessageReceived(EMMessage message);
}
