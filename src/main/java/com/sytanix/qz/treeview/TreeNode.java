/*
 * A node of the course directory tree, with a display value, channel id, level and children;
 * TreeView reads the children and the expanded flag to decide which nodes are listed.
 */
package com.sytanix.qz.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录树的节点：显示值、频道id、层级、子节点、是否展开
 */
public class TreeNode {
    private Object value;
    private int channelId;
    /**
     * Stays 0 until set; TreeViewAdapter uses it as the RecyclerView view type.
     */
    private int level;
    private List<TreeNode> children = new ArrayList<>();
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    /**
     * A node with no value whose children form the top level; TreeView walks from it but never
     * lists it.
     */
    public static TreeNode root() {
        return new TreeNode(null);
    }

    public void addChild(TreeNode treeNode) {
        children.add(treeNode);
    }

    public boolean hasChild() {
        return children.size() > 0;
    }

    public Object getValue() {
        return value;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
