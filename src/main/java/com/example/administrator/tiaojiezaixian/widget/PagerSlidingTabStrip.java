/*
 * A horizontal strip of equal-width text tabs bound to a ViewPager, with an underline indicator
 * that slides while pages scroll. setViewPager builds one tab per adapter page and registers a
 * page listener. Scroll callbacks store the position and offset that dispatchDraw uses to place
 * the indicator between the current tab and the next. Page selection recolours the tabs.
 */
package com.example.administrator.tiaojiezaixian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;

public class PagerSlidingTabStrip extends LinearLayout {
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        indicatorPaint.setColor(getResources().getColor(R.color.colorPrimary));
        // Three density-independent pixels turned into pixels; at density 2.0 the indicator is 6
        // px tall.
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Clearing old tabs first lets a repeated call rebuild the strip for a changed adapter.
        removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // The pager must already have an adapter, since its count and titles are read here.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the strip's width equally among all tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The position is the left page of the pair on screen, and the offset runs from 0
                // toward 1 as the next page slides in.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Starting from the pager's current item puts the indicator under the right tab before any
        // scroll happens.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        selectTab(currentPosition);
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(getResources().getColor(i == position ? R.color.colorPrimary : R.color.base_tab_text));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        View tab = getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // With tabs spanning 0–100 and 100–200 and an offset of 0.25, the indicator spans 25–125.
        // The last tab has no next tab, so it is not interpolated.
        if (currentOffset > 0 && currentPosition < getChildCount() - 1) {
            View next = getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // Drawn after the children, so the bar lies on top of them along the bottom edge.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
