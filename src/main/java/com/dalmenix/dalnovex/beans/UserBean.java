/*
 * Holds a poster's id, names and avatar, and reuses TieZiQuanXianBean.Group so the permission
 * flags attached to a person and to a forum share one type.
 */
package com.dalmenix.dalnovex.beans;

/**
 * The "user_info" of a thread, reply or comment.
 */
public class UserBean {
    String id;
    String username;
    String nickname;
    String head;
    TieZiQuanXianBean.Group group;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead() {
        return head;
    }

    public TieZiQuanXianBean.Group getGroup() {
        return group;
    }
}
