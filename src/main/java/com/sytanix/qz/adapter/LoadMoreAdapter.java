/*
 * Base RecyclerView adapter that shows the rows of mList followed by one footer row whose text
 * reflects loadMoreStatus. Subclasses supply only the data rows through onCreateItemHolder and
 * onBindItem. This class picks the footer by position, so data positions equal indexes in mList.
 */
package com.sytanix.qz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytanix.qz.R;

import java.util.List;

/**
 * 上拉加载更多的列表适配器：数据行之后是一行“加载更多”底部
 * getItemCount() = 数据数 + 1，页面用 getItemCount() - 1 判断有没有数据
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int LOADING_MORE = 0;//正在加载
    public static final int PULLUP_LOAD_MORE = 1;//上拉加载更多
    public static final int NO_MORE_DATA = 2;//没有更多
    static final int TYPE_ITEM = 0;
    static final int TYPE_FOOTER = 1;

    protected Context mContext;
    /**
     * This is the caller's own list, kept without copying, so the add and clear methods change it
     * for the caller too.
     */
    protected List<T> mList;
    /**
     * Starts as NO_MORE_DATA, so a new adapter's footer reads 没有更多数据了 until it is changed.
     */
    private int loadMoreStatus = NO_MORE_DATA;

    public LoadMoreAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    //第一页：替换全部数据
    public void AddHeaderItem(List<T> items) {
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }

    //下一页：追加在后面
    public void AddFooterItem(List<T> items) {
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * 底部的状态
     *
     * @param status 0 正在加载  1 上拉加载更多  2 没有更多数据
     */
    public void changeMoreStatus(int status) {
        loadMoreStatus = status;
        // The footer is the last position, so only that row is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 3 items the count is 4 and position 3 is
        // TYPE_FOOTER.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflate(parent, R.layout.item_footer));
        }
        return onCreateItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).footerTv.setText(loadMoreStatus == LOADING_MORE ? "正在加载..."
                    : loadMoreStatus == PULLUP_LOAD_MORE ? "上拉加载更多" : "没有更多数据了");
        } else {
            onBindItem(holder, position);
        }
    }

    /**
     * notifyItemChanged(position, 新数据)：用新数据替换该行再显示
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            // Only the newest payload is kept and is cast to T; with no payloads this is a plain
            // full rebind.
            mList.set(position, (T) payloads.get(payloads.size() - 1));
        }
        onBindViewHolder(holder, position);
    }

    protected View inflate(ViewGroup parent, int layoutId) {
        // Uses the parent's context rather than mContext and does not attach the view, leaving
        // that to RecyclerView.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent);

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, int position);

    private static class FooterHolder extends RecyclerView.ViewHolder {
        TextView footerTv;

        FooterHolder(View itemView) {
            super(itemView);
            footerTv = (TextView) itemView.findViewById(R.id.footerTv);
        }
    }
}
