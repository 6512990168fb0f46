/*
 * Robolectric tests for the profile editor (ChangeUserInfoActivity) and the phone-change screen
 * (ModifyPhoneActivity), run against the server that TestSupport answers, after signing in as a
 * seeded user. Helpers open the editor and wait for the profile to load, answer list dialogs, tap
 * the unit field, and walk the group-choice screens while passing each level's result back up.
 * Saving clicks submit and waits for the editor to finish. Every request carries the sign held by
 * User.getInstance(), so signIn must come first. Tests that change wangwu's unit or zhangsan's
 * profile set them back to the seeded values at the end, because other tests read them.
 */
package com.sytanix.qz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytanix.qz.R;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.utils.Validator;

import org.junit.Rule;
import org.junit.rules.TestRule;
import com.sytanix.qz.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static com.sytanix.qz.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();


    /**
     * Starts the editor with an empty intent and idles until the name field is filled, which is
     * the sign that the profile answer has arrived; callers read fields only after this.
     */
    private static ChangeUserInfoActivity openInfo() {
        ChangeUserInfoActivity a = start(ChangeUserInfoActivity.class, new Intent());
        idleUntil("user info", () -> !text(a, R.id.name_userinfo).isEmpty());
        return a;
    }

    /** opens a list picker once its choices have come, and chooses one */
    private static void pick(Activity a, int layout, int index) {
        // The list may still be empty while the choices load, so each try taps the row to open the
        // dialog. It clicks the item only if the list already has more than index rows (index 2
        // needs at least 3). Otherwise it dismisses the dialog so the next try opens a fresh one.
        idleUntil("choices", () -> {
            a.findViewById(layout).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d.getListView().getCount() > index) {
                shadowOf(d).clickOnItem(index);
                return true;
            }
            d.dismiss();
            return false;
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void set(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Only suits checks that show their toast during the click itself; for answers from the
     * server, the tests use idleUntil instead.
     */
    private static void toastAfter(Activity a, int clicked, String toast) {
        a.findViewById(clicked).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalInfoLoadsPicksSavesAndReopens() {
        // lisi's seeded profile supplies the values asserted below.
        signIn("lisi", "654321");
        ChangeUserInfoActivity a = openInfo();
        assertEquals("市委党校", text(a, R.id.GroupId_userinfo));
        assertEquals("2024年第二批", text(a, R.id.major_userinfo));
        assertEquals("本科", text(a, R.id.Degree_userinfo));
        assertEquals("1985-11-20", text(a, R.id.Birthday_userinfo));
        assertTrue(((RadioButton) a.findViewById(R.id.girl_userinfo)).isChecked());
        // Choice 2 of grade, 0 of batch and 3 of degree come back after the reload as 三级, 2024年第一批
        // and 博士研究生.
        pick(a, R.id.userinfo_Gradelayout, 2);
        pick(a, R.id.userinfo_majorlayout, 0);
        pick(a, R.id.userinfo_degreelayout, 3);
        a.findViewById(R.id.userinfo_birthlayout).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months count from zero, so the shown 1985-11-20 reads back as 1985 10 20, and
        // updateDate(1986, 0, 2) is saved as 1986-01-02.
        DatePicker picker = (DatePicker) shadowOf(d).getView();
        // the date picker starts at the birthday shown
        assertEquals("1985 10 20", picker.getYear() + " " + picker.getMonth() + " " + picker.getDayOfMonth());
        picker.updateDate(1986, 0, 2);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handler write the birthday before the e-mail is set and the
        // form is sent.
        shadowOf(Looper.getMainLooper()).idle();
        set(a, R.id.Email_userinfo, "lisi@example.org");
        save(a);

        // A fresh editor loads from the server again, so these values prove the profile was saved
        // and is not just still on screen.
        ChangeUserInfoActivity again = openInfo();
        assertEquals("三级", text(again, R.id.Grade_userinfo));
        assertEquals("2024年第一批", text(again, R.id.major_userinfo));
        assertEquals("博士研究生", text(again, R.id.Degree_userinfo));
        assertEquals("1986-01-02", text(again, R.id.Birthday_userinfo));
        assertEquals("lisi@example.org", text(again, R.id.Email_userinfo));
    }

    /** taps the 单位 field (disabled) with a finger; answers the group choice it opens for a result */
    private static Intent tapGroup(ChangeUserInfoActivity a) {
        // The empty loop drains the queue of started-for-result intents, so that after the tap the
        // queue holds only what the tap started.
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            // drop what sign-in started
        }
        // The touch goes to the decor view at the field's centre, in window coordinates, so it
        // reaches the field the way a finger does rather than through performClick.
        View field = a.findViewById(R.id.GroupId_userinfo);
        int[] at = new int[2];
        field.getLocationInWindow(at);
        float x = at[0] + field.getWidth() / 2f;
        float y = at[1] + field.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Fails with a NullPointerException if the tap started nothing.
        Intent toGroups = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(GroupActivity.class.getName(), toGroups.getComponent().getClassName());
        return toGroups;
    }

    /** taps 单位 and taps the given row on each level of the group choice; its answer comes back to the screen */
    private static void chooseGroup(ChangeUserInfoActivity a, int... rows) {
        // Rows are given from the top level down, at most three, one per level type. Each level
        // except the last uses GroupFeedbackTest.open to click its row, which yields the intent
        // for the next level; the last level clicks its row to choose. Results then go back from
        // the deepest level: level i's result is delivered to its parent (level i-1, or the editor
        // for i = 0) against the intent that started it. With rows 0, 0, 1 there are three levels,
        // and the editor shows 小学教育科.
        List<Class<? extends Activity>> types = Arrays.asList(GroupActivity.class, GroupTwoActivity.class, GroupThreeActivity.class);
        Intent[] intents = {tapGroup(a), null, null};
        Activity[] levels = new Activity[rows.length];
        for (int i = 0; i < rows.length; i++) {
            levels[i] = start(types.get(i), intents[i]);
            if (i + 1 < rows.length) {
                intents[i + 1] = GroupFeedbackTest.open(levels[i], rows[i]);
            } else {
                GroupFeedbackTest.row(levels[i], rows[i]).performClick();
            }
        }
        for (int i = rows.length - 1; i >= 0; i--) {
            shadowOf(i == 0 ? a : levels[i - 1]).receiveResult(intents[i], Activity.RESULT_OK, GroupFeedbackTest.result(levels[i]));
        }
    }

    /**
     * Clicks submit and waits until the editor finishes; the success toast is checked only once
     * the server's answer has closed the screen.
     */
    private static void save(ChangeUserInfoActivity a) {
        a.findViewById(R.id.submitBT).performClick();
        idleUntil("saved", a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unitRowChoosesAGroupAndSaveStoresIt() {
        signIn("wangwu", "111111");
        ChangeUserInfoActivity a = openInfo();
        assertEquals("基础教育处", text(a, R.id.GroupId_userinfo));
        Intent toOne = tapGroup(a);
        // Leaving the first level through backRat, and delivering whatever code and intent it set,
        // must leave the unit unchanged.
        GroupActivity back = start(GroupActivity.class, toOne);
        back.findViewById(R.id.backRat).performClick();
        shadowOf(a).receiveResult(toOne, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertEquals("基础教育处", text(a, R.id.GroupId_userinfo));
        chooseGroup(a, 0, 0, 1);
        assertEquals("小学教育科", text(a, R.id.GroupId_userinfo));
        save(a);

        ChangeUserInfoActivity again = openInfo();
        assertEquals("小学教育科", text(again, R.id.GroupId_userinfo));
        // Two levels (rows 1, 0) are enough for this unit; the server then reports GroupName
        // 医政医管处.
        chooseGroup(again, 1, 0);
        save(again);
        assertTrue(api("GetUserInfo", User.getInstance().getSign(), "").contains("\"GroupName\":\"医政医管处\""));
        // wangwu's unit back as seeded, which 我的学分 shows
        ChangeUserInfoActivity last = openInfo();
        // Restores wangwu's seeded unit.
        chooseGroup(last, 0, 0, 0);
        save(last);
    }

    @Test
    public void malformedIdCardOrEmailOrNoSexIsRefusedUnsent() throws InterruptedException {
        signIn("zhangsan", "123456");
        ChangeUserInfoActivity a = openInfo();
        String idCard = text(a, R.id.IdCard_userinfo);
        set(a, R.id.IdCard_userinfo, "110101199003071234");
        toastAfter(a, R.id.submitBT, "身份证格式不正确");
        set(a, R.id.IdCard_userinfo, idCard);
        set(a, R.id.Email_userinfo, "zhangsan@example");
        toastAfter(a, R.id.submitBT, "电子邮箱格式不正确");
        set(a, R.id.Email_userinfo, "zhangsan@example.com");
        ((RadioGroup) a.findViewById(R.id.boy_userinfo).getParent()).clearCheck();
        // the stored ID card and e-mail pass; only the sex is missing
        toastAfter(a, R.id.submitBT, "请选择性别");
        // Sleeps on the real clock and then runs the looper, so any late answer would have
        // arrived; the unchanged toast and the editor still being open show that nothing was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    /** stores zhangsan's seeded profile with the given grade, degree and birthday, as another client does */
    private static void zhangsan(String grade, String degree, String birthday) {
        // Posts the form directly with the current sign. The values are joined into the body
        // without encoding, so empty arguments send empty fields.
        api("UpdateUserInfo", User.getInstance().getSign(), "Name=张三&GroupId=111&IdCard=110101199003071233&BatchId=1"
                + "&Email=zhangsan@example.com&Business=科员&Sex=男&Nation=汉族&Party=中共党员&Tel=010-61234567"
                + "&Grade=" + grade + "&Degree=" + degree + "&Birthday=" + birthday);
    }

    @Test
    public void aProfileWithoutGradeDegreeOrBirthdayShowsWholeAndSavesNoPlaceholder() {
        signIn("zhangsan", "123456");
        // Empty grade, degree and birthday, sent straight to the server.
        zhangsan("", "", "");
        ChangeUserInfoActivity a = start(ChangeUserInfoActivity.class, new Intent());
        // Waits on the phone field instead of the name, because the name is filled even when the
        // other fields are missing.
        idleUntil("the rest of the profile", () -> "010-61234567".equals(text(a, R.id.Tel_userinfo)));
        assertEquals("选择", text(a, R.id.Degree_userinfo));
        assertEquals("选择", text(a, R.id.Birthday_userinfo));
        assertTrue(((RadioButton) a.findViewById(R.id.boy_userinfo)).isChecked());
        save(a);
        // Saving sends an empty birthday, not the 选择 placeholder that the editor shows.
        assertTrue(api("GetUserInfo", User.getInstance().getSign(), "").contains("\"Birthday\":\"\""));
        // Restores zhangsan's seeded grade, degree and birthday.
        zhangsan("2", "3", "1990-03-07");
    }

    @Test
    public void aProfileThatFailsToLoadStopsTheSpinnerAndSaysSo() {
        signIn("zhangsan", "123456");
        // Loading fails while TestSupport.offline runs, and the refresh spinner must stop rather
        // than spin on.
        offline(() -> {
            ChangeUserInfoActivity a = start(ChangeUserInfoActivity.class, new Intent());
            SwipeRefreshLayout spinner = a.findViewById(R.id.message_swipeRefreshLayout);
            idleUntil("load failed", () -> !spinner.isRefreshing());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络请求失败"));
        });
    }

    @Test
    public void validatorRules() {
        // A lowercase x as the last character and the 15-digit form are both accepted.
        assertTrue(Validator.isIDCard("11010519860102004x"));
        assertTrue(Validator.isIDCard("110101900307123"));
        // Differs from the accepted number only in its last character; the next one has 13 in the
        // month position.
        assertFalse(Validator.isIDCard("110105198601020041"));
        assertFalse(Validator.isIDCard("110105198613020047"));
        assertTrue(Validator.isEmail("li.si+x@mail.example.org"));
        assertFalse(Validator.isEmail("li si@example.org"));
        // The number prefix 199 is accepted and 129 is refused.
        assertTrue(Validator.isMobile("19912345678"));
        assertFalse(Validator.isMobile("12912345678"));
    }

    @Test
    public void phoneChangeWithoutOldMobileSendsCodeCountsDownAndChanges() {
        signIn("lisi", "654321");
        // lisi has no stored mobile, so the old-number row stays hidden.
        ModifyPhoneActivity m = start(ModifyPhoneActivity.class, new Intent());
        idleUntil("no old mobile", () -> m.findViewById(R.id.oldmobile_layout).getVisibility() == View.GONE);
        set(m, R.id.newphone, "13912345678");
        m.findViewById(R.id.Codebt).performClick();
        TextView codeBt = m.findViewById(R.id.Codebt);
        // After the code is sent, the button shows the countdown and cannot be clicked.
        idleUntil("countdown", () -> "60s".equals(codeBt.getText().toString()));
        assertFalse(codeBt.isClickable());
        set(m, R.id.VerificationCode, server().lastCode("13912345678"));
        m.findViewById(R.id.modify_bt).performClick();
        idleUntil("changed", m::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Advancing the looper's clock by 61 seconds lets the 60-second countdown finish and reset
        // the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", codeBt.getText().toString());
        assertTrue(codeBt.isClickable());

        // Reopening shows the new number as the old mobile, so the change was stored.
        ModifyPhoneActivity again = start(ModifyPhoneActivity.class, new Intent());
        idleUntil("old mobile", () -> "13912345678".equals(text(again, R.id.oldphone)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.oldmobile_layout).getVisibility());
    }

    @Test
    public void phoneChangeRefusesMalformedNumberEmptyCodeAndWrongCode() {
        signIn("zhangsan", "123456");
        ModifyPhoneActivity m = start(ModifyPhoneActivity.class, new Intent());
        // zhangsan's stored mobile is shown in the old-number row.
        idleUntil("old mobile", () -> "13800000001".equals(text(m, R.id.oldphone)));
        set(m, R.id.newphone, "1371234567");
        toastAfter(m, R.id.Codebt, "手机号格式不正确");
        set(m, R.id.newphone, "13712345678");
        // An empty code is refused locally.
        toastAfter(m, R.id.modify_bt, "请输入验证码");
        set(m, R.id.VerificationCode, "000000");
        // A wrong code reaches the server, so its message comes later and has to be waited for.
        m.findViewById(R.id.modify_bt).performClick();
        idleUntil("server's message", () -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(m.isFinishing());
    }
}
