/*
 * Runs the download flow under Robolectric. Each test signs in, taps the course screen's download
 * button and idles the main looper until downMap, DownFileDao or DownFinishCourseDao show the
 * expected state, then checks the files under AppConstants.downrootPath. Other tests pause and
 * resume a download, open 我的下载 and play offline, log out while files are queued, and tap with no
 * network. Activities opened through open() are torn down after each test.
 */
package com.sytanix.qz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.sytanix.qz.AppConstants;
import com.sytanix.qz.MainActivity;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.TestSupport;
import com.sytanix.qz.db.DownFileDao;
import com.sytanix.qz.db.DownFinishCourseDao;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 点击下载 on PlayVideoActivity, 我的下载 and watching offline, logout cancelling downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Lets downloads still answering finish inside the test that started them.
     */
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();

    /**
     * Keys are course name plus file name, so the Mp4 course's key is MP4 + MP4, while JYAicc
     * files are named by node.
     */
    static final String MP4 = "网络安全基础知识";     // course 4, Mp4
    static final String AICC = "数据安全法规解读";    // course 9, JYAicc, nodes 9-1 and 9-2
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The two maps are static and outlive a test, so they are cleared before signing in; every
     * test then starts on Wi-Fi.
     */
    @Before
    public void signIn() {
        MyApplication.downMap.clear();
        MyApplication.downloadInfoMap.clear();
        TestSupport.signIn("zhangsan", "123456");
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * A negative type leaves no active network; any other type gives a connected network of that
     * type.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Every controller opened here is paused, stopped and destroyed in close().
     */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    /** the course screen, once its detail has arrived */
    private ActivityController<PlayVideoActivity> course(String id) {
        ActivityController<PlayVideoActivity> c = open(PlayVideoActivity.class, new Intent().putExtra("CourseId", id));
        // The course name text stays empty until the detail answer arrives, so waiting on it means
        // the screen is ready to tap.
        TestSupport.idleUntil("course " + id, () -> !text(c.get(), R.id.courseName).isEmpty());
        return c;
    }

    static String text(Activity a, int id) {
        return TestSupport.text(a.getWindow().getDecorView(), id);
    }

    static void tap(Activity a) {
        a.findViewById(R.id.course_down).performClick();
    }

    /**
     * Expects a saved record for the key.
     */
    static int state(String key) {
        return new DownFileDao().findDownFileInfo(key).getState();
    }

    /**
     * Path a download is saved to: the course folder under downrootPath, then the file name with
     * .mp4.
     */
    static File file(String course, String name) {
        return new File(AppConstants.downrootPath + course + "/" + name + ".mp4");
    }

    static byte[] served(String name) throws Exception {
        try (InputStream in = new URL(TestSupport.server().baseUrl() + "/files/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    static String videoPath(Activity a) {
        return shadowOf((VideoView) a.findViewById(R.id.video_view)).getVideoPath();
    }

    static View row(DownloadActivity list) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.downloadRv);
        TestSupport.idleUntil("download list", () -> rv.getChildCount() > 0);
        return rv.getChildAt(0);
    }

    /** taps the 我的下载 row of the only course: the player it starts, opened with no network */
    private PlayVideoActivity openOffline(DownloadActivity list) {
        row(list).performClick();
        network(-1);
        return open(PlayVideoActivity.class, TestSupport.nextStarted(list)).get();
    }

    @Test
    public void mp4CourseDownloadsToItsFile() throws Exception {
        ActivityController<PlayVideoActivity> c = course("4");
        tap(c.get());
        assertEquals("正在下载.....", ShadowToast.getTextOfLatestToast());
        // Waits on the downMap instance that DownCallback updates, since onLoading never writes
        // progress to the database; state 4 means finished.
        TestSupport.idleUntil("download", () -> MyApplication.downMap.get(MP4 + MP4).getState() == 4);
        assertEquals(100, MyApplication.downMap.get(MP4 + MP4).getProgress());
        assertEquals(4, state(MP4 + MP4));
        assertEquals(256 * 1024, file(MP4, MP4).length());
        // Pausing and resuming makes the screen read the finished state again, turning the button
        // into 下载完成.
        c.pause().resume();
        assertEquals("下载完成", text(c.get(), R.id.course_down));
        tap(c.get());
        assertEquals("已经下载完成!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapWhileRunningPausesAndTheNextTapResumesToTheWholeFile() throws Exception {
        ActivityController<PlayVideoActivity> c = course("4");
        tap(c.get());
        // State 1 means onStarted has run, so the second tap lands on a running request and pauses
        // it.
        TestSupport.idleUntil("started", () -> state(MP4 + MP4) == 1);
        tap(c.get());
        assertEquals("继续下载", ShadowToast.getTextOfLatestToast());
        // pause() removed the handle and set state 2, which the list shows as 已暂停.
        assertNull(MyApplication.downloadInfoMap.get(MP4 + MP4));
        assertEquals(2, state(MP4 + MP4));
        DownloadActivity list = open(DownloadActivity.class, new Intent()).get();
        assertEquals("已暂停", TestSupport.text(row(list), R.id.download_stateTv));
        // Nothing is at the final path after a pause.
        assertFalse(file(MP4, MP4).exists());

        tap(c.get());
        TestSupport.idleUntil("resumed download", () -> state(MP4 + MP4) == 4);
        // A byte-for-byte match with the served file shows that the resume completed the partial
        // download, and the course then counts as finished.
        assertTrue(Arrays.equals(served("course-4.mp4"), Files.readAllBytes(file(MP4, MP4).toPath())));
        assertTrue(new DownFinishCourseDao().findFinishCourse("4"));
    }

    @Test
    public void jyaiccCourseDownloadsOneFilePerNodeAndPlaysThemOffline() {
        ActivityController<PlayVideoActivity> c = course("9");
        tap(c.get());
        assertEquals("继续下载.....", ShadowToast.getTextOfLatestToast());
        // The course is recorded only when both node files reach state 4, so this wait covers both
        // downloads.
        TestSupport.idleUntil("all nodes", () -> new DownFinishCourseDao().findFinishCourse("9"));
        assertEquals(256 * 1024, file(AICC, "9-1").length());
        assertEquals(256 * 1024, file(AICC, "9-2").length());

        // Offline, the player opens the first node's file.
        assertEquals(file(AICC, "9-1").getPath(), videoPath(openOffline(open(DownloadActivity.class, new Intent()).get())));
    }

    @Test
    public void myDownloadsListsTheCourseAndOpensItOffline() {
        ActivityController<PlayVideoActivity> c = course("4");
        tap(c.get());
        TestSupport.idleUntil("download", () -> MyApplication.downMap.get(MP4 + MP4).getState() == 4);

        // Follows the user's path: the me tab, then its 我的下载 entry, to the list.
        MainActivity main = open(MainActivity.class, new Intent()).get();
        main.findViewById(R.id.main_meTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.me_download).performClick();
        Intent next = TestSupport.nextStarted(main);
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        DownloadActivity list = open(DownloadActivity.class, next).get();
        View row = row(list);
        assertEquals(MP4, TestSupport.text(row, R.id.download_courseNameTv));
        assertEquals("下载完成", TestSupport.text(row, R.id.download_stateTv));
        assertEquals("100%", TestSupport.text(row, R.id.download_progressTv));

        PlayVideoActivity offline = openOffline(list);
        assertEquals(MP4, text(offline, R.id.courseName));
        assertEquals(file(MP4, MP4).getPath(), videoPath(offline));
    }

    @Test
    public void logoutCancelsTheRunningAndTheWaitingDownloads() {
        MainActivity main = open(MainActivity.class, new Intent()).get();
        main.findViewById(R.id.main_meTab).performClick();
        ActivityController<PlayVideoActivity> c = course("10");     // 班主任工作艺术, nodes 10-1 .. 10-3
        tap(c.get());
        // The one-thread executor runs 10-1 while the later nodes wait in state 2.
        TestSupport.idleUntil("first node started", () -> state("班主任工作艺术10-1") == 1);
        assertEquals(2, state("班主任工作艺术10-3"));

        main.findViewById(R.id.outLoginBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confim).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());
        // Once every handle is gone from downloadInfoMap, the waiting node is still at 2 with no
        // file, and the course is not recorded.
        TestSupport.idleUntil("cancelled", () -> MyApplication.downloadInfoMap.isEmpty());
        assertEquals(2, state("班主任工作艺术10-3"));
        assertFalse(file("班主任工作艺术", "10-3").exists());
        assertFalse(new DownFinishCourseDao().findFinishCourse("10"));
    }

    @Test
    public void noNetworkRefusesTheDownload() {
        ActivityController<PlayVideoActivity> c = course("4");
        network(-1);
        tap(c.get());
        // downMap staying empty shows that download() was not called.
        assertEquals("网络连接失败.", ShadowToast.getTextOfLatestToast());
        assertTrue(MyApplication.downMap.isEmpty());
    }
}
