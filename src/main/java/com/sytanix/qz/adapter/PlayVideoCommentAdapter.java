/*
 * Lists course comments below a single header view supplied by the caller, built on
 * LoadMoreAdapter. The header takes position 0: getItemCount adds one slot, getItemViewType
 * returns TYPE_HEADER there, and onCreateViewHolder wraps mHeaderView instead of inflating a
 * layout. All other positions go to the base class, and onBindItem shifts the position by one when
 * it reads mList.
 */
package com.sytanix.qz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sytanix.qz.R;
import com.sytanix.qz.bean.CourseCommentBean;

import java.util.List;

/**
 * 课程评论：头布局（评分、评论数、我来评论）、评论、底部加载更多
 */
public class PlayVideoCommentAdapter extends LoadMoreAdapter<CourseCommentBean> {
    /**
     * View type for position 0. It must differ from every type the base class returns, or
     * onCreateViewHolder would hand the header view to ordinary rows.
     */
    private static final int TYPE_HEADER = 2;
    private View mHeaderView;

    public PlayVideoCommentAdapter(Context context, List<CourseCommentBean> list) {
        super(context, list);
    }

    /**
     * Must be called before the list creates its views, because the header holder wraps whatever
     * mHeaderView holds at that moment.
     */
    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new CommentHolder(inflate(parent, R.layout.item_comment));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
        // Skips any holder that is not a comment row, such as the header.
        if (viewHolder instanceof CommentHolder) {
            CommentHolder holder = (CommentHolder) viewHolder;
            // Position 0 is the header, so position 3 reads mList.get(2).
            CourseCommentBean comment = mList.get(position - 1);
            holder.commentNameTv.setText(comment.getUsername());
            // Score arrives as text and must parse as a number: "4.5" gives a rating of 4.5, while
            // null or non-numeric text throws from Float.parseFloat.
            holder.commentRb.setRating(Float.parseFloat(comment.getScore()));
            holder.commentContentTv.setText(comment.getContent());
            holder.commentDateTv.setText(comment.getCreateDate());
        }
    }

    private static class CommentHolder extends RecyclerView.ViewHolder {
        TextView commentNameTv;
        RatingBar commentRb;
        TextView commentContentTv;
        TextView commentDateTv;

        CommentHolder(View itemView) {
            super(itemView);
            commentNameTv = (TextView) itemView.findViewById(R.id.commentNameTv);
            commentRb = (RatingBar) itemView.findViewById(R.id.commentRb);
            commentContentTv = (TextView) itemView.findViewById(R.id.commentContentTv);
            commentDateTv = (TextView) itemView.findViewById(R.id.commentDateTv);
        }
    }
}
