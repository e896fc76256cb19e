/*
 * Places waypoint markers on a map as one shared ItemizedOverlay. The array method clears all
 * items, then, for each point, puts its coordinates and index into a reused Bundle and calls the
 * Bundle method. That method renders a layout holding a TextView and an ImageView into a bitmap
 * and adds it as a marker. Every index is accepted here, with no range check.
 */
package com.baidu.platform.comapi.wnplatform.g;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.platform.comapi.walknavi.c_2;
import com.baidu.platform.comapi.wnplatform.a_2;
import com.sylarix.uilibs.R;

public class b extends ItemizedOverlay {
	
	private ImageView viaIcon=null;
	private TextView indexText=null;
	private View markerView=null;
	
	private Context e=null;
	
	public static b b(){
		return Holder.a;
	}
	
	private b(){
		super(null, c_2.a().t().a());
	}
	
    /**
     * overlayId values become marker labels and are not looked up. y and overlayId must be at
     * least as long as x.
     */
    public void a(Context context, int[] x, int[] y, int[] overlayId){
    	this.e=context;
    	Bundle bundle=new Bundle();
    	removeAll();
    	for (int i = 0; i < x.length; i++) {
    		bundle.putDouble("x", x[i]);
			bundle.putDouble("y", y[i]);
			bundle.putInt("index", overlayId[i]);
			a(context, bundle);
		}
    }
    
    private void a(Context context, Bundle bundle){
    	double x = bundle.getDouble("x");
		double y = bundle.getDouble("y");
		int overlayId = bundle.getInt("index");
		com.baidu.platform.comapi.wnplatform.c.a.a("tag", "addItem:lng:"+x+"lat:"+y+"index:"+overlayId);
		GeoPoint geoPoint = new GeoPoint(y, x);
		LatLng temLatLng=new LatLng(y, x);
		MarkerOptions temOptions=new MarkerOptions();
		BitmapDescriptor descriptor = a(context, overlayId);
		if(descriptor!=null){
			temOptions.icon(descriptor);
			temOptions.position(temLatLng);
			addItem(temOptions);
		}
    }
    
    private BitmapDescriptor a(Context context, int index){
    	BitmapDescriptor bitmapDescriptor=null;
		try {
			markerView = ((Activity)context).getLayoutInflater().inflate(R.layout.abc_activity_chooser_view, null);
			indexText = (TextView)markerView.findViewById(R.id.via_index);
			viaIcon = (ImageView)markerView.findViewById(R.id.ic_via);
			//显示途径点序号
			if(a_2.a().c()==2){
				indexText.setText(index+"");
			}else{
				indexText.setText("途");
			}
			
			// 将View转换成Bitmap
			markerView.setDrawingCacheEnabled(true);
			// Measuring with UNSPECIFIED lets the view take its natural size, and layout gives it
			// bounds at the origin. Without both steps the view has zero size and no bitmap to
			// draw.
			markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			markerView.layout(0, 0,
					markerView.getMeasuredWidth(),
					markerView.getMeasuredHeight());
			markerView.buildDrawingCache();
			Bitmap bitmap =markerView.getDrawingCache();
			bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

		} catch (Exception error) {
		}
		
		return bitmapDescriptor;
    }
    private static class Holder {
        static final b a = new b();
    }
}
