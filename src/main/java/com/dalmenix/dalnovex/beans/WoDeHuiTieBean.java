/*
 * Holds one page of rows about threads the user replied to or saved: a count plus rows, each a
 * flat set of String fields read through getters. One row type serves several requests. Any field
 * the parser does not set stays null, so callers null-check the ones a given screen reads.
 */
package com.dalmenix.dalnovex.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of rows about threads the user took part in: my replies (BY_BbsUserCenter_queryPost,
 * BY_BbsUserCenter_cardreply) and my favourites (BY_ForumThread_getFavorites). Keys are the
 * snake_case of the field names. dateline and createTime are seconds.
 */
public class WoDeHuiTieBean {
    int count;
    List<WoDeHuiTieItemBean> list;

    public int getCount() {
        return count;
    }

    public List<WoDeHuiTieItemBean> getList() {
        return list;
    }

    public static class WoDeHuiTieItemBean {
        String fid;
        String tid;
        /**
         * Declared as ArrayList, matching ZhuTiItemBean.img, so both row types hand their images
         * on the same way.
         */
        ArrayList<String> img;
        String threadAuthor;
        String threadAuthorId;
        String authorId;
        String createTime;
        String replies;
        String subject;
        String digest;
        /**
         * Read from the user_info key. It stays null when that key is absent, so check it before
         * reading the nested group.
         */
        UserBean userInfo;
        String head;
        String name;
        /**
         * dateline and createTime are second counts held as text. Multiply by 1000 before building
         * a java.util.Date, so "1500000000" becomes 1500000000000 ms.
         */
        String dateline;
        String comment;
        String content;
        String whoname;

        public String getFid() {
            return fid;
        }

        public String getTid() {
            return tid;
        }

        public ArrayList<String> getImg() {
            return img;
        }

        public String getThreadAuthor() {
            return threadAuthor;
        }

        public String getThreadAuthorId() {
            return threadAuthorId;
        }

        public String getAuthorId() {
            return authorId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getReplies() {
            return replies;
        }

        public String getSubject() {
            return subject;
        }

        public String getDigest() {
            return digest;
        }

        public UserBean getUserInfo() {
            return userInfo;
        }

        public String getHead() {
            return head;
        }

        public String getName() {
            return name;
        }

        public String getDateline() {
            return dateline;
        }

        public String getComment() {
            return comment;
        }

        public String getContent() {
            return content;
        }

        public String getWhoname() {
            return whoname;
        }
    }
}
