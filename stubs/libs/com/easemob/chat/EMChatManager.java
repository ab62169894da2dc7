// Stand-in for the chat SDK's manager (com.easemob.chat.EMChatManager). The chat server is not
// rebuilt: login only checks that user and password are non-empty and records the user;
// conversations live in memory (none by default; addConversation puts some in, e.g. for tests).
// Callbacks run on the caller's thread.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    /** Error code passed to onError when the user or the password is empty. */
    public static final int ERROR_INVALID_USER = 101;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private String currentUser;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Here the result arrives before login returns. The SDK's login is asynchronous and calls back
     * from its own worker thread.
     */
    public void login(String user, String password, EMCallBack callback) {
        boolean ok = user != null && user.length() > 0 && password != null && password.length() > 0;
        synchronized (this) {
            if (ok) {
                currentUser = user;
            }
        }
        if (callback == null) {
            return;
        }
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onError(ERROR_INVALID_USER, "user name or password is empty");
        }
    }

    /** Forgets the logged-in user and that user's conversations, then reports success. */
    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            conversations.clear();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The logged-in user, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Unread messages over all conversations, chat rooms included. */
    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** A copy of the conversations, keyed by peer name, in the order they were added. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return Collections.unmodifiableMap(new LinkedHashMap<String, EMConversation>(conversations));
    }

    /** Puts in (or replaces) a one-to-one conversation with the given unread count. */
    public void addConversation(String userName, int unread) {
        addConversation(userName, EMConversation.EMConversationType.Chat, unread);
    }

    public synchronized void addConversation(String userName, EMConversation.EMConversationType type, int unread) {
        conversations.put(userName, new EMConversation(type, unread));
    }
}
