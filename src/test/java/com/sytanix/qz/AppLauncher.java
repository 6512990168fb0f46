package com.sytanix.qz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric the way Android does (MyApplication, then the manifest's launcher
 * activity) against the server of the qz.server setting, follows the screens it opens and prints
 * what they show. With qz.account and qz.password it signs in on the login screen first.
 * Not part of the test run: README, "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The same intent the home screen uses, so the manifest decides the first activity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = follow(intent);
        String account = System.getProperty("qz.account");
        // Signs in only when an account is given and the screen shown has the login button. The
        // password defaults to empty.
        if (account != null && activity.findViewById(R.id.login_btn) != null) {
            ((EditText) activity.findViewById(R.id.login_accountEt)).setText(account);
            ((EditText) activity.findViewById(R.id.login_passwordEt)).setText(System.getProperty("qz.password", ""));
            activity.findViewById(R.id.login_btn).performClick();
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                follow(next);
            }
        }
    }

    /** starts the activity, and the ones it hands on to, printing each screen */
    private Activity follow(Intent intent) throws Exception {
        // Follows activities that start another and finish themselves. It stops at the first one
        // that stays open or starts nothing.
        while (true) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            settle();
            System.out.println("=== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "");
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || !activity.isFinishing()) {
                return activity;
            }
            intent = next;
        }
    }

    /** lets the requests of the screen answer (they come back on the main looper) */
    private static void settle() throws InterruptedException {
        // 50 rounds of 40 ms, about 2 s. Answers are made on other threads and then posted, so the
        // loop alternates idling and sleeping.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    private static void print(View view, String indent) {
        // Hidden views and everything under them are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty fields show their hint in brackets. Line breaks become spaces, so each view
            // prints on one line.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (shown.length() > 0) {
                System.out.println(indent + shown.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // One more space for each level of depth.
                print(group.getChildAt(i), indent + " ");
            }
        }
    }
}
