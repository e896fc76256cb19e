/*
 * Shows three pages (product details, video and customer service fragments) in a NoPreViewPager,
 * with a thin cursor image that slides under the selected title. The title text comes from the
 * "title" extra and the starting page from "fragmentCurrent", which defaults to 0. Every page
 * change, whether from a title tap or a swipe, goes through MyOnPageChangeListener. That listener
 * animates the cursor with tranSlate and recolours the titles and icons with setTextColor.
 * currIndex and offset are shared by these steps: offset is the width of one title slot, and
 * currIndex is the page the cursor sits on.
 */
package com.dalmenix.dalnovex.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.custome.NoPreViewPager;
import com.dalmenix.dalnovex.message.ui.MessageActivity;
import com.dalmenix.dalnovex.luntan.WoDeTieZiActivity.OrderViewPagerAdapter;
import com.dalmenix.dalnovex.product.center.KeFuFragment;
import com.dalmenix.dalnovex.product.center.ProducenterProducenterFragemnt;
import com.dalmenix.dalnovex.product.center.ProducenterShiPinFragment;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;

public class MyOrderActivity extends FragmentActivity implements View.OnClickListener {

    private TextView add_shap_title_tv;
    private TextView btnTiezi;
    private TextView btnTieziHuifu;
    private TextView btnTiezikefu;
    private com.dalmenix.dalnovex.custome.NoPreViewPager mPager;// 页卡内容
    private ArrayList<Fragment> fragmentList;
    private ImageView imgdetails,imgvideo,imgartificial;
    private ImageView close_icon;
    private ImageView image;// 动画图片
    private ImageView message;
    private LinearLayout layoutMycollTiezi,layoutTieZiVideo,layoutTieZiHkefu;
    private LinearLayout linOne,linTwo,linThree;

    private RelativeLayout backrela;
    /**
     * This is a 0-based page index. tranSlate reads it as the start of the cursor animation, so it
     * must still hold the previous page when tranSlate is called.
     */
    private int currIndex;//当前页卡编号
    /**
     * The width of one title slot in pixels, set in initImage as one third of the screen width.
     */
    private float offset;//移动偏移量
    
    private String title;
    
    
    
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_myorder);
        
        title = getIntent().getStringExtra("title");
        add_shap_title_tv = (TextView) findViewById(R.id.add_shap_title_tv);
        btnTiezi = (TextView) findViewById(R.id.btnTiezi);
        btnTieziHuifu = (TextView) findViewById(R.id.btnTieziHuifu);
        btnTiezikefu = (TextView) findViewById(R.id.btnTiezikefu);
        imgdetails = (ImageView) findViewById(R.id.imgdetails);
        imgvideo = (ImageView) findViewById(R.id.imgvideo);
        imgartificial = (ImageView) findViewById(R.id.imgartificial);

        add_shap_title_tv.setText(title);
        close_icon  = (ImageView) findViewById(R.id.close_icon);
        
        close_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyOrderActivity.this.finish();
				
			}
		});
        initTextView();
        initImage();
        initViewPager();
    }

    /**
     * 初始化标题
     */
    public void initTextView() {
        layoutMycollTiezi = (LinearLayout) findViewById(R.id.layoutMycollTiezi);
        layoutTieZiVideo = (LinearLayout) findViewById(R.id.layoutTieZiVideo);
        layoutTieZiHkefu = (LinearLayout) findViewById(R.id.layoutTieZiHkefu);

        layoutMycollTiezi.setOnClickListener(new txListener(0));
        layoutTieZiVideo.setOnClickListener(new txListener(1));
        layoutTieZiHkefu.setOnClickListener(new txListener(2));
    }

    /**
     * 初始化动画
     */
    public void initImage() {
        image = (ImageView) findViewById(R.id.cursor);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;//获取分辨率宽度
        int screenH = dm.heightPixels;
        // For example, a screen 1080 pixels wide gives an offset of 360.0, so the cursor positions
        // for pages 0, 1 and 2 are 0, 360 and 720.
        offset = screenW / 3.0F;//计算偏移量

        // The cursor is 30 pixels narrower than a slot (330 for a 1080-pixel screen) and 2 pixels
        // tall. The new RelativeLayout params carry no layout rules, so any rules set in the
        // layout file are replaced.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) offset - 30, 2);
        image.setLayoutParams(params);

        Log.v("Hello-----screeW", screenW + "");
        Log.v("Hello-----bmpW", screenH + "");

    }

    /**
     * 初始化ViewPager
     */
    public void initViewPager() {
        mPager = (NoPreViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<Fragment>();

        Fragment productFragment = new ProducenterProducenterFragemnt();
        Fragment shiPinFragment = new ProducenterShiPinFragment();
        Fragment keFuFragment = new KeFuFragment();

        fragmentList.add(productFragment);
        fragmentList.add(shiPinFragment);
        fragmentList.add(keFuFragment);
        
       // The starting page is expected to be 0, 1 or 2. A value outside that range matches no case
       // in setTextColor, so the titles keep their layout colours.
       int i = getIntent().getIntExtra("fragmentCurrent", 0);
       
		// Setting currIndex to the start page before tranSlate makes the first animation run from
		// i*offset to i*offset with duration 0. With i = 2 and an offset of 360, both ends are
		// 720, so the cursor is placed at once without sliding.
		currIndex = i;
        mPager.setAdapter(new OrderViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        mPager.setCurrentItem(i);//初始化页卡位置
        setTextColor(i+1);
        tranSlate(i, 0);//执行位移动画
        // The listener is registered only after the initial setCurrentItem, which is why the first
        // colouring and cursor move are done by hand just above.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 平移动画
     * 
     * @param currentItem
     * @param duration
     */
    public void tranSlate(int currentItem, long duration) {
        Animation animation = null;
        float one = offset;
        Log.v("offest", offset + "");
        // The animation runs from the old page's slot to the new one. Moving from page 0 to page 2
        // with an offset of 360 goes from 0 to 720. Because fill-after only keeps the drawn
        // position and the view's layout never moves, each start is computed from currIndex and
        // not read from the view.
        animation = new TranslateAnimation(currIndex * one, currentItem * one, 0, 0);
        Log.v("currentoffest", (currIndex * one) + "");
        Log.v("currentItem", (currentItem * one) + "");
        animation.setFillAfter(true);
        animation.setDuration(duration);
        image.startAnimation(animation);
    }

    /**
     * 按选中的页卡（从1开始）设置标题颜色和图标
     * @param i
     */
    public void setTextColor(int i) {
        // Takes a 1-based tab number, so callers add 1 to the pager index. Each case gives one
        // title the blue text and swaps the three icons to that tab's set. Any other value changes
        // nothing.
        switch (i) {
            case 1:
                btnTiezi.setTextColor(getResources().getColor(R.color.home_blue));
                btnTieziHuifu.setTextColor(getResources().getColor(R.color.gray));
                btnTiezikefu.setTextColor(getResources().getColor(R.color.gray));
                imgdetails.setBackgroundResource(R.drawable.produceter_details);
                imgvideo.setBackgroundResource(R.drawable.video);
                imgartificial.setBackgroundResource(R.drawable.artificial);
                break;
            case 2:
                btnTiezi.setTextColor(getResources().getColor(R.color.gray));
                btnTieziHuifu.setTextColor(getResources().getColor(R.color.home_blue));
                btnTiezikefu.setTextColor(getResources().getColor(R.color.gray));imgdetails.setBackgroundResource(R.drawable.imgchanpin);
                imgvideo.setBackgroundResource(R.drawable.shipin);
                imgartificial.setBackgroundResource(R.drawable.artificial);
                break;
            case 3:
                btnTiezi.setTextColor(getResources().getColor(R.color.gray));
                btnTieziHuifu.setTextColor(getResources().getColor(R.color.gray));
                btnTiezikefu.setTextColor(getResources().getColor(R.color.home_blue));
                imgdetails.setBackgroundResource(R.drawable.imgchanpin);
                imgvideo.setBackgroundResource(R.drawable.video);
                imgartificial.setBackgroundResource(R.drawable.imgkefu);
                break;

        }
    }

    /**
     * Inflates R.menu.main and returns true so the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The back area closes the screen. The message icon opens MessageActivity with the extra
     * "type" set to "shop".
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.backrela:
            	finish();
                break;
            case R.id.message:
                Intent intent = new Intent(MyOrderActivity.this, MessageActivity.class);
                intent.putExtra("type", "shop");
                startActivity(intent);
                break;

        }

    }

    /**
     * 头标点击监听
     */
    public class txListener implements View.OnClickListener {

        /**
         * This is the 0-based pager page that the tapped title selects.
         */
        private int index = 0;

        public txListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            // Only moves the pager. The cursor animation and recolouring follow from
            // onPageSelected, so taps and swipes share one path.
            mPager.setCurrentItem(index);

        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements com.dalmenix.dalnovex.custome.NoPreViewPager.OnPageChangeListener {

    	 private  float one = offset;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageSelected(int position) {
            // tranSlate runs before currIndex is updated because it uses the old index as the
            // animation's start point.
            tranSlate(position, 200);
            currIndex = position;
            // Converts the 0-based page to the 1-based number that setTextColor expects.
            int i = currIndex + 1;
            setTextColor(i);
            
        }

    }

}
