/*
 * Shows learning history grouped by tag in a sectioned RecyclerView. Each HistotyCourseBean
 * becomes a section with a header holding its tag, its courses as items, and sometimes a "view
 * more" footer. A section with more than eight courses shows only eight until its footer is
 * tapped. The tap records the section in mBooleanMap and rebuilds the list. Tapping a course opens
 * a player chosen by its course type.
 */
package zenlaRen.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytanix.qz.R;
import com.sytanix.qz.activity.PlayH5Activity;
import com.sytanix.qz.activity.PlayVideoActivity;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.bean.HistotyCourseBean;
import com.sytanix.qz.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import zenlaRen.util.Utils;

//按分组展示学习历史的适配器
public class HistoryEntityAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, DescHolder, RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    public List<HistotyCourseBean> allTagList;
    List<CourseInfo> courseInfoList = new ArrayList<>();
    /**
     * Maps a section index to whether it has been expanded. SparseBooleanArray returns false for
     * absent keys, so every section starts collapsed.
     */
    private SparseBooleanArray mBooleanMap;

    public HistoryEntityAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBooleanMap = new SparseBooleanArray();
    }

    public void setData(List<HistotyCourseBean> allTagList) {
        this.allTagList = allTagList;
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        // A null or empty list gives zero sections, so the per-section methods are never asked
        // about any section.
        return Utils.isEmpty(allTagList) ? 0 : allTagList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A section whose course list is null or empty shows only its header.
        if (Utils.isEmpty(allTagList.get(section).getCourseInfoList())) {
            return 0;
        }
        int count = allTagList.get(section).getCourseInfoList().size();
        //做了一个 判断，假如大于8条并且一开始 mBooleanMap 没有的时候，为8，其他情况下就为 实际的counts
        if (count >= 8 && !mBooleanMap.get(section))
            count = 8;
        return count;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        //只显示了8条的组，组尾是“查看更多”
        return getItemCountForSection(section) == 8 && allTagList.get(section).getCourseInfoList().size() > 8;
    }


    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(mInflater.inflate(R.layout.history_title_item, parent, false));
    }


    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The footer
        // binding casts its root view to TextView.
        return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_footer, parent, false)) {
        };
    }


    @Override
    protected DescHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new DescHolder(mInflater.inflate(R.layout.history_desc_item, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {


        // The first header hides its viewBg spacer, and later headers show it to set groups apart.
        if (section == 0) {
            holder.viewBg.setVisibility(View.GONE);
        } else {
            holder.viewBg.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(allTagList.get(section).getTag());

    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, final int section) {
        ((TextView) holder.itemView).setText("查看更多");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking the section expanded and then notifying makes the item count return the
                // full size. That also makes the footer condition false, so the footer drops out.
                mBooleanMap.put(section, true);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onBindItemViewHolder(final DescHolder holder, final int section, final int position) {
        LogUtils.e("onBindItemViewHolder", "" + allTagList.get(section).getCourseInfoList().get(position).toString());
        holder.course_nameTv.setText(allTagList.get(section).getCourseInfoList().get(position).getCourseName());
        // The browse score string is parsed as a double and truncated, so "66.7" shows as 66%. A
        // non-numeric value throws NumberFormatException during binding.
        int browseScore = (int) Double.parseDouble(allTagList.get(section).getCourseInfoList().get(position).getBrowseScore());
        holder.course_Havesee.setText("剩余" + allTagList.get(section).getCourseInfoList().get(position).getRemainder() + "分钟");
        holder.course_SurplusTimeTv.setText("已看" + browseScore + "%");
        LogUtils.e("course_1", allTagList.get(section).getCourseInfoList().get(position).getRemainder());
        LogUtils.e("course_2", allTagList.get(section).getCourseInfoList().get(position).getBrowseScore() + "ll");
        // The same fallback image serves as placeholder while loading and as the error image if
        // loading fails.
        Glide.with(mContext).load(allTagList.get(section).getCourseInfoList().get(position).getCourseImg())
                .error(R.mipmap.video_no_img).placeholder(R.mipmap.video_no_img).into(holder.courseIv);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The course is looked up at click time from the section and position captured
                // when the row was bound.
                toplayVideo(allTagList.get(section).getCourseInfoList().get(position));
            }
        });
    }

    /**
     * "Mp4" and "JYAicc" courses open PlayVideoActivity with the course id, and "h5" courses open
     * PlayH5Activity with a URL. An h5 URL without "http" is prefixed with the site root. Other
     * types start nothing. The new-task flag lets mContext be a non-activity context.
     */
    private void toplayVideo(CourseInfo courseInfo) {
        String courseType = courseInfo.getCourseType();
        Intent intent = null;
        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            intent = new Intent(mContext, PlayH5Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (courseInfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "http://training.example/" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            mContext.startActivity(intent);
        }
    }


}
