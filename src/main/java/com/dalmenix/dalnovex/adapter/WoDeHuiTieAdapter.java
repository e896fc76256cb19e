package com.dalmenix.dalnovex.adapter;

import com.dalmenix.dalnovex.beans.WoDeHuiTieBean;
import com.dalmenix.dalnovex.me.ui.MytieziAdapter;

import java.util.List;

/**
 * "我的回帖" rows: the same reply rows as MytieziAdapter.
 */
public class WoDeHuiTieAdapter extends MytieziAdapter {
    public WoDeHuiTieAdapter(List<WoDeHuiTieBean.WoDeHuiTieItemBean> dataList) {
        super(dataList);
    }
}
