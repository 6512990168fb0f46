/*
 * Robolectric tests of the signed-in Me tab and of the settings screen. Each test starts an
 * activity, clicks entries by view id and uses assertOpens to check which activity each click
 * started. The Me tab test first waits until the fragment shows the user name held by the User
 * singleton. It then checks the required and earned credit lines before clicking through every
 * entry.
 */
package com.sytanix.qz.fragment;

import android.app.Activity;
import android.content.Intent;

import com.sytanix.qz.MainActivity;
import com.sytanix.qz.R;
import com.sytanix.qz.TestSupport;
import com.sytanix.qz.activity.ChangeUserInfoActivity;
import com.sytanix.qz.activity.DownloadActivity;
import com.sytanix.qz.activity.FeedbackActivity;
import com.sytanix.qz.activity.ModifyPhoneActivity;
import com.sytanix.qz.activity.MyCourseActivity;
import com.sytanix.qz.activity.MyCreditsActivity;
import com.sytanix.qz.activity.MyExamActivity;
import com.sytanix.qz.activity.SetActivity;
import com.sytanix.qz.bean.User;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sytanix.qz.TestSupport.idleUntil;
import static com.sytanix.qz.TestSupport.nextStarted;
import static com.sytanix.qz.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();


    @Before
    public void signIn() {
        // Runs before each test, so both screens open with zhangsan signed in.
        TestSupport.signIn("zhangsan", "123456");
    }

    /**
     * Clicks the view with that id in from, then compares the class name of the next started
     * intent's component with expected by name. If nextStarted gives null because the click
     * started nothing, the call chain fails with a NullPointerException rather than an assertion
     * message.
     */
    private static void assertOpens(Activity from, int id, Class<?> expected) {
        from.findViewById(id).performClick();
        assertEquals(expected.getName(), nextStarted(from).getComponent().getClassName());
    }

    @Test
    public void meTabShowsUserAndCreditsAndOpensItsEntries() {
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        main.findViewById(R.id.main_meTab).performClick();
        // fg_name is null until the fragment's layout is in place after the tab click, hence the
        // null check before its text is compared with the signed-in user's name.
        idleUntil("user info", () -> main.findViewById(R.id.fg_name) != null
                && User.getInstance().getUserName().equals(text(main.getWindow().getDecorView(), R.id.fg_name)));
        assertEquals("规定学分： 10.0", text(main.getWindow().getDecorView(), R.id.fg_requireCreditsTv));
        // The earned credits are not pinned, so only their shape is checked: digits, a dot and one
        // digit, e.g. 已修学分： 12.5.
        assertTrue(text(main.getWindow().getDecorView(), R.id.fg_getCreditsTv).matches("已修学分： \\d+\\.\\d"));
        // Takes one already queued started intent off the list, so each following assertOpens
        // reads the intent its own click started.
        nextStarted(main);
        assertOpens(main, R.id.fg_mycredits, MyCreditsActivity.class);
        assertOpens(main, R.id.fg_mycourse, MyCourseActivity.class);
        assertOpens(main, R.id.me_download, DownloadActivity.class);
        assertOpens(main, R.id.fg_feedbackLat, FeedbackActivity.class);
        assertOpens(main, R.id.fg_set_rat, SetActivity.class);
        assertOpens(main, R.id.myExamLat, MyExamActivity.class);
    }

    @Test
    public void settingsOpenPersonalInfoAndPhoneChange() {
        SetActivity set = TestSupport.start(SetActivity.class, new Intent());
        assertOpens(set, R.id.set_userinfoLat, ChangeUserInfoActivity.class);
        assertOpens(set, R.id.set_phoneLat, ModifyPhoneActivity.class);
    }
}
