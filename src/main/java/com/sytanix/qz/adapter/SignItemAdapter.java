/*
 * Adapts a list of sign-in days to a BaseAdapter, using the same item_sign row and
 * SignDetailItemAdapter.SignHolder as the paged list. getView inflates a row only when none is
 * offered for reuse and keeps the holder in the view's tag. The holder then binds the day, showing
 * the date only if showDate was true at construction.
 */
package com.sytanix.qz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sytanix.qz.R;
import com.sytanix.qz.bean.SignData;

import java.util.List;

/**
 * 培训班详情里当天的签到（上午签到、上午签退、下午签到、下午签退）
 */
public class SignItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<SignData> signDataList;
    private boolean showDate;//是否显示日期

    public SignItemAdapter(Context context, List<SignData> signDataList, boolean showDate) {
        this.mContext = context;
        this.signDataList = signDataList;
        this.showDate = showDate;
    }

    /**
     * Replaces the list reference and redraws. The list is not copied, and a null list makes
     * getCount throw.
     */
    public void changeDataAdapter(List<SignData> signDataList) {
        this.signDataList = signDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return signDataList.size();
    }

    @Override
    public SignData getItem(int position) {
        return signDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignDetailItemAdapter.SignHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sign, parent, false);
            holder = new SignDetailItemAdapter.SignHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SignDetailItemAdapter.SignHolder) convertView.getTag();
        }
        holder.bind(getItem(position), showDate);
        return convertView;
    }
}
