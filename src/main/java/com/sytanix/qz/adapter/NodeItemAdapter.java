/*
 * Lists the chapters of a course through a BaseAdapter and colours the chosen chapter with
 * colorPrimary, while the other rows stay dark grey. setData swaps in a new list and selected
 * moves the highlight. Both call notifyDataSetChanged so the visible rows redraw. getView reuses
 * an offered row by reading the ViewHolder cached in its tag, then writes the name, colour and
 * learned state for the item at that position.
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
import com.sytanix.qz.bean.NodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程章节列表，正在播放的一节高亮
 */
public class NodeItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<NodeBean> nodeList = new ArrayList<>();
    /**
     * -1 matches no position, so no row is highlighted until selected is called.
     */
    private int selectedPosition = -1;

    public NodeItemAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<NodeBean> nodeList) {
        // The caller's list is kept by reference, not copied, so later changes to it appear on the
        // next redraw. A null list makes getCount throw NullPointerException.
        this.nodeList = nodeList;
        notifyDataSetChanged();
    }

    public List<NodeBean> getNodeList() {
        return nodeList;
    }

    public void selected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodeList.size();
    }

    @Override
    public NodeBean getItem(int position) {
        return nodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NodeBean node = getItem(position);
        holder.nodeNameTv.setText(node.getNodeName());
        // Both colours are set on every bind, so a recycled row that was highlighted is reset to
        // dark grey.
        holder.nodeNameTv.setTextColor(position == selectedPosition ? mContext.getResources().getColor(R.color.colorPrimary) : Color.DKGRAY);
        //Status 为 C 表示这一节已学完
        holder.nodeStateTv.setText("C".equals(node.getStatus()) ? "已学完" : "未学完");
        return convertView;
    }

    private static class ViewHolder {
        TextView nodeNameTv;
        TextView nodeStateTv;

        ViewHolder(View view) {
            nodeNameTv = (TextView) view.findViewById(R.id.nodeNameTv);
            nodeStateTv = (TextView) view.findViewById(R.id.nodeStateTv);
        }
    }
}
