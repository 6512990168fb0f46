/*
 * Lists book search results in a load-more list. It reuses the article row layout and
 * InfoItemAdapter's ArticleHolder instead of defining its own holder. Each row shows the cover
 * image, the book name, and the author followed by the description.
 */
package com.sytanix.qz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sytanix.qz.R;
import com.sytanix.qz.bean.BookInfo;
import com.sytanix.qz.utils.GlideOptions;

import java.util.ArrayList;

/**
 * 图书搜索结果
 */
public class BookSearchItemAdapter extends LoadMoreAdapter<BookInfo> {

    public BookSearchItemAdapter(Context context) {
        super(context, new ArrayList<BookInfo>());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        // Borrows the article layout and holder, so the ids ArticleHolder looks up must exist in
        // item_article.
        return new InfoItemAdapter.ArticleHolder(inflate(parent, R.layout.item_article));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
        InfoItemAdapter.ArticleHolder holder = (InfoItemAdapter.ArticleHolder) viewHolder;
        BookInfo bookInfo = mList.get(position);
        GlideOptions.displayByUrl(mContext, bookInfo.getImg(), holder.articleIv);
        holder.articleTitleTv.setText(bookInfo.getBookName());
        // The author and the description are joined by a newline, so they sit on separate lines of
        // one TextView.
        holder.articleInfoTv.setText("作者：" + bookInfo.getAuthor() + "\n" + bookInfo.getDescription());
    }
}
