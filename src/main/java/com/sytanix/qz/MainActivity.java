/*
 * Home screen that sends users who are not logged in to the login screen, and otherwise switches
 * between three tab fragments inside one container. The arrays TAGS, fragments and tabs share the
 * same index, so 0 is course, 1 is notice and 2 is me. showFragment hides the other fragments and
 * creates the chosen one on first use. Tapping a tab, or a FromLoginEvent from EventBus, calls
 * showFragment. On start, with a network, offline progress saved in two DAOs is handed to a
 * PlayVideoPresenter for upload.
 */
package com.sytanix.qz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jylib.base.BaseActivity;
import com.sytanix.qz.activity.LoginActivity;
import com.sytanix.qz.activity.MyExamActivity;
import com.sytanix.qz.activity.PlayHistoryActivity;
import com.sytanix.qz.activity.PxActivity;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.db.NodeSaveDao;
import com.sytanix.qz.db.NstdcProgressDao;
import com.sytanix.qz.event.FromLoginEvent;
import com.sytanix.qz.fragment.CourseFragment;
import com.sytanix.qz.fragment.MeFragment;
import com.sytanix.qz.fragment.NoticeListFragment;
import com.sytanix.qz.present.PlayVideoPresenter;
import com.sytanix.qz.utils.NetworkStatus;

import de.greenrobot.event.EventBus;

/**
 * 首页：课程、公告、我的，以及培训班、学习记录入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fragment tags, indexed the same way as fragments and tabs; onCreate uses them to find
     * fragments the FragmentManager kept across recreation.
     */
    private static final String[] TAGS = {"course", "notice", "me"};

    private TextView[] tabs;
    private Fragment[] fragments = new Fragment[3];
    /**
     * Starts at -1 so the first showFragment(0) call is not skipped by its early return.
     */
    private int currentIndex = -1;

    /**
     * 交给课程页的数据(频道 ChannelID、标题 Title)
     */
    private Bundle fragmentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return comes before setContentView and EventBus registration, so on this path tabs
        // stays null and the activity is never registered.
        if (!User.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        MyApplication.activityList.add(this);
        EventBus.getDefault().register(this);
        initViews();
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager already holds fragments added under these tags;
        // picking them up here stops showFragment from adding a second copy.
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
        }
        showFragment(0);
        // A status above 0 is taken to mean a connection is available; without one the saved rows
        // stay in the DAOs for a later start.
        if (NetworkStatus.getNetWorkStatus(this) > 0) {
            uploadOfflineProgress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the not-logged-in path in onCreate finishes without registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MyApplication.activityList.remove(this);
    }

    private void initViews() {
        // Order must match TAGS: onClick and showFragment both use the position in this array as
        // the fragment index.
        tabs = new TextView[]{
                (TextView) findViewById(R.id.main_courseTab),
                (TextView) findViewById(R.id.main_noticeTab),
                (TextView) findViewById(R.id.main_meTab)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // These two entries open separate activities, are not in tabs, and so are never
        // highlighted.
        findViewById(R.id.main_pxTab).setOnClickListener(this);
        findViewById(R.id.main_historyTab).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_courseTab:
                showFragment(0);
                break;
            case R.id.main_noticeTab:
                showFragment(1);
                break;
            case R.id.main_meTab:
                showFragment(2);
                break;
            case R.id.main_pxTab:    //培训班
                startActivity(new Intent(this, PxActivity.class));
                break;
            case R.id.main_historyTab:    //学习记录
                startActivity(new Intent(this, PlayHistoryActivity.class));
                break;
        }
    }

    /**
     * 显示第 index 个页面，隐藏其它页面
     */
    private void showFragment(int index) {
        // Tapping the tab that is already shown does nothing, so no empty transaction is
        // committed.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hides every other fragment that exists; slots still null have never been created and are
        // skipped.
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        // The fragment is created lazily on first show and added with its tag, so the lookup in
        // onCreate can find it after recreation.
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            ft.add(R.id.main_container, fragments[index], TAGS[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        // The chosen tab gets colorPrimary and the selected state, and every other tab is reset to
        // gray. For index 1, tab 1 is highlighted and tabs 0 and 2 are gray.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(i == index ? getResources().getColor(R.color.colorPrimary) : Color.parseColor("#666666"));
        }
        // Updated only after the transaction is committed, so the early-return check compares
        // against the fragment actually shown.
        currentIndex = index;
    }

    /**
     * Index 0 gives the course page and 1 the notice page; 2, and any other value, gives the me
     * page.
     */
    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new CourseFragment();
            case 1:
                return new NoticeListFragment();
            default:
                return new MeFragment();
        }
    }

    /**
     * Only stored and returned here, so a reader gets null until setFragmentData has been called.
     */
    public Bundle getFragmentData() {
        return fragmentData;
    }

    public void setFragmentData(Bundle fragmentData) {
        this.fragmentData = fragmentData;
    }

    /**
     * 我的考试
     */
    public void toExamFragment() {
        startActivity(new Intent(this, MyExamActivity.class));
    }

    /**
     * 登录后回到课程页
     */
    public void onEvent(FromLoginEvent event) {
        if (event.isShowHomeFragment()) {
            showFragment(0);
        }
    }

    /**
     * 提交离线时保存的学习进度
     */
    private void uploadOfflineProgress() {
        // A single presenter, built with null as its second argument, sends every offline row for
        // the current user name.
        String userName = User.getInstance().getUserName();
        NstdcProgressDao nstdcProgressDao = new NstdcProgressDao();
        NodeSaveDao nodeSaveDao = new NodeSaveDao();
        PlayVideoPresenter presenter = new PlayVideoPresenter(this, null, nstdcProgressDao, nodeSaveDao);
        //单视频课程的离线进度 {courseId, timeNode}
        for (String[] row : nstdcProgressDao.findOffline(userName)) {
            // Each row is {courseId, timeNode}, e.g. row[0] is the course id and row[1] the saved
            // playback position.
            presenter.UploadOfflineTimeNode(row[0], row[1]);
        }
        //三分屏课程的离线学习数据 {courseId, nodeId, data}
        for (String[] row : nodeSaveDao.findOffline(userName)) {
            // Each row is {courseId, nodeId, data}; the DAO is passed in as well, together with
            // the three row values.
            presenter.postOfflineUserStudyData(row[0], row[1], row[2], nodeSaveDao);
        }
    }
}
