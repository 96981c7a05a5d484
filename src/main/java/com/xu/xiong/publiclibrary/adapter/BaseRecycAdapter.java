/*
 * Generic RecyclerView adapter that holds a list of T items and creates each row either from a
 * layout resource chosen by view type or from a view the subclass builds itself; binding is left
 * to the subclass's onInitView. Callers replace, clear or append data through setList, updateView,
 * clear, addAll and listToAddAll, and each of these notifies RecyclerView. Row clicks go to a
 * single AdapterItemClick listener, with the position converted back to this adapter's own index.
 * The static lock is shared by every instance of every subclass and is taken only by the two
 * append methods.
 */
package com.xu.xiong.publiclibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * [描述]一个通用的RecycAdapter, 简化开发: 数据的维护, 减少了编码量
 */
public abstract class BaseRecycAdapter<T> extends RecyclerView.Adapter<RVHolder> {

    /**
     * 解决多线程调用导致的异常
     */
    private final static Object lock = new Object();
    /**
     * The adapter keeps the caller's list object itself rather than a copy, so later changes the
     * caller makes to it appear here, but RecyclerView only learns of them through the notify
     * calls.
     */
    private List<T> list = new ArrayList<>();
    private int startNotify = 0;
    private int endNotify = 0;

    protected Context context;

    public BaseRecycAdapter(Context context) {
        init(context, new ArrayList<T>());
    }

    public BaseRecycAdapter(Context context, List<T> elements) {
        init(context, elements);
    }

    /**
     * With a null list, the default empty ArrayList is kept, so list is non-null after either
     * constructor.
     */
    private void init(Context context, List<T> elements) {
        if (elements != null) {
            list = elements;
        } else {
            list.clear();
        }
        this.context = context;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Passing null empties the current list in place instead of replacing it, so a list the caller
     * handed in earlier is emptied as well.
     */
    public void setList(List<T> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list.clear();
        }
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    public String getString(int resId) {
        return context != null ? context.getResources().getString(resId) : null;
    }

    public String getString(int resId, Object... formatArgs) {
        return context != null ? context.getResources().getString(resId, formatArgs) : null;
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (list != null)
            list.clear();
        notifyDataSetChanged();
    }

    // 添加数据源
    public void addAll(List<T> elements) {
        synchronized (lock) {
            if (elements != null) {
                if (list != null) {
                    // The old size and the added count are recorded; for example, 10 existing
                    // items plus 5 new ones give 10 and 5.
                    startNotify = list.size();
                    endNotify = elements.size();
                    list.addAll(elements);
                }
                notifyDataSetChanged();
            }
        }
    }

    // 添加数据源
    public void listToAddAll(List<T> elements, RecyclerView recyclerView) {
        synchronized (lock) {
            if (elements != null && list != null) {
                // New items go in front, and scrolling to elements.size() keeps the row that used
                // to be first in view; inserting 3 items scrolls to position 3.
                list.addAll(0, elements);
                notifyItemRangeInserted(0, elements.size());
                recyclerView.scrollToPosition(elements.size());
            }
        }
    }

    /**
     * [描述]条目的总数量
     *
     * @return
     */
    @Override
    public int getItemCount() {
        if (null == list) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id follows the slot, not the item, when items are
        // inserted or removed.
        return position;
    }

    @Override
    //创建ViewHolder
    public RVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // When a subclass makes isUseResId() return false, it must also override
        // getContentView(parent, viewType), because the default returns null.
        View v = isUseResId() ? inflate(getContentView(viewType), parent) : getContentView(parent, viewType);
        return new RVHolder(v);
    }
    /**
     * [描述]是否使用资源Id
     *
     * @return boolean
     */
    public boolean isUseResId() {
        return true;
    }

    /**
     * [描述]这里老铁们完全可以自定义但View。
     *
     * @param parent
     * @param viewType
     * @return
     */
    public View getContentView(ViewGroup parent, int viewType) {
        return null;
    }

    public interface AdapterItemClick {
        void onAdapterItemClick(View view, int position);
    }

    //注意这里使泛型类,也就是说可以是person可以是dog
    @Override
    public void onBindViewHolder(final RVHolder holder, final int position) {
        onInitView(holder.getViewHolder(), position);
        // Rows a wrapping adapter puts before this one's (XRecyclerView's headers).
        final int offset = holder.getAdapterPosition() - position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current position, not the bound one: it moves when items are inserted
                // before it without a rebind (listToAddAll).
                int current = holder.getAdapterPosition();
                // NO_POSITION means the holder has been removed or the data has changed without a
                // new layout, so the click is dropped.
                if (onItemClick != null && current != RecyclerView.NO_POSITION) {
                    onItemClick.onAdapterItemClick(holder.itemView, current - offset);
                }
            }
        });
    }

    /**
     * [获取资源Id]
     *
     * @param viewType
     * @return
     */
    public abstract int getContentView(int viewType);

    /**
     * [初始化]
     *
     * @param holder
     * @param position
     */
    public abstract void onInitView(ViewHolder holder, final int position);


    /**
     * [修改适配器中的数据 并刷新适配器]
     *
     * @param list
     */
    public void updateView(List<T> list) {
        setList(list);
        notifyDataSetChanged();
    }
    /**
     * [描述]内部接口
     */
    public AdapterItemClick onItemClick;

    /**
     * [描述]获取屏幕宽度
     *
     * @return int
     */
    public int getWidth() {
        // Unlike getString, this and getHeight dereference context directly and throw
        // NullPointerException when it is null.
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * [描述]获取屏幕高度
     *
     * @return int
     */
    public int getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private View inflate(int viewResId, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(viewResId, viewGroup, false);
    }

    /**
     * 返回业务bean
     *
     * @param position
     * @return T,业务bean
     */

    public T getItem(int position) {
        // An out-of-range position makes list.get throw IndexOutOfBoundsException; null is
        // returned only when list itself is null.
        return list != null ? list.get(position) : null;
    }

    //Item点击事件
    public void setOnItemClickListener(AdapterItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
