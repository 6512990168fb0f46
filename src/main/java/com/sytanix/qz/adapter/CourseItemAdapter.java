/*
 * Binds the user's own course list. It reuses CourseFragmentAdapter's row layout and holder but
 * fills them differently: the info line holds the watched percentage and the state label holds the
 * minutes left, with no add or remove action. A tap records the course id and position, then opens
 * the course through CourseFragmentAdapter.toPlayCourse.
 */
package com.sytanix.qz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sytanix.qz.R;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.utils.GlideOptions;

import java.util.ArrayList;

/**
 * 我的课程列表
 */
public class CourseItemAdapter extends LoadMoreAdapter<CourseInfo> {
    /**
     * Starts empty; set to the last opened course's id so the page can refresh that row's progress
     * when the user returns.
     */
    public String clickId = "";//点击过的课程，回到页面时刷新它的学习进度
    public int clickposition;

    public CourseItemAdapter(Context context) {
        super(context, new ArrayList<CourseInfo>());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        // Uses the same layout and holder as the course center list, so both lists share the same
        // view ids.
        return new CourseFragmentAdapter.CourseHolder(inflate(parent, R.layout.item_course));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, final int position) {
        CourseFragmentAdapter.CourseHolder holder = (CourseFragmentAdapter.CourseHolder) viewHolder;
        final CourseInfo courseInfo = mList.get(position);
        GlideOptions.displayByUrl(mContext, courseInfo.getCourseImg(), holder.courseIv);
        holder.courseNameTv.setText(courseInfo.getCourseName());
        // Truncates the decimal progress string, so "49.5" is shown as "已看49%".
        int browseScore = (int) Double.parseDouble(courseInfo.getBrowseScore());
        holder.courseInfoTv.setText("已看" + browseScore + "%");
        // The state label holds the remaining minutes here, not an add or remove action.
        holder.courseStateTv.setText("剩余" + courseInfo.getRemainder() + "分钟");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before the course opens, so the row can be located again on return.
                clickId = courseInfo.getCourseId();
                clickposition = position;
                CourseFragmentAdapter.toPlayCourse(mContext, courseInfo);
            }
        });
    }
}
