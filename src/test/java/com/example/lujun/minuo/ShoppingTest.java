/*
 * Exercises the shop side of MainActivity and its detail, search and recharge screens under
 * Robolectric, checking that a change made in one place shows the same in the others. The cart
 * lives in the UserDao table, read back by stored; the bottom bar (shoppingNum and the settlement
 * colour), the list rows, the cart panel and the menu tab are compared against it. The helpers
 * find lists only after the server has filled them: selectTab switches a tab, list waits for the
 * current page's adapter, and row scrolls until a product is shown. Each click runs the main
 * looper afterwards, so asserts see the work the tap posted.
 */
package com.example.lujun.minuo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.activity.SearchActivity;
import com.example.lujun.minuo.activity.activity.ShopDetailActivity;
import com.example.lujun.minuo.activity.activity.WalletRechargeActivity;
import com.example.lujun.minuo.activity.db.UserDao;
import com.example.lujun.minuo.activity.dbbean.UserBean;
import com.example.lujun.minuo.activity.fragment.MenuFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing, adding and removing, specs, detail, search, the cart panel, and the purchase-limit, members-only and cart-count rules. */
public class ShoppingTest extends AppTestBase {
    /**
     * Settlement background while the cart has rows; also the text colour of the selected category
     * on the left.
     */
    private static final int GREEN = Color.parseColor("#279c25");
    /**
     * Settlement background once the cart is empty.
     */
    private static final int GREY = Color.parseColor("#BBBBBB");

    @Test
    // A screen on which the rows show down to the 禽蛋 header, and no further.
    @Config(qualifiers = "h550dp")
    public void browseCategoriesSubCategoriesAndProducts() {
        // Tab 2 holds two left categories; the right list mixes header rows (textItem) and product
        // rows (product_item_title), which texts reads with both ids, dropping whichever id a row
        // lacks.
        MainActivity main = logIn();
        assertEquals(Arrays.asList("蔬菜", "水果", "肉禽蛋"), tabTitles(main.findViewById(R.id.tabLayout)));
        ListView right = goods(main, 2);
        ListView left = ((View) right.getParent()).findViewById(R.id.left_listview);
        assertEquals(Arrays.asList("猪肉", "禽蛋"), texts(left, R.id.left_item_name));
        assertEquals(Arrays.asList("猪肉", "五花肉", "牛腩", "禽蛋"), texts(right, R.id.textItem, R.id.product_item_title));
        // Row 1 is a product priced as a range rather than one price.
        assertEquals("￥18.00~￥35.00", text(right.getChildAt(1), R.id.product_item_price));

        // Tapping the second category scrolls the right list to its header, bringing 土鸡蛋 into
        // view, and turns that category green.
        left.performItemClick(left.getChildAt(1), 1, 1);
        settle();
        assertTrue(texts(right, R.id.textItem, R.id.product_item_title).containsAll(Arrays.asList("禽蛋", "土鸡蛋")));
        assertEquals(GREEN, ((TextView) left.getChildAt(1).findViewById(R.id.left_item_name)).getCurrentTextColor());
        assertEquals("￥1.20", text(row(right, "土鸡蛋"), R.id.product_item_price));
    }

    @Test
    public void menuTabPagesListGoodsBoughtBefore() {
        MainActivity main = logIn();
        // 全部 lists the goods bought before, and each category tab narrows that list; 肉禽蛋 has none.
        click(main, R.id.ivcaipu);
        View menu = fragmentView(main, MenuFragment.class);
        ViewPager pager = menu.findViewById(R.id.menu_viewPager);
        TabLayout tabs = menu.findViewById(R.id.menu_tabLayout);
        assertEquals(Arrays.asList("全部", "蔬菜", "水果", "肉禽蛋"), tabTitles(tabs));
        assertEquals(Arrays.asList("上海青", "红富士苹果"), texts(list(pager, R.id.twomenu_listview), R.id.product_item_title));
        selectTab(tabs, 2);
        assertEquals(Arrays.asList("红富士苹果"), texts(list(pager, R.id.twomenu_listview), R.id.product_item_title));
        selectTab(tabs, 3);
        assertEquals(0, list(pager, R.id.twomenu_listview).getCount());
    }

    @Test
    public void addAndRemoveGoodsFromAList() {
        MainActivity main = logIn();
        ListView right = goods(main, 0);
        // Each tap on + adds one unit: 上海青 is stored with 2, yet the bar shows 1, as it counts
        // goods rather than units; 菠菜 then makes it 2.
        click(row(right, "上海青"), R.id.product_item_add);
        click(row(right, "上海青"), R.id.product_item_add);
        assertEquals("2", text(row(right, "上海青"), R.id.product_item_num));
        assertEquals(2, stored("p1001"));
        assertBar(main, "1", GREEN);
        click(row(right, "菠菜"), R.id.product_item_add);
        assertBar(main, "2", GREEN);

        // Going down to 0 hides the row's count and removes the stored row, so the bar drops back
        // to 1.
        click(row(right, "上海青"), R.id.product_item_lose);
        assertEquals("1", text(row(right, "上海青"), R.id.product_item_num));
        click(row(right, "上海青"), R.id.product_item_lose);
        View greens = row(right, "上海青");
        assertEquals(View.GONE, greens.findViewById(R.id.product_item_num).getVisibility());
        assertEquals(0, stored("p1001"));
        assertBar(main, "1", GREEN);
        // The hidden − still answers a tap (e.g. a row drawn before the cart changed elsewhere).
        click(greens, R.id.product_item_lose);
        assertEquals("商品数已为0", toast());

        // Emptying the cart hides the bar's count and greys the settlement.
        click(row(right, "菠菜"), R.id.product_item_lose);
        assertEquals(View.GONE, main.findViewById(R.id.shoppingNum).getVisibility());
        assertEquals(GREY, color(main.findViewById(R.id.settlement)));
    }

    @Test
    public void chooseASpecAndAddIt() {
        MainActivity main = logIn();
        View apple = row(goods(main, 1), "红富士苹果");
        // The spec button expands the row's spec list and reads 收起 while it is open.
        click(apple, R.id.guige_tv);
        ListView specs = apple.findViewById(R.id.product_listview);
        waitFor("spec list", () -> specs.getAdapter() != null && specs.getVisibility() == View.VISIBLE);
        settle();
        assertEquals("收起", text(apple, R.id.guige_tv));
        assertEquals(Arrays.asList("红富士苹果 5斤装", "红富士苹果 10斤装"), texts(specs, R.id.guige_name));
        View big = specs.getChildAt(1);
        assertEquals(View.VISIBLE, big.findViewById(R.id.history_rl).getVisibility());
        // A spec is stored under its own id, s2002, and counts as one row on the bar.
        click(big, R.id.guige_add);
        assertEquals("1", text(big, R.id.guige_num));
        assertEquals(1, stored("s2002"));
        assertBar(main, "1", GREEN);

        ListView meat = goods(main, 2);
        // A product with no specs answers with a toast and keeps its 选规格 label.
        click(row(meat, "牛腩"), R.id.guige_tv);
        waitForToast("该商品暂无规格");
        assertEquals("选规格", text(row(meat, "牛腩"), R.id.guige_tv));
    }

    @Test
    public void productDetailShowsCarouselAndPageAndAdds() {
        MainActivity main = logIn();
        ListView right = goods(main, 0);
        // 菠菜 goes in first, so the detail's add later makes two rows on the bar.
        click(row(right, "菠菜"), R.id.product_item_add);
        ActivityController<ShopDetailActivity> screen = openDetail(row(right, "上海青"));
        ShopDetailActivity detail = screen.get();
        assertEquals("上海青", text(detail, R.id.shop_detail_title));
        assertEquals("￥2.50/斤", text(detail, R.id.shop_detail_price));
        // The web page is loaded by the product's id, p1001.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.shop_detail_webview)).getLastLoadedUrl().endsWith("/app/product/pinfo/p1001"));
        ViewPager carousel = detail.findViewById(R.id.shop_detatil_viewpager);
        ViewGroup dots = detail.findViewById(R.id.ll_point);
        assertEquals(2, dots.getChildCount());
        // The carousel moves on by itself; with two pictures the dot for item n is n % 2, and only
        // the current dot is enabled.
        int first = carousel.getCurrentItem();
        waitFor("the carousel to move on", () -> carousel.getCurrentItem() == first + 1);
        assertTrue(dots.getChildAt((first + 1) % 2).isEnabled());
        assertFalse(dots.getChildAt(first % 2).isEnabled());

        // The detail's + adds to the same stored row as the list's +.
        click(detail, R.id.shop_detail_add);
        assertEquals("1", text(detail, R.id.shop_detail_num));
        assertEquals(1, stored("p1001"));
        assertBar(detail, "2", GREEN);

        // All selected, then 上海青 unchecked: the delete takes only the rows still checked.
        click(detail, R.id.shopping_cart);
        settle();
        ListView panel = detail.findViewById(R.id.shopping_listview);
        assertEquals(Arrays.asList("菠菜", "上海青"), texts(panel, R.id.newshop_name_tv));
        click(detail, R.id.qxan_ll);
        settle();
        click(panel.getChildAt(1), R.id.newshop_check_iv);
        click(detail, R.id.del_lin);
        // 菠菜 (p1002) is gone and 上海青 keeps its 1, leaving one row on the bar.
        assertEquals(0, stored("p1002"));
        assertEquals(1, stored("p1001"));
        assertBar(detail, "1", GREEN);
        close(screen);
    }

    @Test
    public void searchAllGoodsAndGoodsBoughtBefore() {
        MainActivity main = logIn();
        click(main, R.id.search_rl);
        Intent all = nextScreen("SearchActivity");
        // flag 1 searches every product; flag 2, from the menu tab, searches only goods bought
        // before.
        assertEquals("1", all.getStringExtra("flag"));
        SearchActivity search = start(SearchActivity.class, all);
        // An empty query is refused with a toast.
        click(search, R.id.search_tv);
        assertEquals("请输入要搜索的商品", toast());
        search(search, "菠菜", "菠菜");
        search(search, "苹果", "红富士苹果");

        click(main, R.id.ivcaipu);
        fragmentView(main, MenuFragment.class).findViewById(R.id.rl_search).performClick();
        Intent bought = nextScreen("SearchActivity");
        assertEquals("2", bought.getStringExtra("flag"));
        SearchActivity mine = start(SearchActivity.class, bought);
        assertEquals("输入您曾经购买过的商品", ((TextView) mine.findViewById(R.id.et_search)).getHint().toString());
        // 菠菜 was never bought, so the bought-before search finds nothing and shows its empty
        // message.
        search(mine, "菠菜");
        assertEquals("蓝瘦，没有找到您想要的商品~", text(mine, R.id.empty_search_tv));
        search(mine, "上海", "上海青");
    }

    @Test
    public void cartPanelShowsSelectsAllAndDeletes() {
        MainActivity main = logIn();
        ListView right = goods(main, 0);
        click(row(right, "上海青"), R.id.product_item_add);
        click(row(right, "菠菜"), R.id.product_item_add);
        click(row(right, "土豆"), R.id.product_item_add);
        // Going two tabs away lets the pager drop the first page, so coming back must rebuild it
        // from the cart.
        goods(main, 2);
        ListView panel = panel(main);
        // Panel rows come in the order the goods were added.
        assertEquals(Arrays.asList("上海青", "菠菜", "土豆"), texts(panel, R.id.newshop_name_tv));

        // Checking only 菠菜 makes the delete take just that row.
        click(panel.getChildAt(1), R.id.newshop_check_iv);
        click(main, R.id.del_lin);
        settle();
        assertEquals(Arrays.asList("上海青", "土豆"), texts(panel, R.id.newshop_name_tv));
        assertEquals(0, stored("p1002"));
        assertBar(main, "2", GREEN);
        // A page two tabs away shows the change when the user goes back to it.
        click(main, R.id.shop_cart_img_close);
        right = goods(main, 0);
        assertEquals(View.GONE, row(right, "菠菜").findViewById(R.id.product_item_num).getVisibility());
        assertEquals("1", text(row(right, "土豆"), R.id.product_item_num));
        panel = panel(main);

        // Select-all shows the checked icon on each row; deleting them empties the table, hides
        // the panel and the bar's count, and greys the settlement.
        click(main, R.id.qxan_ll);
        settle();
        assertEquals(R.mipmap.xuanzhong, shadowOf(((ImageView) panel.getChildAt(0).findViewById(R.id.newshop_check_iv)).getDrawable()).getCreatedFromResId());
        click(main, R.id.del_lin);
        assertEquals(View.GONE, main.findViewById(R.id.yincang_rl).getVisibility());
        assertEquals(0, new UserDao(app()).selectAll().size());
        assertEquals(View.GONE, main.findViewById(R.id.shoppingNum).getVisibility());
        assertEquals(GREY, color(main.findViewById(R.id.settlement)));
        // Opening the panel with an empty cart shows its empty view.
        click(main, R.id.shopping_cart);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void purchaseLimitHoldsInListPanelAndDetail() {
        MainActivity main = logIn();
        ListView right = goods(main, 0);
        assertEquals("限3份", text(row(right, "土豆"), R.id.product_item_xianzhi));
        // 土豆 is limited to 3; the fourth + is refused with a toast and the count stays 3.
        for (int i = 0; i < 3; i++) {
            click(row(right, "土豆"), R.id.product_item_add);
        }
        ShadowToast.reset();
        click(row(right, "土豆"), R.id.product_item_add);
        assertEquals("超过限购数量", toast());
        assertEquals("3", text(row(right, "土豆"), R.id.product_item_num));

        ShadowToast.reset();
        // The panel's + and, below, the detail screen's + keep the same limit.
        click(panel(main).getChildAt(0), R.id.newshop_add_tv);
        assertEquals("超过限购数量", toast());
        click(main, R.id.shop_cart_img_close);

        ActivityController<ShopDetailActivity> screen = openDetail(row(right, "土豆"));
        ShadowToast.reset();
        click(screen.get(), R.id.shop_detail_add);
        assertEquals("超过限购数量", toast());
        assertEquals("3", text(screen.get(), R.id.shop_detail_num));
        assertEquals(3, stored("p1003"));
        close(screen);
    }

    @Test
    public void membersOnlyGoodsNeedARecharge() {
        MainActivity main = logIn();
        ListView right = goods(main, 1);
        assertEquals("限会员", text(row(right, "香蕉"), R.id.product_item_xianzhi));
        // Without membership the + opens a recharge prompt and stores nothing; its positive button
        // leads to WalletRechargeActivity.
        click(row(right, "香蕉"), R.id.product_item_add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("主人，您现在还不是会员哦，快快充值，享受会员价吧！", shadowOf(dialog).getMessage().toString());
        assertEquals(0, stored("p2002"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WalletRechargeActivity recharge = follow(WalletRechargeActivity.class);

        // The test server is set to report the payment as made, so the recharge of 50 goes through
        // and the same + then adds.
        server.setBillingPaid(true);
        type(recharge, R.id.recharge_money, "50");
        click(recharge, R.id.recharge_btn);
        waitForToast("充值成功");
        click(row(right, "香蕉"), R.id.product_item_add);
        assertEquals("1", text(row(right, "香蕉"), R.id.product_item_num));
        assertEquals(1, stored("p2002"));
    }

    @Test
    public void cartCountsAgreeInListBarPanelAndMenuTab() {
        MainActivity main = logIn();
        ListView right = goods(main, 0);
        click(row(right, "上海青"), R.id.product_item_add);
        click(row(right, "上海青"), R.id.product_item_add);
        click(row(right, "菠菜"), R.id.product_item_add);
        // Two 上海青 and one 菠菜 are two rows; the panel shows their units, 2 and 1.
        assertBar(main, "2", GREEN);
        click(main, R.id.shopping_cart);
        ListView panel = panel(main);
        assertEquals(Arrays.asList("2", "1"), texts(panel, R.id.newshop_num_tv));

        // + on 上海青 makes 3 and − on 菠菜 makes 0, which drops its panel row and brings the bar to 1.
        click(panel.getChildAt(0), R.id.newshop_add_tv);
        click(panel.getChildAt(1), R.id.newshop_lose_tv);
        settle();
        assertEquals(Arrays.asList("3"), texts(panel, R.id.newshop_num_tv));
        assertBar(main, "1", GREEN);
        click(main, R.id.shop_cart_img_close);
        settle();
        // After the panel closes, the list rows show the same counts.
        assertEquals("3", text(row(right, "上海青"), R.id.product_item_num));
        assertEquals(View.GONE, row(right, "菠菜").findViewById(R.id.product_item_num).getVisibility());

        click(main, R.id.ivcaipu);
        View menu = fragmentView(main, MenuFragment.class);
        ViewPager pager = menu.findViewById(R.id.menu_viewPager);
        ListView bought = list(pager, R.id.twomenu_listview);
        assertEquals("3", text(row(bought, "上海青"), R.id.product_item_num));
        // The menu tab has its own bar, which agrees on one row.
        assertEquals("1", text(menu, R.id.shoppingNum));
        // A + made from the menu's own panel while on the empty 肉禽蛋 page shows on 全部 when it comes
        // back: 上海青 goes from 3 to 4.
        selectTab(menu.findViewById(R.id.menu_tabLayout), 3);
        menu.findViewById(R.id.shopping_cart).performClick();
        settle();
        click(((ListView) menu.findViewById(R.id.shopping_listview)).getChildAt(0), R.id.newshop_add_tv);
        click(menu, R.id.shop_cart_img_close);
        selectTab(menu.findViewById(R.id.menu_tabLayout), 0);
        assertEquals("4", text(row(list(pager, R.id.twomenu_listview), "上海青"), R.id.product_item_num));
    }

    /** Taps the cart icon and returns the panel's list; the panel shows. */
    private ListView panel(MainActivity main) {
        click(main, R.id.shopping_cart);
        assertEquals(View.VISIBLE, main.findViewById(R.id.yincang_rl).getVisibility());
        // Settling before reading lets the panel list lay out its rows.
        settle();
        return main.findViewById(R.id.shopping_listview);
    }

    /** Runs the main looper a little further, so the layout passes of a frame happen. */
    private void settle() {
        // 50 ms of looper time, which also runs tasks posted with a short delay; idle() alone runs
        // only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private List<String> tabTitles(TabLayout tabs) {
        // Titles are read only once the tabs, filled from the server, exist.
        waitFor("category tabs", () -> tabs.getTabCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    private void selectTab(TabLayout tabs, int index) {
        // Child 0 of a TabLayout is its strip of tab views, so its index-th child is the tab to
        // tap.
        waitFor("category tabs", () -> tabs.getTabCount() > index);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        // The pager scrolls and ends its scroll as frames draw it; then it lets go of pages beyond its off-screen limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = tabs.getRootView();
        for (int frame = 0; frame < 2; frame++) {
            // Drawing the whole window twice gives the pager the frames it needs; the bitmap is
            // only a throwaway target.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            settle();
        }
    }

    /** The list of the pager's current page, once it has been filled from the server. */
    private ListView list(ViewPager pager, int listId) {
        ListView[] list = new ListView[1];
        // Polls, settling each round, until the current page's fragment has a view holding the
        // list with an adapter; the one-slot array carries the list out of the lambda.
        waitFor("page list", () -> {
            settle();
            View page = pager.getAdapter() == null ? null
                    : ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            list[0] = page == null ? null : page.findViewById(listId);
            return list[0] != null && list[0].getAdapter() != null;
        });
        // One more settle, so the newly filled list lays out its rows.
        settle();
        return list[0];
    }

    /** The goods list of the 选购 tab's category page at this index. */
    private ListView goods(MainActivity main, int tab) {
        selectTab(main.findViewById(R.id.tabLayout), tab);
        return list(main.findViewById(R.id.viewPager), R.id.right_listview);
    }

    private View fragmentView(MainActivity main, Class<? extends Fragment> type) {
        // The first fragment of this type in the support fragment manager; get() throws if there
        // is none.
        return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    /** The shown row of the product with this title, scrolling the list to it. */
    private View row(ListView list, String title) {
        // Up to count + 1 passes: each settles, looks through the shown children, and if the title
        // is not among them scrolls so that position pos is at the top. E.g. a product at position
        // 8 with six rows shown is found once the selection brings it into view. The view is valid
        // only until the list rebinds, so callers look a row up again after each change.
        for (int pos = 0; pos <= list.getCount(); pos++) {
            settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (title.equals(text(list.getChildAt(i), R.id.product_item_title))) {
                    return list.getChildAt(i);
                }
            }
            list.setSelection(pos);
        }
        throw new AssertionError("no row " + title);
    }

    /** The texts of the shown rows' views with these ids, in order. */
    private List<String> texts(ListView list, int... ids) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                found.add(text(list.getChildAt(i), id));
            }
        }
        // text gives null for a row without that id, as a header row lacks product_item_title;
        // those entries are dropped.
        found.removeIf(t -> t == null);
        return found;
    }

    private String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private String text(View root, int id) {
        View v = root.findViewById(id);
        // null for a missing view or one that is not a TextView.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs the work the tap posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int color(View view) {
        // The background must be a plain colour drawable, as the settlement's is in these tests.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private void assertBar(Activity screen, String rows, int settleColor) {
        // The count is the number of cart rows; the settlement colour tells whether the cart has
        // any.
        TextView num = screen.findViewById(R.id.shoppingNum);
        assertEquals(View.VISIBLE, num.getVisibility());
        assertEquals(rows, num.getText().toString());
        assertEquals(settleColor, color(screen.findViewById(R.id.settlement)));
    }

    private int stored(String id) {
        UserBean bean = new UserDao(app()).queryById(id);
        // A missing row reads as 0, so removed goods and goods never added compare the same.
        return bean == null ? 0 : bean.getBuyCount();
    }

    /** Searches and waits for the list to show these titles (none: the empty view). */
    private void search(SearchActivity screen, String query, String... expected) {
        type(screen, R.id.et_search, query);
        ListView list = screen.findViewById(R.id.search_listview);
        View empty = screen.findViewById(R.id.empty_view);
        click(screen, R.id.search_tv);
        waitFor("results for " + query, () -> {
            settle();
            // With no expected titles, success is the empty view; otherwise the shown titles must
            // match exactly and in order.
            return expected.length == 0 ? empty.getVisibility() == View.VISIBLE
                    : list.getVisibility() == View.VISIBLE && Arrays.asList(expected).equals(texts(list, R.id.product_item_title));
        });
    }

    /** Taps a row's picture and brings up the detail screen it starts, keeping its lifecycle for close(). */
    private ActivityController<ShopDetailActivity> openDetail(View row) {
        click(row, R.id.imgfuhao);
        Intent next = nextScreen("ShopDetailActivity");
        assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume; the controller is returned so close() can finish
        // the lifecycle.
        return Robolectric.buildActivity(ShopDetailActivity.class, next).setup();
    }

    /** Back on the detail screen; the system then pauses and destroys it, which stops its carousel thread. */
    private void close(ActivityController<ShopDetailActivity> screen) {
        click(screen.get(), R.id.search_back);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }
}
