/*
 * Wraps a fixed array for TagFlowLayout: the count and items come from it, and subclasses build
 * each tag's view.
 */
package com.sytanix.qz.widget;

import android.view.View;

/**
 * TagFlowLayout的数据适配器
 */
public abstract class TagAdapter<T> {
    private T[] datas;

    public TagAdapter(T[] datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas.length;
    }

    public T getItem(int position) {
        return datas[position];
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
