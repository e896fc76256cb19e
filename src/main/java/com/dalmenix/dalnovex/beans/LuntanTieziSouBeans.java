package com.dalmenix.dalnovex.beans;

import java.util.List;

/**
 * Threads found by title or author (BY_BbsFavorite_searchcard): count is the total, list one page.
 * A row is the same thread row as WoDeZhuTiBean's.
 */
public class LuntanTieziSouBeans {
    int count;
    List<LunTanTieziSearBean> list;

    public int getCount() {
        return count;
    }

    public List<LunTanTieziSearBean> getList() {
        return list;
    }

    public static class LunTanTieziSearBean extends TieZiSouSuoBean.SouSuoItemBean {
    }
}
