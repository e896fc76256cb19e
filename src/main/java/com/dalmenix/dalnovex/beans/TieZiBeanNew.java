/*
 * Holds a page of replies as plain data: a count kept as text and a list of item rows, each read
 * only through getters. Nothing here computes or checks values. Every field, the numeric ones
 * included, is a String or a list of Strings, so callers parse or compare the text themselves.
 */
package com.dalmenix.dalnovex.beans;

import java.util.List;

/**
 * Replies of a thread (BY_ForumPost_cardreply). Its item also carries the thread itself
 * (BY_ForumPost_threaddetail).
 */
public class TieZiBeanNew {
    /**
     * Text, because it is shown with TextView.setText.
     */
    String count;
    /**
     * Null until parsing sets it, because no empty list is created here, so check for null before
     * iterating.
     */
    List<TieZiCommentItem> list;

    public String getCount() {
        return count;
    }

    public List<TieZiCommentItem> getList() {
        return list;
    }

    /**
     * A plain holder with package-private fields and no setters. It is filled by reflection-based
     * parsing or by code in this package.
     */
    public static class TieZiCommentItem {
        String tid;
        String fid;
        String pid;
        /**
         * "1" a reply to the thread, "2" a reply to a reply.
         */
        String type;
        String subject;
        /**
         * Name of the board.
         */
        String name;
        String author;
        String authorId;
        String head;
        String dateline;
        String views;
        String replies;
        /**
         * views, replies and likes are Strings like the rest, so parse them before doing
         * arithmetic, for example Integer.parseInt("12") + 1 to show 13.
         */
        String likes;
        String isLove;
        String favStatus;
        String message;
        /**
         * The reply answered, for type "2".
         */
        String cComment;
        String cAuthor;
        /**
         * img and imgId are separate lists whose lengths the code does not tie together. Either
         * one stays null when unset.
         */
        List<String> img;
        List<String> imgId;

        public String getTid() {
            return tid;
        }

        public String getFid() {
            return fid;
        }

        public String getPid() {
            return pid;
        }

        public String getType() {
            return type;
        }

        public String getSubject() {
            return subject;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public String getAuthorId() {
            return authorId;
        }

        public String getHead() {
            return head;
        }

        public String getDateline() {
            return dateline;
        }

        public String getViews() {
            return views;
        }

        public String getReplies() {
            return replies;
        }

        public String getLikes() {
            return likes;
        }

        public String getIsLove() {
            return isLove;
        }

        public String getFavStatus() {
            return favStatus;
        }

        public String getMessage() {
            return message;
        }

        public String getcComment() {
            return cComment;
        }

        public String getcAuthor() {
            return cAuthor;
        }

        public List<String> getImg() {
            return img;
        }

        public List<String> getImgId() {
            return imgId;
        }
    }
}
