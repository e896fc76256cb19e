package com.dalmenix.dalnovex.luntan.news;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalmenix.dalnovex.utils.ImageCompress;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of a forum post: a scrolling column of text fields with pictures between them. A picture
 * goes in at the cursor of the focused field; the text after the cursor moves to a new field below
 * it.
 */
public class RichTextEditor extends ScrollView {
	private LinearLayout allLayout;
	/** The text field that last had focus; text, faces and pictures go in there. */
	EditText lastFocusEdit;
	private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				lastFocusEdit = (EditText) v;
			}
		}
	};

	public RichTextEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		allLayout = new LinearLayout(context);
		allLayout.setOrientation(LinearLayout.VERTICAL);
		addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		lastFocusEdit = createEditText();
		allLayout.addView(lastFocusEdit);
	}

	private EditText createEditText() {
		EditText editText = new EditText(getContext());
		editText.setOnFocusChangeListener(focusListener);
		return editText;
	}

	public int getSelectionStart() {
		return Math.max(0, lastFocusEdit.getSelectionStart());
	}

	public void insertText(CharSequence text) {
		lastFocusEdit.getText().insert(getSelectionStart(), text);
	}

	/** Returns the picture's place among the editor's pictures (0 for the first). */
	public int insertImage(String imagePath) {
		int cursor = getSelectionStart();
		CharSequence after = lastFocusEdit.getText().subSequence(cursor, lastFocusEdit.length());
		lastFocusEdit.getText().delete(cursor, lastFocusEdit.length());
		int index = allLayout.indexOfChild(lastFocusEdit);
		ImageView imageView = new ImageView(getContext());
		imageView.setAdjustViewBounds(true);
		imageView.setImageBitmap(ImageCompress.decode(imagePath));
		allLayout.addView(imageView, index + 1);
		EditText next = createEditText();
		next.setText(after);
		allLayout.addView(next, index + 2);
		next.requestFocus();
		lastFocusEdit = next;
		int place = 0;
		for (int i = 0; i <= index; i++) {
			if (!(allLayout.getChildAt(i) instanceof EditText)) {
				place++;
			}
		}
		return place;
	}

	/**
	 * The content in order: a text field as its HTML (faces and restored pictures as img tags) in
	 * inputStr; a picture, whose server id the editor does not know, as the placeholder
	 * {@code <img src="null"/>} in imagePath, which the caller pairs with the uploaded ids in order.
	 */
	public List<EditData> buildEditData() {
		List<EditData> dataList = new ArrayList<EditData>();
		for (int i = 0; i < allLayout.getChildCount(); i++) {
			View child = allLayout.getChildAt(i);
			EditData data = new EditData();
			if (child instanceof EditText) {
				data.inputStr = Html.toHtml(((EditText) child).getText());
			} else {
				data.imagePath = "<img src=\"null\"/>";
				data.inputStr = "";
			}
			dataList.add(data);
		}
		return dataList;
	}

	public class EditData {
		public String inputStr;
		public String imagePath;
	}
}
