/*
 * Robolectric tests of the course tab of MainActivity. Setup builds the activity through an
 * ActivityController, which later lets a test pause and resume it. It waits for the course list
 * and the channel menu, then drains the Intents started while signing in. Helpers read row texts
 * from on-screen children, tap views and idle the looper. api() queries the server with the user's
 * sign to confirm what a tap changed.
 */
package com.sytanix.qz.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sytanix.qz.MainActivity;
import com.sytanix.qz.R;
import com.sytanix.qz.TestSupport;
import com.sytanix.qz.activity.PlayH5Activity;
import com.sytanix.qz.activity.PlayVideoActivity;
import com.sytanix.qz.activity.SearchActivity;
import com.sytanix.qz.bean.User;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView list;
    private RecyclerView menu;

    @Before
    public void openCourseTab() {
        TestSupport.signIn("zhangsan", "123456");
        // shown before resumed: on a device the first frame comes before the server's answer, here the
        // stand-in answers at once, and the spinner the tab posts on resume would come after it
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).create().start().visible().resume();
        main = controller.get();
        list = (RecyclerView) main.findViewById(R.id.courseFragment_rcyView);
        menu = (RecyclerView) main.findViewById(R.id.course_leftrcyView);
        // The adapter holds one item more than there are courses (10 courses give 11 in the first
        // test), so a count above 1 means at least one course arrived.
        TestSupport.idleUntil("courses and channels", () -> list.getAdapter().getItemCount() > 1 && menu.getAdapter() != null);
        // Each call takes one queued Intent until none is left, so later nextStarted checks see
        // only what the tests trigger.
        while (TestSupport.nextStarted(main) != null) {
            // what signing in started
        }
    }

    /** the texts of a list's rows on screen */
    private static List<String> rows(ViewGroup view, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View text = view.getChildAt(i).findViewById(textId);
            // Children without that text view are skipped.
            if (text != null) {
                texts.add(((TextView) text).getText().toString());
            }
        }
        return texts;
    }

    private View row(ViewGroup view, int textId, String text) {
        // When the text is not on screen, indexOf gives -1 and getChildAt returns null, so the
        // caller fails on the tap.
        return view.getChildAt(rows(view, textId).indexOf(text));
    }

    private void tapChannel(String name) {
        row(menu, R.id.node_name_view, name).performClick();
        settle();
    }

    /** lets the looper run what is due within a second: layout passes, scrolls, animations */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        settle();
    }

    private String title() {
        return TestSupport.text(main.findViewById(android.R.id.content), R.id.coursefragment_title);
    }

    private void scrollToEnd() {
        // Smooth-scrolls to the last adapter item, then idles 3 s so the scroll runs and any
        // load-more it triggers can start.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** answer of a stand-in API call made with the signed-in user's sign */
    private static String api(String endpoint, String form) {
        // The user's sign comes from the User singleton, so these checks run as the account signed
        // in during setup.
        return TestSupport.api(endpoint, User.getInstance().getSign(), form);
    }

    private static boolean isMine(String courseName) {
        // Asks for one page of up to 100 rows and searches the raw answer text for the name, so
        // the check covers all of the user's courses at once.
        return api("getusercourseinfolist", "Page=1&Rows=100").contains(courseName);
    }

    @Test
    public void catalogueShowsChannelsAndFirstPageThenPagesOnScroll() {
        assertEquals("课程中心", title());
        tap(R.id.courseFragment_mulu);
        assertEquals(Arrays.asList("党政理论", "专业技能", "综合素养"), rows(menu, R.id.node_name_view));
        // Page 1 holds 10 courses plus the one extra adapter item.
        assertEquals(10, list.getAdapter().getItemCount() - 1);
        assertEquals("廉洁从业警示教育", rows(list, R.id.courseNameTv).get(0));
        // The lecturer and credit are fixed; the learner count and the percentage learned are
        // digits that may vary.
        assertTrue(rows(list, R.id.courseInfoTv).get(0).matches("主讲：刘芳  学分：1\n\\d+人学习  已学\\d+%"));

        scrollToEnd();
        // The first scroll loads page 2, raising the count above 11; the second finds nothing
        // more, so the toast appears and the count stays at loaded.
        TestSupport.idleUntil("page 2", () -> list.getAdapter().getItemCount() > 11);
        int loaded = list.getAdapter().getItemCount();
        scrollToEnd();
        assertTrue(rows(list, R.id.courseNameTv).contains("公文写作规范"));
        TestSupport.idleUntil("end toast", () -> "数据已加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(loaded, list.getAdapter().getItemCount());
    }

    @Test
    public void channelTreeExpandsLoadsChannelsAndLeafClosesMenu() {
        tap(R.id.courseFragment_mulu);
        assertTrue(menu.isShown());
        tap(R.id.courseFragment_search);
        // With the menu open, the search tap starts nothing.
        assertNull("search waits while the menu shows", TestSupport.nextStarted(main));

        tapChannel("综合素养");
        assertEquals("综合素养", title());
        // 综合素养 sets the title and has no courses, so the empty image shows and the list is hidden.
        TestSupport.idleUntil("no data", () -> main.findViewById(R.id.noDataIv).isShown());
        assertFalse(list.isShown());

        tapChannel("党政理论");
        // After tapping 党政理论, the tree shows six nodes in this order, with its children 党史学习 and
        // 政策解读 right below it.
        assertEquals(Arrays.asList("党政理论", "党史学习", "政策解读", "专业技能", "综合素养", "法律法规"),
                rows(menu, R.id.node_name_view));
        tapChannel("党史学习");
        // 党史学习 expands to show 党史专题, and the menu stays open.
        assertTrue(rows(menu, R.id.node_name_view).contains("党史专题"));
        assertTrue(menu.isShown());

        // 党史专题 works as a leaf: it sets the title, closes the menu and loads that channel's two
        // courses.
        tapChannel("党史专题");
        assertEquals("党史专题", title());
        assertFalse(menu.isShown());
        TestSupport.idleUntil("channel 111", () -> rows(list, R.id.courseNameTv)
                .equals(Arrays.asList("党史专题系列讲座", "中国共产党历史概述")));
        assertFalse(main.findViewById(R.id.noDataIv).isShown());

        tap(R.id.courseFragment_mulu);
        tapChannel("党政理论");
        // Tapping 党政理论 again hides its children; 法律法规 stays in the tree.
        assertEquals(Arrays.asList("党政理论", "专业技能", "综合素养", "法律法规"), rows(menu, R.id.node_name_view));
    }

    @Test
    public void classTypeFilterReloadsAndSearchKeepsIt() {
        tap(R.id.course_filter);
        ListView screen = (ListView) main.findViewById(R.id.lv_screen);
        assertEquals(Arrays.asList("一般公需课", "行业公需课", "专业课"), rows(screen, R.id.screenNameTv));
        // The filter lists three class types, with the first one checked when the tab opens.
        assertTrue(screen.getChildAt(0).findViewById(R.id.screenCheckTv).isShown());

        // Choosing position 2 (专业课) hides the mask and reloads the list for that type.
        screen.performItemClick(screen.getChildAt(2), 2, 2);
        assertFalse(main.findViewById(R.id.view_mask_bg).isShown());
        TestSupport.idleUntil("专业课", () -> rows(list, R.id.courseNameTv).get(0).equals("班主任工作艺术"));

        tap(R.id.course_filter);
        // Reopening the filter shows the check mark moved from position 0 to position 2.
        assertTrue(screen.getChildAt(2).findViewById(R.id.screenCheckTv).isShown());
        assertFalse(screen.getChildAt(0).findViewById(R.id.screenCheckTv).isShown());

        tap(R.id.courseFragment_search);
        Intent search = TestSupport.nextStarted(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("CourseFragment", search.getStringExtra("SRARCH_TYPE"));
        // Search carries the chosen type: position 2 is sent as classtypeid "3".
        assertEquals("3", search.getStringExtra("classtypeid"));
    }

    private String tapState(String course) {
        // The row is looked up again after the tap and settle, so the text read comes from the row
        // now on screen.
        row(list, R.id.courseNameTv, course).findViewById(R.id.courseStateTv).performClick();
        settle();
        return ((TextView) row(list, R.id.courseNameTv, course).findViewById(R.id.courseStateTv)).getText().toString();
    }

    @Test
    public void rowAddsCourseToMyCoursesAndRemovesIt() {
        // Each tap flips the label to the opposite action, and the server's course list confirms
        // the change.
        assertEquals("移出我的课程", tapState("廉洁从业警示教育"));
        TestSupport.idleUntil("added", () -> isMine("廉洁从业警示教育"));
        assertEquals("加入我的课程", tapState("廉洁从业警示教育"));
        TestSupport.idleUntil("removed", () -> !isMine("廉洁从业警示教育"));
    }

    @Test
    public void tappingRowOpensCourseAndBackRefreshesOnlyThatRow() {
        // 廉洁从业警示教育 opens the H5 page, while 公文写作规范 on page 2 opens the video screen with CourseId
        // 13.
        row(list, R.id.courseNameTv, "廉洁从业警示教育").performClick();
        Intent page = TestSupport.nextStarted(main);
        assertEquals(PlayH5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/files/course-11.html"));

        scrollToEnd();
        TestSupport.idleUntil("page 2", () -> rows(list, R.id.courseNameTv).contains("公文写作规范"));
        row(list, R.id.courseNameTv, "公文写作规范").performClick();
        Intent video = TestSupport.nextStarted(main);
        assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("13", video.getStringExtra("CourseId"));

        // Adds course 13 on the server only, so the screen learns of it only when it refreshes on
        // resume.
        api("UpdateUserCourse", "CourseId=13&addAndDel=add");
        try {
            // Resuming must update that one row to 移出我的课程 while page 2 stays loaded, so the count
            // is still above 11.
            controller.pause().stop().restart().start().resume();
            TestSupport.idleUntil("row refreshed", () -> ((TextView) row(list, R.id.courseNameTv, "公文写作规范")
                    .findViewById(R.id.courseStateTv)).getText().toString().equals("移出我的课程"));
            assertTrue("page 2 stays", list.getAdapter().getItemCount() > 11);
        } finally {
            // Removes course 13 again even if an assertion failed, restoring the account's course
            // list.
            api("UpdateUserCourse", "CourseId=13&addAndDel=del");
        }
    }
}
