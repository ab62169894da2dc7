/*
 * An EaseUser subtype built from a username alone, adding nothing.
 */
package com.lantaren.ximi.easemob.domain;

import com.easemob.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{

    public RobotUser(String username){
        super(username);
    }
}
