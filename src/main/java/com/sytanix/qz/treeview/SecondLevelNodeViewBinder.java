package com.sytanix.qz.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.qz.R;

public class SecondLevelNodeViewBinder extends BaseNodeViewBinder {
    TextView textView;
    ImageView arrow;

    public SecondLevelNodeViewBinder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.node_name_view);
        arrow = (ImageView) itemView.findViewById(R.id.arrow_img);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_second_level;
    }

    @Override
    public void bindView(TreeNode treeNode) {
        textView.setText(treeNode.getValue().toString());
        arrow.setVisibility(treeNode.hasChild() ? View.VISIBLE : View.INVISIBLE);
        arrow.setRotation(treeNode.isExpanded() ? 0 : -90);
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
        arrow.setRotation(expand ? 0 : -90);
    }
}
