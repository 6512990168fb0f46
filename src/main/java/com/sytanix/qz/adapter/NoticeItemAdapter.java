/*
 * Shows notices in the same item_article row that articles use, reusing
 * InfoItemAdapter.ArticleHolder with its image view hidden. A click builds a content address from
 * the notice id and opens it with the notice title through InfoItemAdapter.toArticleDetail.
 */
package com.sytanix.qz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sytanix.qz.R;
import com.sytanix.qz.bean.Notice;

import java.util.ArrayList;

/**
 * 公告列表
 */
public class NoticeItemAdapter extends LoadMoreAdapter<Notice> {

    public NoticeItemAdapter(Context context) {
        super(context, new ArrayList<Notice>());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        InfoItemAdapter.ArticleHolder holder = new InfoItemAdapter.ArticleHolder(inflate(parent, R.layout.item_article));
        // Hidden once here at creation. Every ArticleHolder in this adapter comes from this
        // method, so recycled rows stay hidden without being reset in onBindItem.
        holder.articleIv.setVisibility(View.GONE);
        return holder;
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
        InfoItemAdapter.ArticleHolder holder = (InfoItemAdapter.ArticleHolder) viewHolder;
        // Final so the click listener captures this notice's id and title.
        final Notice notice = mList.get(position);
        holder.articleTitleTv.setText(notice.getTitle());
        holder.articleInfoTv.setText(notice.getCreateDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoItemAdapter.toArticleDetail(mContext,
                        "http://training.example/api/mobile/GetNoticeInfoContent?id=" + notice.getId(), notice.getTitle());
            }
        });
    }
}
