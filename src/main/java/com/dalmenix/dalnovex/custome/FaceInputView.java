/*
 * Builds an emoji grid from 92 face drawables looked up by name plus one delete key, shows them
 * seven per row through an inline adapter, and reports each tap to a single listener. The face
 * list is filled once in the constructor and never changes afterwards, so a grid position always
 * equals an index in the list.
 */
package com.dalmenix.dalnovex.custome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji keyboard: a grid of the faces f000 to f091 and a delete key. A tap hands the face to the
 * OnFaceClickListener.
 */
public class FaceInputView extends GridView {

    public interface OnFaceClickListener {
        void selectedFace(Face face);
    }

    public static class Face {
        /**
         * Drawable of the face; R.drawable.ic_face_delete_normal for the delete key.
         */
        public int faceId;

        Face(int faceId) {
            this.faceId = faceId;
        }
    }

    /**
     * Indexes 0 to 91 are faces and index 92 is the delete key. The adapter and the click handler
     * both read this list by position.
     */
    private final List<Face> faces = new ArrayList<Face>();
    private OnFaceClickListener listener;

    public FaceInputView(Context context) {
        super(context);
        // The bound is inclusive, giving 92 faces. The "%03d" format pads to three digits, so i =
        // 7 looks up "f007". getIdentifier returns 0 for a name with no drawable.
        for (int i = 0; i <= 91; i++) {
            faces.add(new Face(getResources().getIdentifier(String.format("f%03d", i), "drawable", context.getPackageName())));
        }
        // Added after the loop, so the delete key always sits in the grid's last cell.
        faces.add(new Face(R.drawable.ic_face_delete_normal));
        setNumColumns(7);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return faces.size();
            }

            @Override
            public Object getItem(int position) {
                return faces.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when one is given. This adapter only ever returns
                // ImageViews, so the cast holds.
                ImageView v = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                // A 36dp square converted to pixels: at density 2.0 that is 72 px.
                int size = (int) (36 * getResources().getDisplayMetrics().density);
                v.setLayoutParams(new AbsListView.LayoutParams(size, size));
                v.setImageResource(faces.get(position).faceId);
                return v;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps made before a listener is set are dropped.
                if (listener != null) {
                    listener.selectedFace(faces.get(position));
                }
            }
        });
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type, so a plain
     * View.OnClickListener passed in still goes to View's version.
     */
    public void setOnClickListener(OnFaceClickListener listener) {
        this.listener = listener;
    }
}
