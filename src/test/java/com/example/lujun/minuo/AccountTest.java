/*
 * Exercises the account screens end to end under Robolectric, against a local test server. Each
 * test logs in, clicks through real activities and waits for asynchronous answers. It then checks
 * both what the screens show and the server's state, which data() fetches from /staff/data. call
 * and answer also let a test act on the server directly, as the income test does to credit a
 * share. row and shows find list rows by their exact visible text, so the tests do not depend on
 * row positions.
 */
package com.example.lujun.minuo;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.activity.DeatilActivity;
import com.example.lujun.minuo.activity.activity.MyIncomeActivity;
import com.example.lujun.minuo.activity.activity.MyInfoActivity;
import com.example.lujun.minuo.activity.activity.MyMessageActivity;
import com.example.lujun.minuo.activity.activity.TransactionDetailActivity;
import com.example.lujun.minuo.activity.activity.WalletRechargeActivity;
import com.example.lujun.minuo.activity.activity.WebViewActivity;
import com.example.lujun.minuo.activity.fragment.AdvertFragment;
import com.example.lujun.minuo.activity.fragment.MyFragment;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;
import com.example.lujun.minuo.wxapi.WXEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adverts, sharing to WeChat, income, payment records, my info, messages, recharge. */
public class AccountTest extends AppTestBase {
    /**
     * Exact title of the c01 advert, used to find its row on every list.
     */
    private static final String C01 = "分享得红包";
    private static final String C01_PAGE = "http://203.0.113.10/app/bContent/detail/c01";

    @Test
    public void advertTabListsAdvertsAndOpensThemFromRowAndCarousel() {
        MainActivity main = logIn();
        click(main, R.id.ivadvert);
        ListView list = (ListView) main.findViewById(R.id.lv_pager);
        // The list is filled from a network answer, so the test polls instead of reading it at
        // once.
        waitFor("the adverts", () -> row(list, C01) != null);
        View income = row(list, C01);
        assertEquals("剩余奖金2份", text(income, R.id.advert_lv_syjj));
        assertEquals("2.00", text(income, R.id.advert_lv_price));
        View recommend = row(list, "本周推荐：时令水果");
        // A recommended advert shows the recommendation mark and hides the remaining-bonus text.
        assertEquals(View.VISIBLE, recommend.findViewById(R.id.advert_lv_tuijian).getVisibility());
        assertEquals(View.GONE, recommend.findViewById(R.id.advert_lv_syjj).getVisibility());
        // c01 has one banner image and c02 two: a dot each, and the dot of the next one lights as the carousel moves on
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_point);
        assertEquals(3, dots.getChildCount());
        ViewPager pager = (ViewPager) main.findViewById(R.id.advert_viewpager);
        int first = pager.getCurrentItem();
        // The carousel advances by itself, and waiting for exactly first + 1 proves a single step.
        waitFor("the carousel to move on", () -> pager.getCurrentItem() == first + 1);
        // Dots follow the page modulo 3; if the pager starts at page 6, page 7 lights dot 1.
        assertTrue(dots.getChildAt((first + 1) % 3).isEnabled());
        // each banner around it opens the advert whose picture it shows
        for (int page = first; page <= first + 2; page++) {
            // Banners are tagged with their pager position, so the current page and the two after
            // it are each found by their tag.
            ImageView banner = (ImageView) pager.findViewWithTag(page);
            banner.performClick();
            // The banner's click starts WebViewActivity, and the id in its bundle tells which
            // advert the banner stands for.
            String advert = nextScreen("WebViewActivity").getBundleExtra("bundle").getString("id");
            List<Integer> pictures = bannerColours(advert);
            // the image loader hands its pictures over in batches, a tenth of a second apart
            waitFor("banner " + page + " to show a picture of " + advert, () -> {
                // Each poll moves the main looper's clock on by 100 ms, so the next batch of
                // pictures is delivered.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Passes once the banner shows any of that advert's pictures.
                return pictures.contains(colour(banner));
            });
        }

        row(list, C01).findViewById(R.id.tz_rl).performClick();
        WebViewActivity page = follow(WebViewActivity.class);
        Bundle bundle = page.getIntent().getBundleExtra("bundle");
        assertEquals("c01", bundle.getString("id"));
        assertEquals(C01, text(page.getWindow().getDecorView(), R.id.webview_title));
        // Robolectric's shadow WebView records the last URL loaded, which must be the advert's
        // page.
        assertEquals(C01_PAGE, shadowOf((WebView) page.findViewById(R.id.webview_web)).getLastLoadedUrl());
    }

    @Test
    public void theCarouselKeepsOneThreadThroughPausesAndResumes() {
        MainActivity main = logIn();
        // Threads that exist before the tab opens are excluded, so only threads started by the
        // advert tab are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        click(main, R.id.ivadvert);
        waitFor("the banners", () -> ((LinearLayout) main.findViewById(R.id.ll_point)).getChildCount() == 3);
        // Each pause and resume pair may stop and restart the carousel, so three rounds would
        // leave extra threads if an old one kept running.
        for (int i = 0; i < 3; i++) {
            new Instrumentation().callActivityOnPause(main);
            new Instrumentation().callActivityOnResume(main);
        }
        // Carousel threads are recognised by their class name as inner classes of AdvertFragment,
        // and exactly one new one may stay alive.
        waitFor("one carousel thread", () -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getClass().getName().startsWith(AdvertFragment.class.getName() + "$"))
                .count() == 1);
    }

    @Test
    public void shareRemembersTheAdvertAndTheWeChatAnswerCreditsIt() {
        MainActivity main = logIn();
        click(main, R.id.ivadvert);
        ListView list = (ListView) main.findViewById(R.id.lv_pager);
        waitFor("the adverts", () -> row(list, C01) != null);
        row(list, C01).findViewById(R.id.tz_rl).performClick();
        WebViewActivity page = follow(WebViewActivity.class);
        click(page, R.id.webview_share);
        // The advert id is stored under fxid as soon as share is tapped, before any WeChat answer.
        assertEquals("c01", PreferenceUtils.getString(app(), "fxid"));
        // No WeChat client exists under Robolectric, so the app reports that; the answers below
        // are injected directly.
        assertEquals("您还未安装微信客户端", toast());

        // A cancelled share shows its toast and closes the entry screen, and no share is recorded.
        WXEntryActivity cancelled = weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("分享取消", toast());
        assertTrue(cancelled.isFinishing());
        WXEntryActivity shared = weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // Success is awaited, because its toast comes later than the cancel toast.
        waitForToast("分享成功");
        assertTrue(shared.isFinishing());
        JsonObject data = data();
        assertEquals(1, data.getAsJsonArray("shares").size());
        // User 1001 starts with 100 and c01 pays 2.00, so the balance becomes 102 after exactly
        // one recorded share.
        assertEquals(102.0, user(data, "1001").get("summoney").getAsDouble(), 0.001);
    }

    @Test
    public void incomeScreenShowsTheTotalAndTheCreditedShare() {
        MainActivity main = logIn();
        // Credits the c01 share directly on the server with the stored token, skipping the WeChat
        // round trip.
        call("/app/bContent/share", "id=c01&userId=1001&token=" + PreferenceUtils.getString(app(), "token"));
        myTab(main, R.id.sy_rl);
        MyIncomeActivity income = follow(MyIncomeActivity.class);
        ListView list = (ListView) income.findViewById(R.id.income_listView);
        waitFor("the income list", () -> row(list, C01) != null);
        // The total is shown with one decimal, unlike the 2.00 on the advert row.
        assertEquals("¥2.0", text(income.getWindow().getDecorView(), R.id.income_tv));
        assertEquals("+2.0", text(row(list, C01), R.id.income_money));
        row(list, C01).findViewById(R.id.income_tiaozhuan).performClick();
        Bundle bundle = nextScreen("WebViewActivity").getBundleExtra("bundle");
        assertEquals("c01", bundle.getString("id"));
        // The income row passes the advert's page address to the web view under the key webview.
        assertEquals(C01_PAGE, bundle.getString("webview"));
    }

    @Test
    public void paymentRecordsFilterByMenuAndOpenOneRecord() {
        MainActivity main = logIn();
        myTab(main, R.id.wjymx_rl);
        TransactionDetailActivity records = follow(TransactionDetailActivity.class);
        ListView list = (ListView) records.findViewById(R.id.transaction_listview);
        waitFor("both records", () -> row(list, "余额支付") != null && row(list, "现金充值") != null);
        // Choosing 收入 in the popup menu leaves only the 120.00 top-up.
        filter(records, R.id.menu_shouru);
        waitFor("income only", () -> list.getChildCount() == 1 && row(list, "现金充值") != null);
        assertEquals("+120.00", text(row(list, "现金充值"), R.id.payadd));
        filter(records, R.id.menu_zhichu);
        waitFor("spending only", () -> list.getChildCount() == 1 && row(list, "余额支付") != null);
        // Spending amounts carry a leading minus, and only the sign is checked.
        assertTrue(text(row(list, "余额支付"), R.id.payadd).startsWith("-"));
        filter(records, R.id.menu_all);
        // 全部 restores both records.
        waitFor("all records", () -> list.getChildCount() == 2);

        row(list, "现金充值").findViewById(R.id.tiaozhuan_ll).performClick();
        View detail = follow(DeatilActivity.class).getWindow().getDecorView();
        assertEquals("收入:", text(detail, R.id.deatil_shouzhi));
        assertEquals("120.00元", text(detail, R.id.deatil_amount));
        assertEquals("现金", text(detail, R.id.deatil_paytype));
        assertEquals("充值", text(detail, R.id.deatil_type));
        assertEquals("2024-01-03 10:00:00", text(detail, R.id.deatil_time));
    }

    @Test
    public void myInfoSavesTheNameAndTheNewPasswordLogsIn() {
        MainActivity main = logIn();
        myTab(main, R.id.info_rl);
        MyInfoActivity info = follow(MyInfoActivity.class);
        assertEquals("张三", text(info.getWindow().getDecorView(), R.id.myinfo_name_et));
        type(info, R.id.myinfo_name_et, "王五");
        click(info, R.id.text_enter);
        waitForToast("信息修改成功");
        assertTrue(info.isFinishing());
        // The new name reaches both the server and the local name preference.
        assertEquals("王五", user(data(), "1001").get("name").getAsString());
        assertEquals("王五", PreferenceUtils.getString(app(), "name"));

        myTab(main, R.id.info_rl);
        info = follow(MyInfoActivity.class);
        click(info, R.id.xiugai_rl);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.et_dep_psw)).setText("abc789");
        dialog.findViewById(R.id.btn_dep_confirm).performClick();
        waitFor("the password change", () -> "abc789".equals(PreferenceUtils.getString(app(), "mm")));
        assertEquals("信息修改成功", toast());
        // Logging in with the new password proves the server stored it.
        logIn(ACCOUNT, "abc789");
    }

    @Test
    public void openingAMessageMarksItReadOnTheList() {
        MainActivity main = logIn();
        myTab(main, R.id.message_rl);
        // The activity is built from the intent fired by the 我的 tab, so the test can drive its
        // lifecycle through the controller.
        ActivityController<MyMessageActivity> messages =
                Robolectric.buildActivity(MyMessageActivity.class, nextScreen("MyMessageActivity")).setup();
        ListView list = (ListView) messages.get().findViewById(R.id.message_listView);
        String title = "充值成为会员，享受会员价";
        waitFor("the messages", () -> list.getChildCount() == 3);
        // Unread messages show the dot, and the completed-order message is already read.
        assertEquals(View.VISIBLE, row(list, title).findViewById(R.id.unmessage_tip).getVisibility());
        assertEquals(View.GONE, row(list, "您的订单20240105093000001已完成").findViewById(R.id.unmessage_tip).getVisibility());

        row(list, title).findViewById(R.id.message_tiaozhuan).performClick();
        // Pausing and stopping the list imitates it going behind the web page.
        messages.pause().stop();
        WebViewActivity page = follow(WebViewActivity.class);
        assertEquals("7002", page.getIntent().getBundleExtra("bundle").getString("id"));
        // _readBy holds user ids as JSON strings, hence the quoted "1001".
        waitFor("7002 read on the server", () -> readBy("7002").contains("\"1001\""));
        click(page, R.id.ll_back);
        // Restarting and resuming reloads the list, which must now show 7002 as read.
        messages.restart().resume();
        waitFor("the dot gone", () -> row(list, title) != null
                && row(list, title).findViewById(R.id.unmessage_tip).getVisibility() == View.GONE);
        // Other unread messages keep their dot.
        assertEquals(View.VISIBLE, row(list, "欢迎使用米诺生鲜").findViewById(R.id.unmessage_tip).getVisibility());

        // The row of 7001's picture, reused for 7002, which has none, shows no picture.
        View reused = row(list, "欢迎使用米诺生鲜");
        ImageView picture = (ImageView) reused.findViewById(R.id.message_image);
        waitFor("7001's picture", () -> picture.getDrawable() != null);
        // Binds position 1, the 7002 message, into the row view that held 7001's picture.
        list.getAdapter().getView(1, reused, list);
        assertEquals(title, text(reused, R.id.message_info));
        assertNull(picture.getDrawable());
    }

    @Test
    public void rechargeIsRefusedUnpaidAndOncePaidMakesAMember() {
        MainActivity main = logIn();
        myTab(main, R.id.recharge_tvaa);
        WalletRechargeActivity recharge = follow(WalletRechargeActivity.class);
        type(recharge, R.id.recharge_money, "50");
        click(recharge, R.id.recharge_btn);
        waitForToast("支付未完成");
        // An unpaid bill leaves user 1001's balance at 100.
        assertEquals(100.0, user(data(), "1001").get("summoney").getAsDouble(), 0.001);

        // From here on, the test server reports the bill as paid.
        server.setBillingPaid(true);
        click(recharge, R.id.recharge_btn);
        waitForToast("充值成功");
        assertTrue(recharge.isFinishing());
        // 100 plus the 50 typed gives 150.0, which is stored locally as amount, and isvip becomes
        // 1.
        assertEquals("150.0", PreferenceUtils.getString(app(), "amount"));
        assertEquals("1", PreferenceUtils.getString(app(), "isvip"));
        // Leaving 我的 and coming back lets that tab load the balance again.
        click(main, R.id.ivadvert);
        click(main, R.id.ivwode);
        waitFor("the new balance on 我的", () -> "150.0".equals(text(main.getWindow().getDecorView(), R.id.yue_my)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_isvip).getVisibility());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        // Each form is submitted empty, and each refusal toast is read at once without waiting.
        logIn();
        MyInfoActivity info = start(MyInfoActivity.class, new Intent(app(), MyInfoActivity.class));
        type(info, R.id.myinfo_name_et, "");
        click(info, R.id.text_enter);
        assertEquals("请完善信息", toast());
        click(info, R.id.xiugai_rl);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_dep_confirm).performClick();
        assertEquals("密码不能为空", toast());
        assertEquals("张三", user(data(), "1001").get("name").getAsString());
        // The server still holds the original name and password, so no change reached it.
        assertEquals("123456", user(data(), "1001").get("password").getAsString());

        WalletRechargeActivity recharge = start(WalletRechargeActivity.class, new Intent(app(), WalletRechargeActivity.class));
        click(recharge, R.id.recharge_btn);
        assertEquals("请输入充值金额", toast());
    }

    /** WeChat's answer to a share, delivered as the open SDK 6.8.0 delivers it to the app's WXEntryActivity. */
    private WXEntryActivity weChatAnswers(int errCode) {
        // The response type that WeChat sends after a share, with errCode carrying the outcome.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = "webpage1";
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        String wx = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        // The extras go under the SDK's own keys, and CHECK_SUM is computed from the same content,
        // version and package values.
        Intent intent = new Intent(app(), WXEntryActivity.class).putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, sdk)
                .putExtra(ConstantsAPI.APP_PACKAGE, wx)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, sdk, wx));
        // Returns the started entry activity so that callers can check it has finished.
        return start(WXEntryActivity.class, intent);
    }

    /** Opens the 我的 tab and clicks a view of it (ids like info_rl also occur on the 选购 tab). */
    private void myTab(MainActivity main, int id) {
        click(main, R.id.ivwode);
        // Searches the fragment manager for the 我的 fragment and clicks only inside that fragment's
        // view.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MyFragment) {
                tab.getView().findViewById(id).performClick();
                // Idling the main looper runs whatever the click posted, such as starting the next
                // screen.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private void filter(TransactionDetailActivity records, int item) {
        click(records, R.id.menu_pop_rl);
        // The filter menu is a PopupWindow, and Robolectric keeps the latest one shown.
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(item).performClick();
    }

    /** The list row showing the given text, or null. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches the view tree depth-first for a TextView whose whole text is the given string.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        // A missing view fails with its id instead of a NullPointerException.
        assertNotNull("view " + id, view);
        return view.getText().toString();
    }

    /** The colours of an advert's banner pictures, as the server sends them and the image loader decodes them. */
    private List<Integer> bannerColours(String advert) {
        List<Integer> colours = new ArrayList<>();
        // Finds the advert in the server state and downloads each of its picture URLs.
        for (JsonElement a : data().getAsJsonArray("adverts")) {
            if (advert.equals(a.getAsJsonObject().get("id").getAsString())) {
                for (JsonElement url : a.getAsJsonObject().getAsJsonArray("imgurls")) {
                    try (InputStream in = new URL(url.getAsString()).openStream()) {
                        BitmapFactory.Options rgb565 = new BitmapFactory.Options();
                        rgb565.inPreferredConfig = Bitmap.Config.RGB_565;
                        // Only the top-left pixel is kept, the same pixel that colour() reads from
                        // a banner.
                        colours.add(BitmapFactory.decodeStream(in, null, rgb565).getPixel(0, 0));
                    } catch (IOException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return colours;
    }

    private static int colour(ImageView image) {
        Drawable d = image.getDrawable();
        // Gives 0 for a banner with no bitmap yet. An RGB_565 pixel is always opaque, so 0 never
        // equals a downloaded colour.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
    }

    private String readBy(String message) {
        for (JsonElement m : data().getAsJsonArray("messages")) {
            if (message.equals(m.getAsJsonObject().get("id").getAsString())) {
                return m.getAsJsonObject().get("_readBy").toString();
            }
        }
        // Returns an empty string when the message is absent, so the caller's contains check
        // simply fails.
        return "";
    }

    private static JsonObject user(JsonObject data, String id) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (id.equals(u.getAsJsonObject().get("id").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        // An unknown id fails the test at once.
        throw new AssertionError("no user " + id);
    }

    /** The server's state, from the staff call GET /staff/data. */
    private JsonObject data() {
        return call("/staff/data", null);
    }

    /**
     * IOException becomes an AssertionError, so callers, lambdas included, need no throws clause.
     */
    private JsonObject call(String path, String form) {
        try {
            return answer(path, form);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private JsonObject answer(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path)
                .openConnection(Proxy.NO_PROXY);
        if (form != null) {
            // setDoOutput switches HttpURLConnection to POST, while a call without a form stays a
            // GET.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = JsonParser.parseReader(in).getAsJsonObject();
            // Any code other than 200 fails the test, with the whole answer as the message.
            assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
            // Unwraps result when it is an object; otherwise the caller gets the whole answer.
            return answer.get("result").isJsonObject() ? answer.getAsJsonObject("result") : answer;
        }
    }
}
