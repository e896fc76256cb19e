/*
 * Read-only holder for a page of threads: a count and the thread items. Each thread carries its
 * board and thread ids, subject, author, images, digest flag, raw and display times, reply and
 * like counts as text, the board name, the message and the author's profile.
 */
package com.dalmenix.dalnovex.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of forum threads (BY_ForumThread_query): the pinned header and the thread list of a board.
 */
public class LunTanHomePageBean {
    int count;
    /**
     * No initialiser, so this is null when the response has no list, and callers must check before
     * iterating.
     */
    List<LunTanItemBean> list;

    public int getCount() {
        return count;
    }

    public List<LunTanItemBean> getList() {
        return list;
    }

    public static class LunTanItemBean {
        String fid;
        String tid;
        String subject;
        String author;
        String authorId;
        /**
         * Attachment ids, shown as IMAGE_URL + id.
         */
        ArrayList<String> img;
        /**
         * "1" for a digest thread, "0" otherwise.
         */
        String digest;
        /**
         * Seconds since the epoch, as text.
         */
        String dateline;
        /**
         * Ready-made display text, separate from the raw seconds in dateline.
         */
        String datelineShow;
        /**
         * The reply count arrives as text and needs parsing before any arithmetic; the same holds
         * for likes.
         */
        String replies;
        /**
         * Name of the board.
         */
        String name;
        String likes;
        String message;
        /**
         * The author's profile, or null when absent.
         */
        UserBean userInfo;

        public String getFid() {
            return fid;
        }

        public String getTid() {
            return tid;
        }

        public String getSubject() {
            return subject;
        }

        public String getAuthor() {
            return author;
        }

        public String getAuthorId() {
            return authorId;
        }

        public ArrayList<String> getImg() {
            return img;
        }

        public String getDigest() {
            return digest;
        }

        public String getDateline() {
            return dateline;
        }

        public String getDatelineShow() {
            return datelineShow;
        }

        public String getReplies() {
            return replies;
        }

        public String getName() {
            return name;
        }

        public String getLikes() {
            return likes;
        }

        public String getMessage() {
            return message;
        }

        public UserBean getUserInfo() {
            return userInfo;
        }
    }
}
