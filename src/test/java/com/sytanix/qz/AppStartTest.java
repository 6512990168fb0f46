/*
 * Checks that a signed-out start goes from the manifest's launcher intent through MainActivity to
 * LoginActivity, whose account and password fields are EditTexts.
 */
package com.sytanix.qz;

import android.content.Intent;
import android.widget.EditText;

import com.sytanix.qz.activity.LoginActivity;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Lets requests still under way answer inside this test, before the next one is set up.
     */
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();


    @Test
    public void signedOutStartLandsOnLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sytanix.qz");
        assertNotNull(launch);
        MainActivity main = TestSupport.start(MainActivity.class, launch);
        // The intent MainActivity started last; with no signed-in user it must name LoginActivity.
        Intent next = TestSupport.nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = TestSupport.start(LoginActivity.class, next);
        assertTrue(login.findViewById(R.id.login_accountEt) instanceof EditText);
        assertTrue(login.findViewById(R.id.login_passwordEt) instanceof EditText);
    }
}
