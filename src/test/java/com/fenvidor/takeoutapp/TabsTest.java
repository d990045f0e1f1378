/*
 * Robolectric tests that drive the four tabs of ViewPager2Activity after a login: canteen
 * switching, the home banner and goods list, the category search, the cart with its pay dialog,
 * the order history and the user page. Tests share state through the static parallel lists of
 * Fragment_Search (the cart) and LiShiActivity (the history). So each test first fills or clears
 * these lists, then calls data_resume to reload them and check what was stored. Helpers such as
 * login, page, tapRow, press, dialog, toast and next come from AppTest.
 */
package com.fenvidor.takeoutapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvidor.takeoutapp.Fragments.Fragment_Search;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

public class TabsTest extends AppTest {

    /**
     * Assumes the fragment's view is already created; getView() is dereferenced directly.
     */
    private static ListView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String row(ListView list, int position, int id) {
        // Asks the adapter for a fresh row view with no convertView, so a row can be read without
        // the ListView ever being laid out.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /**
     * Appends one cart row by pushing to all four static lists at the same index; tu gets a blank
     * entry so the lists stay the same length.
     */
    private static void cart(String title, String price, String count) {
        Fragment_Search.tu.add("");
        Fragment_Search.title.add(title);
        Fragment_Search.msg.add(price);
        Fragment_Search.nums.add(count);
    }

    /** Presses pay on the cart tab and enters the pay password. */
    private static void pay(Fragment search, String code) {
        // idle() lets the pay dialog open before dialog() looks for its password field.
        search.getView().findViewById(R.id.button2).performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.p)).setText(code);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Returns the first TextView child, which is the title strip the Banner adds after its
     * ImageView; gives null if start() never built the children.
     */
    private static String bannerTitle(ViewGroup banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof TextView) {
                return ((TextView) banner.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void menuSwitchesTheCanteenAndTheGoodsFollow() {
        ViewPager2Activity tabs = login("10001", "123456");
        assertEquals(4, ((TabLayout) tabs.findViewById(R.id.tab)).getTabCount());
        ListView home = list(page(tabs, 0, R.id.viewpager2), R.id.main_shop);
        // The default canteen lists 19 goods; after switching with item2 the same list is rebuilt
        // with 5.
        assertEquals(19, home.getAdapter().getCount());
        shadowOf(tabs).clickMenuItem(R.id.item2);
        idle();
        assertEquals("切换为第二食堂", toast());
        assertEquals("第二食堂", ViewPager2Activity.chooseFlag);
        // The page is fetched again so the assertions read the list as it stands after the switch.
        home = list(page(tabs, 0, R.id.viewpager2), R.id.main_shop);
        assertEquals(5, home.getAdapter().getCount());
        assertEquals("【美食外卖】凉拌土豆丝", row(home, 0, R.id.textView2));
    }

    @Test
    public void homeTabShowsBannerAndOpensTheGoodInTheDetailThatFillsTheCart() throws Exception {
        ViewPager2Activity tabs = login("10001", "123456");
        Fragment choose = page(tabs, 0, R.id.viewpager2);
        ViewGroup banner = choose.getView().findViewById(R.id.banner);
        assertEquals("食堂可外送啦", bannerTitle(banner));
        // Child 0 is the banner's ImageView, since Banner.start() adds it before the title.
        ImageView picture = (ImageView) banner.getChildAt(0);
        // Polls for up to 100 × 50 ms = 5 s, idling the looper each time, until the image loader
        // has set a drawable.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(picture.getDrawable());
        // Advancing the main looper by 3000 ms lets the banner's posted advance run, so the title
        // moves from item 0 to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("校园风光", bannerTitle(banner));

        tapRow(list(choose, R.id.main_shop), 1);
        Intent intent = next(tabs);
        assertEquals(MsgActivity.class.getName(), intent.getComponent().getClassName());
        MsgActivity detail = Robolectric.buildActivity(MsgActivity.class, intent).setup().get();
        assertEquals("【美食外卖】荷兰豆炒腊肉", ((TextView) detail.findViewById(R.id.msg_title)).getText().toString());
        assertEquals("¥28", ((TextView) detail.findViewById(R.id.msg_price)).getText().toString());
        // Two taps add the same good twice, which the cart check below expects as a count of "2"
        // on one row.
        click(detail, R.id.msg_add);
        click(detail, R.id.msg_add);
        assertEquals("添加成功", toast());
        // Clearing title first means the next assertion sees only what data_resume loads back.
        Fragment_Search.title.clear();
        Fragment_Search.data_resume(detail);
        assertEquals(List.of("【美食外卖】荷兰豆炒腊肉"), Fragment_Search.title);
        assertEquals(List.of("2"), Fragment_Search.nums);
    }

    @Test
    public void categoryTabFiltersByCategoryAndNameAndAddsToCart() {
        ViewPager2Activity tabs = login("10001", "123456");
        Fragment msg = page(tabs, 1, R.id.viewpager2);
        ListView goods = list(msg, R.id.main_shop);
        // The category tab shows no goods until a category is picked.
        assertEquals(0, goods.getAdapter().getCount());
        GridView categories = msg.getView().findViewById(R.id.lei_list);
        // Picks category position 3 (id 3); the first row then carries the 【甜品饮品】 prefix.
        categories.performItemClick(null, 3, 3);
        assertEquals(4, goods.getAdapter().getCount());
        assertTrue(row(goods, 0, R.id.textView2).startsWith("【甜品饮品】"));

        ((EditText) msg.getView().findViewById(R.id.search_edit)).setText("鸡");
        msg.getView().findViewById(R.id.search_btn).performClick();
        assertEquals(4, goods.getAdapter().getCount());
        // Tapping row 2 and confirming twice is expected to end as one cart row with count "2".
        for (int i = 0; i < 2; i++) {
            tapRow(goods, 2);
            press(dialog(), DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals("添加成功", toast());
        assertEquals(List.of("【美食外卖】红烧鸡"), Fragment_Search.title);
        assertEquals(List.of("2"), Fragment_Search.nums);
    }

    @Test
    public void cartCountsRowsTotalAndPaysIntoHistory() {
        // A: 12.5 × 2 = 25 and B: 3 × 1 = 3, so the tab opens with a total of ¥28.0.
        cart("A", "¥12.5/份", "2");
        cart("B", "¥3", "1");
        ViewPager2Activity tabs = login("10001", "123456");
        Fragment search = page(tabs, 2, R.id.viewpager2);
        TextView total = search.getView().findViewById(R.id.tongji);
        ListView rows = list(search, R.id.gwc_list);
        assertEquals("¥28.0", total.getText().toString());
        assertEquals("数量：2", row(rows, 0, R.id.textView4));

        tapRow(rows, 1);
        // NEGATIVE on row B raises its count to 2, adding 3 to give ¥31.0.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("¥31.0", total.getText().toString());
        tapRow(rows, 0);
        // NEUTRAL on row A lowers its count from 2 to 1; a second NEUTRAL removes the row, leaving
        // B alone at 3 × 2 = ¥6.0.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(List.of("1", "2"), Fragment_Search.nums);
        tapRow(rows, 0);
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(List.of("B"), Fragment_Search.title);
        assertEquals("¥6.0", total.getText().toString());

        // For account 10001, "123456" is refused and the cart keeps its row, while "000000" is
        // accepted and empties it.
        pay(search, "123456");
        assertEquals("支付密码输入错误", toast());
        assertEquals(1, rows.getAdapter().getCount());

        pay(search, "000000");
        assertEquals(0, rows.getAdapter().getCount());
        // After a successful payment, history holds B with its final count of 2.
        LiShiActivity.title.clear();
        LiShiActivity.data_resume(tabs);
        assertEquals(List.of("B"), LiShiActivity.title);
        assertEquals(List.of("2"), LiShiActivity.nums);
    }

    @Test
    public void anAccountWithoutAPayPasswordIsRefusedAtPay() {
        cart("A", "¥5", "1");
        ContentValues account = new ContentValues();
        account.put("name", "20002");
        account.put("mima", "pw2");
        // Inserts a login-only account with just name and mima, so logging in works but the pay
        // step is refused and the cart stays.
        new RegisterActivity.MyHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("information", null, account);
        Fragment search = page(login("20002", "pw2"), 2, R.id.viewpager2);
        pay(search, "000000");
        assertEquals("支付密码输入错误", toast());
        assertEquals(List.of("A"), Fragment_Search.title);
    }

    @Test
    public void anUnpaidCartStaysOutOfHistoryAfterAPayment() {
        cart("A", "¥5", "1");
        // Sets register_username directly and builds the tab activity through a controller, so its
        // lifecycle can be driven below.
        start(LoginActivity.class);
        LoginActivity.register_username = "10001";
        ActivityController<ViewPager2Activity> controller = Robolectric.buildActivity(ViewPager2Activity.class).setup();
        Fragment search = page(controller.get(), 2, R.id.viewpager2);
        pay(search, "000000");
        // B is added after A was paid, then saved and carried through pause and stop; history must
        // still list only A, and the cart only B.
        cart("B", "¥7", "1");
        Fragment_Search.data_save(controller.get());
        controller.pause().stop();
        LiShiActivity.title.clear();
        LiShiActivity.data_resume(controller.get());
        assertEquals(List.of("A"), LiShiActivity.title);
        assertEquals(List.of("B"), Fragment_Search.title);
    }

    @Test
    public void historyShowsOrdersTotalAndDeletesARow() {
        ViewPager2Activity tabs = login("10001", "123456");
        // Seeds history with the same rows as the cart test and saves them before the history
        // screen opens: 12.5 × 2 + 3 × 1 = 28.0.
        LiShiActivity.title.addAll(List.of("A", "B"));
        LiShiActivity.tu.addAll(List.of("", ""));
        LiShiActivity.msg.addAll(List.of("¥12.5/份", "¥3"));
        LiShiActivity.nums.addAll(List.of("2", "1"));
        LiShiActivity.data_save(tabs);
        // ll_setting on the user tab fires the intent that starts LiShiActivity, which is then
        // built from it.
        page(tabs, 3, R.id.viewpager2).getView().findViewById(R.id.ll_setting).performClick();
        LiShiActivity history = Robolectric.buildActivity(LiShiActivity.class, next(tabs)).setup().get();
        assertEquals("28.0", ((TextView) history.findViewById(R.id.textView8)).getText().toString());
        ListView rows = history.findViewById(R.id.lishi_list);
        assertEquals("B", row(rows, 1, R.id.textView2));
        tapRow(rows, 0);
        // Confirming deletion of row 0 leaves B alone, so the total drops to 3.0 and the saved
        // list holds just B.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("3.0", ((TextView) history.findViewById(R.id.textView8)).getText().toString());
        LiShiActivity.title.clear();
        LiShiActivity.data_resume(history);
        assertEquals(List.of("B"), LiShiActivity.title);
    }

    @Test
    public void meTabShowsUserAndOpensItsEntries() {
        ViewPager2Activity tabs = login("10001", "123456");
        View me = page(tabs, 3, R.id.viewpager2).getView();
        assertEquals("用户名：10001", text(me, R.id.tv_title));

        me.findViewById(R.id.ll_down).performClick();
        Intent web = next(tabs);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.baidu.com", web.getDataString());

        me.findViewById(R.id.ll_video).performClick();
        assertEquals("reward close", toast());

        me.findViewById(R.id.ll_my).performClick();
        My_information info = Robolectric.buildActivity(My_information.class, next(tabs)).setup().get();
        assertEquals("账号：10001", text(info.getWindow().getDecorView(), R.id.my_account));
        assertEquals("姓名：测试账号", text(info.getWindow().getDecorView(), R.id.my_name));

        // ll_vip starts LoginActivity and finishes the tab activity.
        me.findViewById(R.id.ll_vip).performClick();
        assertEquals(LoginActivity.class.getName(), next(tabs).getComponent().getClassName());
        assertTrue(tabs.isFinishing());
    }
}
