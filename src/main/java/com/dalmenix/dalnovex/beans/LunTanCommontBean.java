/*
 * Holds a page of thread replies as a count and a reply list. Each reply carries its ids, text,
 * author, display time, images, an optional profile, a preview of its comments and the viewMore
 * flag. The comment preview items are lighter than replies.
 */
package com.dalmenix.dalnovex.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies of a thread, each with its first comments and a flag for more.
 */
public class LunTanCommontBean {
    int count;
    /**
     * Starts as an empty list, so getList stays non-null unless the filled data sets it to null.
     * The other lists in this file start as null.
     */
    List<GenTieItemBean> list = new ArrayList<GenTieItemBean>();

    public int getCount() {
        return count;
    }

    public List<GenTieItemBean> getList() {
        return list;
    }

    public static class GenTieItemBean {
        String tid;
        String fid;
        String pid;
        String subject;
        String message;
        String author;
        String authorId;
        String datelineShow;
        /**
         * Image entries as text. Null when the reply has none.
         */
        ArrayList<String> img;
        /**
         * The author's profile, or null when absent.
         */
        UserBean userInfo;
        /**
         * No initialiser, so this is null when absent, unlike the outer list.
         */
        List<CommontBean> comments;
        /**
         * 1 when the reply has more comments than those sent.
         */
        int viewMore;

        public String getTid() {
            return tid;
        }

        public String getFid() {
            return fid;
        }

        public String getPid() {
            return pid;
        }

        public String getSubject() {
            return subject;
        }

        public String getMessage() {
            return message;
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

        public ArrayList<String> getImg() {
            return img;
        }

        public UserBean getUserInfo() {
            return userInfo;
        }

        public List<CommontBean> getComments() {
            return comments;
        }

        public int getViewMore() {
            return viewMore;
        }
    }

    /**
     * Has no ids, only the text, author, display time and profile.
     */
    public static class CommontBean {
        String comment;
        String author;
        String datelineShow;
        UserBean userInfo;

        public String getComment() {
            return comment;
        }

        public String getAuthor() {
            return author;
        }

        public String getDatelineShow() {
            return datelineShow;
        }

        public UserBean getUserInfo() {
            return userInfo;
        }
    }
}
