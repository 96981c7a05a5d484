/*
 * Drives a two-level expandable list. Group count, labels and icons come from two parallel arrays
 * set by setGroupData. Each group's children come from a map of group index to a list of CaseBean,
 * set by setData. getGroupView shows a label with a left icon and an arrow that points down only
 * when the group is expanded and has children. getChildView shows a case's explanation, its
 * applicant and its names joined from a JSON array. Both arrays start empty, and neither setter
 * notifies, so callers must set the groups and then refresh the view themselves.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.CaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的调解适配器
 */
public class ExpandableListAdapter<T> extends BaseExpandableListAdapter {
    private List<T> list=new ArrayList<>();
    private Context context;
    /**
     * Keys are group positions. Each value is cast to a List of CaseBean by getChildrenCount and
     * getChildView.
     */
    private HashMap<Integer, Object> mHashMap = new HashMap<>();//map类型的对象的集合

    private int[] drawableList = new int[]{};
    private String[] typeList = new String[]{};
    private static final Object lock = new Object();

    public ExpandableListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // The group count follows drawableList alone. For example, 3 icons give 3 groups, and
        // typeList is then read at indexes 0 to 2.
        return drawableList.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the map is empty or has no entry for this group, so such a group is
        // listed but opens with no children.
        int size = 0;
        if (mHashMap.size() > 0) {
            // The cast is unchecked. A stored value that is not a List throws ClassCastException
            // here.
            List<CaseBean> caseBeen = (List<CaseBean>) mHashMap.get(groupPosition);
            if (caseBeen != null) {
                size = caseBeen.size();
            }
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // Counted before binding so that the arrow can show whether expanding reveals anything.
        int childrenCount = getChildrenCount(groupPosition);
        // A new row stores its GroupHolder as the view tag. A recycled row reads the holder back,
        // which avoids repeating findViewById.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.group_item, null);
            groupHolder.type = convertView.findViewById(R.id.tv_type);
            groupHolder.image = convertView.findViewById(R.id.im_image);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        groupHolder.type.setText(typeList[groupPosition]);
        Drawable drawable = context.getResources().getDrawable(drawableList[groupPosition]);

        /** 这一步必须要做,否则不会显示. */
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // setCompoundDrawables uses the bounds set just above, placing the icon to the left of the
        // label.
        groupHolder.type.setCompoundDrawables(drawable, null, null, null);
        if (groupPosition != 0) {//首个不添加间距
            // Padding is set in both branches because a recycled view may still carry the other
            // branch's padding. The 20 is in pixels.
            convertView.setPadding(0, 20, 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }
        // A group with no children keeps the right-pointing arrow even while it is expanded.
        if (isExpanded && childrenCount != 0) {
            groupHolder.image.setImageResource(R.drawable.icon_jiantou_down);
        } else {
            groupHolder.image.setImageResource(R.drawable.icon_right);
        }
        return convertView;
    }

    /**
     * Stores the caller's map by reference. A later clear() empties this same map object, which
     * also empties it for the caller.
     */
    public void setData(HashMap<Integer, Object> hashmap) {
        this.mHashMap = hashmap;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        // ExpandableListView only asks for children below the count that getChildrenCount
        // reported, so the list exists and childPosition is in range.
        List<CaseBean> caseBeen = (List<CaseBean>) mHashMap.get(groupPosition);
        CaseBean data = caseBeen.get(childPosition);
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_child_item, null);
            childHolder.title = convertView.findViewById(R.id.tv_title);
            childHolder.applyName = convertView.findViewById(R.id.tv_apply_name);
            childHolder.name = convertView.findViewById(R.id.tv_name);
            childHolder.name.setHorizontallyScrolling(true);//横向滚动
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        childHolder.title.setText(data.getCaseExplain());
        childHolder.applyName.setText("申诉人:" + data.getApplyClientName());
        String nameList = data.getNameList();

        StringBuffer buffer = new StringBuffer();
        // nameList is parsed as JSON array text, and its elements are joined with 、 with none
        // after the last; ["a","b","c"] becomes a、b、c. A null value or a parse failure leaves the
        // names text empty.
        if (nameList != null) {
            try {
                JSONArray jsonArray = new JSONArray(nameList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    buffer.append(jsonArray.get(i));
                    if (i != jsonArray.length()-1) {
                        buffer.append("、");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        childHolder.name.setText(buffer.toString());
        return convertView;

    }

    public T getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be clicked and selected in the ExpandableListView.
        return true;
    }

    /**
     * getGroupView reads typeList at every group position counted from drawableList, so a typeList
     * shorter than drawableList throws ArrayIndexOutOfBoundsException.
     */
    public void setGroupData(int[] drawableList, String[] typeList) {
        this.drawableList = drawableList;
        this.typeList = typeList;
    }

    class GroupHolder {
        TextView type;
        ImageView image;
    }

    class ChildHolder {
        TextView title;
        TextView applyName;
        TextView name;
    }

    public void addAll(List<T> list) {
        synchronized (lock) {
            if (list != null) {
                if (this.list != null) {
                    this.list.addAll(list);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties only the child map. Group headers stay, and every group then reports 0 children.
     */
    public void clear(){
        if (mHashMap != null){
            mHashMap.clear();
        }
        notifyDataSetChanged();
    }
}
