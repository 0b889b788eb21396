/*
 * Drives the splash screen, the login screen and the re-login prompt against the stub server that
 * AppTestBase starts, then checks which screen the app starts next, the values it saves through
 * PreferenceUtils, the toasts it shows and the lines it logs. Each test builds its screen with
 * Robolectric. Steps that wait on a server answer go through follow or waitForToast, which keep
 * idling the main looper until the answer arrives or 15 seconds pass.
 */
package com.example.lujun.minuo;

import android.app.AlertDialog;
import android.content.Intent;

import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.activity.LoginActivity;
import com.example.lujun.minuo.activity.activity.WellComeActivity;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, logging in, re-login on a taken session, the push alias. */
public class LoginTest extends AppTestBase {
    @Test
    public void splashWithoutAccountOpensLogin() {
        // No account is saved under "zh", so the splash is expected to send the user to
        // LoginActivity, and follow fails if it starts anything else.
        Robolectric.buildActivity(WellComeActivity.class).setup();
        follow(LoginActivity.class);
    }

    @Test
    public void splashWithSavedAccountLogsInAndOpensMain() {
        // Both values must be saved before setup runs the splash, because the test expects it to
        // log in by itself and skip the login screen.
        PreferenceUtils.putString(app(), "zh", ACCOUNT);
        PreferenceUtils.putString(app(), "mm", PASSWORD);
        Robolectric.buildActivity(WellComeActivity.class).setup();
        follow(MainActivity.class);
        assertEquals("1001", PreferenceUtils.getString(app(), "userId"));
    }

    @Test
    public void loginStoresTheUserAndSetsThePushAlias() {
        logIn();
        assertEquals("1001", PreferenceUtils.getString(app(), "userId"));
        assertEquals(ACCOUNT, PreferenceUtils.getString(app(), "zh"));
        assertNotEquals("", PreferenceUtils.getString(app(), "token"));
        // The only sign that the push alias was set is a log line tagged "TAG" that contains
        // "success".
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.contains("success")));
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mloginEditText_user, ACCOUNT);
        // With the password left empty the refusal comes at once, so the toast is read without
        // waiting; the wrong-password refusal at 310 needs the server's answer and is waited for.
        click(login, R.id.mTextLogin);
        assertEquals("请填写账号或密码", toast());
        type(login, R.id.mloginEditText_password, "wrong");
        click(login, R.id.mTextLogin);
        waitForToast("用户名或密码错误");
        // A refused login must leave the token empty, unlike the non-empty token asserted after a
        // good login.
        assertEquals("", PreferenceUtils.getString(app(), "token"));
    }

    @Test
    public void reloginScreenSaysTheFamilyIsLoggingIn() {
        Intent intent = new Intent(app(), LoginActivity.class).putExtra("relogin", "1");
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的家人正在登陆中...", shadowOf(dialog).getMessage().toString());
    }
}
