/*
 * Stores each picture as its path string covered by an ImageSpan, so the text keeps the path and
 * the span only changes how it is drawn. insertBitmap adds such a span at the cursor.
 * getmContentList walks the spans in text order to split the content back into plain pieces and
 * paths.
 */
package com.dalmenix.dalnovex.custome;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalmenix.dalnovex.utils.ImageCompress;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field that also holds pictures: a picture is its file path in the text, shown as the
 * image. getmContentList gives the content as text pieces and picture paths in order.
 */
public class PictureAndTextEditorView extends EditText {

    public PictureAndTextEditorView(Context context) {
        super(context);
    }

    public PictureAndTextEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void insertBitmap(String path) {
        SpannableString picture = new SpannableString(path);
        picture.setSpan(new ImageSpan(getContext(), ImageCompress.decode(path)), 0, path.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // getSelectionStart is -1 when there is no cursor, and Math.max then puts the picture at
        // the start.
        getText().insert(Math.max(0, getSelectionStart()), picture);
    }

    public List<String> getmContentList() {
        List<String> contentList = new ArrayList<String>();
        Spannable text = getText();
        ImageSpan[] pictures = text.getSpans(0, text.length(), ImageSpan.class);
        // The spans are sorted by start position before the walk, so pieces come out in text
        // order.
        java.util.Arrays.sort(pictures, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        int start = 0;
        for (ImageSpan picture : pictures) {
            int spanStart = text.getSpanStart(picture);
            // Skips empty text between adjacent pictures or before a picture at index 0. For
            // example, "ab" followed by a picture of "/p.jpg" gives ["ab", "/p.jpg"].
            if (spanStart > start) {
                contentList.add(text.subSequence(start, spanStart).toString());
            }
            start = text.getSpanEnd(picture);
            contentList.add(text.subSequence(spanStart, start).toString());
        }
        // Adds any text after the last picture. Empty text yields an empty list.
        if (start < text.length()) {
            contentList.add(text.subSequence(start, text.length()).toString());
        }
        return contentList;
    }
}
