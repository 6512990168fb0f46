/*
 * Shows news articles in a RecyclerView list built on LoadMoreAdapter, which supplies the item
 * list as mList and the context as mContext. For each row the base class first asks
 * onCreateItemHolder for a holder built from item_article. It then calls onBindItem for that
 * position, which loads the picture through GlideOptions, sets the title and date, and attaches a
 * click handler. A click passes the article's URL and title to toArticleDetail, which opens
 * ArticleDetialActivity. NoticeItemAdapter reuses both that method and ArticleHolder.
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
import com.sytanix.qz.activity.ArticleDetialActivity;
import com.sytanix.qz.bean.ArticleInfo;
import com.sytanix.qz.utils.GlideOptions;

import java.util.ArrayList;

/**
 * 资讯列表
 */
public class InfoItemAdapter extends LoadMoreAdapter<ArticleInfo> {

    /**
     * Starts from an empty list, so no rows show until items reach mList.
     */
    public InfoItemAdapter(Context context) {
        super(context, new ArrayList<ArticleInfo>());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new ArticleHolder(inflate(parent, R.layout.item_article));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
        ArticleHolder holder = (ArticleHolder) viewHolder;
        // Final so the click listener below keeps the item bound at this moment, even after the
        // holder is recycled for another row.
        final ArticleInfo articleInfo = mList.get(position);
        GlideOptions.displayByUrl(mContext, articleInfo.getImg(), holder.articleIv);
        holder.articleTitleTv.setText(articleInfo.getTitle());
        holder.articleInfoTv.setText(articleInfo.getCreateDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toArticleDetail(mContext, articleInfo.getUrl(), articleInfo.getTitle());
            }
        });
    }

    /**
     * Static, so NoticeItemAdapter calls it without an instance. The values go under the keys
     * "URL" and "Title", and any reader of the intent must use exactly that spelling and case.
     */
    static void toArticleDetail(Context context, String url, String title) {
        Intent intent = new Intent(context, ArticleDetialActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("Title", title);
        context.startActivity(intent);
    }

    static class ArticleHolder extends RecyclerView.ViewHolder {
        ImageView articleIv;
        TextView articleTitleTv;
        TextView articleInfoTv;

        ArticleHolder(View itemView) {
            super(itemView);
            articleIv = (ImageView) itemView.findViewById(R.id.articleIv);
            articleTitleTv = (TextView) itemView.findViewById(R.id.articleTitleTv);
            articleInfoTv = (TextView) itemView.findViewById(R.id.articleInfoTv);
        }
    }
}
