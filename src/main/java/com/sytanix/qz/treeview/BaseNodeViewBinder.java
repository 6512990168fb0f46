/*
 * Abstract tree row holder: subclasses give the layout to inflate, fill the row from a TreeNode
 * and react once a tap toggles it.
 */
package com.sytanix.qz.treeview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 目录树一个层级节点的ViewHolder：给出布局、绑定节点、响应展开/收起
 */
public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {

    public BaseNodeViewBinder(View itemView) {
        super(itemView);
    }

    public abstract int getLayoutId();

    public abstract void bindView(TreeNode treeNode);

    public abstract void onNodeToggled(TreeNode treeNode, boolean expand);
}
