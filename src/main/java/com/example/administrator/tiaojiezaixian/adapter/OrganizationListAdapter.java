/*
 * Binds organization rows: a logo loaded by Picasso, the name, the address, an optional distance
 * from the point set through setLatlng, and a choose label shown only in tag 1 mode. Callers set
 * the tag and location before the list is drawn, because neither setter refreshes rows already
 * bound.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.ListBean;
import com.squareup.picasso.Picasso;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.adapter.ViewHolder;

import java.text.DecimalFormat;

/**
 * 调解机构列表: tag 0 浏览, 1 选择机构; setLatlng 后显示与用户的距离
 */
public class OrganizationListAdapter extends BaseRecycAdapter<ListBean> {
    /**
     * 0 browses and 1 shows the choose label; any other value acts like 0.
     */
    private int mTag;
    private LatLng mLatLng;

    public OrganizationListAdapter(Context context) {
        super(context);
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    public void setLatlng(double lat, double lon) {
        mLatLng = new LatLng(lat, lon);
    }

    @Override
    public int getContentView(int viewType) {
        return R.layout.organization_item;
    }

    @Override
    public void onInitView(ViewHolder view, int position) {
        ListBean item = getItem(position);
        ImageView image = view.findViewHolderId(R.id.im_image);
        TextView name = view.findViewHolderId(R.id.tv_agencyName);
        TextView address = view.findViewHolderId(R.id.tv_address);
        TextView distance = view.findViewHolderId(R.id.tv_distance);
        TextView choose = view.findViewHolderId(R.id.tv_choose);
        // The placeholder shows until the logo for the resource id has loaded.
        Picasso.with(context).load("https://mediation.example/arbitrate/uploads/mediation/" + item.getMediationResourceId()).placeholder(R.drawable.pictures_no).into(image);
        name.setText(item.getAgencyName());
        address.setText(item.getAddress());
        if (mLatLng != null) {
            // Straight-line meters turned into km with up to two decimals: 1234.5 m gives 1.23km,
            // and 500 m gives .5km, since the pattern has no integer digit.
            float meters = AMapUtils.calculateLineDistance(mLatLng, new LatLng(item.getLat(), item.getLon()));
            distance.setText(new DecimalFormat(".##").format(meters / 1000) + "km");
        } else {
            // Without a location the text is cleared, so a recycled row shows no old distance.
            distance.setText("");
        }
        choose.setVisibility(mTag == 1 ? View.VISIBLE : View.GONE);
    }
}
