/*
 * Turns drags into refresh and load-more requests by resizing a header and a footer TextView.
 * onTouchEvent grows the header while the list is pulled down at the top and tallies upward drag
 * at the bottom. On release it fires onRefresh or onLoadMore when either distance passes the
 * trigger height. The mPullRefreshing and mPullLoading flags block repeat requests until the owner
 * calls stopRefresh or stopLoadMore.
 */
package com.dalmenix.dalnovex.custome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header (always position 0, so callers subtract 1 from item
 * positions) and a "load more" footer, reported through IXListViewListener.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	private TextView mHeaderView;
	private TextView mFooterView;
	/**
	 * 60dp in pixels. It is both the pull distance that triggers an action and the header and
	 * footer height while active.
	 */
	private int mTriggerHeight;
	/**
	 * -1 marks that no gesture is in progress. It is reset on release.
	 */
	private float mLastY = -1;
	/**
	 * Upward drag accumulated at the list's end, in pixels, positive upward.
	 */
	private float mPullUp;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		// Height 0 hides the header. Pulling then sets its height directly.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so taps on it are not reported as item clicks.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setText(enable ? "查看更多" : "");
		setFooterHeight(enable ? mTriggerHeight : 0);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		if (mEnablePullLoad) {
			mFooterView.setText("查看更多");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				mPullUp = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				int visible = mHeaderView.getLayoutParams().height;
				if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0)) {
					// The drag is damped by 1.8, so a 90 px pull grows the header by 50 px. The
					// value is clamped at 0, so pushing up shrinks the header but never makes its
					// height negative.
					setHeaderHeight((int) Math.max(0, visible + deltaY / 1.8f));
					mHeaderView.setText(mHeaderView.getLayoutParams().height > mTriggerHeight ? "松开刷新数据" : "下拉刷新");
					setSelection(0);
				} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
					mPullUp -= deltaY;
				}
				break;
			// Any other action, including up and cancel, ends the gesture and decides what to
			// fire.
			default:
				mLastY = -1;
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getLayoutParams().height > mTriggerHeight) {
					mPullRefreshing = true;
					mHeaderView.setText("正在刷新...");
					// The header stays at the trigger height, showing progress, until stopRefresh
					// collapses it.
					setHeaderHeight(mTriggerHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else if (!mPullRefreshing) {
					setHeaderHeight(0);
				}
				if (mPullUp > mTriggerHeight) {
					startLoadMore();
				}
				mPullUp = 0;
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Ignores calls while loading or while disabled, so the footer click and a pull cannot
		// start two loads.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterView.setText("正在加载...");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.requestLayout();
	}

	private void setFooterHeight(int height) {
		mFooterView.getLayoutParams().height = height;
		mFooterView.requestLayout();
	}
}
