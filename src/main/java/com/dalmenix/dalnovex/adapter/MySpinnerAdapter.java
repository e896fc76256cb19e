/*
 * Adapts a list of forum boards to the platform's simple dropdown row, setting text1 to each
 * board's name. getItem returns the board bean, and the id is the position.
 */
package com.dalmenix.dalnovex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmenix.dalnovex.beans.LuntanForumBean;

import java.util.ArrayList;

/**
 * Board picker of the composer: one row per board, showing its name.
 */
public class MySpinnerAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference. It must be non-null, since getCount reads its size.
     */
    ArrayList<LuntanForumBean.LuntanForumItemBean> list;

    public MySpinnerAdapter(Context context, ArrayList<LuntanForumBean.LuntanForumItemBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This one layout serves both the closed spinner and its popup, because BaseAdapter's
            // getDropDownView falls back to getView.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getName());
        return convertView;
    }
}
