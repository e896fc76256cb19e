package com.dalmenix.dalnovex.adapter;

import android.app.Activity;

import com.dalmenix.dalnovex.beans.LuntanTieziSouBeans;

import java.util.List;

/**
 * Results of the search by author: thread rows as TieZiSouSuoAdapter shows them. The list is shared
 * with the caller.
 */
public class LunTanSouSuoSearAdapter extends TieZiSouSuoAdapter {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public LunTanSouSuoSearAdapter(List<LuntanTieziSouBeans.LunTanTieziSearBean> list, Activity activity) {
        super((List) list);
    }
}
