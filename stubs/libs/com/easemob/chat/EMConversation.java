// Stand-in for the chat SDK's conversation (com.easemob.chat.EMConversation): an in-memory record
// of a peer's name, the conversation type and its unread count. Only the members the app calls.
package com.easemob.chat;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String userName;
    private final EMConversationType type;
    private int unreadMsgCount;

    public EMConversation(String userName, EMConversationType type, int unreadMsgCount) {
        this.userName = userName;
        this.type = type;
        this.unreadMsgCount = Math.max(0, unreadMsgCount);
    }

    public String getUserName() {
        return userName;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }
}
