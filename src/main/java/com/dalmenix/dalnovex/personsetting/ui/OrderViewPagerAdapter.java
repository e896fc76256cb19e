package com.dalmenix.dalnovex.personsetting.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment of the list, in its order (as WoDeTieZiActivity's own OrderViewPagerAdapter).
 */
public class OrderViewPagerAdapter extends FragmentPagerAdapter {
	ArrayList<Fragment> list;

	public OrderViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
