/*
 * Adds swipe-to-reveal menus to rows. setAdapter wraps the caller's adapter so every row becomes a
 * SwipeMenuLayout: the content view plus a button strip laid out past its right edge. On down the
 * list records the row under the finger. It intercepts moves that are mostly horizontal beyond the
 * touch slop and scrolls that row between 0 and the menu width. On release the row snaps open or
 * closed. A down elsewhere closes the open row, so one row stays open at most. The creator must be
 * set before rows are built, since a menu is made only for a new row view.
 */
package com.dalmenix.dalnovex.app.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dalmenix.dalnovex.custome.XListView;

/**
 * An XListView whose rows can be swiped left to show a menu built by a SwipeMenuCreator. Tapping a
 * menu item reports the row's data position (no header offset), the menu and the item's index.
 */
public class SwipeMenuListView extends XListView {

	/**
	 * The position is the wrapped adapter's position as stored in the row. The index is the tapped
	 * button's place in menu order.
	 */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * Minimum travel in pixels before a move counts as a swipe, taken from the platform's scaled
	 * touch slop.
	 */
	private int mTouchSlop;
	private float mDownX, mDownY;
	/**
	 * The row's scroll offset at the down event. A drag on an already open row continues from
	 * where its menu stands.
	 */
	private int mDownScroll;
	/**
	 * Set once a move has been judged horizontal. From then on the gesture stays a swipe, even if
	 * it turns vertical.
	 */
	private boolean mSwiping;
	/**
	 * The row under the last down event, or null. It is also the only row that can be left open.
	 */
	private SwipeMenuLayout mTouchView;

	public SwipeMenuListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every adapter passed in is wrapped. The caller's adapter stays reachable through
		// getWrappedAdapter.
		super.setAdapter(new SwipeMenuAdapter(adapter));
	}

	private void onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		// pointToPosition counts header rows and returns INVALID_POSITION off any row. The
		// subtraction can then give an index out of range, and getChildAt returns null for it.
		int position = pointToPosition((int) mDownX, (int) mDownY);
		View view = getChildAt(position - getFirstVisiblePosition());
		// Headers, footers and blank space are not SwipeMenuLayouts, so a touch there leaves no
		// swipe target.
		SwipeMenuLayout touched = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
		// A down on any other row, or off all rows, closes the menu that was open.
		if (mTouchView != null && mTouchView != touched) {
			mTouchView.scrollTo(0, 0);
		}
		mTouchView = touched;
		mDownScroll = touched == null ? 0 : touched.getScrollX();
	}

	private boolean isHorizontalMove(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// The move is horizontal only when a row is targeted and either a swipe is already running
		// or the x travel beats both the slop and the y travel. For example, with slop 8, dx 12
		// and dy 5 starts a swipe, while dx 12 and dy 20 does not.
		return mTouchView != null && (mSwiping || dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down is recorded here too, because a child that consumes it would keep it from
		// reaching onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalMove(ev)) {
			// Returning true takes the rest of the gesture from the child, so later moves arrive
			// in onTouchEvent.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (isHorizontalMove(ev)) {
					mSwiping = true;
					int menuWidth = mTouchView.menuView.getWidth();
					// The drag is measured from the scroll at down and clamped to 0 through the
					// menu width. For example, with a 200 px menu and down scroll 0, a finger
					// moved 80 px left gives scroll 80, and 300 px left gives 200.
					int scroll = (int) (mDownScroll + mDownX - ev.getX());
					mTouchView.scrollTo(Math.max(0, Math.min(menuWidth, scroll)), 0);
					// Consumed so the list neither scrolls vertically nor starts a click during
					// the swipe.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSwiping) {
					mSwiping = false;
					// Past half the menu width the menu stays open, otherwise it closes.
					boolean open = mTouchView.getScrollX() > mTouchView.menuView.getWidth() / 2;
					// For example, with a 200 px menu, a release at scroll 120 snaps to 200. A
					// release at exactly 100 is not strictly past half, so the row closes.
					mTouchView.scrollTo(open ? mTouchView.menuView.getWidth() : 0, 0);
					// Ending as a cancel makes the base list drop any pending press or tap on the
					// swiped row.
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(ev);
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * A row: the adapter's view, with the menu laid out right of it; scrolling the row shows the
	 * menu.
	 */
	class SwipeMenuLayout extends FrameLayout {
		/**
		 * The adapter's row view, kept so a rebind can pass it back to the adapter as the
		 * convertView.
		 */
		View content;
		LinearLayout menuView;
		/**
		 * Adapter position of the item bound now. It is updated on every getView and reported on
		 * menu clicks.
		 */
		int position;

		/**
		 * Builds one TextView per menu item, in list order. Each button's click closes the row and
		 * then reports its index.
		 */
		SwipeMenuLayout(View content, final SwipeMenu menu) {
			super(content.getContext());
			this.content = content;
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView title = new TextView(getContext());
				title.setText(item.getTitle());
				title.setTextColor(item.getTitleColor());
				title.setTextSize(item.getTitleSize());
				title.setGravity(Gravity.CENTER);
				title.setBackgroundDrawable(item.getBackground());
				title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closing first means the row is already shut when the listener runs.
						scrollTo(0, 0);
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				// Each button's width comes from its item, in pixels. The strip's total width is
				// what a swipe can reveal.
				menuView.addView(title, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// The content fills the row width and the menu starts exactly at that width, off
			// screen until the layout scrolls left. For example, a 720 px row with a 200 px strip
			// puts the menu at 720 to 920, and scroll 200 shows it fully.
			int width = r - l;
			content.layout(0, 0, width, content.getMeasuredHeight());
			// The menu takes the full row height, while the content keeps its own measured height.
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
		}
	}

	/**
	 * Wraps the caller's adapter: each row view goes into a SwipeMenuLayout with its menu. Data
	 * observers go to the caller's adapter, so its notifyDataSetChanged reaches this list.
	 */
	class SwipeMenuAdapter implements WrapperListAdapter {
		/**
		 * The caller's adapter. Every data call and observer is forwarded to it.
		 */
		ListAdapter mAdapter;

		SwipeMenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			// A menu is built only for a fresh row, so a creator set after rows exist affects only
			// rows created later.
			if (convertView == null) {
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				// The content is inflated with a null convertView here. Later binds pass the held
				// content back for reuse.
				layout = new SwipeMenuLayout(mAdapter.getView(position, null, parent), menu);
			} else {
				layout = (SwipeMenuLayout) convertView;
				// A recycled row closes any open menu, so a newly bound item never appears already
				// swiped.
				layout.scrollTo(0, 0);
				// The return value is ignored. The wrapped adapter must rebind and return the
				// convertView it is given, not a new view.
				mAdapter.getView(position, layout.content, parent);
			}
			layout.position = position;
			return layout;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// View types pass through unchanged, so recycling by type hands back a SwipeMenuLayout
			// whose content came from the same type.
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
