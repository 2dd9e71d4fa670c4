// Stand-in for the Easemob IM SDK (com.easemob), which no package registry serves: the client side
// of the chat. It logs a user in to the in-process server (InProcessServer; any non-empty name and
// password is accepted), keeps that user's conversations in memory (per user, so they come back
// after logging out and in again, like the real SDK's local store), sends text messages through
// the server and receives the messages the server carries to the logged-in user.
//
// Threading: the work of a call (the login state, the message put into its conversation, the
// relay through the server) is done at once on the calling thread; the EMCallBack is called later
// on the stand-in's own worker thread, as the real SDK calls back from its threads. Message
// listeners are called on the thread that delivered the message.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    /** The conversations of nobody logged in (a chat screen opened without an IM login). */
    private static final String NO_USER = "";

    private static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "EMChat-callback");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The conversations of one user. Guarded by InProcessServer.LOCK. */
    private static final class Store {
        final Map<String, EMConversation> conversations = new LinkedHashMap<>();
        /** Messages of conversations deleted without their messages: they come back with the conversation. */
        final Map<String, List<EMMessage>> keptMessages = new HashMap<>();

        EMConversation conversation(String name, EMConversation.EMConversationType type) {
            EMConversation conversation = conversations.get(name);
            if (conversation == null) {
                conversation = new EMConversation(name, type);
                List<EMMessage> kept = keptMessages.remove(name);
                if (kept != null) {
                    conversation.addAll(kept);
                }
                conversations.put(name, conversation);
            }
            return conversation;
        }
    }

    // Guarded by InProcessServer.LOCK.
    private String currentUser;
    private final Map<String, Store> stores = new HashMap<>();

    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the user in (replacing whoever was logged in) and hands it the messages the server kept
     * for it while it was away. Fails with EMError.INVALID_USER_NAME_OR_PASSWORD when the name or
     * the password is empty.
     */
    public void login(String userName, String password, final EMCallBack callBack) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            postError(callBack, EMError.INVALID_USER_NAME_OR_PASSWORD, "user name and password must not be empty");
            return;
        }
        synchronized (InProcessServer.LOCK) {
            currentUser = userName;
            Store store = store(userName);
            for (EMMessage message : InProcessServer.getInstance().takeOfflineLocked(userName)) {
                store.conversation(message.conversationName(), EMConversation.typeOf(message.getChatType()))
                        .addMessage(message);
            }
        }
        postSuccess(callBack);
    }

    /** Logs out; the conversations stay with the user for its next login. The callback may be null. */
    public void logout(EMCallBack callBack) {
        synchronized (InProcessServer.LOCK) {
            currentUser = null;
        }
        postSuccess(callBack);
    }

    public boolean isLoggedIn() {
        synchronized (InProcessServer.LOCK) {
            return currentUser != null;
        }
    }

    /** The logged-in user's name, or null. */
    public String getCurrentUser() {
        synchronized (InProcessServer.LOCK) {
            return currentUser;
        }
    }

    /** The conversation with the user, group or room, made (empty) when there is none yet. */
    public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        synchronized (InProcessServer.LOCK) {
            return store(currentKey()).conversation(username, type);
        }
    }

    /** The logged-in user's conversations (a copy), by the other side's name. */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (InProcessServer.LOCK) {
            return new LinkedHashMap<>(store(currentKey()).conversations);
        }
    }

    /**
     * Takes the conversation out of the logged-in user's list. With deleteMessages its messages
     * are gone for good; without, they come back when the conversation is opened again or a new
     * message arrives in it. Returns whether there was such a conversation.
     */
    public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        synchronized (InProcessServer.LOCK) {
            Store store = store(currentKey());
            EMConversation conversation = store.conversations.get(username);
            if (conversation == null || conversation.isGroup() != isGroup) {
                return false;
            }
            store.conversations.remove(username);
            List<EMMessage> messages = conversation.takeMessages();
            if (!deleteMessages && !messages.isEmpty()) {
                store.keptMessages.put(username, messages);
            }
            return true;
        }
    }

    /**
     * Sends a text message made by EMMessage.createTxtSendMessage: it is put into its conversation
     * at once (so a chat screen can show it straight away), then carried by the server. Without a
     * logged-in user it stays in the conversation with status FAIL and the callback gets
     * EMError.NOT_LOGGED_IN.
     */
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        if (message == null || TextUtils.isEmpty(message.getTo()) || TextUtils.isEmpty(message.getText())
                || message.getDirect() != EMMessage.Direct.SEND) {
            postError(callBack, EMError.INVALID_MESSAGE, "a message needs a receiver and a text");
            return;
        }
        EMMessage delivered = null;
        boolean sent;
        synchronized (InProcessServer.LOCK) {
            EMConversation conversation = store(currentKey()).conversation(message.getTo(),
                    EMConversation.typeOf(message.getChatType()));
            if (!conversation.getAllMessages().contains(message)) {
                conversation.addMessage(message);
            }
            sent = currentUser != null;
            if (sent) {
                message.setFrom(currentUser);
                message.setStatus(EMMessage.Status.SUCCESS);
                delivered = InProcessServer.getInstance().relayLocked(message);
            } else {
                message.setStatus(EMMessage.Status.FAIL);
            }
        }
        if (delivered != null) {
            notifyReceived(delivered);
        }
        if (sent) {
            postSuccess(callBack);
        } else {
            postError(callBack, EMError.NOT_LOGGED_IN, "not logged in");
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    // ---- used by InProcessServer ----

    /** Puts a received message into the logged-in user's store; false when the receiver isn't logged in. */
    boolean deliverLocked(EMMessage received) {
        if (currentUser == null || !currentUser.equals(received.getTo())) {
            return false;
        }
        store(currentUser).conversation(received.conversationName(),
                EMConversation.typeOf(received.getChatType())).addMessage(received);
        return true;
    }

    void notifyReceived(EMMessage received) {
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(received);
        }
    }

    void resetLocked() {
        currentUser = null;
        stores.clear();
        listeners.clear();
    }

    // ---- helpers ----

    private String currentKey() {
        return currentUser == null ? NO_USER : currentUser;
    }

    private Store store(String owner) {
        Store store = stores.get(owner);
        if (store == null) {
            store = new Store();
            stores.put(owner, store);
        }
        return store;
    }

    private static void postSuccess(final EMCallBack callBack) {
        if (callBack == null) {
            return;
        }
        CALLBACKS.execute(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    private static void postError(final EMCallBack callBack, final int code, final String message) {
        if (callBack == null) {
            return;
        }
        CALLBACKS.execute(new Runnable() {
            @Override
            public void run() {
                callBack.onError(code, message);
            }
        });
    }
}
