/*
 * Shows two tabs of post lists, MyTieziFragment and MyTieziHuifuFragment, inside
 * R.id.content_layoutMycoll. Tabs switch by hiding and showing fragments rather than replacing
 * them. currentFragment is the one field that clickTab1Layout, clickTab2Layout and
 * addOrShowFragment all depend on. Each click handler colours the chosen tab's button blue and
 * moves the blue underline between viewright and viewLeift.
 */
package com.dalmenix.dalnovex.person.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.me.ui.MyTieziFragment;
import com.dalmenix.dalnovex.me.ui.MyTieziHuifuFragment;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.sunsunhome.R;

public class MyCollActivity extends BaseActivity implements View.OnClickListener {
	Button btnTiezi;
	Button btnTieziHuifu;
	LinearLayout layoutMycollTiezi;
	LinearLayout layoutTieZiHuiFu;
	LinearLayout content_layoutMycoll;
	private Fragment myTieziFragment;
	private Fragment MyTieziHuifu;
	private Fragment currentFragment;
	private View viewright;
	private View viewLeift;
	TextView add_shap_title_tv;
	ImageView close_icon;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoll);
		initTab();
		setStatusBarColor(R.color.home_blue);
		
		add_shap_title_tv.setText("我的帖子");
		close_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	/**
	 * Adds the first tab as the default and records it as currentFragment. addOrShowFragment hides
	 * currentFragment, so it must not be null before any tab click. After a recreation the fragment
	 * manager has restored the tabs already; they are taken up again, and the shown one is current.
	 */
	private void initTab() {
		// Fragments are tagged with their class names, the same tags used when adding them, so
		// instances restored after recreation are found here instead of being added a second time.
		myTieziFragment = getSupportFragmentManager().findFragmentByTag(MyTieziFragment.class.getName());
		MyTieziHuifu = getSupportFragmentManager().findFragmentByTag(MyTieziHuifuFragment.class.getName());
		if (myTieziFragment == null) {
			myTieziFragment = new MyTieziFragment();
		}
		// This branch runs on a fresh start. The first tab gets blue text and the right-hand
		// underline view is coloured blue.
		if (!myTieziFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().add(R.id.content_layoutMycoll, myTieziFragment, MyTieziFragment.class.getName()).commit();
			currentFragment = myTieziFragment;// 设置默认显示地Fragment
			btnTiezi.setTextColor(getResources().getColor(R.color.home_blue));
			btnTieziHuifu.setTextColor(getResources().getColor(R.color.gray));
			viewright.setBackgroundColor(getResources().getColor(R.color.home_blue));
			viewLeift.setBackgroundColor(getResources().getColor(R.color.backgroundColor));

		} else if (MyTieziHuifu != null && !MyTieziHuifu.isHidden()) {
			currentFragment = MyTieziHuifu;
			clickTab2Layout();
		} else {
			// Same idea for the first tab. With currentFragment already set to myTieziFragment,
			// clickTab1Layout returns early from addOrShowFragment and only the colours change.
			currentFragment = myTieziFragment;
			clickTab1Layout();
		}

	}

	/**
	 * Creates the first-tab fragment only if needed, switches to it, and gives its button and the
	 * right-hand underline the highlight.
	 */
	private void clickTab1Layout() {
		if (myTieziFragment == null) {
			myTieziFragment = new MyTieziFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), myTieziFragment);
		btnTiezi.setTextColor(getResources().getColor(R.color.home_blue));
		btnTieziHuifu.setTextColor(getResources().getColor(R.color.gray));
		viewright.setBackgroundColor(getResources().getColor(R.color.home_blue));
		viewLeift.setBackgroundColor(getResources().getColor(R.color.backgroundColor));

	}

	/**
	 * Mirror of clickTab1Layout for the reply tab. Here the left-hand underline view is the one
	 * coloured blue.
	 */
	private void clickTab2Layout() {
		if (MyTieziHuifu == null) {
			MyTieziHuifu = new MyTieziHuifuFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), MyTieziHuifu);
		btnTieziHuifu.setTextColor(getResources().getColor(R.color.home_blue));
		btnTiezi.setTextColor(getResources().getColor(R.color.gray));
		viewright.setBackgroundColor(getResources().getColor(R.color.backgroundColor));
		viewLeift.setBackgroundColor(getResources().getColor(R.color.home_blue));
	}

	/**
	 * 添加或者显示碎片
	 * 
	 * @param transaction
	 * @param fragment
	 */
	private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
		// Clicking the tab that is already shown commits nothing, so the open transaction is
		// simply dropped.
		if (currentFragment == fragment)
			return;
		if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中

			// A fragment is added on its first show, tagged with its class name so initTab can
			// recover it. Later switches only show it, so its view and state are kept between
			// tabs.
			transaction.hide(currentFragment).add(R.id.content_layoutMycoll, fragment, fragment.getClass().getName()).commit();
		} else {
			transaction.hide(currentFragment).show(fragment).commit();
		}
		// The field is updated right after commit so the next switch hides this fragment.
		currentFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Each tab has two click targets, its container layout and its button, and both lead to
		// the same switch method.
		switch (v.getId()) {
		case R.id.layoutMycollTiezi:
			clickTab1Layout();
			break;
		case R.id.btnTiezi:
			clickTab1Layout();
			break;
		case R.id.layoutTieZiHuiFu:
			clickTab2Layout();
			break;
		case R.id.btnTieziHuifu:
			clickTab2Layout();
			break;
		}
	}
}
