/*
 * Wraps a given view in a focusable PopupWindow that spans the full width and wraps its content
 * height. Each call to changePopupWindowState flips it between hidden and shown at the bottom of
 * the parent view.
 */
package com.sytanix.qz.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class BottomDialog {

	/** 弹出窗口对象 */
	PopupWindow pop;
	/** 父视图，用于显示弹窗 */
	private View parent;
	/** 弹出窗口视图 */
	private View view;

	/**
	 * 底部弹窗
	 *
	 * @param animationStyle
	 *            动画效果
	 * @param view
	 *            弹窗布局
	 * @param parent
	 *            父视图
	 */
	public BottomDialog(int animationStyle, View view, View parent) {
		this.parent = parent;
		this.view = view;
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setAnimationStyle(animationStyle);
		// Setting a background drawable lets the popup close on an outside touch or the back key.
		pop.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 改变PopupWindow状态
	 */
	public void changePopupWindowState() {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}

	}
}
