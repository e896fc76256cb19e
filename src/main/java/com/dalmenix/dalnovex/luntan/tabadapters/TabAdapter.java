package com.dalmenix.dalnovex.luntan.tabadapters;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Titles of the tabs a ScrollTabView shows, one view per title.
 */
public abstract class TabAdapter {
    protected List<String> tabsList = new ArrayList<String>();

    public void add(String title) {
        tabsList.add(title);
    }

    public int getCount() {
        return tabsList.size();
    }

    public abstract View getView(int position);
}
