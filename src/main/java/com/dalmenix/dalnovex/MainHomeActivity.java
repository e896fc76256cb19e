/*
 * Hosts two tabs in one container. Both fragments are added once, with the second one hidden. Tab
 * taps then flip which fragment is shown instead of replacing it, so each fragment keeps its views
 * and state while hidden.
 */
package com.dalmenix.dalnovex;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.sunsunhome.R;

/**
 * Chinese home screen, the twin of MainHomeEnglishActivity: the home tab (HomeFragmentH) and the
 * "me" tab (MeFragment), switched by the two tab labels at the bottom.
 */
public class MainHomeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Display width in pixels, set again on each onCreate.
	 */
	public static int screenWidth;
	TextView tabHome, tabMe;
	private HomeFragmentH homeFragment = new HomeFragmentH();
	private MeFragment meFragment = new MeFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.ctx.addActivity(this);
		setContentView(R.layout.activity_main_home);
		setStatusBarColor(R.color.home_blue);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// After recreation the fragment manager has already restored both fragments. The new
		// instances from the field initialisers are swapped for the restored ones by tag, because
		// adding them again would stack duplicates in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content_home, homeFragment, "home")
					.add(R.id.content_home, meFragment, "me").hide(meFragment).commit();
		} else {
			homeFragment = (HomeFragmentH) getSupportFragmentManager().findFragmentByTag("home");
			meFragment = (MeFragment) getSupportFragmentManager().findFragmentByTag("me");
		}
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than tabHome selects the me tab.
		boolean home = v.getId() == R.id.tabHome;
		getSupportFragmentManager().beginTransaction().show(home ? homeFragment : meFragment)
				.hide(home ? meFragment : homeFragment).commit();
	}
}
