/*
 * Drives the app's order flow under Robolectric against the local test server: a cart row in the
 * UserDao table, an order placed on PlaceOrderActivity, then that order followed through
 * OrderStatusActivity, OrderPayActivity, the scan screen and the order lists. Orders are also
 * created and changed directly over HTTP by serverCall, whose saveOrder, weigh and staffData
 * wrappers need the token that logIn leaves in preferences, so each test that uses them calls
 * logIn first. Delivery windows depend on the local time, which clockAt shifts by changing the
 * default time zone; restoreClock puts the starting zone back after each test.
 */
package com.example.lujun.minuo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.activity.LsOrderActivity;
import com.example.lujun.minuo.activity.activity.OrderPayActivity;
import com.example.lujun.minuo.activity.activity.OrderStatusActivity;
import com.example.lujun.minuo.activity.activity.PlaceOrderActivity;
import com.example.lujun.minuo.activity.activity.WwcOrderActivity;
import com.example.lujun.minuo.activity.adapter.vpfmAdapter;
import com.example.lujun.minuo.activity.android.CaptureActivity;
import com.example.lujun.minuo.activity.bean.OrderExpress;
import com.example.lujun.minuo.activity.bean.ZxingConfig;
import com.example.lujun.minuo.activity.db.UserDao;
import com.example.lujun.minuo.activity.dbbean.UserBean;
import com.example.lujun.minuo.activity.fragment.OrderDetailsFragment;
import com.example.lujun.minuo.activity.fragment.OrderStatusFragment;
import com.example.lujun.minuo.activity.utils.DateTimes;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Scanner;
import java.util.TimeZone;

import android.support.v4.view.ViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders and the delivery windows. */
public class OrderTest extends AppTestBase {
    /**
     * Captured when JUnit builds the instance, which it does for each test, so it holds the zone
     * from before that test's clockAt calls.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Runs after every test, failing ones too, so a clock shifted by clockAt never carries into
     * the next test.
     */
    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void placeOrderWithDeliveryTypeOpensItsStatus() throws Exception {
        // At noon regular delivery is preselected, which the taps on the delivery choices below
        // rely on.
        clockAt(12, 0);
        MainActivity main = logIn();
        click(main, R.id.ivcaipu);
        ListView[] bought = new ListView[1];
        // The one-slot array lets the lambda hand out the list it found; the wait also covers the
        // adapter, which the tab sets only once the server has answered.
        waitFor("the 菜谱 tab's goods", () -> (bought[0] = main.findViewById(R.id.twomenu_listview)) != null && bought[0].getAdapter() != null);
        assertEquals(2, bought[0].getCount());
        fillCart();
        click(main, R.id.settlement);
        PlaceOrderActivity place = follow(PlaceOrderActivity.class);
        assertEquals("品类总数:1", text(place, R.id.plzs_tv));
        // This tap unselects the preselected regular delivery, so the first submit is refused; the
        // tap on express then selects it.
        click(place, R.id.tjdd_cgps_rl);
        click(place, R.id.mTextTijiao);
        assertEquals("请选择配送方式", toast());
        click(place, R.id.tjdd_jjps_rl);
        click(place, R.id.mTextTijiao);
        OrderStatusActivity status = follow(OrderStatusActivity.class);
        // Submitting closes the order screen and empties the cart table.
        assertTrue(place.isFinishing());
        assertTrue(new UserDao(app()).selectAll().isEmpty());
        JSONArray orders = staffData().getJSONArray("orders");
        // The order just placed is the last one in the server's list; 1 marks express, the same
        // value saveOrder sends as sendType for an express order.
        assertEquals("1", orders.getJSONObject(orders.length() - 1).getString("freighttype"));
        // The status screen pages through a details fragment and a status fragment, in that order.
        vpfmAdapter pages = (vpfmAdapter) ((ViewPager) status.findViewById(R.id.dtviewpager)).getAdapter();
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(0) instanceof OrderDetailsFragment);
        assertTrue(pages.getItem(1) instanceof OrderStatusFragment);
        // An express order at noon gets a time estimate rather than a fixed slot, and shows its
        // hurry button.
        waitFor("the estimate", () -> "30分钟左右送达".equals(text(status, R.id.ddxq_longtime_tv)));
        assertEquals(View.VISIBLE, status.findViewById(R.id.cuidanTV).getVisibility());
        // Back on the main screen, the 菜谱 tab lists the goods of the new order too.
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnResume(main);
        waitFor("the ordered goods on the 菜谱 tab", () -> bought[0].getCount() == 3);
    }

    @Test
    public void emptyTheCartFromTheOrderScreen() {
        fillCart();
        // Started directly, with no login, since only the local cart is needed here.
        PlaceOrderActivity place = start(PlaceOrderActivity.class, new Intent(app(), PlaceOrderActivity.class));
        click(place, R.id.del_lin);
        // Confirming the dialog both clears the cart table and closes the screen.
        confirm("您确定删除购物车的商品吗？");
        assertTrue(place.isFinishing());
        assertTrue(new UserDao(app()).selectAll().isEmpty());
    }

    @Test
    public void hurryAnExpressOrderOnce() throws Exception {
        logIn();
        // sendType 1 makes an express order, the kind that shows a hurry button.
        String no = saveOrder("1").getString("orderno");
        OrderStatusActivity status = openUnfinished(0);
        click(status, R.id.rb_ddzt);
        TextView cuidan = (TextView) status.findViewById(R.id.cuidanTV);
        assertEquals(View.VISIBLE, cuidan.getVisibility());
        click(status, R.id.cuidanTV);
        waitForToast("催单成功");
        // After one successful hurry the button stays disabled, the server holds a reminder for
        // this order number, and a freshly opened status screen shows it disabled too, so the
        // once-only rule outlives the screen.
        assertFalse(cuidan.isEnabled());
        assertEquals(no, staffData().getJSONArray("reminders").getJSONObject(0).getString("orderno"));
        assertFalse(openUnfinished(0).findViewById(R.id.cuidanTV).isEnabled());
    }

    @Test
    public void orderDetailAndCancelAnUnfinishedOrder() throws Exception {
        clockAt(12, 0);
        logIn();
        // sendType 0 is regular delivery; the order is not weighed, so its total and its line
        // subtotals are not known yet.
        saveOrder("0");
        OrderStatusActivity status = openUnfinished(0);
        waitFor("the order lines", () -> count(status, R.id.ddxq_listview) == 1);
        assertEquals("品类总数：1", text(status, R.id.ddxq_plzs_tv));
        assertEquals("计算中", text(status, R.id.yfk));
        assertEquals("免费配送", text(status, R.id.ddxq_jjf));
        // A regular order placed at noon falls in the afternoon slot, with free delivery and no
        // hurry button.
        assertEquals("当日17:00送达", text(status, R.id.ddxq_longtime_tv));
        ListView lines = (ListView) status.findViewById(R.id.ddxq_listview);
        // getView with no view to recycle builds a fresh row for position 0, whose subtotal reads
        // -- until the goods are weighed.
        assertEquals("--", text(lines.getAdapter().getView(0, null, lines), R.id.order_item_xiaoji));
        assertEquals(View.GONE, status.findViewById(R.id.cuidanTV).getVisibility());
        click(status, R.id.mTextQuxiao);
        confirm("您确定取消该订单吗？");
        // After the cancel the order leaves the unfinished list, which then shows its empty view.
        waitForToast("取消订单成功");
        assertTrue(status.isFinishing());
        WwcOrderActivity list = start(WwcOrderActivity.class, new Intent(app(), WwcOrderActivity.class));
        waitFor("the empty list", () -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void payBeforeTheOrderDetailsArrive() throws Exception {
        logIn();
        // Weighing on the server gives the order its price: 2 × 1.20 = 2.40 for the two eggs.
        weigh(saveOrder("0").getString("orderno"));
        OrderExpress express = unfinished(0);
        // Opened before the status screen starts, so the tap on 提交 lands before the screen's order
        // details arrive; the pay screen must then get the amount by itself once the hold is
        // closed.
        Closeable hold = holdRequests();
        OrderStatusActivity status = start(OrderStatusActivity.class, new Intent(app(), OrderStatusActivity.class).putExtra("express", express));
        click(status, R.id.mTextTijiao);
        Intent next = nextScreen("OrderPayActivity");
        hold.close();
        OrderPayActivity pay = start(OrderPayActivity.class, next);
        waitFor("the amount", () -> "¥2.40".equals(text(pay, R.id.orderpay_money)));
    }

    @Test
    public void leavingAnOrderBeforeItsAnswers() throws Exception {
        logIn();
        saveOrder("1");
        OrderExpress express = unfinished(0);
        Closeable hold = holdRequests();
        // Built through a controller rather than start, so the test drives pause, stop and destroy
        // itself.
        ActivityController<OrderStatusActivity> screen = Robolectric.buildActivity(OrderStatusActivity.class,
                new Intent(app(), OrderStatusActivity.class).putExtra("express", express)).setup();
        click(screen.get(), R.id.rb_ddzt);
        click(screen.get(), R.id.cuidanTV);
        // The screen is destroyed while its detail and hurry requests are still unanswered;
        // closing the hold afterwards lets those answers come back to a destroyed screen, and
        // waitForAnswers waits until they have been handled.
        screen.pause().stop().destroy();
        hold.close();
        waitForAnswers();
    }

    @Test
    public void payAnOrderByBalanceNotByUnpaidWechatOrAlipay() throws Exception {
        logIn();
        weigh(saveOrder("0").getString("orderno"));
        OrderStatusActivity status = openUnfinished(0);
        // The total appears once the weighed order loads; 提交 then opens the pay screen.
        waitFor("the total", () -> "2.4".equals(text(status, R.id.yfk)));
        click(status, R.id.mTextTijiao);
        OrderPayActivity pay = follow(OrderPayActivity.class);
        assertEquals("¥2.40", text(pay, R.id.orderpay_money));
        // WeChat and then Alipay each end with 支付未完成; the toast is reset first so each round
        // checks its own message.
        for (int channel : new int[]{R.id.orderpay_wx, R.id.orderpay_ali}) {
            ShadowToast.reset();
            click(pay, channel);
            click(pay, R.id.orderpay_btn);
            waitForToast("支付未完成");
        }
        // Paying from the balance succeeds, closes the screen, sets the order's state to 3 (the
        // state the history list shows as 已完成) and leaves 97.6 in the user's balance.
        click(pay, R.id.orderpay_balance);
        click(pay, R.id.orderpay_btn);
        waitForToast("支付成功");
        assertTrue(pay.isFinishing());
        JSONObject data = staffData();
        assertEquals("3", data.getJSONArray("orders").getJSONObject(1).getString("state"));
        assertEquals(97.6, data.getJSONArray("users").getJSONObject(0).getDouble("summoney"), 1e-6);
    }

    @Test
    public void scanAnOrdersCodeFromAPictureAndPayIt() throws Exception {
        MainActivity main = logIn();
        String no = saveOrder("0").getString("orderno");
        weigh(no);
        // The scan icon first asks for the camera; granting it starts CaptureActivity for a
        // result.
        click(main, R.id.saoyisao_img);
        Intent scan = grantCameraAndScan(main);
        assertTrue(scan.getSerializableExtra("zxingConfig") instanceof ZxingConfig);
        CaptureActivity capture = start(CaptureActivity.class, scan);
        click(capture, R.id.capture_album);
        Intent album = nextScreen("the album");
        // The album reply hands back a content URI; a blank picture yields no code, only a toast,
        // and the capture screen stays open.
        shadowOf(capture).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture("blank", null)));
        assertEquals("未发现二维码", toast());
        click(capture, R.id.capture_album);
        album = nextScreen("the album");
        // A picture of the order number's QR code makes the capture screen finish with that number
        // as codedContent.
        shadowOf(capture).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture("qr", no)));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(no, result.getStringExtra("codedContent"));
        // Handing the capture result to MainActivity makes it open the pay screen for that order
        // number.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        OrderPayActivity pay = follow(OrderPayActivity.class);
        assertEquals(no, pay.getIntent().getStringExtra("orderNo"));
        waitFor("the amount", () -> "¥2.40".equals(text(pay, R.id.orderpay_money)));

        // The first scan from the 我的 tab, too, comes back to the tab once the camera is granted.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        // With the camera revoked, the 我的 tab's scan must go through the permission request again.
        click(main, R.id.ivwode);
        click(main, R.id.saoyisao_my);
        scan = grantCameraAndScan(main);
        // The same result intent is reused, since the scanned code is unchanged.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals(no, follow(OrderPayActivity.class).getIntent().getStringExtra("orderNo"));
    }

    /** Grants what the tab asked for, as the system's dialog answers, and returns the scan it then starts. */
    private Intent grantCameraAndScan(MainActivity main) {
        // answerPermissions must report CAMERA among the permissions the tab asked for.
        assertTrue(Arrays.asList(answerPermissions(main, true)).contains(Manifest.permission.CAMERA));
        Intent scan = nextScreen("CaptureActivity");
        // Masking keeps the low 16 bits, because a request started from a support fragment carries
        // the fragment's index in the higher bits; 505 is the code the tab passed.
        assertEquals(505, shadowOf(main).getNextStartedActivityForResult().requestCode & 0xffff);
        return scan;
    }

    @Test
    public void unfinishedOrdersListNewestFirst() throws Exception {
        MainActivity main = logIn();
        // The first order holds two different goods, one of each, and stays unweighed.
        String first = saveOrder("0", "p3002,p1002", "1,1").getString("orderno");
        // Waiting over a second keeps the two orders' times apart, so newest-first gives a
        // definite order.
        Thread.sleep(1100);
        String second = saveOrder("1").getString("orderno");
        weigh(second);
        click(main, R.id.ivwode);
        click(main, R.id.wwcorder_rl);
        WwcOrderActivity list = follow(WwcOrderActivity.class);
        waitFor("two orders", () -> count(list, R.id.listView) == 2);
        // Row 0 is the newer express order, weighed and awaiting payment; row 1 is the older one,
        // still being sorted with no price.
        assertEquals("去支付 ¥7.4 ...共2件", row(list, 0));
        assertEquals("分拣中 ¥计算中 ...共2件", row(list, 1));
        assertEquals(first, openRow(list, 1).orderNo);
        // The row that showed the older order's two pictures keeps none of them for the newer order's one.
        View recycled = rowView(list, 1);
        ImageView picture = (ImageView) recycled.findViewById(R.id.tupianb);
        // Waiting for the pictures to load makes the later null check prove they were cleared
        // rather than never set.
        waitFor("the older order's pictures", () -> picture.getDrawable() != null);
        ListView rows = (ListView) list.findViewById(R.id.listView);
        rows.getAdapter().getView(0, recycled, rows);
        assertNull(picture.getDrawable());
    }

    @Test
    public void orderHistoryListsFinishedOrders() throws Exception {
        MainActivity main = logIn();
        // The order saved here is unfinished, so the history lists only the finished order already
        // in the server's data.
        saveOrder("0");
        click(main, R.id.ivwode);
        click(main, R.id.lsorder_rl);
        LsOrderActivity list = follow(LsOrderActivity.class);
        waitFor("the finished order", () -> count(list, R.id.listView) == 1);
        assertTrue(row(list, 0).startsWith("已完成 ¥"));
        OrderExpress express = openRow(list, 0);
        assertEquals("20240105093000001", express.orderNo);
        assertEquals("3", express.state);
    }

    @Test
    public void deliveryWindowsAtFixedTimes() {
        // time: regular delivery, express, ordered for 当日11:30, for 当日17:00 (1 = yes)
        String[][] cases = {{"06:59", "0000"}, {"07:00", "1110"}, {"10:29", "1110"}, {"10:30", "1101"},
                {"15:59", "1101"}, {"16:00", "0100"}, {"19:59", "0100"}, {"20:00", "0000"}};
        // Every case is parsed on the same day, so only the time varies; the first two checks take
        // a Calendar and the last two the text. The time is the failure message, so a mismatch
        // names its case; e.g. 10:30 gives 1101: regular and express open, the 11:30 slot closed,
        // 17:00 open.
        for (String[] c : cases) {
            String date = "2024-01-05 " + c[0] + ":00";
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(DateTimes.toLong(date, "yyyy-MM-dd HH:mm:ss"));
            String got = bit(DateTimes.isBelongpt(at)) + bit(DateTimes.isBelongjj(at))
                    + bit(DateTimes.isBelongA(date)) + bit(DateTimes.isBelongB(date));
            assertEquals(c[0], c[1], got);
        }
        // isToday is checked against now and against a fixed past day.
        assertTrue(DateTimes.isToday(DateTimes.formatA(System.currentTimeMillis())));
        assertFalse(DateTimes.isToday("2024-01-05 09:30:00"));

        clockAt(7, 30);   // the shop opens at 7:00: regular delivery is chosen
        PlaceOrderActivity place = placeOrderScreen();
        // Regular is preselected at 7:30, so this tap unselects it and the submit is refused; the
        // second tap selects it again, the submit gets as far as the empty-cart check, and 提交
        // stays enabled.
        click(place, R.id.tjdd_cgps_rl);
        click(place, R.id.mTextTijiao);
        assertEquals("请选择配送方式", toast());
        click(place, R.id.tjdd_cgps_rl);   // a delivery, but the cart is empty
        click(place, R.id.mTextTijiao);
        assertEquals("请您选择商品后再进行操作", toast());
        assertTrue(place.findViewById(R.id.mTextTijiao).isEnabled());
        clockAt(17, 0);   // express only: it is chosen, regular is refused
        place = placeOrderScreen();
        click(place, R.id.tjdd_cgps_rl);
        assertEquals("未在常规配送时间段内，请选择加急配送", toast());
        // Express is preselected at 17:00, so this tap unselects it and the submit again asks for
        // a method.
        click(place, R.id.tjdd_jjps_rl);
        click(place, R.id.mTextTijiao);
        assertEquals("请选择配送方式", toast());
        clockAt(21, 0);   // closed: neither, and no submit
        place = placeOrderScreen();
        click(place, R.id.tjdd_jjps_rl);
        assertEquals("工作人员已下班，谢谢支持！", toast());
        assertFalse(place.findViewById(R.id.mTextTijiao).isEnabled());
    }

    /** Sets the default time zone so that Java's clock reads the given local time now. */
    private void clockAt(int hour, int minute) {
        // Minutes since midnight UTC, in 0..1439.
        long nowUtc = (System.currentTimeMillis() / 60000) % 1440;
        // The offset that turns the current UTC minute into the wanted one, kept in 0..1439 by
        // adding 1440 before the last modulo; e.g. for 12:00 (720) at 20:00 UTC (1200), (720 −
        // 1200) % 1440 = −480, and (−480 + 1440) % 1440 = 960, giving GMT+16:00.
        long offset = ((hour * 60 + minute - nowUtc) % 1440 + 1440) % 1440;
        // The offset is always east of GMT, from 00:00 to 23:59; seconds are not adjusted, so the
        // shifted clock is right only to the minute.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
    }

    private PlaceOrderActivity placeOrderScreen() {
        // Toasts are cleared first, so toast() sees only this screen's messages.
        ShadowToast.reset();
        return start(PlaceOrderActivity.class, new Intent(app(), PlaceOrderActivity.class));
    }

    private static String bit(boolean b) {
        return b ? "1" : "0";
    }

    private void fillCart() {
        // A single cart row, for product p3002.
        new UserDao(app()).insert(new UserBean("散养土鸡蛋", "p3002", "土鸡蛋", "302", "1.20", "个", 2, "0", "0", "0",
                "http://203.0.113.10/static/img/p3002.png", "个"));
    }

    private void confirm(String message) {
        // Takes the most recent dialog, checks its message and presses its positive button, then
        // runs the main looper so that the work the button posts is done before the caller
        // asserts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int count(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(id);
        // -1 while the list or its adapter is not there yet, so a wait on a count keeps polling
        // instead of failing on null.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private View rowView(Activity activity, int i) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // A new row built with no view to recycle; it is not attached to the list, but its texts
        // and click listeners still work.
        return list.getAdapter().getView(i, null, list);
    }

    /** A list row's status, price and count. */
    private String row(Activity activity, int i) {
        View row = rowView(activity, i);
        return text(row, R.id.status) + " " + text(row, R.id.wwcorder_price) + " " + text(row, R.id.wwcorder_num);
    }

    /** Taps a list row and returns the order the status screen is opened with. */
    private OrderExpress openRow(Activity activity, int i) {
        // The tap on the row's ordertzRL starts the status screen; the order comes back as that
        // intent's express extra.
        rowView(activity, i).findViewById(R.id.ordertzRL).performClick();
        Intent next = nextScreen("OrderStatusActivity");
        assertEquals(OrderStatusActivity.class.getName(), next.getComponent().getClassName());
        return (OrderExpress) next.getSerializableExtra("express");
    }

    /** Opens an order from the unfinished-orders list, as a tap on its row does. */
    private OrderStatusActivity openUnfinished(int i) {
        return start(OrderStatusActivity.class, new Intent(app(), OrderStatusActivity.class).putExtra("express", unfinished(i)));
    }

    /** The order that a tap on a row of the unfinished-orders list hands to the status screen. */
    private OrderExpress unfinished(int i) {
        // A fresh list screen each time, so the row reflects the server's current orders.
        WwcOrderActivity list = start(WwcOrderActivity.class, new Intent(app(), WwcOrderActivity.class));
        waitFor("the unfinished orders", () -> count(list, R.id.listView) > i);
        return openRow(list, i);
    }

    /** A PNG picture in the album: a QR code of the text, or blank. */
    private Uri picture(String name, String text) throws Exception {
        int[] pixels = new int[300 * 300];
        // With no text there is no matrix, so every pixel is white.
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int i = 0; i < pixels.length; i++) {
            // The array is row-major: i % 300 is the column x and i / 300 the row y, the order
            // BitMatrix.get takes.
            pixels[i] = code != null && code.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument leaves the pixels as they are.
        Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        // The supplier makes a new stream for each read, so the picture can be opened more than
        // once.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    private JSONObject serverCall(String path, String query) throws Exception {
        // The query is appended as given, so callers must encode any value that needs it, as
        // saveOrder does for the token.
        URL url = new URL("http://127.0.0.1:" + server.port() + path + "?" + query);
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        // Only staff data reads use GET; every other path is POSTed, with its parameters in the
        // URL.
        c.setRequestMethod(path.startsWith("/staff/data") ? "GET" : "POST");
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // body.
            JSONObject answer = new JSONObject(s.useDelimiter("\\A").next());
            // Any code but 200 fails the test, with the server's msg as the message; the result
            // object is returned, or null when the answer has none.
            assertEquals(answer.optString("msg"), 200, answer.getInt("code"));
            return answer.optJSONObject("result");
        }
    }

    /** The logged-in user's order of two eggs, saved as the order screen saves it. */
    private JSONObject saveOrder(String sendType) throws Exception {
        return saveOrder(sendType, "p3002", "2");
    }

    private JSONObject saveOrder(String sendType, String goodIds, String counts) throws Exception {
        // goodIds and counts are parallel comma-separated lists, such as p3002,p1002 with 1,1;
        // user 1001 is fixed, and the token stored at login is URL-encoded.
        return serverCall("/app/order/save", "userId=1001&goodIds=" + goodIds + "&counts=" + counts + "&sendType=" + sendType
                + "&token=" + URLEncoder.encode(PreferenceUtils.getString(app(), "token"), "UTF-8"));
    }

    private void weigh(String orderNo) throws Exception {
        // Weighing is what gives an order its price; until then the screens show 计算中.
        serverCall("/staff/weigh", "orderNo=" + orderNo);
    }

    private JSONObject staffData() throws Exception {
        // A GET of the server's whole data, from which the tests read orders, users and reminders.
        return serverCall("/staff/data", "");
    }
}
