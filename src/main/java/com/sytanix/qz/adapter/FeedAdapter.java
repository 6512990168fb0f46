/*
 * Backs a list of feedback types in which at most one entry is highlighted. changeSelected stores
 * the chosen position and chageFeedAdapte swaps in a new list; both redraw every row. getView
 * reuses recycled rows and sets both colors on each call, so a recycled row never keeps an old
 * highlight.
 */
package com.sytanix.qz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytanix.qz.R;
import com.sytanix.qz.bean.CommentTypeBean;

import java.util.List;

/**
 * 反馈类型，选中的一项高亮
 */
public class FeedAdapter extends BaseAdapter {
    private List<CommentTypeBean> list;
    private Context mContext;
    /**
     * -1 matches no position, so no row is highlighted until changeSelected is called.
     */
    private int selectedPosition = -1;//还没有选

    public FeedAdapter(List<CommentTypeBean> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    /**
     * Replaces the list reference and keeps selectedPosition, so the same index is still
     * highlighted in the new list.
     */
    public void chageFeedAdapte(List<CommentTypeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void changeSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CommentTypeBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when none is offered for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feed, parent, false);
        }
        TextView feedTv = (TextView) convertView.findViewById(R.id.feedTv);
        feedTv.setText(getItem(position).getClassName());
        // Both the background and the text color are set on every call, so a reused row loses the
        // highlight of the row it last showed.
        boolean selected = position == selectedPosition;
        feedTv.setBackgroundColor(selected ? mContext.getResources().getColor(R.color.colorPrimary) : Color.parseColor("#EEEEEE"));
        feedTv.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        return convertView;
    }
}
