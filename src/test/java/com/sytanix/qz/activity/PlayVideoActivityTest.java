/*
 * Robolectric tests of the course player, PlayVideoActivity, signed in as lisi and on wifi unless
 * a test changes the network. They cover the mobile-data prompt, resuming mp4 courses from local
 * or server progress, node courses that sync per-node study time, progress kept offline in
 * NodeSaveDao and NstdcProgressDao and sent when MainActivity next starts, the tabs and paged
 * comments, and the periodic login-check thread. open builds each player through an
 * ActivityController and records it in opened, so that close can destroy every player after the
 * test. network sets the active network through the shadow ConnectivityManager. api calls the
 * server with the current sign and asserts that it answered with Type 1.
 */
package com.sytanix.qz.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytanix.qz.MainActivity;
import com.sytanix.qz.R;
import com.sytanix.qz.TestSupport;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.db.NodeSaveDao;
import com.sytanix.qz.db.NstdcProgressDao;
import com.sytanix.qz.present.PlayVideoPresenter;
import com.sytanix.qz.utils.NetworkStatus;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.sytanix.qz.TestSupport.idleUntil;
import static com.sytanix.qz.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course player, signed in as lisi (the courses' progress here is lisi's alone). */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();

    /**
     * Every controller that open creates, kept so that close can destroy it after the test.
     */
    private final List<ActivityController<PlayVideoActivity>> opened = new ArrayList<>();

    @Before
    public void signIn() {
        TestSupport.signIn("lisi", "654321");
        // open waits for the course detail only when NetworkStatus reports 2, so the network type
        // chosen here decides whether it blocks.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void close() {
        opened.forEach(ActivityController::destroy);
    }

    @Test
    public void detailOnMobileDataAsksBeforePlaying() {
        // On mobile data the player asks before playing, and no video path is set until the
        // positive button is clicked.
        network(ConnectivityManager.TYPE_MOBILE);
        PlayVideoActivity a = open("3").get();
        idleUntil("数据流量 dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("数据流量"));
        assertNull(shadowOf(video(a)).getVideoPath());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks already queued, which loads the detail and starts the video.
        idle(0);
        assertEquals("Excel数据处理实务|讲师: 陈晓明|办公软件|1.0分|30分钟|5.0分|函数、透视表与图表的日常办公用法。",
                String.join("|", t(a, R.id.courseName), t(a, R.id.teacher), t(a, R.id.Course_classify), t(a, R.id.course_credit),
                        t(a, R.id.Course_Duration), t(a, R.id.course_score), t(a, R.id.course_description)));
        assertTrue(t(a, R.id.course_count).endsWith("人学过"));
        assertTrue(shadowOf(video(a)).getVideoPath().endsWith("/files/course-3.mp4"));
    }

    @Test
    public void mp4LeftIsUploadedAndResumesFromTheServersLaterPosition() {
        ActivityController<PlayVideoActivity> c = open("4");
        // Positions are in milliseconds locally; pausing stores 125000 in NstdcProgressDao, and
        // the upload shows on the server as LastLocation 125, in seconds.
        video(c.get()).seekTo(125000);
        c.pause();
        assertEquals(125000, new NstdcProgressDao().findProgress("4"));
        idleUntil("upload", () -> "125".equals(detail("4").get("LastLocation").getAsString()));
        // The local progress is lowered to 60000 ms, yet the reopened player starts at 125000, the
        // later of the local and server positions.
        new NstdcProgressDao().updateProgress("4", 60000, "000100", "online");
        PlayVideoActivity again = open("4").get();
        assertEquals(125000, video(again).getCurrentPosition());
        assertEquals("11", t(again, R.id.course_progress));
    }

    @Test
    public void mp4ResumesFromTheLaterLocalProgressAndCompletionUploads() {
        // Local progress of 300000 ms is stored before opening, so playback resumes there.
        new NstdcProgressDao().addNstdcProgress(User.getInstance().getUserName(), "6", 300000, "000500", "online");
        PlayVideoActivity a = open("6").get();
        assertEquals(300000, video(a).getCurrentPosition());
        video(a).seekTo(840000);
        // Fires the prepared callback by hand; it hides the loading view.
        shadowOf(video(a)).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, a.findViewById(R.id.video_loading).getVisibility());
        // Completion shows 100% and uploads the position, 840 seconds.
        shadowOf(video(a)).getOnCompletionListener().onCompletion(null);
        assertEquals("100%", t(a, R.id.course_progress));
        idleUntil("upload", () -> "840".equals(detail("6").get("LastLocation").getAsString()));
    }

    @Test
    public void jyaiccPlaysTheLastStudiedNodeAndSyncsTheOneLeft() {
        // Tells the server that node 9-2 was studied for 40 s, so the player opens on that node at
        // 40000 ms.
        api("SyncUserStudyData", "{\"courseId\":\"9\",\"Data\":[{\"NodeId\":\"9-2\",\"Time\":40,\"Status\":\"S\"}]}");
        PlayVideoActivity a = open("9").get();
        a.findViewById(R.id.nodeview_column).performClick();
        idle(100);
        ListView nodes = (ListView) a.findViewById(R.id.node_list);
        assertEquals("主要制度", text(nodes.getChildAt(1), R.id.nodeNameTv));
        assertTrue(shadowOf(video(a)).getVideoPath().endsWith("/files/node-9-2.mp4"));
        assertEquals(40000, video(a).getCurrentPosition());
        video(a).seekTo(95000);
        // Switching to the first node syncs the node being left: 95 s for node index 1, which is
        // 9-2.
        nodes.performItemClick(nodes.getChildAt(0), 0, 0);
        assertTrue(shadowOf(video(a)).getVideoPath().endsWith("/files/node-9-1.mp4"));
        idleUntil("sync", () -> "95".equals(node(detail("9"), 1).get("Time").getAsString()));
    }

    @Test
    public void progressKeptOfflineIsSentWhenTheAppNextStartsOnline() {
        // Course 10 is a node course; a node switch made offline stores the left node 10-1 in
        // NodeSaveDao instead of syncing it.
        PlayVideoActivity jy = open("10").get();
        video(jy).seekTo(50000);
        TestSupport.offline(() -> {
            ((ListView) jy.findViewById(R.id.node_list)).performItemClick(null, 1, 1);
            idleUntil("study data kept offline", () -> offlineNodes().size() == 1);
        });
        assertEquals("10-1", offlineNodes().get(0)[1]);
        // Course 5 is an mp4 course. With no network, pausing at 200000 ms keeps an offline record
        // whose time field reads 000320, since 200 s is 3 min 20 s.
        ActivityController<PlayVideoActivity> mp4 = open("5");
        video(mp4.get()).seekTo(200000);
        network(-1);
        mp4.pause();
        assertEquals("000320", offlineMp4().get(0)[1]);
        network(ConnectivityManager.TYPE_WIFI);
        // Starting the main screen online sends both offline records and empties the tables; the
        // server then holds 200 s and 50 s.
        TestSupport.start(MainActivity.class, new Intent());
        idleUntil("sent", () -> offlineNodes().isEmpty() && offlineMp4().isEmpty());
        assertEquals("200", detail("5").get("LastLocation").getAsString());
        assertEquals("50", node(detail("10"), 0).get("Time").getAsString());
    }

    @Test
    public void tabsSwitchAndACommentWithStarsIsAdded() {
        PlayVideoActivity a = open("8").get();
        a.findViewById(R.id.nodeview_column).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_nodelv).getVisibility());
        a.findViewById(R.id.comment_column).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.layout_nodelv).getVisibility());
        a.findViewById(R.id.detail_column).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_detail).getVisibility());
        a.findViewById(R.id.comment_column).performClick();
        // Advances the clock so the comment list request started by the tab can answer.
        idle(100);
        assertEquals("评论详情(0个评论)", t(a, R.id.comment_count));
        a.findViewById(R.id.comment_layout).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A release at 50 dp across the rating bar selects the third star; the label 良好 and the
        // stored Score 3 both show it.
        float third = 50 * a.getResources().getDisplayMetrics().density;
        d.findViewById(R.id.dialog_comment_RatingBar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, third, 5, 0));
        assertEquals("良好", text(d.getWindow().getDecorView(), R.id.comment_recommend));
        ((TextView) d.findViewById(R.id.dialog_comment_et)).setText("条理清楚");
        d.findViewById(R.id.dialog_comment_commit).performClick();
        idleUntil("refreshed list", () -> t(a, R.id.comment_count).equals("评论详情(1个评论)"));
        assertEquals("评论提交成功", ShadowToast.getTextOfLatestToast());
        idle(100);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.evaluate_rcylv);
        assertEquals("条理清楚", text(rv.getChildAt(1), R.id.commentContentTv));
        // With only one comment on course 8, entry 0 of the list is the one just added.
        assertEquals("3", api("getCourseCommentList", "courseId=8").getAsJsonArray("List").get(0).getAsJsonObject().get("Score").getAsString());
        // a new dialog shows 5 stars and sends 5 when they are left as shown
        a.findViewById(R.id.comment_layout).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("极佳", text(d.getWindow().getDecorView(), R.id.comment_recommend));
        ((TextView) d.findViewById(R.id.dialog_comment_et)).setText("很好");
        d.findViewById(R.id.dialog_comment_commit).performClick();
        idleUntil("refreshed list", () -> t(a, R.id.comment_count).equals("评论详情(2个评论)"));
        assertEquals("5", api("getCourseCommentList", "courseId=8&Keyword=很好").getAsJsonArray("List").get(0).getAsJsonObject().get("Score").getAsString());
    }

    @Test
    public void commentsPageOnScrollAndAnEmptyCommentIsRefused() {
        // Eleven comments on course 10 are more than the first page shows, which gives the paging
        // something to load.
        for (int i = 1; i <= 11; i++) {
            api("AddCourseComment", "CourseId=10&Score=4&Content=第" + i + "条");
        }
        PlayVideoActivity a = open("10").get();
        a.findViewById(R.id.comment_column).performClick();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.evaluate_rcylv);
        idleUntil("first page", () -> rv.getAdapter().getItemCount() == 12);
        idle(100);
        assertEquals("评论详情(11个评论)", t(a, R.id.comment_count));
        a.findViewById(R.id.comment_layout).performClick();
        // Committing with no text is refused with a toast.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_comment_commit).performClick();
        idleUntil("refusal", () -> "提交失败,评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // out of reach: a comment not sent says so; a page not come stops 正在加载 and comes at the next scroll
        TestSupport.offline(() -> {
            a.findViewById(R.id.comment_layout).performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_comment_commit).performClick();
            idleUntil("comment failure", () -> "评论提交失败".equals(ShadowToast.getTextOfLatestToast()));
            TestSupport.scrollToEnd(rv);
            idleUntil("page failure", () -> {
                idle(100);
                return "没有更多数据了".equals(text(rv.getChildAt(rv.getChildCount() - 1), R.id.footerTv));
            });
        });
        // Scrolling back to the top and then to position 11 triggers the page load again, now
        // online.
        rv.scrollToPosition(0);
        idle(100);
        rv.smoothScrollToPosition(11);
        idleUntil("second page", () -> {
            idle(100);
            return rv.getAdapter().getItemCount() == 13;
        });
        // a comment added reloads page 1; the next scroll asks for page 2 again
        rv.scrollToPosition(0);
        idle(100);
        a.findViewById(R.id.comment_layout).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) d.findViewById(R.id.dialog_comment_et)).setText("第12条");
        d.findViewById(R.id.dialog_comment_commit).performClick();
        idleUntil("page 1 again", () -> rv.getAdapter().getItemCount() == 12);
        rv.smoothScrollToPosition(11);
        idleUntil("page 2 again", () -> {
            idle(100);
            return rv.getAdapter().getItemCount() == 14;
        });
    }

    @Test
    public void theLoginCheckReportsWhatTheServerAnswered() {
        // Polls the presenter's check until it reports online.
        PlayVideoPresenter p = new PlayVideoPresenter(RuntimeEnvironment.getApplication());
        idleUntil("status reported", () -> "online".equals(p.CheckLoginStatus()));
    }

    @Test
    public void aLoginElsewhereBringsThe401DialogAtTheNextCheck() throws InterruptedException {
        // Threads that already exist before the player opens are removed from the list taken after
        // it opens, so mine holds the check thread this player started.
        List<Thread> others = checkThreads();
        PlayVideoActivity a = open("3").get();
        List<Thread> mine = checkThreads();
        mine.removeAll(others);
        // TIMED_WAITING means the thread has finished its first check and is sleeping until the
        // next one.
        idleUntil("first check made", () -> mine.get(0).getState() == Thread.State.TIMED_WAITING);
        Thread.sleep(300);
        idle(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Signing in with another Mac makes the server answer the next check with 401.
        api("Login", "UserAccount=lisi&Password=654321&Mac=elsewhere");
        // the check thread sleeps 30 s (Thread.sleep, not the looper): waking it is the period ending
        mine.get(0).interrupt();
        idleUntil("401 dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the dialog signs the user out and starts LoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confim).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(a).getComponent().getClassName());
        assertFalse(User.getInstance().isLogin());
    }

    @Test
    public void theLoginCheckGoesOnWhenThePlayerIsBackFromAPause() throws InterruptedException {
        List<Thread> others = checkThreads();
        ActivityController<PlayVideoActivity> c = open("3");
        List<Thread> mine = checkThreads();
        mine.removeAll(others);
        idleUntil("first check made", () -> mine.get(0).getState() == Thread.State.TIMED_WAITING);
        // The interrupt arrives while paused, so the thread ends, and join waits up to 10 s for
        // that. Resuming must start a new check, which then meets the other login.
        c.pause();
        // the period ends while the screen is off: the check thread stops
        mine.get(0).interrupt();
        mine.get(0).join(10000);
        idle(0);
        api("Login", "UserAccount=lisi&Password=654321&Mac=elsewhere");
        c.resume();
        idleUntil("401 dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    /**
     * All live threads whose class name ends with CheckLoginThread.
     */
    private static List<Thread> checkThreads() {
        List<Thread> list = new ArrayList<>(Thread.getAllStackTraces().keySet());
        list.removeIf(th -> !th.getClass().getName().endsWith("CheckLoginThread"));
        return list;
    }

    /**
     * Advances the main looper's clock by ms and runs what is due; 0 runs only what is already
     * queued.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<String[]> offlineNodes() {
        return new NodeSaveDao().findOffline(User.getInstance().getUserName());
    }

    private static List<String[]> offlineMp4() {
        return new NstdcProgressDao().findOffline(User.getInstance().getUserName());
    }

    /**
     * A negative type leaves no active network; otherwise the given type is marked connected.
     */
    private static void network(int type) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** opens the player on a course; on wifi, until the detail has come */
    private ActivityController<PlayVideoActivity> open(String courseId) {
        // Passes the course id as the CourseId extra and runs setup, which takes the activity
        // through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("CourseId", courseId);
        ActivityController<PlayVideoActivity> c = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        opened.add(c);
        // Without the detail loaded, for example on mobile data before the prompt is answered, the
        // course name stays empty, so the wait happens only in this case.
        if (NetworkStatus.getNetWorkStatus(c.get()) == 2) {
            idleUntil("detail", () -> !t(c.get(), R.id.courseName).isEmpty());
        }
        return c;
    }

    /**
     * Reads through the decor view, so it finds views anywhere in the window.
     */
    private static String t(PlayVideoActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static VideoView video(PlayVideoActivity a) {
        return (VideoView) a.findViewById(R.id.video_view);
    }

    private static JsonObject detail(String courseId) {
        return api("GetCourseDetail", "Id=" + courseId);
    }

    private static JsonObject node(JsonObject detail, int index) {
        return detail.getAsJsonArray("NodeList").get(index).getAsJsonObject();
    }

    /** the Data of a call to the stand-in server with the app's sign (a form, or a JSON body) */
    private static JsonObject api(String endpoint, String body) {
        // The assertion message is the whole answer, so a failure shows what the server said. Data
        // is returned when it is an object; otherwise the whole answer is returned.
        JsonObject answer = JsonParser.parseString(TestSupport.api(endpoint, User.getInstance().getSign(), body)).getAsJsonObject();
        assertEquals(answer.toString(), 1, answer.get("Type").getAsInt());
        return answer.get("Data").isJsonObject() ? answer.getAsJsonObject("Data") : answer;
    }
}
