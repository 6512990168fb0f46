/*
 * Holds the root and decides which nodes are visible: toggleNode flips a node's expanded flag, and
 * getExpandedNodes rebuilds the visible list in display order on every call.
 */
package com.sytanix.qz.treeview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录树：持有根节点，负责节点的展开/收起，并给出当前可见（已展开）的节点列表
 */
public class TreeView {
    private TreeNode root;

    /** 节点的视图由TreeViewAdapter用同一个factory创建 */
    public TreeView(TreeNode root, Context context, MyNodeViewFactory nodeViewFactory) {
        this.root = root;
    }

    /** 展开或收起节点，收起时其下的子节点一并收起 */
    public void toggleNode(TreeNode treeNode) {
        if (treeNode.isExpanded()) {
            collapse(treeNode);
        } else {
            treeNode.setExpanded(true);
        }
    }

    /**
     * Clears the whole subtree, so a node opened again shows only its direct children.
     */
    private void collapse(TreeNode treeNode) {
        treeNode.setExpanded(false);
        for (TreeNode child : treeNode.getChildren()) {
            collapse(child);
        }
    }

    public List<TreeNode> getExpandedNodes() {
        List<TreeNode> nodes = new ArrayList<>();
        addExpanded(nodes, root);
        return nodes;
    }

    /**
     * Depth-first: with root→A(open)→A1,A2 and B(closed)→B1, the result is A, A1, A2, B.
     */
    private void addExpanded(List<TreeNode> nodes, TreeNode parent) {
        for (TreeNode child : parent.getChildren()) {
            nodes.add(child);
            if (child.isExpanded()) {
                addExpanded(nodes, child);
            }
        }
    }
}
