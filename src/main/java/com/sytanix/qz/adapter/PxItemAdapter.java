/*
 * Lists training classes built on LoadMoreAdapter. Each row shows a picture, the class name, its
 * dates and address, and its sign-up state. onBindItem maps the status text to an icon and a
 * label. It also attaches a click handler that opens PxDetailActivity with the whole PxbInfo as an
 * extra, unless setIsShowScreen has set the flag.
 */
package com.sytanix.qz.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.qz.R;
import com.sytanix.qz.activity.PxDetailActivity;
import com.sytanix.qz.bean.PxbInfo;
import com.sytanix.qz.utils.GlideOptions;

import java.util.ArrayList;

/**
 * 培训班列表
 */
public class PxItemAdapter extends LoadMoreAdapter<PxbInfo> {
    private boolean isShowScreen;//筛选面板展开时不响应点击

    public PxItemAdapter(Context context) {
        super(context, new ArrayList<PxbInfo>());
    }

    /**
     * No redraw is needed, because the flag is read when a row is clicked, not when it is bound.
     */
    public void setIsShowScreen(boolean isShowScreen) {
        this.isShowScreen = isShowScreen;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new PxHolder(inflate(parent, R.layout.item_px));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
        PxHolder holder = (PxHolder) viewHolder;
        final PxbInfo pxbInfo = mList.get(position);
        GlideOptions.displayByUrl(mContext, pxbInfo.getImg(), holder.pxIv);
        holder.pxNameTv.setText(pxbInfo.getTrainName());
        // Two lines of text: the start and end dates joined by 至, then the address after a line
        // break.
        holder.pxInfoTv.setText("时间：" + pxbInfo.getStartDate() + " 至 " + pxbInfo.getEndDate()
                + "\n地点：" + pxbInfo.getAddress());
        // "Join" shows the signed-up state and "UnAudit" the under-review state. Any other value,
        // null included, falls through to not signed up. Every branch sets both the icon and the
        // text, so a recycled row never keeps the previous item's state.
        if ("Join".equals(pxbInfo.getStatus())) {
            holder.pxStateIv.setImageResource(R.mipmap.green_face);
            holder.pxStateTv.setText("已报名");
        } else if ("UnAudit".equals(pxbInfo.getStatus())) {
            holder.pxStateIv.setImageResource(R.mipmap.shenhezhong);
            holder.pxStateTv.setText("审核中");
        } else {
            holder.pxStateIv.setImageResource(R.mipmap.red_face);
            holder.pxStateTv.setText("未报名");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isShowScreen) {
                    Intent intent = new Intent(mContext, PxDetailActivity.class);
                    // Intent.putExtra takes an object only as Serializable or Parcelable, so
                    // PxbInfo has to remain one of them.
                    intent.putExtra("pxb_info", pxbInfo);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private static class PxHolder extends RecyclerView.ViewHolder {
        ImageView pxIv;
        TextView pxNameTv;
        TextView pxInfoTv;
        ImageView pxStateIv;
        TextView pxStateTv;

        PxHolder(View itemView) {
            super(itemView);
            pxIv = (ImageView) itemView.findViewById(R.id.pxIv);
            pxNameTv = (TextView) itemView.findViewById(R.id.pxNameTv);
            pxInfoTv = (TextView) itemView.findViewById(R.id.pxInfoTv);
            pxStateIv = (ImageView) itemView.findViewById(R.id.pxStateIv);
            pxStateTv = (TextView) itemView.findViewById(R.id.pxStateTv);
        }
    }
}
