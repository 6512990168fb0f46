/*
 * Adds one child per adapter item and keeps the selected positions in a sorted set. Each tap goes
 * through doSelect, which enforces the limit and reports a copy of the set.
 */
package com.sytanix.qz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * 可选择的标签流式布局：点击标签选中/取消（子View setSelected），maxSelectCount为-1时不限个数
 */
public class TagFlowLayout extends FlowLayout {
    private int mSelectedMax = -1;
    private final Set<Integer> mSelectedView = new TreeSet<>();
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setAdapter(TagAdapter adapter) {
        // Selection is reset along with the children, and the listener is not told.
        mSelectedView.clear();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // The position indexes both the adapter and the child order, which getChildAt relies
            // on when deselecting.
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(v, position);
                }
            });
            addView(tagView);
        }
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    private void doSelect(View child, int position) {
        if (!child.isSelected()) {
            // With a limit of 1, a new tap moves the selection by deselecting the one selected
            // child first.
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                Iterator<Integer> iterator = mSelectedView.iterator();
                getChildAt(iterator.next()).setSelected(false);
                iterator.remove();
            } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
                return;
            }
            child.setSelected(true);
            mSelectedView.add(position);
        } else {
            child.setSelected(false);
            mSelectedView.remove(position);
        }
        if (mOnSelectListener != null) {
            // A copy in ascending order, so the receiver cannot change the internal set.
            mOnSelectListener.onSelected(new TreeSet<>(mSelectedView));
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
