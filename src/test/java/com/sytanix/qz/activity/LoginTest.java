/*
 * Robolectric tests of signing in, remembering credentials, signing out, and being signed out by a
 * login elsewhere. fill types an account and password on a fresh login screen, sets the remember
 * box and taps the button. call sends a request straight to the API, as another client would, to
 * check the session from outside the app. The User singleton holds the session each test inspects,
 * and the nested Events subscriber captures what the login screen posts on the default EventBus.
 */
package com.sytanix.qz.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytanix.qz.MainActivity;
import com.sytanix.qz.R;
import com.sytanix.qz.TestSupport;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.event.FromLoginEvent;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();


    /**
     * EventBus delivers to public onEvent methods by their parameter type, so this class receives
     * FromLoginEvent; got keeps the last one and stays null if none was posted.
     */
    public static class Events {
        FromLoginEvent got;

        public void onEvent(FromLoginEvent event) {
            got = event;
        }
    }

    private LoginActivity fill(String account, String password, boolean remember) {
        TestSupport.server();
        LoginActivity login = TestSupport.start(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.login_accountEt)).setText(account);
        ((TextView) login.findViewById(R.id.login_passwordEt)).setText(password);
        ((CheckBox) login.findViewById(R.id.login_rememberCb)).setChecked(remember);
        // Only the click happens here; the answer arrives later, so callers wait with idleUntil
        // before checking the session.
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** one call of the API as another client makes it; answers the JSON */
    private static JSONObject call(String endpoint, String sign, String form) throws Exception {
        // Parsing the body as a JSONObject makes a non-JSON answer throw, which fails the test.
        return new JSONObject(TestSupport.api(endpoint, sign, form));
    }

    @Test
    public void logInSavesUserPostsEventAndOpensMainTabs() throws Exception {
        Events events = new Events();
        // Registered before the login so the event is not missed; the finally block unregisters
        // it, so the default bus carries no subscriber into later tests.
        EventBus.getDefault().register(events);
        try {
            LoginActivity login = fill("lisi", "654321", false);
            TestSupport.idleUntil("login", () -> User.getInstance().isLogin());
            assertEquals("classadmin", User.getInstance().getRoles());
            // Type 1 from CheckLoginStatus, asked with the saved sign, shows the server holds the
            // session too, not just the client.
            assertEquals(1, call("CheckLoginStatus", User.getInstance().getSign(), "").getInt("Type"));
            assertTrue(events.got.isShowHomeFragment());
            String sign = User.getInstance().getSign();
            // Clearing the sign in memory and then calling load shows the sign was persisted,
            // since load must restore the same value.
            User.getInstance().setSign(null);
            User.getInstance().load();
            assertEquals(sign, User.getInstance().getSign());
            // The login screen moves on to MainActivity; starting it with that intent checks that
            // the course tab and the fragment tagged course are present.
            Intent next = TestSupport.nextStarted(login);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            MainActivity main = TestSupport.start(MainActivity.class, next);
            assertEquals("课程", TestSupport.text(main.getWindow().getDecorView(), R.id.main_courseTab));
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag("course"));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyFieldsSendNothing() throws Exception {
        // A rejected password shows the server's message as the toast and leaves the user signed
        // out.
        fill("zhangsan", "wrong", false);
        TestSupport.idleUntil("answer", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(User.getInstance().isLogin());
        // Empty fields are refused on the spot: the toast is set during the click, so no idling is
        // needed before checking it.
        fill("", "wrong", false);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        fill("zhangsan", "", false);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Gives any request sent for the empty password time to answer and replace the toast; the
        // toast still being the local message shows nothing was sent.
        Thread.sleep(500);
        TestSupport.idleUntil("nothing sent", () -> "请输入密码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(User.getInstance().isLogin());
    }

    @Test
    public void rememberPasswordRefillsBothFieldsElseOnlyTheAccount() {
        // With remember checked, a new login screen refills the account and the password and keeps
        // the box checked.
        fill("zhangsan", "123456", true);
        TestSupport.idleUntil("login", () -> User.getInstance().isLogin());
        LoginActivity again = TestSupport.start(LoginActivity.class, new Intent());
        assertEquals("zhangsan", TestSupport.text(again.getWindow().getDecorView(), R.id.login_accountEt));
        assertEquals("123456", TestSupport.text(again.getWindow().getDecorView(), R.id.login_passwordEt));
        assertTrue(((CheckBox) again.findViewById(R.id.login_rememberCb)).isChecked());
        // reset clears the session, so the wait below sees the second login rather than the first.
        // With remember unchecked, only the latest account is refilled and the password stays
        // empty.
        User.getInstance().reset();
        fill("lisi", "654321", false);
        TestSupport.idleUntil("login", () -> User.getInstance().isLogin());
        again = TestSupport.start(LoginActivity.class, new Intent());
        assertEquals("lisi", TestSupport.text(again.getWindow().getDecorView(), R.id.login_accountEt));
        assertEquals("", TestSupport.text(again.getWindow().getDecorView(), R.id.login_passwordEt));
    }

    @Test
    public void logOutEndsTheSignAndOpensLogin() throws Exception {
        TestSupport.signIn("zhangsan", "123456");
        String sign = User.getInstance().getSign();
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        // The logout button belongs to the me tab's view, so it exists only after the tab is
        // chosen and its view is created.
        main.findViewById(R.id.main_meTab).performClick();
        TestSupport.idleUntil("me tab", () -> main.findViewById(R.id.outLoginBtn) != null);
        main.findViewById(R.id.outLoginBtn).performClick();
        // Cancelling the confirmation dialog keeps the session; only the confirm button signs out
        // and starts the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(User.getInstance().isLogin());
        main.findViewById(R.id.outLoginBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
        assertFalse(User.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());
        // The server ends the sign asynchronously, so the old sign is polled until
        // CheckLoginStatus answers Type 401. The checked exception from call is rethrown unchecked
        // because the lambda cannot throw it.
        TestSupport.idleUntil("sign ended", () -> {
            try {
                return call("CheckLoginStatus", sign, "").getInt("Type") == 401;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void loginOnAnotherDeviceEndsTheSessionAndLeadsToLogin() throws Exception {
        TestSupport.signIn("zhangsan", "123456");
        // A second login of the same account with another Mac value, sent straight to the API,
        // replaces the session on the server, so the app's next request is answered with a 401.
        assertEquals(1, call("Login", null, "UserAccount=zhangsan&Password=123456&Mac=other").getInt("Type"));
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        // The wait requires the dialog to be showing and to have the confirm button, so an
        // unrelated dialog shown earlier does not end it.
        TestSupport.idleUntil("401 dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
        // Confirming clears the local session and starts the login screen.
        assertFalse(User.getInstance().isLogin());
        Intent next = TestSupport.nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
