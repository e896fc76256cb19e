/*
 * Builds the full-screen dialog in code: a black FrameLayout holds a ViewPager that fills it, with
 * a white counter at bottom centre. setImageUrls stores the URL array and installs a new
 * PagerAdapter. Each page is an ImageView that the shared Universal Image Loader fills, and
 * tapping a page closes the dialog. show(int) jumps to the start page without animation, sets the
 * counter and shows the dialog. Afterwards the page-change listener keeps the counter in step
 * while swiping. setImageUrls must run before show(int); otherwise the pager has no adapter and
 * the counter reads "n/0".
 */
package com.sylarix.uilibs.extend.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Full-screen viewer of a set of images given by URL: swipe between them, tap to close. The
 * counter shows which one of how many is on screen.
 */
public class ImageViewerDialog extends Dialog {
    /**
     * Starts as an empty array, not null, so the counter and the adapter can read its length
     * before any URLs are set.
     */
    private String[] urls = new String[0];
    private final ViewPager pager;
    private final TextView counter;

    public ImageViewerDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Sets up the global loader once, with its default configuration on the application
        // context, so displayImage works even if the app never configured it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        counter = new TextView(context);
        counter.setTextColor(Color.WHITE);
        root.addView(counter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions count from zero, so page 0 of three URLs reads "1/3".
                counter.setText((position + 1) + "/" + urls.length);
            }
        });
    }

    public void setImageUrls(String[] imageUrls) {
        urls = imageUrls;
        // The adapter reads the urls field on every call, and a new adapter replaces the old one
        // each time URLs are set.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's ImageView is also the key object instantiateItem returns, so a view
                // matches only itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // The view joins the container first; the loader then fills it asynchronously from
                // urls[position].
                container.addView(iv);
                ImageLoader.getInstance().displayImage(urls[position], iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view of a page the pager drops, so pages far from the current one do
                // not pile up in the container.
                container.removeView((View) object);
            }
        });
    }

    /**
     * Opens the viewer on the image at startIndex.
     */
    public void show(int startIndex) {
        pager.setCurrentItem(startIndex, false);
        // The counter is also set here, so the viewer opens with the start page shown; for
        // example, startIndex 2 with five URLs reads "3/5".
        counter.setText((startIndex + 1) + "/" + urls.length);
        show();
    }
}
