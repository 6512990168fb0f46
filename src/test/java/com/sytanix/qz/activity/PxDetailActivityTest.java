/*
 * Robolectric tests of a class's detail screen and its sign-in records. Each test sets the
 * location providers and signs in. It opens PxActivity's 业务培训 tab through PxActivityTest's helpers
 * and taps the first class to start PxDetailActivity from the captured Intent. A scan is simulated
 * by clicking scannerRat, checking that ScsnnerQrActivity was started for a result and feeding
 * back a "result" extra. The four slots of a day's row are read as texts and counted by "已签".
 * Expected dates come from the current clock, so they follow the day the test runs.
 */
package com.sytanix.qz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.sytanix.qz.R;
import com.sytanix.qz.TestSupport;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PxDetailActivityTest {
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();


    /** GPS and network location on or off, and a last known position or none */
    static void location(boolean on, boolean located) {
        // GPS and network are switched together. The last known network position is either a fixed
        // point or null, and null makes the screen's lookup find no position.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(39.91);
        l.setLongitude(116.40);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, located ? l : null);
    }

    /** signs in and opens the first class of the 业务培训 tab as a tap does */
    static PxDetailActivity detail(String account, String password, String... classes) {
        TestSupport.signIn(account, password);
        // The expected classes are what onTab waits for on tab 0, and their states differ by
        // account.
        PxActivity px = PxActivityTest.onTab(0, classes);
        PxActivityTest.rows(px).get(0).performClick();
        return TestSupport.start(PxDetailActivity.class, TestSupport.nextStarted(px));
    }

    static PxDetailActivity zhangsanDetail() {
        return detail("zhangsan", "123456", "第一期业务能力提升培训班/已报名", "第二期业务能力提升培训班/审核中");
    }

    /** taps 扫码 and hands the scanner's answer back: Base64 of the QR text */
    static void scan(Activity screen, String qr) {
        // The QR text is encoded from its default-charset bytes with Base64.DEFAULT before being
        // handed back as the scanner's read.
        scanned(screen, Base64.encodeToString(qr.getBytes(), Base64.DEFAULT));
    }

    /** taps 扫码 and hands back what the scanner read */
    static void scanned(Activity screen, String read) {
        screen.findViewById(R.id.scannerRat).performClick();
        // Takes the pending start-for-result and checks it targets the scanner. receiveResult then
        // returns RESULT_OK with the read text to the screen under that request.
        ShadowActivity.IntentForResult scanner = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ScsnnerQrActivity.class.getName(), scanner.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("result", read));
    }

    static List<String> slots(View row) {
        List<String> slots = new ArrayList<>();
        // The slot order is morning sign-in, morning sign-out, afternoon sign-in, afternoon
        // sign-out, so a list index is the slot's position in the day.
        for (int id : new int[]{R.id.amSignInTv, R.id.amSignOutTv, R.id.pmSignInTv, R.id.pmSignOutTv}) {
            slots.add(TestSupport.text(row, id));
        }
        return slots;
    }

    static int signed(View row) {
        // Counts slots whose text contains "已签", that is 已签到 or 已签退; a slot showing 未签到 is not
        // counted.
        return (int) slots(row).stream().filter(s -> s.contains("已签")).count();
    }

    static View todayRow(PxDetailActivity detail) {
        ListView list = (ListView) detail.findViewById(R.id.signLv);
        // The adapter is set only once the day's slots have loaded. getView(0) builds today's row
        // fresh from the adapter's current data instead of reading an on-screen child.
        TestSupport.idleUntil("today's slots", () -> list.getAdapter() != null);
        return list.getAdapter().getView(0, null, list);
    }

    /** scans the class's QR and checks the next slot is signed, whatever today's earlier scans did */
    static void scanSignsNextSlot(Activity screen, java.util.function.Supplier<View> today) {
        // For example, if before is 1 the morning sign-in is done. The scan should then toast
        // 签退成功, raise the count to 2 and make slot 1 end with 已签退.
        int before = signed(today.get());
        scan(screen, "1,第一期业务能力提升培训班");
        // An even count means the next slot is a sign-in (slot 0 or 2); an odd count means a
        // sign-out (slot 1 or 3).
        String done = before % 2 == 0 ? "签到" : "签退";
        TestSupport.idleUntil("sign-in", () -> (done + "成功").equals(ShadowToast.getTextOfLatestToast()));
        // A short idle after the toast lets the reloaded slots reach the row before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(before + 1, signed(today.get()));
        assertTrue(slots(today.get()).get(before).endsWith("已" + done));
    }

    static String day(int days) {
        // days times 86400000L is computed as a long, so day(-2) is exactly two days' milliseconds
        // before now, formatted in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    @Test
    public void detailShowsTheClassAndTodaysFourSlots() {
        location(true, true);
        PxDetailActivity detail = zhangsanDetail();
        View root = detail.getWindow().getDecorView();
        // The range shows dots instead of dashes, from two days before today to two days after.
        assertEquals(day(-2).replace('-', '.') + " - " + day(2).replace('-', '.'), TestSupport.text(root, R.id.px_DateTv));
        assertEquals("市委党校报告厅", TestSupport.text(root, R.id.px_AddressTv));
        assertEquals("各单位业务骨干", TestSupport.text(root, R.id.px_ObjTv));
        // zhangsan has already joined this class (已报名), so the button offers 取消报名.
        assertEquals("取消报名", TestSupport.text(root, R.id.signBtn));
        List<String> slots = slots(todayRow(detail));
        // Each slot reads label, two spaces, time range, two spaces, then a state that varies with
        // earlier scans, so only the prefix is checked.
        assertTrue(slots.get(0).startsWith("上午签到  08:00-09:00  "));
        assertTrue(slots.get(3).startsWith("下午签退  17:00-18:00  "));
    }

    @Test
    public void scanOfTheClassQrSignsTheNextSlot() {
        location(true, true);
        PxDetailActivity detail = zhangsanDetail();
        scanSignsNextSlot(detail, () -> todayRow(detail));
    }

    @Test
    public void scanSignsInWhenTodaysSlotsFailedToLoad() {
        location(true, true);
        TestSupport.signIn("zhangsan", "123456");
        PxActivity px = PxActivityTest.onTab(0, "第一期业务能力提升培训班/已报名", "第二期业务能力提升培训班/审核中");
        PxActivityTest.rows(px).get(0).performClick();
        // A one-element array holds the activity because the lambda passed to offline can only
        // capture effectively final locals.
        PxDetailActivity[] detail = new PxDetailActivity[1];
        TestSupport.offline(() -> {
            detail[0] = TestSupport.start(PxDetailActivity.class, TestSupport.nextStarted(px));
            // The activity starts offline, so its slot request fails. A log entry under tag
            // getPxSignList marks that failure.
            TestSupport.idleUntil("slots failed", () -> !ShadowLog.getLogsForTag("getPxSignList").isEmpty());
        });
        scan(detail[0], "1,第一期业务能力提升培训班");
        // today's slots are fetched again after the sign-in and show it
        assertTrue(signed(todayRow(detail[0])) > 0);
    }

    @Test
    public void scanIsRefusedForAnotherClassQrOrWithoutLocation() {
        // The providers are on but there is no last known position, so even the right QR must fail
        // on location.
        location(true, false);
        PxDetailActivity detail = zhangsanDetail();
        scanned(detail, "hello"); // a code not of the platform: not Base64
        assertEquals("请选择对应培训班的二维码", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts ensures the next assertion sees this scan's toast, not the identical
        // one just shown.
        ShadowToast.reset();
        // The QR for class 2 is refused on class 1's detail screen.
        scan(detail, "2,第二期业务能力提升培训班");
        assertEquals("请选择对应培训班的二维码", ShadowToast.getTextOfLatestToast());
        scan(detail, "1,第一期业务能力提升培训班");
        assertEquals("位置信息获取失败，请重新扫描二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsOffShowsTheOpenGpsDialog() {
        location(false, true);
        PxDetailActivity detail = zhangsanDetail();
        // With both providers off, the screen shows a dialog as it opens; its confirm button must
        // open the system location settings.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confim).performClick();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", TestSupport.nextStarted(detail).getAction());
    }

    @Test
    public void signDetailListsRecordsNewestFirstAndPages() {
        location(true, true);
        PxDetailActivity detail = zhangsanDetail();
        // signDetailLat opens the records screen, which loads its records page by page into
        // signRv.
        detail.findViewById(R.id.signDetailLat).performClick();
        SignDetailActivity signs = TestSupport.start(SignDetailActivity.class, TestSupport.nextStarted(detail));
        RecyclerView rv = (RecyclerView) signs.findViewById(R.id.signRv);
        TestSupport.idleUntil("records", () -> {
            // Idling inside the condition lets layout add the record rows that the condition
            // counts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return rv.getChildCount() > 1;
        });
        // Records are newest first: today's row at child 0, then yesterday's.
        assertEquals(Arrays.asList(day(0), day(-1)), Arrays.asList(TestSupport.text(rv.getChildAt(0), R.id.signDateTv),
                TestSupport.text(rv.getChildAt(1), R.id.signDateTv)));
        assertEquals(Arrays.asList("上午签到  08:00-09:00  已签到", "上午签退  11:30-12:30  已签退",
                "下午签到  13:30-14:30  未签到", "下午签退  17:00-18:00  已签退"), slots(rv.getChildAt(1)));
        // A long scroll triggers page 2, which is empty and ends with the 数据已加载完毕 toast.
        rv.smoothScrollBy(0, 2000);
        TestSupport.idleUntil("page 2", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "数据已加载完毕".equals(ShadowToast.getTextOfLatestToast());
        });
        // a scan after the (empty) page 2 signs today's row, the first of page 1
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child 0 of signRv serves as today's row, so the scan must update the records list in
        // place.
        scanSignsNextSlot(signs, () -> rv.getChildAt(0));
    }

    @Test
    public void classadminScansFromTheDetailOfAClassUnderReview() throws Exception {
        location(true, true);
        // The lisi account starts with both classes 未报名. It signs up, and the class becomes 审核中.
        // Unlike zhangsan in PxActivityTest, this account can still scan while under review.
        TestSupport.signIn("lisi", "654321");
        PxActivity px = PxActivityTest.onTab(0, "第一期业务能力提升培训班/未报名", "第二期业务能力提升培训班/未报名");
        PxActivityTest.rows(px).get(0).performClick();
        TestSupport.start(PxDetailActivity.class, TestSupport.nextStarted(px)).findViewById(R.id.signBtn).performClick();
        TestSupport.idleUntil("sign-up", () -> "报名成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        PxActivityTest.pull(px);
        TestSupport.idleUntil("under review", () -> PxActivityTest.shown(px).get(0).equals("第一期业务能力提升培训班/审核中"));
        PxActivityTest.rows(px).get(0).performClick();
        PxDetailActivity detail = TestSupport.start(PxDetailActivity.class, TestSupport.nextStarted(px));
        scanSignsNextSlot(detail, () -> todayRow(detail));

        detail.findViewById(R.id.signDetailLat).performClick();
        SignDetailActivity signs = TestSupport.start(SignDetailActivity.class, TestSupport.nextStarted(detail));
        ShadowToast.reset();
        // On the records screen, a read that is not Base64 is refused the same way as on the
        // detail screen.
        scanned(signs, "hello");
        assertEquals("请选择对应培训班的二维码", ShadowToast.getTextOfLatestToast());
    }
}
