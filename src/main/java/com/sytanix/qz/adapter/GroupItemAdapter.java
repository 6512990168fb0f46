/*
 * Lists organisation units, optionally with the parent unit pinned first and marked "（本级）".
 * AddHeaderItem adopts the page's own list object instead of copying it, so positions passed to
 * OnItemClick index the same list the page holds. setTag(true) moves the last entry, the parent
 * unit, to the front of that shared list.
 */
package com.sytanix.qz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytanix.qz.R;
import com.sytanix.qz.bean.GetDegreeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单位（组织）列表
 */
public class GroupItemAdapter extends LoadMoreAdapter<GetDegreeBean> {
    private OnItemClickListener onItemClickListener;
    /**
     * When true, row 0 is the parent unit and gets the "（本级）" suffix.
     */
    private boolean tag;//第一行是上级单位（本级）

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    public GroupItemAdapter(Context context) {
        super(context, new ArrayList<GetDegreeBean>());
    }

    public void setOnItemClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //用页面的列表本身，点击的位置和页面的列表一致
    @Override
    public void AddHeaderItem(List<GetDegreeBean> items) {
        mList = items;
        notifyDataSetChanged();
    }

    /**
     * @param tag true：页面把上级单位加在了列表最后，把它移到第一行
     */
    public void setTag(boolean tag) {
        this.tag = tag;
        if (tag) {
            // Moves the last item to the front, so [A, B, Parent] becomes [Parent, A, B]. The list
            // must not be empty, and each call with true moves the items again.
            mList.add(0, mList.remove(mList.size() - 1));
        }
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new GroupHolder(inflate(parent, R.layout.item_group));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, final int position) {
        GroupHolder holder = (GroupHolder) viewHolder;
        String name = mList.get(position).getUserGroupName();
        // The suffix appears only on row 0 and only while tag is true.
        holder.groupNameTv.setText(tag && position == 0 ? name + "（本级）" : name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set with setOnItemClick before a row is tapped; it receives
                // the row's position in the shared list.
                onItemClickListener.OnItemClick(position);
            }
        });
    }

    private static class GroupHolder extends RecyclerView.ViewHolder {
        TextView groupNameTv;

        GroupHolder(View itemView) {
            super(itemView);
            groupNameTv = (TextView) itemView.findViewById(R.id.groupNameTv);
        }
    }
}
