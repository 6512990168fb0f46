/*
 * RecyclerView adapter over the nodes TreeView reports as visible. Each node's level is its view
 * type, and MyNodeViewFactory builds the matching binder. A tap on any row toggles the node,
 * rebuilds the list, redraws, and then passes the node to the callback.
 */
package com.sytanix.qz.treeview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytanix.qz.ChnnelCallBack;

import java.util.List;

/**
 * 目录树的RecyclerView适配器：列出已展开的节点；点击一、二级节点展开/收起并回调所选频道
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private MyNodeViewFactory factory;
    private ChnnelCallBack.TreeViewCallBack callBack;
    private TreeView treeView;
    private List<TreeNode> expandedNodeList;

    public TreeViewAdapter(Context context, TreeNode root, MyNodeViewFactory factory, ChnnelCallBack.TreeViewCallBack callBack) {
        this.context = context;
        this.factory = factory;
        this.callBack = callBack;
    }

    /**
     * Must run before the RecyclerView asks for items, because expandedNodeList stays null until
     * it is filled here.
     */
    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
        expandedNodeList = treeView.getExpandedNodes();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return expandedNodeList.get(position).getLevel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int level) {
        // getLayoutId is an instance method, so a throwaway binder on a blank View is built first
        // just to learn which layout to inflate for this level.
        int layoutId = factory.getNodeViewBinder(new View(context), level, callBack).getLayoutId();
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return factory.getNodeViewBinder(view, level, callBack);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BaseNodeViewBinder viewBinder = (BaseNodeViewBinder) holder;
        final TreeNode treeNode = expandedNodeList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                treeView.toggleNode(treeNode);
                // The list is rebuilt before notifyDataSetChanged, so the redraw sees the rows
                // that expanding adds or collapsing removes.
                expandedNodeList = treeView.getExpandedNodes();
                notifyDataSetChanged();
                // Receives the state after the toggle, which is true when the node has just
                // opened.
                viewBinder.onNodeToggled(treeNode, treeNode.isExpanded());
                callBack.onChannelClick(treeNode);
            }
        });
        viewBinder.bindView(treeNode);
    }

    @Override
    public int getItemCount() {
        return expandedNodeList.size();
    }
}
