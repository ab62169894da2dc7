// Stand-in for the chat SDK's conversation (com.easemob.chat.EMConversation): an in-memory record
// of the conversation type and its unread count (the manager keys it by the peer's name).
// Only the members the app calls.
package com.easemob.chat;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final EMConversationType type;
    private final int unreadMsgCount;

    public EMConversation(EMConversationType type, int unreadMsgCount) {
        this.type = type;
        this.unreadMsgCount = Math.max(0, unreadMsgCount);
    }

    public EMConversationType getType() {
        return type;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }
}
