/*
 * Reuses all first-level binding and toggle handling and only swaps in the item_second_level
 * layout.
 */
package com.sytanix.qz.treeview;

import android.view.View;

import com.sytanix.qz.R;

/** 二级频道：同一级频道，布局 item_second_level */
public class SecondLevelNodeViewBinder extends FirstLevelNodeViewBinder {

    public SecondLevelNodeViewBinder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_second_level;
    }
}
