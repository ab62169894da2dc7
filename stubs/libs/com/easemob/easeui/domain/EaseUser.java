// Stand-in for the chat UI kit's user (com.easemob.easeui.domain.EaseUser): the app only
// constructs it (RobotUser) with a user name, so it keeps nothing.
package com.easemob.easeui.domain;

public class EaseUser {

    /**
     * The name is dropped, unlike the kit's EaseUser, which keeps it and returns it from
     * getUsername.
     */
    public EaseUser(String username) {
    }
}
