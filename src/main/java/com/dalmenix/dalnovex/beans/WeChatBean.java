package com.dalmenix.dalnovex.beans;

import java.util.List;

/**
 * Hot recommendations of the forum search (BY_BbsUserCenter_hotRecommend): boards, each the same
 * fid/name row as LuntanForumBean's.
 */
public class WeChatBean {
    int count;
    List<WeChaReMenBean> list;

    public int getCount() {
        return count;
    }

    public List<WeChaReMenBean> getList() {
        return list;
    }

    public static class WeChaReMenBean extends LuntanForumBean.LuntanForumItemBean {
    }
}
