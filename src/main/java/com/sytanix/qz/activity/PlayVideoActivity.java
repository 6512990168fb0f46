/*
 * Plays one course, either a single "Mp4" video or a "JYAicc" course split into nodes shown in a
 * ListView, and shows its details, node list and comments under three tabs. Course data comes from
 * the intent and, when the device is online, from PlayVideoPresenter.GetCourseDetail, which
 * answers through onCourseDetail. That leads to playVideo, which picks a local file or a remote
 * URL and seeks to the furthest known position; for node courses it starts the chosen node by
 * simulating a click on the list. Positions are kept in the progress DAOs and uploaded through the
 * presenter when the node changes, in onPause and when an Mp4 finishes. A Timer and videoHandler
 * pause playback every five minutes until the user confirms, and CheckLoginThread polls login
 * status every 30 seconds while Activity_Survive is true.
 */
package com.sytanix.qz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.GTServiceManager;
import com.sytanix.qz.AppConstants;
import com.sytanix.qz.ChnnelCallBack;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.adapter.NodeItemAdapter;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.bean.NodeBean;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.db.DownCourseIndoDao;
import com.sytanix.qz.db.DownFileDao;
import com.sytanix.qz.db.DownFinishCourseDao;
import com.sytanix.qz.db.NodeProgressDao;
import com.sytanix.qz.db.NodeSaveDao;
import com.sytanix.qz.db.NstdcProgressDao;
import com.sytanix.qz.downmanager.DownFileInfo;
import com.sytanix.qz.downmanager.DownManager;
import com.sytanix.qz.ijkplayer.VideoControlView;
import com.sytanix.qz.present.PlayVideoCommentController;
import com.sytanix.qz.present.PlayVideoPresenter;
import com.sytanix.qz.utils.Filehelper;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.NetworkStatus;
import com.sytanix.qz.utils.ToastUtil;
import com.sytanix.qz.widget.DownloadProgressButton;
import com.sytanix.qz.widget.MyRatingBar;

import org.xutils.common.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing CourseDetailCallBack lets PlayVideoPresenter, which receives this activity in
 * initdata, hand the fetched course back through onCourseDetail.
 */
public class PlayVideoActivity extends Activity implements View.OnClickListener, ChnnelCallBack.CourseDetailCallBack {
    private VideoControlView videoControlView;
    private LinearLayout detail_column;
    private LinearLayout nodeview_column;

    private TextView detail_column_tx;
    private TextView comment_evalute;
    private LinearLayout comment_column;
    private TextView comment_column_tx;
    private TextView nodeview_column_tx;
    private ImageView cursor1;
    private ImageView cursor2;
    private ImageView cursor3;
    private ScrollView layout_detail;
    private LinearLayout layout_nodelv;
    private LinearLayout layout_evaluate;
    private LinearLayout menu;

    private ListView node_listview;
    private TextView courseName;
    private TextView course_duration;
    private TextView teacher;
    private TextView course_classify;
    private TextView course_score;
    private TextView course_count;
    private MyRatingBar course_ratingBar;
    private TextView course_credit;
    private TextView course_progress;
    private TextView course_description;
    private DownCourseIndoDao downCourseIndoDao;
    private DownFinishCourseDao downFinishDao;
    private DownloadProgressButton down;
    private DownFileDao downFileDao;

    private PlayVideoPresenter playVideoPresenter;
    private NstdcProgressDao nstdcProgressDao;
    private NodeProgressDao nodeProgressDao;
    private NodeSaveDao nodeSaveDao;
    /**
     * Reused by each five-minute reminder; the confirm listener dismisses whatever dialog this
     * field holds when it is clicked.
     */
    AlertDialog alertDialog1;

    /**
     * Set from the "info" extra and replaced by onCourseDetail; initview reads info.getCourseId()
     * straight away, so the intent must carry either "info" or "CourseId" for onCreate to get past
     * initview.
     */
    private CourseInfo info = null;
    /**
     * Starts as an empty NodeBean; the list click handler does nothing while its node id is empty,
     * which is why playVideo assigns a real node before it simulates the first click.
     */
    private NodeBean node = new NodeBean();
    /**
     * Set by playVideo just before its simulated click so that a click on the node that is already
     * current still starts playback; onItemClick clears it once handled.
     */
    private boolean auto = false;
    private String intentCourseId;

    /**
     * Portrait height of the player, captured on the first switch to landscape and handed back to
     * setNormalScreen on return to portrait.
     */
    private int hight = 0;
    /**
     * Index of the playing node in nodeItemAdapter; -1 means none has been chosen yet.
     */
    private int nodePosition = -1;
    /**
     * From the "NODEPOSITION" extra, -1 when absent; any other value selects the offline-entry
     * paths in initdata, playVideo, onPause and courseDown.
     */
    private int intentPosition = -1;
    private NodeItemAdapter nodeItemAdapter;
    private List<NodeBean> nodeList = new ArrayList<>();
    /**
     * True only while the comments tab is shown; keeps the download button hidden when the screen
     * returns to portrait.
     */
    private boolean showComment = false;
    private DownFinishCourseDao downFinishCourseDao;
    /**
     * Reloaded from downFinishCourseDao on every onResume; courseDown reads it to refuse a second
     * download.
     */
    private boolean finishCourse;

    /**
     * Message code that mP4TimerTask posts to videoHandler.
     */
    private final int MP4_VIDEO_REMINDE = 2000;
    private Timer timer;
    private mP4TimerTask mP4TimerTask;
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views. When the video is not playing the message is ignored and the periodic task keeps
     * running, so the next check comes five minutes later.
     */
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MP4_VIDEO_REMINDE:
                    if (videoControlView.videoView.isPlaying()) {
                        videoControlView.videoPauseBtn.performClick();
                        // Stopping the periodic task here keeps further reminders from piling up
                        // while the dialog waits for the user.
                        if (mP4TimerTask != null) {
                            mP4TimerTask.cancel();//全清空
                            mP4TimerTask = null;
                            LogUtils.e("handleMessage", "mP4TimerTask清空" + mP4TimerTask);
                        }

                        alertDialog1 = new AlertDialog.Builder(PlayVideoActivity.this).create();
                        alertDialog1.setCancelable(false);
                        alertDialog1.show();
                        Window window1 = alertDialog1.getWindow();
                        window1.setContentView(R.layout.dialog_playnextnode);
                        Button btn_confim = (Button) window1.findViewById(R.id.btn_confim);
                        TextView content = (TextView) window1.findViewById(R.id.dialog_content);
                        content.setText("继续播放");
                        btn_confim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog1.dismiss();
                                videoControlView.videoPlayImg.performClick();
                                mP4TimerTask = new mP4TimerTask();
                                // Restarts the reminder cycle from the moment of confirmation:
                                // first run after 300000 ms, then every 300000 ms.
                                timer.schedule(mP4TimerTask, 5 * 60000, 5 * 60000);
                                LogUtils.e("handleMessage", "继续播放__计时器重开");
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Prefix added to relative media paths in playNextNode and playVideo; courseDown builds its
     * download URLs from the same prefix written inline.
     */
    private String uriHead = "http://training.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is visible, so long videos are not cut off by
        // screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play_video);
        // Registered in the app-wide activity list; onDestroy removes it again.
        MyApplication.activityList.add(this);

        info = (CourseInfo) getIntent().getSerializableExtra("info");
        intentPosition = getIntent().getIntExtra("NODEPOSITION", -1);
        intentCourseId = getIntent().getStringExtra("CourseId");
        // A "CourseId" extra wins over the id in "info" (an empty CourseInfo is made if none
        // came); otherwise the id is copied from info so GetCourseDetail has something to ask for.
        if (!TextUtils.isEmpty(intentCourseId)) {
            if (info == null) {
                info = new CourseInfo();
            }
            info.setCourseId(intentCourseId);
        } else {
            if (info != null) {
                intentCourseId = info.getCourseId();
            }
        }
        //开启周期性任务
        timer = new Timer();
        mP4TimerTask = new mP4TimerTask();
        // 5 * 60000 = 300000 ms, so the first pause reminder fires five minutes after creation and
        // then every five minutes.
        timer.schedule(mP4TimerTask, 5 * 60000, 5 * 60000);
        // initview must run first because initdata attaches the adapter to node_listview and
        // installs the completion listener on videoControlView.
        initview();
        initdata();
    }

    private boolean Activity_Survive = true;
    private CheckLoginThread checkLoginThread;

    /**
     * Binds the tab headers, the three content panes and their cursors, the detail text views, the
     * player and the download button, then wires this activity as the click listener.
     */
    private void initview() {
        videoControlView = (VideoControlView) findViewById(R.id.common_videoView);
        detail_column = (LinearLayout) findViewById(R.id.detail_column);
        nodeview_column = (LinearLayout) findViewById(R.id.nodeview_column);
        comment_column = (LinearLayout) findViewById(R.id.comment_column);

        comment_column_tx = (TextView) findViewById(R.id.comment_column_tx);
        nodeview_column_tx = (TextView) findViewById(R.id.nodeview_column_tx);
        detail_column_tx = (TextView) findViewById(R.id.detail_column_tx);
        cursor1 = (ImageView) findViewById(R.id.cursor1);
        cursor2 = (ImageView) findViewById(R.id.cursor2);
        cursor3 = (ImageView) findViewById(R.id.cursor3);
        layout_detail = (ScrollView) findViewById(R.id.layout_detail);
        layout_nodelv = (LinearLayout) findViewById(R.id.layout_nodelv);
        layout_evaluate = (LinearLayout) findViewById(R.id.layout_evaluate);

        courseName = (TextView) findViewById(R.id.courseName);
        course_ratingBar = (MyRatingBar) findViewById(R.id.course_RatingBar);
        course_score = (TextView) findViewById(R.id.course_score);
        course_count = (TextView) findViewById(R.id.course_count);
        teacher = (TextView) findViewById(R.id.teacher);
        course_classify = (TextView) findViewById(R.id.Course_classify);
        course_credit = (TextView) findViewById(R.id.course_credit);
        course_duration = (TextView) findViewById(R.id.Course_Duration);
        course_progress = (TextView) findViewById(R.id.course_progress);
        course_description = (TextView) findViewById(R.id.course_description);
        down = (DownloadProgressButton) findViewById(R.id.course_down);
        down.setCurrentText("点击下载");
        down.setShowBorder(true);

        node_listview = (ListView) findViewById(R.id.node_list);

        // The comment controller gets the evaluate pane and the course id; no reference to it is
        // kept here.
        new PlayVideoCommentController(this, findViewById(R.id.layout_evaluate), info.getCourseId());

        detail_column.setOnClickListener(this);
        nodeview_column.setOnClickListener(this);
        comment_column.setOnClickListener(this);
        down.setOnClickListener(this);


    }

    /**
     * Creates the DAOs, presenter and node adapter, installs the node click handler, then starts
     * login polling only when online with a user name set. Online it asks for course details
     * (which come back through onCourseDetail); offline it plays straight from the intent data
     * when a node position was passed, otherwise it just reports the failure.
     */
    private void initdata() {
        downCourseIndoDao = new DownCourseIndoDao();
        downFinishDao = new DownFinishCourseDao();
        nstdcProgressDao = new NstdcProgressDao();
        nodeProgressDao = new NodeProgressDao();
        nodeSaveDao = new NodeSaveDao();
        downFileDao = new DownFileDao();
        downFinishCourseDao = new DownFinishCourseDao();
        playVideoPresenter = new PlayVideoPresenter(this,PlayVideoActivity.this, nstdcProgressDao, nodeSaveDao);
        nodeItemAdapter = new NodeItemAdapter(this);
        node_listview.setAdapter(nodeItemAdapter);
        node_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The loading indicator is shown before any check, including the branches that end
                // up starting nothing.
                videoControlView.progressBar.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(node.getNodeId())) {
                    // A user click on the node already playing only shows a toast; the auto flag
                    // lets playVideo's programmatic click through for the same node.
                    if (node.getNodeId().equals(nodeItemAdapter.getItem(i).getNodeId()) && !auto) {
                        ToastUtil.showToast("该课程已经在播放了！");
                    } else {
                        auto = false;
                        // Saves the outgoing node's position only when switching to a different
                        // node. The thread receives the old node object, which stays intact even
                        // though the node field is reassigned a few lines below.
                        if (!node.getNodeId().equals(nodeItemAdapter.getItem(i).getNodeId())) {
                            LogUtils.e("nodeid",node.getNodeId()+"--get"+nodeItemAdapter.getItem(i).getNodeId());
                            int currentPosition_ms = videoControlView.videoView.getCurrentPosition();
                            NodeSave_UploadThread thread = new NodeSave_UploadThread(info.getCourseId(), node, currentPosition_ms);
                            thread.start();

                        }
                        // Order matters: position, list highlight and node are updated first, so
                        // playNextNode and setUpdateSigleTime both work on the newly chosen node.
                        nodePosition = i;
                        nodeItemAdapter.selected(i);
                        node = nodeItemAdapter.getItem(i);
                        playNextNode(info.getCourseName(), node);
                        videoControlView.setUpdateSigleTime(info, playVideoPresenter, info.getCourseType(), node.getNodeName(), node.getNodeId(),node);
                    }
                }

            }
        });

        init_node_video();
        if(NetworkStatus.getNetWorkStatus(PlayVideoActivity.this)>0&&User.getInstance().getUserName()!=null){
            checkLoginThread = new CheckLoginThread(PlayVideoActivity.this);
            checkLoginThread.start();
        }
        if (NetworkStatus.getNetWorkStatus(this) > 0) {
            playVideoPresenter.GetCourseDetail(intentCourseId);
        } else {
            if (intentPosition != -1) {
                playVideo(info);
            } else {
                ToastUtil.showToast("网络连接失败.");
            }

        }
    }

    /**
     * 播放下一个节点
     */
    private void playNextNode(String CourseName, NodeBean node) {
        // Every node start cancels the pending reminder and schedules a fresh one, so the
        // five-minute count restarts with each node.
        if (mP4TimerTask != null) {
            mP4TimerTask.cancel();
            mP4TimerTask = null;
        }
        mP4TimerTask = new mP4TimerTask();
        timer.schedule(mP4TimerTask, 5 * 60000, 5 * 60000);
        LogUtils.e("init_node_video","playNextNode_计时器重开");
        // A downloaded copy is looked up as downrootPath + course name + "/" + node id + "." +
        // extension, e.g. course "Safety", node "12", extension "mp4" gives downrootPath +
        // "Safety/12.mp4"; a local file wins over streaming.
        String extensionName = Filehelper.getInstance().getExtensionName(node.getMp4());
        String filepath = AppConstants.downrootPath + CourseName + "/" + node.getNodeId() + "." + extensionName;
        if (Filehelper.getInstance().fileIsExists(filepath)) {
            videoControlView.start(filepath);
        } else {
            // Any URL containing "http" is used as is; anything else is treated as relative and
            // prefixed with uriHead.
            if (node.getMp4().contains("http")) {
                videoControlView.start(node.getMp4());
            } else {

                videoControlView.start(uriHead + node.getMp4());
            }
        }
        // A node with status "C" restarts from zero with seeking allowed; any other status locks
        // the seek bar and resumes where the user left off.
        if (node.getStatus().equals("C")) {
            videoControlView.seekTo(0);
            videoControlView.videoSeekBar.setEnabled(true);
        } else {
            videoControlView.videoSeekBar.setEnabled(false);
            int seekTime = 0;
            int progress = 0;
            if (node.getTime() != null && !node.getTime().equals("")) {
                // The server time is in seconds, e.g. "90" becomes 90000 ms; with 120000 ms stored
                // locally the larger value, 120000, is used. A non-numeric time makes
                // Integer.parseInt throw.
                seekTime = Integer.parseInt(node.getTime()) * 1000;
            }
            int nodeProgress = nodeProgressDao.findNodeProgress(info.getCourseId(), node.getNodeId());
            if (seekTime > nodeProgress) {
                progress = seekTime;
            } else {
                progress = nodeProgress;
            }
            videoControlView.seekTo(progress);
            Log.e("node进度","nodeProgress ? seekTime"+nodeProgress+"="+seekTime+"progress"+progress);
        }
    }

    /**
     * Installs the completion listener, whose behaviour depends on the course type read from info
     * at the moment playback ends.
     */
    public void init_node_video() {
        videoControlView.setVideoCompelteListener(new ChnnelCallBack.VideoCompelteInterface() {
            @Override
            public void VideoCompelteListener() {
                // For node courses the finished node is marked "C" in the list, the reminder is
                // stopped and a non-cancelable dialog offers the next node; nextDialogShow keeps
                // onResume from seeking and restarting the video while the dialog is up.
                if ("JYAicc".equals(info.getCourseType())) {
                    if (node != null) {
                        node.setStatus("C");
                        nodeItemAdapter.notifyDataSetChanged();
                    }
                    nextDialogShow = true;
                    if (mP4TimerTask != null) {
                        mP4TimerTask.cancel();//全清空
                        mP4TimerTask = null;
                    }

                    final AlertDialog alertDialog1 = new AlertDialog.Builder(PlayVideoActivity.this).create();
                    alertDialog1.setCancelable(false);
                    alertDialog1.show();
                    Window window1 = alertDialog1.getWindow();
                    window1.setContentView(R.layout.dialog_playnextnode);
                    Button btn_confim = (Button) window1.findViewById(R.id.btn_confim);
                    btn_confim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog1.dismiss();
                            nextDialogShow = false;
                            // Only advances when a next node exists; after the last node the
                            // button just closes the dialog.
                            if (nodePosition != -1 && nodePosition + 1 < nodeItemAdapter.getCount()) {
                                nodePosition++;
                                videoControlView.progressBar.setVisibility(View.VISIBLE);
                                Toast.makeText(PlayVideoActivity.this, "正在准备下一个章节", Toast.LENGTH_SHORT).show();
                                // The simulated click runs the normal onItemClick path, which
                                // saves the finished node's position and plays the new node; the
                                // ids differ, so the "already playing" toast is not triggered.
                                node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
                                videoControlView.startPlayVideo();
                            }
                        }
                    });
                }
                // A finished Mp4 shows 100%, unlocks seeking and uploads the end position both as
                // an HHmmss string and in milliseconds.
                if ("Mp4".equals(info.getCourseType())) {
                    course_progress.setText("100%");
                    videoControlView.videoSeekBar.setEnabled(true);


                    int ms = videoControlView.videoView.getCurrentPosition();//得到视频时间，单位ms
                    String videoTime = getVideoTime(ms);

                    playVideoPresenter.uploadTimeNode(videoTime, info.getCourseId(), ms);
                    //视频播放完成停掉所有定时任务
                    if (null != timer) {
                        // Cancelling the Timer itself ends every reminder for the rest of this
                        // activity's life.
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    if (mP4TimerTask != null) {
                        mP4TimerTask.cancel();//全清空
                        mP4TimerTask = null;
                    }
                }
            }
        });

    }

    /**
     * True only while the next-node dialog is on screen.
     */
    private boolean nextDialogShow = false;


    /**
     * Each tab branch colours its header, shows one content pane and one cursor and hides the
     * other two; only the comments tab hides the download button, and the course_down case starts
     * courseDown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_column://课程详情
                showComment = false;
                detail_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                comment_column_tx.setTextColor(getResources().getColor(R.color.black));
                nodeview_column_tx.setTextColor(getResources().getColor(R.color.black));
                layout_detail.setVisibility(View.VISIBLE);
                layout_nodelv.setVisibility(View.GONE);
                layout_evaluate.setVisibility(View.GONE);

                cursor1.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.GONE);
                cursor3.setVisibility(View.GONE);

                down.setVisibility(View.VISIBLE);
                break;
            case R.id.nodeview_column://章节预览
                showComment = false;
                nodeview_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                comment_column_tx.setTextColor(getResources().getColor(R.color.black));
                detail_column_tx.setTextColor(getResources().getColor(R.color.black));
                layout_nodelv.setVisibility(View.VISIBLE);
                layout_detail.setVisibility(View.GONE);
                layout_evaluate.setVisibility(View.GONE);

                cursor1.setVisibility(View.GONE);
                cursor3.setVisibility(View.GONE);
                cursor2.setVisibility(View.VISIBLE);
                down.setVisibility(View.VISIBLE);

                break;
            case R.id.comment_column://评论
                showComment = true;
                comment_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                nodeview_column_tx.setTextColor(getResources().getColor(R.color.black));
                detail_column_tx.setTextColor(getResources().getColor(R.color.black));
                layout_evaluate.setVisibility(View.VISIBLE);
                layout_detail.setVisibility(View.GONE);
                layout_nodelv.setVisibility(View.GONE);

                cursor1.setVisibility(View.GONE);
                cursor3.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.GONE);
                down.setVisibility(View.GONE);
                break;
            case R.id.course_down://下载
                courseDown();
                break;

        }
    }

    /**
     * Fills the detail views from the given course and then starts playback by course type.
     * Float.parseFloat throws if avgScore is null or not numeric.
     */
    public void playVideo(CourseInfo info) {
        String avgScore = info.getAvgScore();
        float stars = Float.parseFloat(avgScore);
        course_score.setText(info.getAvgScore() + "分");
        course_ratingBar.setStar(stars);
        course_count.setText(info.getUserCount() + "人学过");
        course_classify.setText(info.getChannelName());
        course_description.setText(info.getDescription());
        courseName.setText(info.getCourseName());
        teacher.setText("讲师: " + info.getTeacherName());
        // Credits are always shown with a decimal part: "3" becomes "3.0分" and "2.5" stays "2.5分".
        if (info.getCredit().contains(".")) {
            course_credit.setText(info.getCredit() + "分");
        } else {
            course_credit.setText(info.getCredit() + ".0分");
        }
        course_duration.setText(info.getDuration() + "分钟");
        course_progress.setText(info.getBrowseScore());
        videoControlView.videoControl_title.setText(info.getCourseName());

        if ("Mp4".equals(info.getCourseType())) {
            nodeview_column.setVisibility(View.GONE);
            String extensionName = Filehelper.getInstance().getExtensionName(info.getOnlineUrl());
            // A downloaded single video lives at downrootPath + name + "/" + name + "." +
            // extension, e.g. "Intro" with "mp4" gives downrootPath + "Intro/Intro.mp4".
            String filePath = AppConstants.downrootPath + info.getCourseName() + "/" + info.getCourseName() + "." + extensionName;
            if (Filehelper.getInstance().fileIsExists(filePath)) {
                videoControlView.start(filePath);
            } else {

                if (info.getOnlineUrl().startsWith("http")) {
                    videoControlView.start(info.getOnlineUrl());
                } else {
                    videoControlView.start(uriHead + info.getOnlineUrl());
                }
            }
            //续播
            int progress = nstdcProgressDao.findProgress(info.getCourseId());
            // Resumes at the larger of the local progress and the server's last location, which
            // comes in seconds; e.g. lastLocation "30" becomes 30000 ms, which wins over a local
            // value of -1.
            int mp4Location = 0;
            int seekTime = 0;
            if (!TextUtils.isEmpty(info.getLastLocation()) && !"".equals(info.getLastLocation())) {
                seekTime = Integer.parseInt(info.getLastLocation()) * 1000;
            }
            if (seekTime > progress) {
                mp4Location = seekTime;
            } else {
                mp4Location = progress;
            }
            Log.e("单视频续播","progress"+progress+"--mp4Location"+mp4Location);
            videoControlView.videoView.seekTo(mp4Location);
            // Seeking stays locked until the browse score contains "100".
            if (info.getBrowseScore() != null && info.getBrowseScore().contains("100")) {
                videoControlView.videoSeekBar.setEnabled(true);
            } else {
                videoControlView.videoSeekBar.setEnabled(false);
            }

            // The Mp4 path passes the course name and id where node courses pass the node's name
            // and id, and null in place of a node.
            videoControlView.setUpdateSigleTime(info, playVideoPresenter, info.getCourseType(), info.getCourseName(), info.getCourseId() + "", null);
        } else if ("JYAicc".equals(info.getCourseType())) {
            // With no network the node list comes from the passed-in info, and the start node is
            // the passed position or else the one saved in nodeSaveDao; if neither exists,
            // nodePosition stays -1.
            if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) < 0) {
                //如果当前没有网络
                nodeList = info.getNodeList();
                nodeItemAdapter.setData(nodeList);
                if (intentPosition != -1) {
                    node = nodeList.get(intentPosition);
                    nodePosition = intentPosition;
                } else {
                    int position = nodeSaveDao.findPosition(info.getCourseId());
                    if (position != -1) {
                        node = nodeList.get(position);
                        nodePosition = position;
                    }
                }
            } else {
                //如果当前有网络
                if (intentPosition == -1) {
                    // Online, the server's last node id picks the start node; a null last id means
                    // the first node.
                    for (int i = 0; i < nodeList.size(); i++) {
                        if (info.getLastNodeId() == null) {
                            node = nodeList.get(0);
                            nodePosition = 0;
                            break;
                        }
                        if (info.getLastNodeId().equals(nodeList.get(i).getNodeId())) {
                            node = nodeList.get(i);
                            nodePosition = i;
                            break;
                        }
                    }
                    if (nodePosition == -1 && nodeList.size() > 0) {//上次的章节已不在列表中
                        node = nodeList.get(0);
                        nodePosition = 0;
                    }
                } else {
                    node = nodeList.get(intentPosition);
                    nodePosition = intentPosition;
                }
                LogUtils.e("onCourseDetail", node.toString() + "nodePosition" + nodePosition);
            }
            // The simulated click goes through onItemClick, which starts the selected node; auto
            // lets it through even if that node was already current.
            auto = true;
            node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
        } else {
            ToastUtil.showToast("视频类型不正确");
        }
    }


    /**
     * 将MP4的毫秒数--转化为时分秒
     *
     * @param ms
     * @return uptime
     */
    private String getVideoTime(int ms) {
        // Formatting the count as a GMT time of day turns milliseconds into elapsed hours, minutes
        // and seconds, e.g. 3725000 ms gives "01:02:05" and then "010205". HH is hour of day, so
        // 25 hours (90000000 ms) comes out as "010000".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String hms = formatter.format(ms);

        String uptime = hms.replace(":", "").replace(" ", "");
        LogUtils.e("uptime", "ms==" + ms + " hms==" + hms + "uptime==" + uptime);
        return uptime;
    }

    /**
     * Resumes playback from locally stored progress unless the next-node dialog is open, and
     * restarts login polling after a pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!Activity_Survive) {
            Activity_Survive = true;
            //onPause之后停掉的登录监听重新开启
            if (checkLoginThread != null && !checkLoginThread.isAlive()) {
                // A new thread is made only when one was started in initdata and has since ended,
                // since a Thread object cannot be started twice.
                checkLoginThread = new CheckLoginThread(PlayVideoActivity.this);
                checkLoginThread.start();
            }
        }
        // Re-read on every resume so the button shows "下载完成" once a download that finished in the
        // background is recorded.
        finishCourse = downFinishCourseDao.findFinishCourse(info.getCourseId());
        if (finishCourse) {
            down.setCurrentText("下载完成");
        }
        if (nextDialogShow) {
        } else {
            // A stored value of -1 means nothing saved and is treated as 0. The Mp4 path here uses
            // only local progress, not the server's last location that playVideo also weighs.
            if ("Mp4".equals(info.getCourseType())) {
                int progress = nstdcProgressDao.findProgress(info.getCourseId());
                if (progress == -1) {
                    progress = 0;
                }
                videoControlView.seekTo(progress);
            } else if ("JYAicc".equals(info.getCourseType()) && node != null && node.getNodeId() != null) {
                int progress = nodeProgressDao.findNodeProgress(info.getCourseId(), node.getNodeId());
                if (progress == -1) {
                    progress = 0;
                }
                videoControlView.seekTo(progress);
            }
            videoControlView.videoView.start();
            videoControlView.startPlayVideo();

        }

    }

    /**
     * Pauses the video and, for a logged-in user, stores and uploads the current position;
     * CheckLoginThread also calls this directly before it shows the login dialog.
     */
    @Override
    protected void onPause() {
        //标记Activity已不再存活
        super.onPause();
        // Clearing this flag ends the login polling loop at its next check, which may be up to 30
        // seconds later because of the sleep.
        Activity_Survive=false;
        if (info != null) {
            videoControlView.videoView.pause();
            if(!TextUtils.isEmpty(User.getInstance().getUserName())){
                int ms = videoControlView.videoView.getCurrentPosition();//得到视频时间，单位ms
                // Runs only when the adapter holds nodes. Unlike NodeSave_UploadThread, which
                // keeps the larger value, this stores the current position as is.
                if (nodeItemAdapter.getNodeList() != null && nodeItemAdapter.getNodeList().size() > 0) {
                    int progress = nodeProgressDao.findNodeProgress(info.getCourseId(), node.getNodeId());
                    if (progress != -1) {
                        nodeProgressDao.updateNodeProgress(info.getCourseId(), node.getNodeId(), ms);
                    } else {
                        nodeProgressDao.addNodeProgress(User.getInstance().getUserName(), info.getCourseId(), node.getNodeId(), ms);
                    }

                    playVideoPresenter.postUserStudyData(info.getCourseId(), node, ms, nodePosition);
                }


                if ("Mp4".equals(info.getCourseType())) {
                    String uptime = getVideoTime(ms);
                    playVideoPresenter.uploadTimeNode(uptime, info.getCourseId(), ms);
                }
                // For a course entered with a node position, the adapter's node list, including
                // any statuses set to "C", is written back into the downloaded course record.
                if (intentPosition != -1 && "JYAicc".equals(info.getCourseType())) {
                    info.setNodeList(nodeItemAdapter.getNodeList());
                    downCourseIndoDao.updateDownCoureseInfo(info.getCourseId(), info);
                }


            }
        }
    }

    /**
     * Stops playback and the Timer together with its tasks, so no reminder message reaches
     * videoHandler after this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Activity_Survive=false;
        videoControlView.videoView.stopPlayback();
        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (mP4TimerTask != null) {
            mP4TimerTask.cancel();//全清空
            mP4TimerTask = null;
        }
        MyApplication.activityList.remove(this);
    }

    /**
     * In landscape the player goes full screen and the download button hides. In portrait the
     * height saved on the first landscape switch is restored, and the button returns unless the
     * comments tab is shown.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            if (hight == 0) {
                hight = videoControlView.getMeasuredHeight();
            }
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoControlView.setFullScreen();
            down.setVisibility(View.GONE);
        } else { // 竖屏
            this.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoControlView.setNormalScreen(hight);
            if (showComment) {
                down.setVisibility(View.GONE);
            } else {
                down.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Back in landscape only rotates to portrait; in portrait it finishes the activity. Either way
     * Back is handled here without calling super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int orientation = this.getResources().getConfiguration().orientation;// 得到当前屏幕方向
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 横屏时切换为竖屏
                    break;
                case Configuration.ORIENTATION_PORTRAIT:// 竖屏的时候单击返回按钮时关闭当前activity
                    this.finish();
                    break;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    private AlertDialog dialog;

    /**
     * A non-null result replaces info. On Wi-Fi (status 2) playback starts at once; on another
     * connected network the user is asked first; with no connection it plays directly.
     */
    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
        if (courseInfo != null) {
            info = courseInfo;
            //判断类型然后获取章节信息
            if ("JYAicc".equals(courseInfo.getCourseType())) {
                // Only node courses load their list into the adapter here; playVideo relies on
                // nodeList already being filled when it looks up the start node online.
                nodeList = courseInfo.getNodeList();
                nodeItemAdapter.setData(nodeList);
            }
            if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) > 0) {
                if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this)==2) {
                    playVideo(courseInfo);
                } else {
                    //如果不是wifi条件下弹出提示
                    NoWifiAlert(PlayVideoActivity.this);
                }
            } else {
                playVideo(courseInfo);
            }
        } else {
            ToastUtil.showToast("获取课程信息失败");
        }
    }

    /**
     * "继续播放" plays the course held in info at click time; "暂不播放" only closes the dialog, leaving
     * nothing playing.
     */
    public void NoWifiAlert(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("警告")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("目前网络状态为:数据流量，是否继续播放视频?")
                .setCancelable(false)
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        playVideo(info);
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("暂不播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Runs on the main thread once CheckLoginThread sees the "offline" status. The dialog is built
     * with GTServiceManager.context rather than this activity.
     */
    public void showDialog() {
        videoControlView.videoView.stopPlayback();
        final AlertDialog alertDialog = new AlertDialog.Builder(GTServiceManager.context).create();
        alertDialog.setCanceledOnTouchOutside(false);//设置点击 外部不可取消、
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Every pending download in the shared map is cancelled before the user is reset
                // and sent to LoginActivity.
                for(Callback.Cancelable cancelable:MyApplication.downloadInfoMap.values()){
                    if(cancelable!=null){
                        cancelable.cancel();
                    }
                }
                Intent gtintent = new Intent(GTServiceManager.context, LoginActivity.class);
                User.getInstance().reset();
                GTServiceManager.context.startActivity(gtintent);
                PlayVideoActivity.this.finish();
            }
        });
    }

    /**
     * Returns a whole percentage, cut down by the int cast.
     */
    private int getDownlaodProgress() {
        double progress = 0;
        if ("Mp4".equals(info.getCourseType())) {
            //单个视频
            DownFileInfo downFileInfo = MyApplication.downMap.get(info.getCourseName() + info.getCourseName());
            if (downFileInfo != null) {
                progress = downFileInfo.getProgress();
            }
        } else if ("JYAicc".equals(info.getCourseType())) {
            //多个视频
            float myprogress = 0;
            // Node courses average over every recorded file, and files missing from downMap count
            // as 0; e.g. four files with 100, 50 and two missing give 150 / 4 = 37.5, returned as
            // 37.
            List<DownFileInfo> courseInfoList = downCourseIndoDao.findDownFileList(info.getCourseId());
            for (int i = 0; i < courseInfoList.size(); i++) {
                DownFileInfo downFileInfo1 = courseInfoList.get(i);
                DownFileInfo downFileInfo = MyApplication.downMap.get(downFileInfo1.getCourseName() + downFileInfo1.getDownName());
                if (downFileInfo != null) {
                    int progress1 = downFileInfo.getProgress();
                    myprogress = myprogress + progress1 * 1.0f / courseInfoList.size();
                }
            }
            progress = myprogress;
            LogUtils.e("多视频进度", progress + "");
        }
        return (int) progress;
    }

    /**
     * Returns 0 when a file is unknown, 1 when a checked file is in state 1, 4 when every file is
     * in state 4, and 2 otherwise.
     */
    private int getDownLoadStatus() {
        int status = 0;
        int sum = 0;
        if ("Mp4".equals(info.getCourseType())) {
            //单个视频
            DownFileInfo downFileInfo = MyApplication.downMap.get(info.getCourseName() + info.getCourseName());
            if (downFileInfo != null) {
                status = downFileInfo.getState();
            }
        } else if ("JYAicc".equals(info.getCourseType())) {
            //多个视频
            List<DownFileInfo> courseInfoList = downCourseIndoDao.findDownFileList(info.getCourseId());
            // Files are checked in order, so an unknown file returns 0 at once unless an earlier
            // one already returned 1.
            if(courseInfoList!=null){
                for (int i = 0; i < courseInfoList.size(); i++) {
                    DownFileInfo downFileInfo1 = courseInfoList.get(i);
                    DownFileInfo downFileInfo = MyApplication.downMap.get(downFileInfo1.getCourseName() + downFileInfo1.getDownName());
                    if (downFileInfo == null) {
                        return status;
                    } else {
                        int value = downFileInfo.getState();
                        if (value == 1) {
                            status = 1;
                            return status;
                        } else if (value == 4) {
                            sum = sum + 4;
                        }
                    }
                }
                // State 4 adds 4 per file, so three files all in state 4 give 12 == 3 * 4 and
                // return 4; a single file in another state leaves the sum short and returns 2.
                if (sum == 0 || sum != courseInfoList.size() * 4) {
                    status = 2;

                } else {
                    status = 4;

                }
            }else {
                // Without a stored file list, the count of files with the course's extension in
                // the course folder is compared with the node count.
                if(nodeList.size()==0){
                    return status;
                }else{
                    String filePath = AppConstants.downrootPath + "/" + info.getCourseName();
                    String extensionName = Filehelper.getInstance().getExtensionName(info.getOnlineUrl());
                    int i = Filehelper.getInstance().GetMp4Num(filePath, extensionName);
                    if (i == nodeList.size()) {
                        status = 4;
                    } else {
                        status = 2;
                    }
                }

            }
        } else {
            status = 2;
        }
        return status;
    }

    /**
     * 视频下载
     */
    private void courseDown() {
        // Needs a non-empty online URL. The normal path checks the network first; a course entered
        // with a node position skips that check but otherwise follows the same steps.
        if (info != null && info.getOnlineUrl() != null && !info.getOnlineUrl().equals("")) {
            //判断当前是否有网络，判断离线状态是直接跳过，没有网判断下载状态
            if (intentPosition == -1) {
                if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) < 0) {
                    ToastUtil.showToast("网络连接失败.");
                } else {
                    // Once finishCourse is set, the button only repeats that the download is
                    // complete.
                    if (finishCourse) {
                        ToastUtil.showToast("已经下载完成!");
                        down.setCurrentText("下载完成");
                    } else {
                        if ("Mp4".equals(info.getCourseType())) {
                            //单视频
                            String extensionName1 = Filehelper.getInstance().getExtensionName(info.getOnlineUrl());
                            // Relative media paths are turned into full URLs with the same prefix
                            // that uriHead holds.
                            String downUrl;
                            if (info.getOnlineUrl().startsWith("http")) {
                                downUrl = info.getOnlineUrl();
                            } else {
                                downUrl = "http://training.example/" + info.getOnlineUrl();
                            }


                            // The first download of a single video queues it in state 2 and
                            // records the course with that one file. Later clicks look up the file
                            // record under the key courseName + courseName, pause it if its state
                            // is 1 and start it otherwise.
                            if (downCourseIndoDao.findCourseInfo(info.getCourseId()) == null) {
                                ArrayList<DownFileInfo> downFileInfos = new ArrayList<>();
                                DownFileInfo downFileInfo = new DownFileInfo(info.getCourseName(), null, downUrl);
                                downFileInfo.setState(2);
                                DownManager.getInstance().download(downFileInfo);
                                info.setExtensionName(extensionName1);
                                downFileInfos.add(downFileInfo);
                                ToastUtil.showToast("正在下载.....");
                                downCourseIndoDao.insertDownCoureseInfo(User.getInstance().getUserName(), info.getCourseId(), info, downFileInfos);
                            } else {
                                ToastUtil.showToast("继续下载");
                                DownFileInfo downFileInfo1 = downFileDao.findDownFileInfo(info.getCourseName() + info.getCourseName());
                                if (downFileInfo1 != null) {
                                    if (downFileInfo1.getState() != 1) {
                                        DownManager.getInstance().download(downFileInfo1);
                                    } else {
                                        DownManager.getInstance().pause(downFileInfo1);
                                    }
                                } else {
                                    DownFileInfo downFileInfo = new DownFileInfo(info.getCourseName(), null, downUrl);
                                    downFileInfo.setState(2);
                                    DownManager.getInstance().download(downFileInfo);
                                }
                            }

                        } else if ("JYAicc".equals(info.getCourseType())) {
                            //多视频下载
                            info.setNodeList(nodeList);
                            // A DownFileInfo is queued for every node on every click, but the
                            // course record is inserted only the first time; nodeList is stored in
                            // info first, so the saved record carries the nodes that offline
                            // playback reads back through info.getNodeList().
                            if (nodeList.size() > 0) {
                                String extensionName1 = Filehelper.getInstance().getExtensionName(nodeList.get(0).getMp4());
                                info.setExtensionName(extensionName1);

                                ToastUtil.showToast("继续下载.....");
                                NodeBean nodeBean;
                                ArrayList<DownFileInfo> downFileInfos = new ArrayList<>();
                                for (int i = 0; i < nodeList.size(); i++) {
                                    nodeBean = nodeList.get(i);
                                    String downUrl;
                                    if(nodeBean.getMp4().startsWith("http")){
                                        downUrl = nodeBean.getMp4();
                                    }else{
                                        downUrl = "http://training.example/" + nodeBean.getMp4();
                                    }
                                     DownFileInfo downFileInfo = new DownFileInfo(info.getCourseName(), nodeBean, downUrl);
                                    downFileInfo.setState(2);
                                    downFileInfos.add(downFileInfo);
                                    //加入任务下载队列
                                    DownManager.getInstance().download(downFileInfo);
                                }
                                //多任务详情表
                                if (downCourseIndoDao.findCourseInfo(info.getCourseId()) == null) {
                                    downCourseIndoDao.insertDownCoureseInfo(User.getInstance().getUserName(), info.getCourseId(), info, downFileInfos);
                                }
                            }
                        } else {
                            ToastUtil.showToast("视频类型不正确");
                        }
                    }
                }
            } else {
                //从离线模式进入的直接下载,根据返回状态显示对应状态
                if (finishCourse) {
                    // Offline entry: the same steps as the online path above, without the network
                    // check.
                    ToastUtil.showToast("已经下载完成!");
                    down.setCurrentText("下载完成");
                } else {
                    if ("Mp4".equals(info.getCourseType())) {
                        //单视频
                        String extensionName1 = Filehelper.getInstance().getExtensionName(info.getOnlineUrl());
                        String downUrl;
                        if (info.getOnlineUrl().startsWith("http")) {
                            downUrl = info.getOnlineUrl();
                        } else {
                            downUrl = "http://training.example/" + info.getOnlineUrl();
                        }
                        if (downCourseIndoDao.findCourseInfo(info.getCourseId()) == null) {
                            ArrayList<DownFileInfo> downFileInfos = new ArrayList<>();
                            DownFileInfo downFileInfo = new DownFileInfo(info.getCourseName(), null, downUrl);
                            downFileInfo.setState(2);
                            DownManager.getInstance().download(downFileInfo);
                            info.setExtensionName(extensionName1);

                            downFileInfos.add(downFileInfo);
                            ToastUtil.showToast("正在下载.....");
                            downCourseIndoDao.insertDownCoureseInfo(User.getInstance().getUserName(), info.getCourseId(), info, downFileInfos);

                        } else {
                            ToastUtil.showToast("继续下载");
                            DownFileInfo downFileInfo1 = downFileDao.findDownFileInfo(info.getCourseName() + info.getCourseName());
                            if (downFileInfo1 != null) {
                                if (downFileInfo1.getState() != 1) {
                                    DownManager.getInstance().download(downFileInfo1);
                                } else {
                                    DownManager.getInstance().pause(downFileInfo1);
                                }
                            } else {
                                DownFileInfo downFileInfo = new DownFileInfo(info.getCourseName(), null, downUrl);
                                downFileInfo.setState(2);
                                DownManager.getInstance().download(downFileInfo);
                            }
                        }

                    } else if ("JYAicc".equals(info.getCourseType())) {
                        //多视频下载
                        info.setNodeList(nodeList);
                        if (nodeList.size() > 0) {
                            String extensionName1 = Filehelper.getInstance().getExtensionName(nodeList.get(0).getMp4());
                            info.setExtensionName(extensionName1);

                            ToastUtil.showToast("继续下载.....");
                            NodeBean nodeBean;
                            ArrayList<DownFileInfo> downFileInfos = new ArrayList<>();
                            for (int i = 0; i < nodeList.size(); i++) {
                                nodeBean = nodeList.get(i);
                                String downUrl;
                                if(nodeBean.getMp4().startsWith("http")){
                                    downUrl = nodeBean.getMp4();
                                }else{
                                    downUrl = "http://training.example/" + nodeBean.getMp4();
                                }
                                DownFileInfo downFileInfo = new DownFileInfo(info.getCourseName(), nodeBean, downUrl);
                                downFileInfo.setState(2);
                                downFileInfos.add(downFileInfo);
                                //加入任务下载队列
                                DownManager.getInstance().download(downFileInfo);
                            }
                            //多任务详情表
                            if (downCourseIndoDao.findCourseInfo(info.getCourseId()) == null) {
                                downCourseIndoDao.insertDownCoureseInfo(User.getInstance().getUserName(), info.getCourseId(), info, downFileInfos);
                            }
                        }
                    } else {
                        ToastUtil.showToast("视频类型不正确");
                    }
                }
            }
        } else {

            ToastUtil.showToast("下载链接异常");
        }
    }
    //保存节点播放进度
    private class NodeSave_UploadThread extends Thread{
        private NodeBean node;
        private String CourseId;
        private int currentPosition;
        /**
         * Read once, when the thread object is made, so it holds whatever nodePosition was at the
         * moment of construction.
         */
        private int nodePosition = PlayVideoActivity.this.nodePosition;//开启线程时的章节位置
        /**
         * Captures the course id, node and position when it is made, so later changes to the
         * activity's node field do not affect what this thread saves.
         */
        public NodeSave_UploadThread(String CourseId,NodeBean node,int currentPosition){
            this.CourseId = CourseId;
            this.node = node;
            this.currentPosition = currentPosition;
        }
        @Override
        public void run() {
            // Keeps the larger of the stored and current positions; e.g. stored 120000 and current
            // 45000 stays 120000. The upload still sends the current position, not the stored
            // maximum.
            int progress = nodeProgressDao.findNodeProgress(info.getCourseId(), node.getNodeId());
            if (progress != -1) {
                int savedPosition = currentPosition;
                if(progress>savedPosition){
                    savedPosition=progress;
                }
                nodeProgressDao.updateNodeProgress(info.getCourseId(), node.getNodeId(), savedPosition);
            } else {
                nodeProgressDao.addNodeProgress(User.getInstance().getUserName(), info.getCourseId(), node.getNodeId(), currentPosition);
            }
            playVideoPresenter.postUserStudyData(CourseId, node, currentPosition, nodePosition);
        }
    }
    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves all UI work to
     * videoHandler on the main thread.
     */
    class mP4TimerTask extends TimerTask {//通过Handler通知主线程

        @Override
        public void run() {
            videoHandler.sendEmptyMessage(MP4_VIDEO_REMINDE);
        }
    }

    //做线程管理（登录监听管理）
    class CheckLoginThread extends Thread {
        private Context context;
        private Handler handler;
        /**
         * The Handler binds to the Looper of the thread that builds this object; initdata and
         * onResume build it on the main thread, so the posted runnable runs there.
         */
        public CheckLoginThread(Context context){
            this.context = context;
            handler = new Handler();
        }
        @Override
        public void run() {
            // Checks login status every 30 seconds and stops early on "offline"; an interrupted
            // sleep is logged and the loop goes on.
            while (Activity_Survive) {
                try {
                    String flag = playVideoPresenter.CheckLoginStatus();
                    if (flag != null && "offline".equals(flag)) {
                        break;
                    }
                    Thread.sleep(1000 * 30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag tells the two exits apart: still true means the loop broke on
                    // "offline", so progress is saved through onPause and the login dialog shown;
                    // false means the activity was paused or destroyed, so only a log line is
                    // written.
                    if (Activity_Survive) {
                        PlayVideoActivity.this.onPause();
                        //展示对话框
                        showDialog();
                    } else {
                        Log.i("PlayVideoActivity", "one Thread is stoped");
                    }
                }
            });

        }
    }
}
