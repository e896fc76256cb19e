/*
 * Produces each tab's view by inflating the luntan_tabs layout through the stored activity,
 * padding the tab container and labelling its button.
 */
package com.dalmenix.dalnovex.luntan.tabadapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;

public class ScrollTabsAdapter extends TabAdapter {
	private Activity activity;
	DisplayMetrics dm;
	ArrayList<Integer> arraylist;
	public ScrollTabsAdapter(Activity activity, ArrayList<Integer> arraylist) {
		this.activity = activity;
		dm = new DisplayMetrics();
		// Fills dm with the default display's size and density when the adapter is built.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.arraylist=arraylist;
	}

	@Override
	public View getView(int position) {
		View v = LayoutInflater.from(activity).inflate(R.layout.luntan_tabs,  null);
		v.findViewById(R.id.tab).setPadding(20, 20, 20, 40);
		TextView button = (TextView) v.findViewById(R.id.button);
		// The label comes from the inherited tabsList, not from the arraylist passed to the
		// constructor.
		button.setText(tabsList.get(position));
		return v;
	}
}
