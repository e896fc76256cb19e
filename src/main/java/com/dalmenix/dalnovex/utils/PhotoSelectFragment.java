/*
 * Dialog fragment that lists every image path from the external MediaStore in a three-column grid
 * and lets the user toggle up to maxCount of them. isSelect holds one flag per listImage index,
 * count mirrors the number of true flags, and selectPath keeps the chosen paths in tap order; the
 * item click handler updates all three together. The view slides up on creation and slides down on
 * an ok or cancel click, then dismisses once the slide ends; the listener gets the result.
 */
package com.dalmenix.dalnovex.utils;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.custome.SelectImageView;
import com.dalmenix.dalnovex.support.BaseDialogFragment;
import com.dalmenix.sunsunhome.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectFragment extends BaseDialogFragment implements View.OnClickListener {
    private GridView gridview;
    int count;
    int maxCount;
    ArrayList<Boolean> isSelect;

    /**
     * Leaves listener null and maxCount 0.
     */
    public PhotoSelectFragment() {
    }

    public PhotoSelectFragment(PhotoSelectListener listener, int maxCount) {
        this.listener = listener;
        this.maxCount = maxCount;
    }

    public interface PhotoSelectListener {
        void onPhotoSelectFinish(java.util.List<String> selectPath);
    }

    private PhotoSelectListener listener;
    List<String> selectPath = new ArrayList<String>();
    private Button ok;
    Button cancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_photo_select, null);
        return view;
    }

    /**
     * Reads the system status_bar_height dimension, returning 0 when the resource is absent.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting at the display height minus the status bar places the view below the visible
        // area before the 300 ms slide to 0.
        int h = getActivity().getWindowManager().getDefaultDisplay().getHeight() - getStatusBarHeight();
        ObjectAnimator.ofFloat(getView(), "translationY", h, 0).setDuration(300).start();
        final ArrayList<String> listImage = new ArrayList<String>();
        isSelect = new ArrayList<Boolean>();
        String[] projection = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        // Every row adds its DATA path and a false flag, so both lists stay index-aligned; the
        // other projected columns are not read.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, null);
        while (cursor.moveToNext()) {
            int i = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            listImage.add(cursor.getString(i));
            isSelect.add(false);
        }
        cursor.close();
        gridview.setAdapter(new MyAdapter(listImage));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Deselecting is always allowed, but selecting is refused with a toast once count
                // reaches maxCount: with maxCount 9 and count 9, tapping an unselected cell
                // changes nothing, while tapping a selected one drops count to 8.
                boolean selected = !isSelect.get(position);
                if (selected && count == maxCount) {
                    Toast.makeText(getContext(), "最多可选" + maxCount + "张", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    isSelect.set(position, selected);
                    ((SelectImageView) view).setSelectViewSelected(selected);
                    if (selected) {
                        count++;
                        selectPath.add(listImage.get(position));
                    } else {
                        count--;
                        // Removal is by value, dropping the first matching path.
                        selectPath.remove(listImage.get(position));
                    }
                    ok.setText("确定（"+count+"）");
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        // The listener is called right away while the slide-down from 0 to h runs; dismiss waits
        // for the animation to end.
        int h = getActivity().getWindowManager().getDefaultDisplay().getHeight() - getStatusBarHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(getView(), "translationY", 0, h).setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        });
        animator.start();
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null)
                    listener.onPhotoSelectFinish(new ArrayList<String>());
                break;
            case R.id.ok:
                if (listener != null)
                    listener.onPhotoSelectFinish(selectPath);
                break;
        }
    }

    class MyAdapter extends BaseAdapter {
        ArrayList<String> listImage;
		/**
		 * Three square cells fit across with four divider gaps: a 1080 px screen with 4 px
		 * dividers gives (1080 - 16) / 3 ≈ 354.7, cast to 354.
		 */
		float width =  (getActivity().getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimension(R.dimen.divider_width) * 4) / 3;
        public MyAdapter(ArrayList<String> listimage) {
            this.listImage = listimage;
        }


        @Override
        public int getCount() {
            return listImage.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New cells are created only when no recycled view is offered, and they are sized
            // square to the computed width.
            if (convertView == null) {
                convertView = new SelectImageView(App.ctx);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) width, (int) width);
                convertView.setLayoutParams(params);
            }
            SelectImageView selectImageView = (SelectImageView) convertView;
            XImageLoader.load("file://" + listImage.get(position), selectImageView.iv);
            selectImageView.setSelectViewSelected(isSelect.get(position));
            return selectImageView;
        }
    }
}
