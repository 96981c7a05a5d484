/*
 * Supplies the next-step control for a guideview overlay: the guidenext layout, anchored below its
 * target with a fixed fit position. guideTag, set through setGuideTag before the guide reads it,
 * chooses the offsets and, for tag 5, replaces the next image with icon_end. The layout is
 * returned without any click handlers attached here.
 */
package com.example.administrator.tiaojiezaixian.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.blog.www.guideview.Component;
import com.example.administrator.tiaojiezaixian.R;

public class GuideComponentNext implements Component {
    public Simlistener mSimlistener;
    private int guideTag;

    public void setGuideTag(int guideTag) {
        this.guideTag = guideTag;
    }

    public Simlistener getSimlistener() {
        return mSimlistener;
    }

    public GuideComponentNext() {

    }

    public void setSimlistener(Simlistener simlistener) {
        mSimlistener = simlistener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View ll;

        ll = inflater.inflate(R.layout.guidenext, null);

        // Only tag 5 changes the image; every other tag keeps the layout's own next image.
        if (guideTag == 5) {
            ImageView next = ll.findViewById(R.id.next);
            next.setImageResource(R.drawable.icon_end);
        }
        return ll;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    /**
     * Tags 2 and 4 share -150, tag 3 uses 20, and tag 1 and any unlisted tag get 0.
     */
    @Override
    public int getXOffset() {
        if (guideTag == 1) {
            return 0;
        } else if (guideTag == 2) {
            return -150;

        } else if (guideTag == 3) {
            return 20;
        } else if (guideTag == 4) {

            return -150;
        }
        return 0;
    }

    /**
     * Tags 1 and 2 share -20 and tags 3 and 4 share -100; tag 5 falls through to 0, so for tag 5
     * both offsets are 0.
     */
    @Override
    public int getYOffset() {
        if (guideTag==1){
            return -20;
        }else if (guideTag==2){
            return -20;

        }else if (guideTag==3){
            return -100;
        }else if (guideTag==4){

            return -100;
        }

        return 0;
    }

    public interface Simlistener {
        void next();
    }

}
