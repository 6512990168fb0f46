/*
 * Binds course rows for the course center and course search. Each row shows the image, name,
 * teacher, credit, learner count and the progress percentage truncated to a whole number. The
 * state label asks the presenter to add the course to, or remove it from, the user's courses and
 * flips the flag at once. A tap on the row records the course id and position, then opens it
 * through toPlayCourse, which CourseItemAdapter also calls. The opened screen depends on the
 * course type.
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
import com.sytanix.qz.activity.PlayH5Activity;
import com.sytanix.qz.activity.PlayVideoActivity;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.present.CoursePresenter;
import com.sytanix.qz.utils.GlideOptions;

import java.util.ArrayList;

/**
 * 课程列表（课程中心、课程搜索）
 */
public class CourseFragmentAdapter extends LoadMoreAdapter<CourseInfo> {
    /**
     * Starts empty; set to the id of the last course opened so the page can find that row again
     * when the user returns.
     */
    public String clickId = "";//点击过的课程，回到页面时刷新它的学习进度
    /**
     * Position of the last opened row; only meaningful once clickId is non-empty.
     */
    public int clickposition;
    /**
     * Must be set with setCoursePresenter before a user taps the state label, because the click
     * handler calls it directly.
     */
    private CoursePresenter mCoursePresenter;

    public CourseFragmentAdapter(Context context) {
        super(context, new ArrayList<CourseInfo>());
    }

    public void setCoursePresenter(CoursePresenter coursePresenter) {
        this.mCoursePresenter = coursePresenter;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new CourseHolder(inflate(parent, R.layout.item_course));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, final int position) {
        CourseHolder holder = (CourseHolder) viewHolder;
        final CourseInfo courseInfo = mList.get(position);
        GlideOptions.displayByUrl(mContext, courseInfo.getCourseImg(), holder.courseIv);
        holder.courseNameTv.setText(courseInfo.getCourseName());
        // Progress arrives as a decimal string and is truncated rather than rounded: "87.9"
        // becomes 87, shown as "已学87%".
        int browseScore = (int) Double.parseDouble(courseInfo.getBrowseScore());
        holder.courseInfoTv.setText("主讲：" + courseInfo.getTeacherName() + "  学分：" + courseInfo.getCredit()
                + "\n" + courseInfo.getUserCount() + "人学习  已学" + browseScore + "%");
        // The label offers the opposite of the current state: a selected course shows remove and
        // an unselected one shows add.
        holder.courseStateTv.setText(courseInfo.isSelectFlag() ? "移出我的课程" : "加入我的课程");
        holder.courseStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request uses the old flag, then the flag is flipped and the row redrawn
                // without waiting for a reply. For example, a selected course sends "del", becomes
                // unselected, and its label changes to the add text.
                mCoursePresenter.UpdateUserCourse(courseInfo.getCourseId(), courseInfo.isSelectFlag() ? "del" : "add");
                courseInfo.setSelectFlag(!courseInfo.isSelectFlag());
                notifyItemChanged(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before opening, so on return the page knows which row's progress to
                // refresh.
                clickId = courseInfo.getCourseId();
                clickposition = position;
                toPlayCourse(mContext, courseInfo);
            }
        });
    }

    /**
     * 打开课程：Mp4、JYAicc 进播放页，h5 进网页
     */
    static void toPlayCourse(Context context, CourseInfo courseInfo) {
        // Only "Mp4", "JYAicc" and "h5" open anything; any other type, or null, falls through both
        // checks and nothing starts.
        String courseType = courseInfo.getCourseType();
        Intent intent = null;
        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            intent = new Intent(context, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            context.startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            intent = new Intent(context, PlayH5Activity.class);
            // An address containing "http" is used as it is; otherwise it is treated as a path and
            // prefixed with the fixed base address, e.g. "course/1/index.html" becomes the base
            // address followed by that path.
            if (courseInfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "http://training.example/" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            context.startActivity(intent);
        }
    }

    /**
     * Package-visible so CourseItemAdapter can build and cast the same holder for its rows.
     */
    static class CourseHolder extends RecyclerView.ViewHolder {
        ImageView courseIv;
        TextView courseNameTv;
        TextView courseInfoTv;
        TextView courseStateTv;

        CourseHolder(View itemView) {
            super(itemView);
            courseIv = (ImageView) itemView.findViewById(R.id.courseIv);
            courseNameTv = (TextView) itemView.findViewById(R.id.courseNameTv);
            courseInfoTv = (TextView) itemView.findViewById(R.id.courseInfoTv);
            courseStateTv = (TextView) itemView.findViewById(R.id.courseStateTv);
        }
    }
}
