/*
 * Shows the product center's top-level categories as a grid of icons and opens a category's
 * sub-grid when one is tapped. onCreate sets the titles and shows a progress dialog, then pullDown
 * queues a single request for the category list. Its response builds a HomeAdapter and the item
 * click handler, and both the response and error paths close the dialog. The search field only
 * opens the search activity, and the close icon finishes this one.
 */
package com.dalmenix.dalnovex.product.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.custome.XGridView;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.person.ui.HomeBean;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.ImageUtil;
import com.dalmenix.dalnovex.utils.XImageLoaderWhiteBg;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;

public class ProductCenterHomeActivity extends BaseActivity implements OnClickListener {
	private TextView add_shap_title_tv;
	private ImageView close_icon;
	private TextView edit_inputcity;
	private ImageView delete;
	XGridView listviewxl;
	ArrayList<HomeBean> list = new ArrayList<HomeBean>();
	BaseAdapter adapter;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_product_center);
		// The dialog is closed in pullDown's success and error callbacks.
		showProgressDialog("正在加载中...", true);
		edit_inputcity.setText(R.string.keyword);
		add_shap_title_tv.setText(R.string.chanpinzhongxin);
		list = new ArrayList<HomeBean>();
		// Must be looked up before pullDown, because its response callback sets this grid's
		// adapter.
		listviewxl = (XGridView) findViewById(R.id.listviewxl);
		pullDown();
		close_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping the search text opens the search screen instead of editing it here.
		edit_inputcity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductCenterHomeActivity.this,ProducenterSeaerActivity.class);
				startActivity(intent);
			}
		});
		setStatusBarColor(R.color.home_blue);
	}

	@Override
	public void onClick(View v) {
		// R.id.delete clears the search text; close_icon is matched here and also by its anonymous
		// listener from onCreate.
		switch (v.getId()) {
		case R.id.close_icon:
			finish();
			break;
		case R.id.delete:
			edit_inputcity.setText("");
			break;
		}
	}

	/**
	 * Adapter over one level of categories; each cell sets only the category icon.
	 */
	class HomeAdapter extends BaseAdapter {
		Context context;
		ArrayList<HomeBean.HomeListBean> bean;

		public HomeAdapter(Context context, ArrayList<HomeBean.HomeListBean> bean) {
			this.context = context;
			this.bean = bean;
		}

		@Override
		public int getCount() {
			// A null list from the response counts as empty rather than throwing.
			return bean == null ? 0 : bean.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the category; the click handler reads categories
			// from the response list instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHouder houder;
			// Inflates a cell only when no recycled view is given; the holder stored as the tag
			// avoids repeated findViewById calls on reuse.
			if (convertView == null){
				houder = new ViewHouder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_poduceter, null);
				houder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(houder);
			}else{
				houder = (ViewHouder) convertView.getTag();
			}
			// Rounded wallpaper thumbnail as placeholder until the icon loads
			Drawable drawable = getWallpaper();
			Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
			// Scaled to 100 by 100 and rounded with radius 10; this is recomputed on each getView
			// call, recycled cells included.
			Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(ImageUtil.zoomBitmap(bitmap, 100, 100), 10);
			houder.img.setImageBitmap(roundBitmap);
      // The loader then fills the same ImageView from the category's icon URL, so a recycled cell
      // first shows the placeholder again.
      XImageLoaderWhiteBg.load(bean.get(position).getIconurl(), houder.img);
			return convertView;
		}

		class ViewHouder {
			ImageView img;
			TextView textView1;
			LinearLayout linyout;
		}
	}
	private void pullDown() {
		// Sends no paging or parent parameters, only the API version and type key.
		final MyJsonRequest.Builder<ArrayList<HomeBean.HomeListBean>> builder = new MyJsonRequest.Builder<ArrayList<HomeBean.HomeListBean>>()
				.apiVer("100")
				.typeKey("BY_ProductCenter_onecate")
				.requestListener(new XRequestListener<ArrayList<HomeBean.HomeListBean>>() {
					// categories is final so the click listener reads the same list the adapter
					// shows.
					@Override public void onResponse(final ArrayList<HomeBean.HomeListBean> categories) {
						adapter = new HomeAdapter(ProductCenterHomeActivity.this, categories);
						listviewxl.setAdapter(adapter);
						listviewxl.setOnItemClickListener(new OnItemClickListener() {
							@Override public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// Passes the tapped category's name as title and its id as
								// parentid to the sub-grid screen.
								Intent intent = new Intent(ProductCenterHomeActivity.this,ProducenterGridviewActivity.class);
								intent.putExtra("title", categories.get(position).getName());
								intent.putExtra("parentid",categories.get(position).getId());
								startActivity(intent);
							}
						});
						// Any exception from closing the dialog is ignored, so it cannot escape
						// the response callback after the grid is set up.
						try {
							closeProgressDialog();
						}catch (Exception e){

						}
			}
		}).errorListener(new XErrorListener() {
			// The request layer shows the network error; the progress dialog is closed here too.
			@Override public void onErrorResponse(Exception exception, int code, String msg) {
				closeProgressDialog();
			}
		});
		MyJsonRequest<ArrayList<HomeBean.HomeListBean>> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

}
