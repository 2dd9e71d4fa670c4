// Stand-in for the Easemob IM SDK (com.easemob), which no package registry serves: the IM server,
// here inside the process. It carries each message to its receiver: at once when the receiver is
// the user logged in on this client (EMChatManager), else it keeps it until that user logs in.
// A test (or the start command) plays the patients through it: sendTextMessage puts a patient's
// message into the staff user's conversation; getMessages shows what the app has sent.
// Group and room messages are recorded only (the stand-in knows no members).
package com.easemob.chat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InProcessServer {

    /** The one lock of the whole stand-in (server and client state). */
    static final Object LOCK = new Object();

    private static final InProcessServer INSTANCE = new InProcessServer();

    // Guarded by LOCK.
    private final List<EMMessage> relayed = new ArrayList<>();
    private final Map<String, List<EMMessage>> offline = new HashMap<>();

    private InProcessServer() {
    }

    public static InProcessServer getInstance() {
        return INSTANCE;
    }

    /** A text message from one user to another, sent now. See sendTextMessage(from, to, text, msgTime). */
    public EMMessage sendTextMessage(String from, String to, String text) {
        return sendTextMessage(from, to, text, System.currentTimeMillis());
    }

    /**
     * A text message from user "from" (e.g. a patient's emName) to user "to" (e.g. the staff
     * user's emName), stamped msgTime (ms since the epoch). When "to" is logged in on this client
     * the message is in its conversation with "from" (unread) when this returns, and the message
     * listeners have been told; else it is handed over at to's next login. Returns the message as
     * the server recorded it.
     */
    public EMMessage sendTextMessage(String from, String to, String text, long msgTime) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("from, to and text must not be empty");
        }
        EMMessage sent = new EMMessage(EMMessage.Direct.SEND, from, to, text, msgTime);
        sent.setStatus(EMMessage.Status.SUCCESS);
        EMMessage delivered;
        synchronized (LOCK) {
            delivered = relayLocked(sent);
        }
        if (delivered != null) {
            EMChatManager.getInstance().notifyReceived(delivered);
        }
        return sent;
    }

    /** The one-to-one messages the server has carried from "from" to "to", oldest first (as sent). */
    public List<EMMessage> getMessages(String from, String to) {
        List<EMMessage> result = new ArrayList<>();
        synchronized (LOCK) {
            for (EMMessage message : relayed) {
                if (message.getChatType() == EMMessage.ChatType.Chat
                        && TextUtils.equals(from, message.getFrom()) && TextUtils.equals(to, message.getTo())) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    /** Forgets everything: the server's messages, the client's login, conversations and listeners. */
    public void reset() {
        synchronized (LOCK) {
            relayed.clear();
            offline.clear();
            EMChatManager.getInstance().resetLocked();
        }
    }

    /** Records a sent message and delivers a received copy; returns the copy if it reached the client now. */
    EMMessage relayLocked(EMMessage sent) {
        relayed.add(sent);
        if (sent.getChatType() != EMMessage.ChatType.Chat) {
            return null;
        }
        EMMessage received = sent.receivedCopy();
        if (EMChatManager.getInstance().deliverLocked(received)) {
            return received;
        }
        List<EMMessage> queue = offline.get(received.getTo());
        if (queue == null) {
            queue = new ArrayList<>();
            offline.put(received.getTo(), queue);
        }
        queue.add(received);
        return null;
    }

    /** The messages kept for the user while it was away; they are handed over once. */
    List<EMMessage> takeOfflineLocked(String user) {
        List<EMMessage> queue = offline.remove(user);
        return queue == null ? new ArrayList<EMMessage>() : queue;
    }
}
