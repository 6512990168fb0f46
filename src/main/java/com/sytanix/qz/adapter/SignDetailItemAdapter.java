/*
 * Shows day-by-day sign-in records built on LoadMoreAdapter; each row holds a date and four time
 * slots. SignHolder does all the binding so that SignItemAdapter can reuse it in a BaseAdapter
 * row. This adapter always passes true for showDate, while SignItemAdapter passes its own flag.
 * bind fills in the date and hands each slot to showSlot, which writes the slot's time window and
 * whether it is done.
 */
package com.sytanix.qz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytanix.qz.R;
import com.sytanix.qz.bean.SignData;
import com.sytanix.qz.bean.SignInfo;

import java.util.ArrayList;

/**
 * 签到详情：按天的签到记录
 */
public class SignDetailItemAdapter extends LoadMoreAdapter<SignData> {

    public SignDetailItemAdapter(Context context) {
        super(context, new ArrayList<SignData>());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new SignHolder(inflate(parent, R.layout.item_sign));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        ((SignHolder) holder).bind(mList.get(position), true);
    }

    /**
     * 一天的四次签到：上午签到、上午签退、下午签到、下午签退
     */
    static class SignHolder extends RecyclerView.ViewHolder {
        TextView signDateTv;
        TextView amSignInTv;
        TextView amSignOutTv;
        TextView pmSignInTv;
        TextView pmSignOutTv;

        SignHolder(View itemView) {
            super(itemView);
            signDateTv = (TextView) itemView.findViewById(R.id.signDateTv);
            amSignInTv = (TextView) itemView.findViewById(R.id.amSignInTv);
            amSignOutTv = (TextView) itemView.findViewById(R.id.amSignOutTv);
            pmSignInTv = (TextView) itemView.findViewById(R.id.pmSignInTv);
            pmSignOutTv = (TextView) itemView.findViewById(R.id.pmSignOutTv);
        }

        void bind(SignData signData, boolean showDate) {
            // GONE removes the date's space from the row. The text is still filled in either way.
            signDateTv.setVisibility(showDate ? View.VISIBLE : View.GONE);
            signDateTv.setText(signData.getSignInDate());
            showSlot(amSignInTv, "上午签到", signData.getAmSignIn());
            showSlot(amSignOutTv, "上午签退", signData.getAmSignOut());
            showSlot(pmSignInTv, "下午签到", signData.getPmSignIn());
            showSlot(pmSignOutTv, "下午签退", signData.getPmSignOut());
        }

        //如：上午签到  08:00-09:00  已签到 / 未签到
        private void showSlot(TextView textView, String name, SignInfo signInfo) {
            // Only the exact text "true" counts as signed, so null or "True" read as not signed.
            // signInfo itself must not be null.
            boolean signed = "true".equals(signInfo.getSignFlag());
            // name.substring(2) drops the first two characters, so "上午签退" gives "签退", and an
            // unsigned slot then reads "未签退".
            textView.setText(name + "  " + signInfo.getBeginTime() + "-" + signInfo.getEndTime() + "  "
                    + (signed ? "已" : "未") + name.substring(2));
            textView.setTextColor(signed ? textView.getResources().getColor(R.color.colorPrimary) : Color.GRAY);
        }
    }
}
