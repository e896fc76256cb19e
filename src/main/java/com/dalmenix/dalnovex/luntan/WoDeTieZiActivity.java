package com.dalmenix.dalnovex.luntan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.luntan.fragment.HuiFuWoDeFragment;
import com.dalmenix.dalnovex.luntan.fragment.PingLunWoDeFragment;
import com.dalmenix.dalnovex.luntan.fragment.WoDeHuiTieFragment;
import com.dalmenix.dalnovex.luntan.fragment.WoDePingLunFragment;
import com.dalmenix.dalnovex.luntan.fragment.WoDeZhuTiFragment;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;

/**
 * Hosts the five post tabs. The order of textviews, fragmentList and the ids in onClick must be
 * the same, because each one is used as a pager position.
 */
public class WoDeTieZiActivity extends BaseActivity implements View.OnClickListener {
	TextView[] textviews = new TextView[5];
	TextView woDeZhuiTi, woDeHuiTie, woDePingLun, huiFuWoDe, pingLunWoDe;
	TextView fatie, huifu;
	private ImageView search;
	int currentPage = 0;
	Intent intent;
	boolean isReadOne,isReadTwo;
	ImageView tishi1, tishi2;
	/**
	 * Shows a tab badge when a "message" broadcast arrives. Type 0 shows tishi1 and type 1 shows
	 * tishi2. A broadcast without the extra counts as type 0, and any other value changes nothing.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

//			获取通知消息
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println(">>>接收到广播");
//				通知类型
				if (intent.getIntExtra("message_type", 0) == 0) {
					tishi1.setVisibility(View.VISIBLE);
				}
				if (intent.getIntExtra("message_type", 0) == 1) {
					tishi2.setVisibility(View.VISIBLE);
				}
			}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_tiezi);
		setStatusBarColor(R.color.top_blue);
		// A stored true flag brings a badge back when the screen opens again. onPageSelected
		// stores false once the tab has been shown.
		isReadOne=(Boolean)SPUtils.get(this, null, "is_read_one", false);
		isReadTwo=(Boolean)SPUtils.get(this, null, "is_read_two", false);
		if(isReadOne){
			tishi1.setVisibility(View.VISIBLE);
		}
		if(isReadTwo){
			tishi2.setVisibility(View.VISIBLE);
		}
		intent = getIntent();
		// "current" picks the tab to open on, and the first tab is used when it is missing.
		currentPage = intent.getIntExtra("current", 0);
		IntentFilter filter = new IntentFilter("message");
		registerReceiver(broadcastReceiver, filter);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fragmentList = new ArrayList<>();
		fragmentList.add(new WoDeZhuTiFragment());
		fragmentList.add(new WoDeHuiTieFragment());
		fragmentList.add(new WoDePingLunFragment());
		fragmentList.add(new HuiFuWoDeFragment());
		fragmentList.add(new PingLunWoDeFragment());

		viewpager.setAdapter(new OrderViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		// The page is set before the listener is attached, so onPageSelected does not run for this
		// first page. The loop below colours the tab headers by hand instead.
		viewpager.setCurrentItem(currentPage);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		textviews[0] = woDeZhuiTi;
		textviews[1] = woDeHuiTie;
		textviews[2] = woDePingLun;
		textviews[3] = huiFuWoDe;
		textviews[4] = pingLunWoDe;
		for(int i=0;i<textviews.length;i++) {
			if (i == currentPage) {
				textviews[i].setTextColor(getResources().getColor(R.color.top_blue));
			} else {
				textviews[i].setTextColor(Color.BLACK);
			}
		}

	}

	private ArrayList<Fragment> fragmentList;
	ViewPager viewpager;

	@Override
	public void onClick(View v) {
		// Each id maps to the pager position of its fragment in fragmentList.
		switch (v.getId()) {
		case R.id.search:
			startActivity(new Intent(getApplicationContext(),LunTanSouSuoActivity.class));
			break;

		case R.id.woDeZhuiTi:
			viewpager.setCurrentItem(0);
			break;
		case R.id.woDeHuiTie:
			viewpager.setCurrentItem(1);
			break;
		case R.id.woDePingLun:
			viewpager.setCurrentItem(2);
			break;
		case R.id.huiFuWoDe:
			viewpager.setCurrentItem(3);
			break;
		case R.id.pingLunWoDe:
			viewpager.setCurrentItem(4);
			break;
		default:
			break;
		}

	}

	public static class OrderViewPagerAdapter extends FragmentPagerAdapter {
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

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {
			// Only the selected header is blue and all the others go back to black.
			for(int i=0;i<textviews.length;i++) {
				if (i == position) {
					textviews[i].setTextColor(getResources().getColor(R.color.top_blue));
				} else {
					textviews[i].setTextColor(Color.BLACK);
				}
			}
			// Opening tab 3 or 4 hides its badge and stores false, so the badge stays hidden the
			// next time the screen opens.
			switch (position) {
			case 3:// 回复我的
				tishi1.setVisibility(View.GONE);
				SPUtils.put(App.ctx, null, "is_read_one", false);
				break;
			case 4:// 评论我的
				tishi2.setVisibility(View.GONE);
				SPUtils.put(App.ctx, null, "is_read_two", false);
				break;
			}
		}
	}

}
