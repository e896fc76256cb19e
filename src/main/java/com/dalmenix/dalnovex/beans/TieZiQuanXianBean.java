package com.dalmenix.dalnovex.beans;

/**
 * A user's forum permissions: the group with the forum id it applies to ("0" for every forum) and
 * the flags "1" allowed / "0" not allowed. JSON: {"group":{"fid","allowpost","allowdigestthread",
 * "allowdelpost","allowstickthread"}}.
 */
public class TieZiQuanXianBean {

    private Group group;

    public Group getGroup() {
        return group;
    }

    public static class Group {
        private String fid;
        private String allowpost;
        private String allowdigestthread;
        private String allowdelpost;
        private String allowstickthread;

        public String getFid() {
            return fid;
        }

        public String getAllowpost() {
            return allowpost;
        }

        public String getAllowdigestthread() {
            return allowdigestthread;
        }

        public String getAllowdelpost() {
            return allowdelpost;
        }

        public String getAllowstickthread() {
            return allowstickthread;
        }
    }
}
