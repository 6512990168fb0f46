/*
 * Wraps the platform VideoView in a frame with play and pause buttons, a loading spinner, a seek
 * bar, a time label and a full-screen toggle. start sets a path and begins playback; once the
 * player is prepared, the seek bar's maximum becomes the duration and a runnable refreshes
 * position and time each second while playing. Pausing with the button sends the current position
 * to the PlayVideoPresenter given through setUpdateSigleTime, as a time node for Mp4 courses or as
 * chapter study data for JYAicc courses. Completion and error both switch the buttons back to the
 * play state.
 */
package com.sytanix.qz.ijkplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.sytanix.qz.ChnnelCallBack;
import com.sytanix.qz.R;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.bean.NodeBean;
import com.sytanix.qz.present.PlayVideoPresenter;
import com.sytanix.qz.utils.ToastUtil;

/**
 * 视频播放控件：平台VideoView（代替ijkplayer）加播放/暂停、进度条、标题、全屏切换；
 * 暂停时通过PlayVideoPresenter提交当前播放内容的进度
 */
public class VideoControlView extends FrameLayout implements View.OnClickListener {
    public VideoView videoView;
    public ImageView videoPlayImg;
    public ImageView videoPauseBtn;
    public ProgressBar progressBar;
    public SeekBar videoSeekBar;
    public TextView videoControl_title;
    private TextView videoTime;
    private ImageView videoFullScreen;
    private ChnnelCallBack.VideoCompelteInterface videoCompelteInterface;

    private CourseInfo info;
    private PlayVideoPresenter presenter;
    private String courseType;
    private String playId;
    private NodeBean node;

    /**
     * Reposts itself every 1000 ms only while playing, so the loop ends on its own after pause,
     * completion or error and is restarted by startPlayVideo or onPrepared.
     */
    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            showProgress();
            if (videoView.isPlaying()) {
                postDelayed(this, 1000);
            }
        }
    };

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        LayoutInflater.from(context).inflate(R.layout.video_control_view, this);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoPlayImg = (ImageView) findViewById(R.id.video_play);
        videoPauseBtn = (ImageView) findViewById(R.id.video_pause);
        progressBar = (ProgressBar) findViewById(R.id.video_loading);
        videoSeekBar = (SeekBar) findViewById(R.id.video_seekBar);
        videoControl_title = (TextView) findViewById(R.id.videoControl_title);
        videoTime = (TextView) findViewById(R.id.video_time);
        videoFullScreen = (ImageView) findViewById(R.id.video_fullscreen);
        videoPlayImg.setOnClickListener(this);
        videoPauseBtn.setOnClickListener(this);
        videoFullScreen.setOnClickListener(this);

        // Duration is only known once prepared, so the seek bar's maximum in milliseconds is set
        // here and the refresh loop started.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(GONE);
                videoSeekBar.setMax(videoView.getDuration());
                post(updateProgress);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showPlaying(false);
                showProgress();
                if (videoCompelteInterface != null) {
                    videoCompelteInterface.VideoCompelteListener();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(GONE);
                showPlaying(false);
                ToastUtil.showToast("视频播放失败");
                // Returning true marks the error as handled, so the completion listener is not
                // also called.
                return true;
            }
        });
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the finger lifts, so dragging does not seek on every change;
                // seek bar units are milliseconds because its maximum is the duration.
                videoView.seekTo(seekBar.getProgress());
                showProgress();
            }
        });
    }

    /** 播放本地文件或网络地址 */
    public void start(String path) {
        progressBar.setVisibility(VISIBLE);
        videoView.setVideoPath(path);
        startPlayVideo();
    }

    /**
     * Updates the label at once instead of waiting for the next tick, which only runs while
     * playing.
     */
    public void seekTo(int ms) {
        videoView.seekTo(ms);
        showProgress();
    }

    public void startPlayVideo() {
        videoView.start();
        showPlaying(true);
        // Removing before posting keeps just one refresh loop queued, even if play is pressed
        // repeatedly.
        removeCallbacks(updateProgress);
        post(updateProgress);
    }

    public void setVideoCompelteListener(ChnnelCallBack.VideoCompelteInterface videoCompelteInterface) {
        this.videoCompelteInterface = videoCompelteInterface;
    }

    /** 记录正在播放的课程（Mp4）或章节（JYAicc），暂停时按它提交进度 */
    public void setUpdateSigleTime(CourseInfo info, PlayVideoPresenter presenter, String courseType, String name, String id, NodeBean node) {
        // These values are read only when the pause button calls uploadProgress; until a presenter
        // is set, pausing uploads nothing.
        this.info = info;
        this.presenter = presenter;
        this.courseType = courseType;
        this.playId = id;
        this.node = node;
    }

    @Override
    public void onClick(View view) {
        if (view == videoPlayImg) {
            startPlayVideo();
        } else if (view == videoPauseBtn) {
            videoView.pause();
            showPlaying(false);
            uploadProgress();
        } else if (view == videoFullScreen) {
            // Toggles by the current orientation, e.g. landscape requests portrait; the view's
            // context must be an Activity or the cast throws ClassCastException.
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            ((Activity) getContext()).setRequestedOrientation(landscape
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void uploadProgress() {
        if (presenter == null) {
            return;
        }
        int ms = videoView.getCurrentPosition();
        if ("Mp4".equals(courseType)) {
            // Integer division drops the milliseconds; e.g. 3725400 ms is 3725 s, giving hours 1,
            // minutes 2, seconds 5 and the time node "010205".
            int seconds = ms / 1000;
            String timeNode = String.format("%02d%02d%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
            presenter.uploadTimeNode(timeNode, playId, ms);
        } else if ("JYAicc".equals(courseType) && node != null) {
            // Sends the chapter's index in the course's node list as the position; indexOf gives
            // -1 when no list element equals this node.
            presenter.postUserStudyData(info.getCourseId(), node, ms, info.getNodeList().indexOf(node));
        }
    }

    private void showPlaying(boolean playing) {
        videoPlayImg.setVisibility(playing ? GONE : VISIBLE);
        videoPauseBtn.setVisibility(playing ? VISIBLE : GONE);
    }

    private void showProgress() {
        int position = videoView.getCurrentPosition();
        videoSeekBar.setProgress(position);
        videoTime.setText(formatTime(position) + "/" + formatTime(videoView.getDuration()));
    }

    private String formatTime(int ms) {
        // Negative values clamp to 0, so an unknown duration of -1 shows 00:00; minutes are not
        // wrapped into hours, e.g. 3725400 ms shows 62:05.
        int seconds = Math.max(ms, 0) / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setFullScreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        videoFullScreen.setImageResource(android.R.drawable.ic_menu_revert);
    }

    public void setNormalScreen(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
        videoFullScreen.setImageResource(android.R.drawable.ic_menu_zoom);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the refresh loop so no queued tick runs after the view leaves the window.
        removeCallbacks(updateProgress);
        super.onDetachedFromWindow();
    }
}
