/*
 * Defines a single fixed guideview step that inflates the guide4 layout above its target, with
 * constant offsets of 20 across and -10 down. There is no tag, so every use looks the same. A
 * click anywhere on the layout or on imageView2 calls Simlistener.dismiss.
 */
package com.example.administrator.tiaojiezaixian.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.Component;
import com.example.administrator.tiaojiezaixian.R;

public class SimpleComponent implements Component {
    /**
     * Both click handlers call this without a check, so it must be set before the guide is shown.
     */
    public Simlistener mSimlistener;

    public Simlistener getSimlistener() {
        return mSimlistener;
    }

    public SimpleComponent() {

    }

    public void setSimlistener(Simlistener simlistener) {
        mSimlistener = simlistener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View ll;
        ll = inflater.inflate(R.layout.guide4, null);

        // Tapping the layout background dismisses the guide too, so any touch on the overlay
        // closes it.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSimlistener.dismiss();
            }
        });
        // imageView2 is wired separately because it may handle its own click before the background
        // listener sees it.
        ll.findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSimlistener.dismiss();

            }
        });
        return ll;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 20;
    }

    @Override
    public int getYOffset() {
        return -10;
    }

    public interface Simlistener {
        void dismiss();
    }
}
