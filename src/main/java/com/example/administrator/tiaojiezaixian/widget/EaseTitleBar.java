/*
 * A title bar view that inflates ease_widget_title_bar into itself and keeps references to its
 * left area, title, right area, right text and remind views. Its setters forward to those views.
 * The title can also come from the titleBarTitle XML attribute.
 */
package com.example.administrator.tiaojiezaixian.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;

public class EaseTitleBar extends RelativeLayout {
    private RelativeLayout leftLayout;
    private ImageView leftImage;
    private TextView titleView;
    private RelativeLayout rightLayout;
    private ImageView rightImage;
    private TextView rightText;
    private View remind;

    /**
     * The only constructor takes an AttributeSet, so the bar is built by layout inflation or by
     * code that passes attributes; null skips attribute reading.
     */
    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views as children, which is why
        // findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
        leftLayout = findViewById(R.id.left_layout);
        leftImage = findViewById(R.id.left_image);
        titleView = findViewById(R.id.title);
        rightLayout = findViewById(R.id.right_layout);
        rightImage = findViewById(R.id.right_image);
        rightText = findViewById(R.id.right_text);
        remind = findViewById(R.id.remind);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EaseTitleBar);
            // An absent titleBarTitle attribute gives null, which leaves the title empty.
            titleView.setText(a.getString(R.styleable.EaseTitleBar_titleBarTitle));
            // Recycling returns the TypedArray to the system pool; it must come after every read
            // from it.
            a.recycle();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    /**
     * The listener is set on the whole left layout, not the image, so the full left area is
     * clickable.
     */
    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    /**
     * Like the left side, the whole right layout takes the click, separately from the right text's
     * own listener.
     */
    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightTextVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    public void setRightTextClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE, not a boolean.
     */
    public void setRemind(int visibility) {
        remind.setVisibility(visibility);
    }
}
