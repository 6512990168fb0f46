/*
 * Binds a third-level tree row by showing the node's value as text and forwarding a click anywhere
 * on the row to the callback given at construction.
 */
package com.sytanix.qz.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.qz.ChnnelCallBack;
import com.sytanix.qz.R;
import com.sytanix.qz.utils.LogUtils;

public class ThirdLevelNodeViewBinder extends BaseNodeViewBinder {
    TextView textView;
    ImageView third_select;
    private ChnnelCallBack.TreeViewCallBack treeViewCallBack;
    private ThirdLevelNodeInterface thirdLevelNodeInterface;
    private View itemView;
    public ThirdLevelNodeViewBinder(View itemView,ChnnelCallBack.TreeViewCallBack myCallBack) {
        super(itemView);
        this.itemView = itemView;
        // Both views are looked up once here and reused on every bindView call.
        textView = (TextView) itemView.findViewById(R.id.node_name_view);
        third_select = (ImageView) itemView.findViewById(R.id.third_select);
        treeViewCallBack = myCallBack;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_third_level;
    }

    @Override
    public void bindView(final TreeNode treeNode) {
        textView.setText(treeNode.getValue().toString());
        // The listener is replaced on each bind, so a recycled row reports the node it was last
        // bound to.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e("ThirdLevelNode","click");
                treeViewCallBack.onChannelClick(treeNode);
            }
        });
    }

    /**
     * Toggling changes nothing in this row.
     */
    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand) {

    }
    public void setCheckInterface(ThirdLevelNodeInterface thirdLevelNodeInterface) {
        this.thirdLevelNodeInterface = thirdLevelNodeInterface;
    }
    public interface ThirdLevelNodeInterface{
        public void ThirdchannelClick(TreeNode treeNode);
    }
}
