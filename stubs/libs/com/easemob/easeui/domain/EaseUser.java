// Stand-in for the chat UI kit's user (com.easemob.easeui.domain.EaseUser): a user name.
// Only the members the app calls.
package com.easemob.easeui.domain;

public class EaseUser {

    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
