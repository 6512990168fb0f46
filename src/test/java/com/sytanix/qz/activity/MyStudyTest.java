/*
 * Robolectric tests of the credits summary, the course list with its unfinished and finished
 * segments, and the study history, each signed in as a seeded account. settle differs from
 * TestSupport.idleUntil by moving the main looper's clock on 100 ms at every poll. rows collects
 * the visible row texts from whichever of three text views a row holds. credits reads twelve
 * fields of the credits screen in a fixed order that the assertions index into. The last test
 * checks TimeUtil's day counting directly.
 */
package com.sytanix.qz.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jylib.util.JsonUitl;
import com.sytanix.qz.R;
import com.sytanix.qz.TestSupport;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.utils.TimeUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.sytanix.qz.TestSupport.nextStarted;
import static com.sytanix.qz.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的学分, 我的课程 and 学习记录. wangwu (seed) has finished courses 1-11 and half of 12, and needs 18.5 credits. */
@RunWith(RobolectricTestRunner.class)
public class MyStudyTest {
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();


    /** idles the main looper, moving its clock on (the screens post delayed loads), until the condition holds */
    private static void settle(String what, BooleanSupplier condition) {
        TestSupport.idleUntil(what, () -> {
            // Plain idling runs only tasks already due, so without moving the clock on, the loads
            // posted with a delay would never run and the wait would time out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** texts of the shown rows: a history section's title, or the course name */
    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // A row can be a history section header or a course item of either list layout; each
            // id found adds one entry, and a row with none of them adds nothing.
            for (int id : new int[]{R.id.tv_title, R.id.course_nameTv, R.id.courseNameTv}) {
                View v = rv.getChildAt(i).findViewById(id);
                if (v != null) {
                    out.add(((TextView) v).getText().toString());
                }
            }
        }
        return out;
    }

    private static String[] credits(MyCreditsActivity a) {
        View root = a.getWindow().getDecorView();
        // A non-empty user name is taken as the sign that the credits answer has been shown.
        settle("credits", () -> text(root, R.id.Username_mycredits).length() > 0);
        // The order of these ids fixes the indexes the tests use: 8 is RequirementOne, 9 is
        // Requirementtotal and 11 is Assessment.
        int[] ids = {R.id.Username_mycredits, R.id.Company_mycredits, R.id.post_mycredits, R.id.one_mycredits,
                R.id.two_mycredits, R.id.Examination_mycredits, R.id.Train_mycredits, R.id.total_mycredits,
                R.id.RequirementOne_mycredits, R.id.Requirementtotal_mycredits, R.id.Your_mycredits, R.id.Assessment_mycredits};
        String[] out = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            out[i] = text(root, ids[i]);
        }
        return out;
    }

    @Test
    public void myCreditsShowsUserAndCreditsOfTheFinishedCourses() {
        TestSupport.signIn("wangwu", "111111");
        // Worked: 7.5 + 4.5 + 6.5 + 0.0 gives the 18.5 total, exactly the required 18.5, and the
        // assessment passes, so a total equal to the requirement counts as enough.
        String[] shown = credits(TestSupport.start(MyCreditsActivity.class, new Intent()));
        // kinds 1/2/3 of courses 1-11; the half-studied course 12 (kind 2) does not count; 18.5 of 18.5 passes
        assertEquals(Arrays.asList("王五", "基础教育处", "教研员", "7.5", "4.5", "6.5", "0.0", "18.5", "8.0", "18.5", "1", "通过"),
                Arrays.asList(shown));
    }

    @Test
    public void creditsBelowTheRequiredTotalFail() {
        TestSupport.signIn("zhangsan", "123456");
        String[] shown = credits(TestSupport.start(MyCreditsActivity.class, new Intent()));
        // This account's credits fall short of the required 10.0 total, so the assessment shows
        // the failed state.
        assertEquals(Arrays.asList("6.0", "10.0", "未通过"), Arrays.asList(shown[8], shown[9], shown[11]));
    }

    @Test
    public void myCoursesListUnfinishedAndFinishedPagesSearchAndOpen() throws Exception {
        TestSupport.signIn("wangwu", "111111");
        // A controller is kept so the test can pause and resume the screen, which is how a return
        // from a started activity looks to it.
        ActivityController<MyCourseActivity> screen = Robolectric.buildActivity(MyCourseActivity.class).setup();
        MyCourseActivity a = screen.get();
        RecyclerView rv = a.findViewById(R.id.courseRv);
        // Only course 12 is unfinished, so the unfinished segment holds exactly one row.
        settle("unfinished", () -> rows(rv).equals(Arrays.asList("职业道德与法治")));
        rv.getChildAt(0).performClick();
        assertEquals("12", nextStarted(a).getStringExtra("CourseId"));
        // Pausing and resuming stands for coming back from the course screen the tap started.
        screen.pause().resume();

        ViewGroup segments = a.findViewById(R.id.segmentControlView);
        // The second segment switches to finished courses; its first page gives eleven adapter
        // items.
        segments.getChildAt(1).performClick();
        settle("finished page 1", () -> rv.getAdapter().getItemCount() == 11 && rows(rv).contains("中国共产党历史概述"));
        // the re-fetched detail of course 12 answering only now is not written into this list
        String detail = TestSupport.api("GetCourseDetail", User.getInstance().getSign(), "Id=12");
        // The detail is fetched straight from the API, parsed into CourseInfo and passed in, as if
        // its answer had just arrived after the segment switch.
        a.onCourseDetail(JsonUitl.stringToObject(new JSONObject(detail).getJSONObject("Data").toString(), CourseInfo.class));
        settle("row 0 kept", () -> rows(rv).get(0).equals("中国共产党历史概述"));
        // Scrolling to position 10, the last of page 1, makes the list ask for page 2, which adds
        // one item; scrolling to 11 then asks past the end and only toasts.
        rv.smoothScrollToPosition(10);
        settle("finished page 2", () -> rv.getAdapter().getItemCount() == 12);
        rv.smoothScrollToPosition(11);
        settle("page past the end", () -> "数据已加载完毕".equals(ShadowToast.getTextOfLatestToast()));

        // Back at the top, so the first child is row 0 again for the search and the later tap.
        rv.scrollToPosition(0);
        settle("first row", () -> rows(rv).size() > 0 && rows(rv).get(0).equals("中国共产党历史概述"));
        a.findViewById(R.id.mycourse_searchRat).performClick();
        Intent search = nextStarted(a);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("myCourse", search.getStringExtra("SRARCH_TYPE"));
        // coming back from the search refreshes no row: the course opened earlier stays out of this list
        screen.pause().resume();
        // The real sleep gives any answer triggered off the main looper by the resume time to come
        // back before row 0 is checked.
        Thread.sleep(300);
        settle("first row kept", () -> rows(rv).get(0).equals("中国共产党历史概述"));
        rv.getChildAt(0).performClick();
        Intent play = nextStarted(a);
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // Tapping row 0 of the finished list opens the video player for course 1.
        assertEquals("1", play.getStringExtra("CourseId"));
    }

    @Test
    public void historyGroupsTodayAndEarlierAndOpensACourse() throws Exception {
        TestSupport.signIn("wangwu", "111111");
        // study course 12 now (1 minute; its progress stays 50%)
        assertTrue(TestSupport.api("UploadTimeNode", User.getInstance().getSign(), "CourseId=12&TimeNode=000100").contains("\"Type\":1"));

        PlayHistoryActivity a = TestSupport.start(PlayHistoryActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.historyRv);
        settle("history", () -> rows(rv).size() >= 4);
        // The first four rows are the today header, course 12, the earlier header and the latest
        // earlier course; the headers are read through tv_title.
        assertEquals(Arrays.asList("今天", "职业道德与法治", "更早", "廉洁从业警示教育"), rows(rv).subList(0, 4));

        rv.getChildAt(1).performClick();
        // The screen starts the course from the application context, so the intent is read from
        // the application's shadow, not the activity's. Android requires FLAG_ACTIVITY_NEW_TASK
        // for a start from a non-activity context.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayH5Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("12", open.getStringExtra("CourseId"));
        assertTrue("started from the application context", (open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // 更早 shows 8 of wangwu's 11 courses, then 查看更多, which shows them all
        int shown = rv.getAdapter().getItemCount();
        // The footer is the last adapter item; scrolling to it and idling lays it out so
        // findViewByPosition can return it.
        rv.scrollToPosition(shown - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View more = rv.getLayoutManager().findViewByPosition(shown - 1);
        assertEquals("查看更多", text(more, R.id.footerTv));
        more.performClick();
        // The tap grows the list past the count taken before it, showing the rest of the earlier
        // section.
        settle("all of 更早", () -> rv.getAdapter().getItemCount() > shown);
    }

    @Test
    public void historyWithoutStudyShowsTheNoDataImage() {
        TestSupport.signIn("lisi", "654321");
        PlayHistoryActivity a = TestSupport.start(PlayHistoryActivity.class, new Intent());
        // An account with no study history gets the no-data image and a hidden list.
        settle("no data", () -> a.findViewById(R.id.noDataIv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.historyRv).getVisibility());
    }

    @Test
    public void todayIsTheCalendarDayNotTheLast24Hours() throws Exception {
        // Both pairs are under 24 hours apart. The first pair, within one calendar day, counts 0.
        // The second, crossing midnight with only two seconds between its times, counts 1.
        assertEquals(0, TimeUtil.daysBetween("2024-05-21 00:00:01", "2024-05-21 23:59:59"));
        assertEquals(1, TimeUtil.daysBetween("2024-05-20 23:59:59", "2024-05-21 00:00:01"));
    }
}
