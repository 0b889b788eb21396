/*
 * Logs in for real and then exercises MainActivity: its four bottom tabs, the dialogs it raises,
 * the 选购 and 我的 tab contents, recreation, and leaving the screen while requests are still
 * unanswered. Some tests change the server's state first through post(), which uses the proxy
 * system properties set in AppTestBase and so reaches the same stub server the app talks to. The
 * helpers work together: view finds a view inside a tab fragment, tap clicks a view or dialog
 * button, and both clicking helpers idle the main looper so that posted work has run before the
 * next assertion.
 */
package com.example.lujun.minuo;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.activity.FeedBackActivity;
import com.example.lujun.minuo.activity.activity.LoginActivity;
import com.example.lujun.minuo.activity.fragment.AdvertFragment;
import com.example.lujun.minuo.activity.fragment.ChooseFragment;
import com.example.lujun.minuo.activity.fragment.MenuFragment;
import com.example.lujun.minuo.activity.fragment.MyFragment;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity, its four tabs, the 选购 and 我的 tabs, and the 504 re-login. */
public class MainScreenTest extends AppTestBase {
    /**
     * The order matches the buttons array in bottomButtonsSwitchTheFourTabs, so button i should
     * show TABS[i]. shown() also uses this list to ignore fragments that are not tabs.
     */
    private static final List<Class<?>> TABS =
            Arrays.asList(MenuFragment.class, AdvertFragment.class, MyFragment.class, ChooseFragment.class);
    private static final String NOTICE = "本店每日7:00-20:00营业，常规配送当日11:30/17:00送达，加急配送30分钟左右送达。";

    @Test
    public void differentServerVersionShowsTheUpdateDialog() throws Exception {
        // This runs before logIn so that the version check the main screen makes already sees a
        // server version that differs from the app's.
        post("staff/version", "appVersion=2.0");
        logIn();
        // The dialog appears only after the version answer arrives, so the test waits for it
        // instead of reading it at once.
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("APP更新升级，优化了用户体验。", shadowOf(dialog).getMessage().toString());
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent download = nextScreen("download");
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://203.0.113.10/static/app.apk", download.getDataString());
    }

    @Test
    public void pushPromptOpensSettingsAndNeverAgainKeepsItAway() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Turning notifications off before logging in is what makes the main screen raise the push
        // prompt.
        shadowOf(nm).setNotificationsEnabled(false);
        logIn();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到您并未开启推送通知，是否去设置中开启？", shadowOf(dialog).getMessage().toString());
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.SETTINGS", nextScreen("settings").getAction());

        // Clearing the latest dialog makes the next lookup return only a dialog raised by the new
        // MainActivity. Without this, the assertNull at 405 would still see the earlier dialog.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(dialog, DialogInterface.BUTTON_NEGATIVE);
        // The negative button stores "1" under this key, and the third build at 404 is then
        // expected to raise no prompt.
        assertEquals("1", PreferenceUtils.getString(app(), "推送权限"));

        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bottomButtonsSwitchTheFourTabs() {
        MainActivity main = logIn();
        // After login the 选购 tab (ChooseFragment) is the one shown, even though it comes last in
        // TABS.
        assertEquals(ChooseFragment.class, shown(main));
        int[] buttons = {R.id.ivcaipu, R.id.ivadvert, R.id.ivwode, R.id.ivxuangou};
        Class<?>[] tabs = TABS.toArray(new Class<?>[0]);
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals(tabs[i], shown(main));
            for (int b : buttons) {
                // Each pass checks that only the button just clicked is selected and the other
                // three are not.
                assertEquals(b == buttons[i], main.findViewById(b).isSelected());
            }
        }
    }

    @Test
    public void noticeIsReadInADialogAndClosed() {
        MainActivity main = logIn();
        TextView info = (TextView) view(main, ChooseFragment.class, R.id.tv_info);
        // The notice text arrives from the server, so the test waits for it before tapping.
        waitFor("notice", () -> NOTICE.equals(info.getText().toString()));
        tap(info);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(NOTICE, shadowOf(dialog).getMessage().toString());
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        tap(view(main, ChooseFragment.class, R.id.img_close));
        // The close button hides the whole notice row, not just its text.
        assertEquals(View.GONE, view(main, ChooseFragment.class, R.id.info_rl).getVisibility());
    }

    @Test
    public void phoneButtonOpensTheDialerWithTheNumber() {
        // The permission is granted in advance so that the tap goes straight on to the dialer
        // without a permission request.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        MainActivity main = logIn();
        tap(view(main, ChooseFragment.class, R.id.phone_img));
        Intent dial = nextScreen("dialer");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }

    @Test
    public void refusedCameraOrPhoneOpensNeitherScannerNorDialer() {
        MainActivity main = logIn();
        for (int button : new int[]{R.id.saoyisao_img, R.id.phone_img}) {
            // The toast is reset on each pass so that the assertion reads the refusal toast of
            // this button only, not the one from the previous pass.
            ShadowToast.reset();
            tap(view(main, ChooseFragment.class, button));
            answerPermissions(main, false);
            assertEquals("用户不同意", toast());
            // answerPermissions has already taken the permission request, so any further started
            // activity would mean a scanner or dialer was opened despite the refusal.
            assertNull(shadowOf(app()).getNextStartedActivity());
        }
    }

    @Test
    public void aRecreatedMainScreenBuildsItsTabsOnce() {
        logIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        click(screen.get(), R.id.ivcaipu);
        // The test waits for the 菜谱 tab's categories so that its requests have been answered
        // before the screen is torn down and rebuilt.
        waitFor("the 菜谱 tab's categories", () -> ((TabLayout) screen.get().findViewById(R.id.menu_tabLayout)).getTabCount() > 0);
        // recreate destroys the activity and builds a new one from its saved state, so get()
        // afterwards returns a different MainActivity instance.
        screen.recreate();
        MainActivity main = screen.get();
        TabLayout categories = (TabLayout) main.findViewById(R.id.tabLayout);
        waitFor("the 选购 tab's categories", () -> categories.getTabCount() == 3);
        // one tab, with its category pages in its own manager
        assertEquals(Arrays.asList(ChooseFragment.class), main.getSupportFragmentManager().getFragments().stream()
                .map(Object::getClass).collect(Collectors.toList()));
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isVisible());
    }

    @Test
    public void leavingTheMainScreenBeforeItsAnswers() throws Exception {
        logIn();
        // From here on, requests are taken in but not answered, so the three tab clicks leave
        // requests pending while the screen is destroyed. Closing the hold points the app back at
        // the stub server; waitForAnswers then delivers the answers to the destroyed screen, and
        // stopServer checks that no extra dispatcher threads were started.
        Closeable hold = holdRequests();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        for (int tab : new int[]{R.id.ivcaipu, R.id.ivadvert, R.id.ivwode}) {
            click(screen.get(), tab);
        }
        screen.pause().stop().destroy();
        hold.close();
        waitForAnswers();
    }

    @Test
    public void myTabShowsTheServersBalanceBoxMemberMarkAndBadges() throws Exception {
        MainActivity main = logIn();
        String auth = "userId=1001&token=" + PreferenceUtils.getString(app(), "token");
        // Saving an order and then a recharge of 50 with billing marked paid sets up the state
        // behind the expected balance of 150.0, the order badge and the member mark.
        post("app/order/save", auth + "&goodIds=p1001&counts=1&sendType=0");
        server.setBillingPaid(true);
        post("app/recharge", auth + "&money=50&paytype=wxpay");
        click(main, R.id.ivwode);
        TextView balance = (TextView) view(main, MyFragment.class, R.id.yue_my);
        waitFor("balance", () -> "150.0".equals(balance.getText().toString()));
        assertEquals("箱号：A-0102", ((TextView) view(main, MyFragment.class, R.id.box_no_my)).getText().toString());
        assertEquals(View.VISIBLE, view(main, MyFragment.class, R.id.my_isvip).getVisibility());
        assertEquals(View.VISIBLE, view(main, MyFragment.class, R.id.unorder_tip).getVisibility());
        assertEquals(View.VISIBLE, view(main, MyFragment.class, R.id.unmessage_tip).getVisibility());
        // Searching from the parent of ivwode finds the main screen's own badge, which shares the
        // unorder_tip id with the badge inside MyFragment.
        View mainBadge = ((View) main.findViewById(R.id.ivwode).getParent()).findViewById(R.id.unorder_tip);
        assertEquals(View.VISIBLE, mainBadge.getVisibility());
    }

    @Test
    public void aboutCooperationAndFeedbackPagesLoad() {
        MainActivity main = logIn();
        click(main, R.id.ivwode);
        int[] rows = {R.id.gywm_rl, R.id.wyhz_rl, R.id.yjfk_rl};
        String[] titles = {"关于我们", "我要合作", "意见反馈"};
        String[] urls = {"http://mp.company.example/app/index.php?i=8&c=site&a=site&do=detail&id=27",
                "http://mp.company.example/app/index.php?i=8&c=site&a=site&do=detail&id=4",
                "http://viewer.example/k/feedback"};
        // follow takes each started intent as it goes, so every pass checks only the page opened
        // by its own row.
        for (int i = 0; i < rows.length; i++) {
            tap(view(main, MyFragment.class, rows[i]));
            FeedBackActivity page = follow(FeedBackActivity.class);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.feedback_title)).getText().toString());
            WebView web = (WebView) page.findViewById(R.id.feedback_web);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void staleTokenOnTheMyTabSendsToReLogin() throws Exception {
        MainActivity main = logIn();
        // A second login for the same account is expected to replace the stored token, so the My
        // tab's next request carries a stale token and gets the re-login answer.
        post("app/login", "username=" + ACCOUNT + "&password=" + PASSWORD);
        click(main, R.id.ivwode);
        Intent relogin = nextScreen("re-login");
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals("1", relogin.getStringExtra("relogin"));
        assertTrue(main.isFinishing());
    }

    /** The class of the one tab fragment shown. */
    private Class<?> shown(MainActivity main) {
        // At most one tab fragment may be both added and not hidden; a second one fails with "two
        // tabs shown", and the method returns null when none is shown.
        Class<?> visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (TABS.contains(f.getClass()) && f.isAdded() && !f.isHidden()) {
                assertNull("two tabs shown", visible);
                visible = f.getClass();
            }
        }
        return visible;
    }

    private View view(MainActivity main, Class<? extends Fragment> tab, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first fragment of the given type is used, even if it is hidden, so views of tabs
            // that are not showing can still be reached.
            if (tab.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not added");
    }

    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(AlertDialog dialog, int button) {
        // getButton looks up the dialog's button by its DialogInterface constant, such as
        // BUTTON_POSITIVE.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A form POST to the server through the proxy, as another device or the staff would make it. */
    private String post(String path, String form) throws IOException {
        // HttpURLConnection uses the http.proxyHost and http.proxyPort system properties, so this
        // request goes to the stub server's port rather than to the host named in the URL.
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the whole response body a single token; next() throws if
            // the body is empty.
            return s.useDelimiter("\\A").next();
        }
    }
}
