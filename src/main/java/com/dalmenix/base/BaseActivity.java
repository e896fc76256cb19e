/*
 * From KitKat on, makes the status bar translucent and places a colored spacer of status-bar
 * height above every layout set through setContentView, inside a vertical container. Once a
 * subclass turns it on with isGestureSensitive, that container finishes the activity on a fast
 * rightward swipe that starts near the left edge. Activity starts and finish get fixed enter and
 * exit transition animations. Subclasses must call super.onCreate before setContentView, because
 * the container is created there.
 */
package com.dalmenix.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalmenix.sunsunhome.www.aq.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseActivity extends FragmentActivity {
	private boolean isGestureOpen = false;
	private View statusBar;
	private LinearLayout container;
	@Override
	@SuppressLint({"InlinedApi","ResourceAsColor"})
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			statusBar = new View(this);
			android.view.ViewGroup.LayoutParams param = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
					getStatusBarHeight());
			statusBar.setLayoutParams(param);
			setStatusBarColor(R.color.main_color);
			container = new ViewContainer(getApplicationContext());
			container.setOrientation(LinearLayout.VERTICAL);
			container.addView(statusBar);
			
		}
		
		
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// From JELLY_BEAN on, the framework routes this call through the three-argument overload
		// below, which already applies the animation, so this check stops it running twice.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN) {
			overridePendingTransition(R.anim.anim_enter_open_activity,
					R.anim.anim_exit_open_activity);	
		}
		
	}
	@SuppressLint("NewApi")
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		overridePendingTransition(R.anim.anim_enter_open_activity,
				R.anim.anim_exit_open_activity);	
	
	}
	
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_enter_finish_activity,
				R.anim.anim_exit_finish_activity);	

	}
	
	protected void setStatusBarColor(int color){
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
           // 0 means black. Any other value is read as a color resource id, not a color value, as
           // with R.color.main_color.
           if (color==0) {
				statusBar.setBackgroundColor(Color.BLACK);
			}else {
				statusBar.setBackgroundColor(getResources().getColor(color));
			}
		}
	}
	
	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			// The layout is appended below statusBar, and then the View overload of
			// setContentView, not this method, receives the container.
			LayoutInflater.from(this).inflate(layoutResID, container, true);
			setContentView(container);
		}else {
			super.setContentView(layoutResID);
		}

	}

	protected int getStatusBarHeight(){
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system dimension is absent, and the spacer then has
		// zero height.
		if (resourceId > 0)
			result = getResources().getDimensionPixelSize(resourceId);
		return result;
	}
	
	protected void isGestureSensitive(boolean open) {
		isGestureOpen = open;
	}
	
	private class ViewContainer extends LinearLayout {
		
		private VelocityTracker tracker;
		private int leftMargin;//起始点与屏幕边界的间隔距离（即手势感应区域）
		private float startX;
		private float startY;
		
		public ViewContainer(Context context) {
			super(context);
			// 20 dp in pixels, which is 60 at density 3.
			leftMargin = (int) (20 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			//处理手势
			boolean handle;
			if (isGestureOpen) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = ev.getRawX();
					startY = ev.getRawY();
					tracker = VelocityTracker.obtain();//获取对象实例
					tracker.addMovement(ev);//追踪这个事件
					break;
				case MotionEvent.ACTION_MOVE:
					tracker.addMovement(ev);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					//判断手势离开点，并计算速度
					if(startX < leftMargin && ev.getRawX() > startX && (ev.getRawX() - startX) > Math.abs(ev.getRawY() - startY)){
						// Velocity is then in pixels per second, so the swipe must go faster than
						// 2500 px/s to finish.
						tracker.computeCurrentVelocity(1000);//每1000毫秒的时间内所能滑动的距离
						if(tracker.getXVelocity() > 2500)
							finish();
					}
					tracker.recycle();//释放对象
					break;
			}	
			handle = super.dispatchTouchEvent(ev);
		}else {
			handle = super.dispatchTouchEvent(ev);
		}
			return handle;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			
			// Returning true while gestures are on keeps MOVE and UP events coming to this
			// container even when no child takes the DOWN.
			return isGestureOpen ? true : super.onTouchEvent(event);
		}
		
	}
	
}
