/*
 * Builds the image step of a guideview overlay, anchored above its target and aligned with
 * FIT_END. guideTag selects both the inflated content and the offsets, so setGuideTag must be
 * called before the guide asks for the view. Tags 1 to 4 share the guide1 layout with a per-tag
 * drawable swapped in, and tag 5 uses the guide4 layout.
 */
package com.example.administrator.tiaojiezaixian.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.blog.www.guideview.Component;
import com.example.administrator.tiaojiezaixian.R;

public class GuideComponentImage implements Component {
    public Simlistener mSimlistener;
    private int guideTag;

    public void setGuideTag(int guideTag) {
        this.guideTag = guideTag;
    }

    public Simlistener getSimlistener() {
        return mSimlistener;
    }

    public GuideComponentImage() {

    }

    public void setSimlistener(Simlistener simlistener) {
        mSimlistener = simlistener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View ll;
        // Tag 5 uses its own layout and skips the image swap, because that layout is used as it
        // is.
        if (guideTag == 5) {
            ll = inflater.inflate(R.layout.guide4, null);

        } else {
            ll = inflater.inflate(R.layout.guide1, null);
            ImageView image = ll.findViewById(R.id.imageView);
            // Tags outside 1 to 5 inflate guide1 and keep whatever image the layout defines.
            if (guideTag == 1) {
                image.setImageResource(R.drawable.guide1);
            } else if (guideTag == 2) {
                image.setImageResource(R.drawable.guide2);

            } else if (guideTag == 3) {
                image.setImageResource(R.drawable.guide3);
            } else if (guideTag == 4) {
                image.setImageResource(R.drawable.guide4);
            }
        }
        return ll;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        return FIT_END;
    }

    /**
     * Per-tag x offset, with 0 for tags outside 1 to 5; for example tag 4 returns -60 and tag 5
     * returns 60.
     */
    @Override
    public int getXOffset() {

        if (guideTag == 1) {
            return 150;
        } else if (guideTag == 2) {
            return -40;

        } else if (guideTag == 3) {
            return 150;
        } else if (guideTag == 4) {

            return -60;
        } else if (guideTag == 5) {
            return 60;
        }

        return 0;
    }

    /**
     * Tags 1, 2 and 4 share 20, tag 3 uses 10 and tag 5 uses -10, so tag 5 ends up at x 60 and y
     * -10.
     */
    @Override
    public int getYOffset() {
       if (guideTag==1){
           return 20;
       }else if (guideTag==2){
           return 20;

       }else if (guideTag==3){
           return 10;
       }else if (guideTag==4){

           return 20;
       }else if (guideTag==5){
           return -10;
       }

        return 0;
    }

    public interface Simlistener {
        void dismiss();
    }

}
