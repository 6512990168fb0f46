/*
 * Chooses a tree-node view binder by node depth: levels 0, 1 and 2 each get their own binder, and
 * only the third level receives the click callback.
 */
package com.sytanix.qz.treeview;

import android.view.View;

import com.sytanix.qz.ChnnelCallBack;

public class MyNodeViewFactory {

    public BaseNodeViewBinder getNodeViewBinder(View view, int level, ChnnelCallBack.TreeViewCallBack myCallBack) {
        BaseNodeViewBinder baseNodeViewBinder = null;
        // Any other level falls through and null is returned.
        switch (level) {
            case 0:
                baseNodeViewBinder = new FirstLevelNodeViewBinder(view);
                break;
            case 1:
                baseNodeViewBinder = new SecondLevelNodeViewBinder(view);
                break;
            case 2:
                baseNodeViewBinder = new ThirdLevelNodeViewBinder(view,myCallBack);
                break;
        }

        return baseNodeViewBinder;
    }
}
