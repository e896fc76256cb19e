/*
 * Read-only holder for one page of comments, filled from response fields of the same names. It
 * holds a total and the list of comment items.
 */
package com.dalmenix.dalnovex.beans;

import java.util.List;

/**
 * Page of the comments on one reply (BY_ForumPost_commentQuery).
 */
public class AllCommontBean {
    int count;
    List<CommontItemBean> list;

    public int getCount() {
        return count;
    }

    public List<CommontItemBean> getList() {
        return list;
    }

    /**
     * Each field stays null when the response omits it, since none of them has an initialiser.
     */
    public static class CommontItemBean {
        String id;
        String tid;
        String pid;
        String comment;
        String author;
        String authorId;
        String datelineShow;
        /**
         * The commenter's profile, or null when the response carries none.
         */
        UserBean userInfo;

        public String getId() {
            return id;
        }

        public String getTid() {
            return tid;
        }

        public String getPid() {
            return pid;
        }

        public String getComment() {
            return comment;
        }

        public String getAuthor() {
            return author;
        }

        public String getAuthorId() {
            return authorId;
        }

        public String getDatelineShow() {
            return datelineShow;
        }

        public UserBean getUserInfo() {
            return userInfo;
        }
    }
}
