package com.example.administrator.tiaojiezaixian.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The emoji panel's container; the chat screens use its listener type.
 */
public class FaceRelativeLayout extends RelativeLayout {

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCorpusSelectedListener {
        void onCorpusSelected(ChatEmoji emoji);
    }
}
