/*
 * Binds exam rows: title, time limit, total and passing scores, end date, and a face icon with
 * text chosen from the exam status. A tap opens NewExamContentActivity with the exam object and
 * its list position, unless setIsShowScreen has marked the filter panel as open.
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
import com.sytanix.qz.bean.ExamListInfo;

import java.util.ArrayList;

import exam.NewExamContentActivity;

/**
 * 考试列表
 */
public class ExamItemAdapter extends LoadMoreAdapter<ExamListInfo> {
    /**
     * While true, row taps are ignored so that touches meant for the filter panel don't open an
     * exam.
     */
    private boolean isShowScreen;//筛选面板展开时不响应点击

    public ExamItemAdapter(Context context) {
        super(context, new ArrayList<ExamListInfo>());
    }

    public void setIsShowScreen(boolean isShowScreen) {
        this.isShowScreen = isShowScreen;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new ExamHolder(inflate(parent, R.layout.item_exam));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, final int position) {
        ExamHolder holder = (ExamHolder) viewHolder;
        final ExamListInfo examListInfo = mList.get(position);
        holder.examTitleTv.setText(examListInfo.getExamTitle());
        holder.examInfoTv.setText("时长：" + examListInfo.getTimeLimit() + "分钟  总分：" + examListInfo.getTotalScore()
                + "  及格：" + examListInfo.getPassScore() + "\n截止：" + examListInfo.getEndDate());
        // "Finish" gives a green face with the passed score, and "UnFinish" a red face with the
        // failed score; any other status, including null, gives a gray face with "未考". For
        // example, UnFinish with a score of 42 shows "未过 42分".
        if ("Finish".equals(examListInfo.getExamStatus())) {
            holder.examStateIv.setImageResource(R.mipmap.green_face);
            holder.examStateTv.setText("已过 " + examListInfo.getUserScore() + "分");
        } else if ("UnFinish".equals(examListInfo.getExamStatus())) {
            holder.examStateIv.setImageResource(R.mipmap.red_face);
            holder.examStateTv.setText("未过 " + examListInfo.getUserScore() + "分");
        } else {
            holder.examStateIv.setImageResource(R.mipmap.gray_face);
            holder.examStateTv.setText("未考");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read when the tap happens, not when the row is bound, so toggling it
                // affects rows that are already on screen.
                if (!isShowScreen) {
                    Intent intent = new Intent(mContext, NewExamContentActivity.class);
                    // Sent under "examinfo", the same key ExamResultActivity reads with
                    // getSerializableExtra.
                    intent.putExtra("examinfo", examListInfo);
                    intent.putExtra("index", position);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private static class ExamHolder extends RecyclerView.ViewHolder {
        ImageView examStateIv;
        TextView examTitleTv;
        TextView examInfoTv;
        TextView examStateTv;

        ExamHolder(View itemView) {
            super(itemView);
            examStateIv = (ImageView) itemView.findViewById(R.id.examStateIv);
            examTitleTv = (TextView) itemView.findViewById(R.id.examTitleTv);
            examInfoTv = (TextView) itemView.findViewById(R.id.examInfoTv);
            examStateTv = (TextView) itemView.findViewById(R.id.examStateTv);
        }
    }
}
