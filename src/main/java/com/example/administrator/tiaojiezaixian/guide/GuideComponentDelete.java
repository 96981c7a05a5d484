/*
 * Defines one step of a guided overlay for the guideview library: an inflated guidedelete layout
 * anchored above its target with a fixed fit position. The x and y offsets come from guideTag,
 * which setGuideTag must set before the guide reads them. Clicks on the layout's background are
 * swallowed, and only imageView2 calls the registered Simlistener.
 */
package com.example.administrator.tiaojiezaixian.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.Component;
import com.example.administrator.tiaojiezaixian.R;

public class GuideComponentDelete implements Component {
    /**
     * Must be set before imageView2 can be clicked, because the click handler calls it directly.
     */
    public Simlistener mSimlistener;
    private int guideTag;

    public void setGuideTag(int guideTag) {
        this.guideTag = guideTag;
    }

    public Simlistener getSimlistener() {
        return mSimlistener;
    }

    public GuideComponentDelete() {

    }

    public void setSimlistener(Simlistener simlistener) {
        mSimlistener = simlistener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View ll;
        ll = inflater.inflate(R.layout.guidedelete, null);
       // consumes clicks on the overlay so only the close button dismisses it
       ll.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

           }

       });
       // The only click in this view that reaches the listener.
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

    /**
     * Each tag maps to its own x offset, and tags outside 1 to 4 get 0; for example tag 2 returns
     * -100.
     */
    @Override
    public int getXOffset() {

        if (guideTag == 1) {
            return 60;
        } else if (guideTag == 2) {
            return -100;

        } else if (guideTag == 3) {
            return 70;
        } else if (guideTag == 4) {

            return -100;
        }

        return 0;
    }

    /**
     * Tags 1 and 2 share -180, tags 3 and 4 share -260, and any other tag gets 0, so tag 3 is
     * placed at x 70 and y -260.
     */
    @Override
    public int getYOffset() {
        if (guideTag==1){
            return -180;
        }else if (guideTag==2){
            return -180;

        }else if (guideTag==3){
            return -260;
        }else if (guideTag==4){

            return -260;
        }
        return 0;
    }

    public interface Simlistener {
        void dismiss();
    }

}
