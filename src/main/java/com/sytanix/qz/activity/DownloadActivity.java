/*
 * Lists the courses the current user has downloaded and shows, for each one, its name, a state
 * label and an averaged progress. onResume reloads courseList from DownCourseIndoDao and starts
 * refreshRunnable, which rebinds the rows each second until onPause removes it. Each bind reads
 * the course's file list from the database. For each file it prefers the live entry in
 * MyApplication.downMap over the stored DownFileDao record, so the rows follow downloads running
 * elsewhere in the app. Tapping a row opens PlayVideoActivity for offline playback at a chosen
 * chapter.
 */
package com.sytanix.qz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.base.BaseActivity;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.db.DownCourseIndoDao;
import com.sytanix.qz.db.DownFileDao;
import com.sytanix.qz.db.DownFinishCourseDao;
import com.sytanix.qz.db.NodeSaveDao;
import com.sytanix.qz.downmanager.DownFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载：已下载/正在下载的课程
 */
public class DownloadActivity extends BaseActivity {

    private RelativeLayout backRat;
    private RecyclerView downloadRv;
    private ImageView noDataIv;
    private DownloadAdapter downloadAdapter;
    private DownCourseIndoDao downCourseIndoDao;
    private DownFileDao downFileDao;
    private DownFinishCourseDao downFinishCourseDao;
    private NodeSaveDao nodeSaveDao;
    /**
     * Replaced, not refilled, in onResume; the adapter reads this field directly, so it sees the
     * new list as soon as notifyDataSetChanged runs.
     */
    private List<CourseInfo> courseList = new ArrayList<>();
    /**
     * The same Runnable instance is both posted and removed on this handler, so removeCallbacks in
     * onPause stops the one-second loop.
     */
    private Handler handler = new Handler();
    //刷新下载进度
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            downloadAdapter.notifyDataSetChanged();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // Registering here lets LoginActivity's back handling finish this screen along with the
        // others in activityList.
        MyApplication.activityList.add(this);
        downCourseIndoDao = new DownCourseIndoDao();
        downFileDao = new DownFileDao();
        downFinishCourseDao = new DownFinishCourseDao();
        nodeSaveDao = new NodeSaveDao();
        initView();
    }

    public void initView() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        downloadRv = (RecyclerView) findViewById(R.id.downloadRv);
        downloadRv.setItemAnimator(new DefaultItemAnimator());
        downloadRv.setLayoutManager(new LinearLayoutManager(this));
        downloadAdapter = new DownloadAdapter(this);
        downloadRv.setAdapter(downloadAdapter);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return to the screen, so courses added elsewhere appear; the DAO
        // orders them newest first.
        courseList = downCourseIndoDao.findAllCourseInfo(User.getInstance().getUserName());
        downloadAdapter.notifyDataSetChanged();
        if (courseList.size() == 0) {
            downloadRv.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            downloadRv.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }
        // Paired with removeCallbacks in onPause, so the refresh runs only while the screen is in
        // the foreground.
        handler.postDelayed(refreshRunnable, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    /**
     * 下载文件的当前信息：正在下载的取 downMap，否则取数据库
     */
    private DownFileInfo getDownFileInfo(DownFileInfo fileInfo) {
        // The key is the course name followed by the file name with no separator, the same key
        // used for downloadInfoMap below.
        String key = fileInfo.getCourseName() + fileInfo.getDownName();
        DownFileInfo downFileInfo = MyApplication.downMap.get(key);
        // A file with no in-memory entry falls back to its stored record; the result is still null
        // when neither source has it.
        if (downFileInfo == null) {
            downFileInfo = downFileDao.findDownFileInfo(key);
        }
        return downFileInfo;
    }

    /**
     * 打开课程(离线播放)
     */
    private void openCourse(CourseInfo info) {
        int position = 0;
        // Only JYAicc courses resume at a saved chapter; findPosition returns -1 when none is
        // saved, and playback then starts at 0, as it does for other types.
        if ("JYAicc".equals(info.getCourseType())) {
            int savePosition = nodeSaveDao.findPosition(info.getCourseId());
            if (savePosition != -1) {
                position = savePosition;
            }
        }
        Intent intent = new Intent(DownloadActivity.this, PlayVideoActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("NODEPOSITION", position);
        startActivity(intent);
    }

    class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadHolder> {
        private Context mContext;

        DownloadAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public DownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_download, parent, false);
            return new DownloadHolder(view);
        }

        @Override
        public void onBindViewHolder(DownloadHolder holder, int position) {
            final CourseInfo info = courseList.get(position);
            holder.courseNameTv.setText(info.getCourseName());
            // Read from the database on every bind, so with the refresh loop this runs once per
            // visible row each second.
            List<DownFileInfo> fileList = downCourseIndoDao.findDownFileList(info.getCourseId());
            int progress = 0;
            int downloading = 0;
            int finish = 0;
            int waiting = 0;
            if (fileList != null && fileList.size() > 0) {
                float sum = 0;
                for (DownFileInfo fileInfo : fileList) {
                    DownFileInfo downFileInfo = getDownFileInfo(fileInfo);
                    // A file with no live or stored record adds nothing to sum but still counts in
                    // the divisor below.
                    if (downFileInfo != null) {
                        sum = sum + downFileInfo.getProgress();
                        // State 1 counts as downloading and state 4 as finished. Any other state
                        // counts as waiting only while downloadInfoMap still holds the file's key;
                        // otherwise the file counts toward none of the three.
                        if (downFileInfo.getState() == 1) {
                            downloading++;
                        } else if (downFileInfo.getState() == 4) {
                            finish++;
                        } else if (MyApplication.downloadInfoMap.get(fileInfo.getCourseName() + fileInfo.getDownName()) != null) {
                            waiting++;
                        }
                    }
                }
                // Truncated mean of the per-file progress: files at 100 and 50 plus one with no
                // record give 150 / 3 = 50.
                progress = (int) (sum / fileList.size());
            }
            // The label is picked by priority. A course marked finished, or one whose files are
            // all in state 4, shows 100% and 下载完成 whatever the average; an empty but non-null list
            // also meets finish == size. After that, any downloading file beats any waiting one,
            // and anything else shows as paused.
            if (downFinishCourseDao.findFinishCourse(info.getCourseId())
                    || (fileList != null && finish == fileList.size())) {
                progress = 100;
                holder.stateTv.setText("下载完成");
            } else if (downloading > 0) {
                holder.stateTv.setText("正在下载");
            } else if (waiting > 0) {
                holder.stateTv.setText("等待下载");
            } else {
                holder.stateTv.setText("已暂停");
            }
            holder.progressBar.setProgress(progress);
            holder.progressTv.setText(progress + "%");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCourse(info);
                }
            });
        }

        @Override
        public int getItemCount() {
            return courseList.size();
        }

        class DownloadHolder extends RecyclerView.ViewHolder {
            TextView courseNameTv;
            TextView stateTv;
            TextView progressTv;
            ProgressBar progressBar;

            DownloadHolder(View itemView) {
                super(itemView);
                courseNameTv = (TextView) itemView.findViewById(R.id.download_courseNameTv);
                stateTv = (TextView) itemView.findViewById(R.id.download_stateTv);
                progressTv = (TextView) itemView.findViewById(R.id.download_progressTv);
                progressBar = (ProgressBar) itemView.findViewById(R.id.download_progressBar);
            }
        }
    }
}
