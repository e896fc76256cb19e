/*
 * Places route-guide markers on a map as one shared ItemizedOverlay. The array method clears all
 * items, then, for each point, puts its coordinates and a pair of image resource ids (picked by
 * c.a from the point's RouteGuideKind) into a Bundle and passes it to the Bundle method. That
 * method renders a layout holding two ImageViews into a bitmap and adds it as a marker at the
 * point. The view fields keep only the most recently built marker view.
 */
package com.baidu.platform.comapi.wnplatform.g;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.bikenavi.model.RouteGuideKind;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.platform.comapi.walknavi.c_2;
import com.baidu.platform.comapi.walknavi.f.a.c;
import com.sylarix.uilibs.R;

public class a extends ItemizedOverlay {
	private ImageView upIcon=null;
	private ImageView downIcon=null;
	private View markerView=null;
	
	private Context e=null;
	
	/**
	 * Returns the one instance, which the JVM creates when Holder is first loaded, on the first
	 * call.
	 */
	public static a b(){
		return Holder.a;
	}
	
	private a(){
		super(null, c_2.a().t().a());
	}
	
	public void c(){
		removeAll();
	}
	
    /**
     * x holds longitudes and y holds latitudes. y and overlayId are read at each index of x, so
     * they must be at least as long. An id of RouteGuideKind.values().length or more gets no
     * marker; id 3 becomes the fourth constant.
     */
    public void a(Context context, int[] x, int[] y, int[] overlayId){
    	this.e=context;
    	Bundle bundle=new Bundle();
    	removeAll();
    	// The one Bundle is reused, and each accepted point overwrites all four keys, so no value
    	// carries over.
    	for (int i = 0; i < x.length; i++) {
    		bundle.putDouble("x", x[i]);
			bundle.putDouble("y", y[i]);
			//设置resourceId
			if(overlayId[i] < RouteGuideKind.values().length){
				int[] resId = c.a(RouteGuideKind.values()[overlayId[i]]);
				bundle.putInt("upResId", resId[0]);
				bundle.putInt("downResId", resId[1]);
				a(context, bundle);
			}
		}
    }
    
    public void a(Context context, Bundle bundle){
    	double x = bundle.getDouble("x");
		double y = bundle.getDouble("y");
		int upResId=bundle.getInt("upResId");
		int downResId=bundle.getInt("downResId");
		
		GeoPoint geoPoint = new GeoPoint(y, x);
		LatLng temLatLng=new LatLng(y, x);
		MarkerOptions temOptions=new MarkerOptions();
		BitmapDescriptor descriptor =a(context, upResId, downResId);
		if(descriptor!=null){
			temOptions.icon(descriptor);
			temOptions.position(temLatLng);
			addItem(temOptions);
		}
    }
    
    /**
	 * 构建导航标志物
	 */
    private BitmapDescriptor a(Context context, int upResId, int downResId){
    	BitmapDescriptor bitmapDescriptor=null;
		try {
			// The cast needs an Activity; any other Context throws, the exception is caught, and
			// the point gets no marker.
			markerView = ((Activity)context).getLayoutInflater().inflate(R.layout.abc_activity_chooser_view_list_item, null);
			upIcon = (ImageView)markerView.findViewById(R.id.car_image);
			upIcon.setImageResource(upResId);
			
			downIcon = (ImageView)markerView.findViewById(R.id.pic_left);
			downIcon.setImageResource(downResId);
			
			// 将View转换成Bitmap
			markerView.setDrawingCacheEnabled(true);
			markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			markerView.layout(0, 0,
					markerView.getMeasuredWidth(),
					markerView.getMeasuredHeight());
			markerView.buildDrawingCache();
			Bitmap bitmap1 =markerView.getDrawingCache();
			bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap1);

		} catch (Exception error) {
		}
		
		return bitmapDescriptor;
    }
    
    private static class Holder {
        static final a a = new a();
    }
}
