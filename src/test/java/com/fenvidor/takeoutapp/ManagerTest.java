/*
 * Drives the manager side of the app: the manager login, then the four tabs for goods, accounts,
 * customer comments and feedback. Each change is checked both on screen and in the SQLite tables
 * behind it. Adds and edits made through dialogs start a new ManagerMainActivity, so the tests
 * pick up that instance through open before reading its list again. Deletions refresh the list in
 * place. Three helpers open the app's databases so rows can be checked directly.
 */
package com.fenvidor.takeoutapp;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

public class ManagerTest extends AppTest {
    /**
     * The dialog's text fields in order; fill writes its nth argument into the nth id and leaves
     * later fields untouched.
     */
    private static final int[] FIELDS = {R.id.editText, R.id.editText2, R.id.editText3,
            R.id.editText4, R.id.editText5, R.id.editText6};

    /** Checks that the screen started the activity and brings it up. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static ManagerMainActivity manager() {
        LoginActivity login = start(LoginActivity.class);
        // Manager login is reached from the user login screen; the manager account is 123 with
        // password 123.
        click(login, R.id.text_manager);
        Activity_manager_Login form = open(login, Activity_manager_Login.class);
        type(form, R.id.et_user, "123");
        type(form, R.id.et_psw, "123");
        click(form, R.id.btn_login);
        assertEquals("登录成功", toast());
        return open(form, ManagerMainActivity.class);
    }

    private static ListView list(Fragment tab) {
        return tab.requireView().findViewById(R.id.lv);
    }

    private static String text(ListView list, int position, int id) {
        // Builds a fresh row view for the position rather than reading an on-screen child, so it
        // works even when the list was never laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static int last(ListView list) {
        return list.getAdapter().getCount() - 1;
    }

    /** Fills the shown dialog's fields, confirms it and then the question that follows. */
    private static void fill(String... texts) {
        Dialog form = dialog();
        for (int i = 0; i < texts.length; i++) {
            ((EditText) form.findViewById(FIELDS[i])).setText(texts[i]);
        }
        press(form, BUTTON_POSITIVE);
        // The first press confirms the form, which opens a yes/no question; the second press
        // answers it.
        press(dialog(), BUTTON_POSITIVE);
    }

    private static String field(int id) {
        return ((EditText) dialog().findViewById(id)).getText().toString();
    }

    private static void menu(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the chosen item, as tapping that menu entry
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    private static String query(SQLiteOpenHelper helper, String sql, String... args) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // stringForQuery returns the first column of the first row as text, e.g. a count as "0"; a
        // null column gives null, and a query with no row throws.
        try {
            return DatabaseUtils.stringForQuery(db, sql, args);
        } finally {
            // Closed in finally so each check releases its own connection.
            db.close();
        }
    }

    private static LoginActivity.MyHelper goods() {
        return new LoginActivity.MyHelper(RuntimeEnvironment.getApplication());
    }

    private static RegisterActivity.MyHelper accounts() {
        return new RegisterActivity.MyHelper(RuntimeEnvironment.getApplication());
    }

    private static ViewPager2Activity.MyHelper2 feedback() {
        return new ViewPager2Activity.MyHelper2(RuntimeEnvironment.getApplication());
    }

    @Test
    public void managerLoginRefusesEmptyAndWrong() {
        Activity_manager_Login form = start(Activity_manager_Login.class);
        click(form, R.id.btn_login);
        assertEquals("请输入账号密码", toast());
        type(form, R.id.et_user, "123");
        type(form, R.id.et_psw, "321");
        click(form, R.id.btn_login);
        assertEquals("密码错误", toast());
        assertNull(next(form));
    }

    @Test
    public void goodsAreListedAddedEditedAndDeleted() {
        ManagerMainActivity main = manager();
        assertEquals(4, ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab)).getTabCount());
        Fragment tab = page(main, 0, R.id.viewpager2);
        ListView lv = list(tab);
        // 33 goods come preloaded; the first is listed with its name and its price, which is
        // stored with a ¥ prefix.
        assertEquals(33, lv.getAdapter().getCount());
        assertEquals("【美食外卖】芋头烧菜", text(lv, 0, R.id.title1));
        assertEquals("¥20", text(lv, 0, R.id.title2));

        tab.requireView().findViewById(R.id.button1).performClick();
        // Name, price and picture address; the price typed as 12 is stored as "¥12", so the label
        // column holds display text.
        fill("测试套餐", "12", "http://img.example/a.png");
        assertEquals("已成功添加", toast());
        assertEquals("¥12", query(goods(), "select label from goods where name=?", "测试套餐"));
        // The add started a new manager screen, and its goods tab shows the new good last.
        lv = list(page(main = open(main, ManagerMainActivity.class), 0, R.id.viewpager2));
        assertEquals("测试套餐", text(lv, last(lv), R.id.title1));
        assertEquals("¥12", text(lv, last(lv), R.id.title2));

        tapRow(lv, last(lv));
        // Tapping a row names the selected good in a toast and opens a popup with update and
        // delete entries.
        assertEquals("您当前选择的商品是：测试套餐", toast());
        menu(R.id.update);
        // The edit dialog is prefilled with the row's values, so filling only the name keeps the
        // price ¥12.
        assertEquals("测试套餐", field(R.id.editText));
        fill("改名套餐");
        assertEquals("已成功修改", toast());
        // The edit renames the existing row instead of adding one: no row keeps the old name.
        assertEquals("0", query(goods(), "select count(*) from goods where name=?", "测试套餐"));
        assertEquals("¥12", query(goods(), "select label from goods where name=?", "改名套餐"));
        lv = list(page(main = open(main, ManagerMainActivity.class), 0, R.id.viewpager2));
        assertEquals("改名套餐", text(lv, last(lv), R.id.title1));

        tapRow(lv, last(lv));
        menu(R.id.delete);
        press(dialog(), BUTTON_POSITIVE);
        assertEquals("已成功删除", toast());
        assertEquals("0", query(goods(), "select count(*) from goods where name=?", "改名套餐"));
        // Delete needs one confirmation and refreshes the same list in place, back to 33 with the
        // last preloaded good at the end.
        assertEquals(33, lv.getAdapter().getCount());
        assertEquals("【汉堡西餐】烤香肠", text(lv, last(lv), R.id.title1));
    }

    @Test
    public void accountsAreListedAddedEditedAndDeleted() {
        start(LoginActivity.class);
        ManagerMainActivity main = manager();
        Fragment tab = page(main, 1, R.id.viewpager2);
        ListView lv = list(tab);
        // Only the preloaded 10001 account is listed, shown with account and name labels.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("账号：10001", text(lv, 0, R.id.title4));
        assertEquals("姓名：测试账号", text(lv, 0, R.id.price4));

        tab.requireView().findViewById(R.id.button1).performClick();
        // Account, password, name, sex, age and address, checked below as one row joined with |.
        fill("20002", "pw2", "小李", "女", "19", "二号楼");
        assertEquals("已成功添加", toast());
        assertEquals("pw2|小李|女|19|二号楼", query(accounts(), "select mima||'|'||registername||'|'||registersex"
                + "||'|'||registerage||'|'||registeradress from information where name=?", "20002"));
        lv = list(page(main = open(main, ManagerMainActivity.class), 1, R.id.viewpager2));
        assertEquals("账号：20002", text(lv, 1, R.id.title4));

        tapRow(lv, 1);
        assertEquals("您当前选择的用户是：20002", toast());
        menu(R.id.update);
        assertEquals("二号楼", field(R.id.editText6));
        // Only account, password and name are overwritten; sex, age and the prefilled address keep
        // their values.
        fill("20002", "pw9", "小张");
        assertEquals("已成功修改", toast());
        assertEquals("pw9|小张", query(accounts(), "select mima||'|'||registername from information where name=?", "20002"));
        lv = list(page(main = open(main, ManagerMainActivity.class), 1, R.id.viewpager2));
        assertEquals("姓名：小张", text(lv, 1, R.id.price4));

        tapRow(lv, 1);
        menu(R.id.delete);
        press(dialog(), BUTTON_POSITIVE);
        assertEquals("已成功删除", toast());
        assertEquals("0", query(accounts(), "select count(*) from information where name=?", "20002"));
        // After the delete, the same list again holds only 10001, without a restart.
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void customerCommentIsListedAndTapDeletesIt() {
        // MsgActivity reads these statics when it is created, so they are set before it starts.
        MsgActivity.title = "【美食外卖】馄饨";
        MsgActivity.tu = "http://img.example/c.png";
        MsgActivity.price = "¥7";
        MsgActivity detail = start(MsgActivity.class);
        type(detail, R.id.msg_comment, "很好吃");
        click(detail, R.id.msg_send);
        assertEquals("评论成功", toast());
        type(detail, R.id.msg_comment, "还会再点");
        click(detail, R.id.msg_send);

        // Both comments appear on the comments tab, the first one first, each with the good's
        // title.
        ListView lv = list(page(manager(), 2, R.id.viewpager2));
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("很好吃", text(lv, 0, R.id.tv_comment));
        assertEquals("【美食外卖】馄饨", text(lv, 0, R.id.tv_current_name));
        // Tapping a comment deletes it at once, with no menu or confirmation.
        tapRow(lv, 0);
        assertEquals("已成功删除", toast());
        // group_concat over the remaining rows gives only the second comment.
        assertEquals("还会再点", query(goods(), "select group_concat(context) from comments"));
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void feedbackIsRepliedAndTheCustomerSeesTheReply() {
        ViewPager2Activity tabs = login("10001", "123456");
        Fragment me = page(tabs, 3, R.id.viewpager2);
        // The share entry on the me tab opens the feedback dialog; the question is saved under the
        // user's profile name, not the account number.
        me.requireView().findViewById(R.id.ll_share).performClick();
        idle();
        fill("配送太慢");
        assertEquals("已成功添加", toast());
        assertEquals("测试账号", query(feedback(), "select account from manager where context=?", "配送太慢"));
        SQLiteDatabase db = feedback().getWritableDatabase();
        // A second question with the same text from another account shows that a reply reaches
        // only one row.
        db.execSQL("insert into manager(account,context) values(?,?)", new Object[]{"小李", "配送太慢"});
        db.close();

        ListView lv = list(page(manager(), 3, R.id.viewpager2));
        assertEquals("提问内容:配送太慢", text(lv, 0, R.id.text2));
        tapRow(lv, 0);
        // Tapping the row opens a reply dialog followed by its confirmation.
        fill("马上改进");
        assertEquals("已成功回复", toast());
        assertEquals("马上改进", query(feedback(), "select reply from manager where context=?", "配送太慢"));
        // The other account's identical question stays unanswered, so the reply is matched on more
        // than the question text.
        assertNull(query(feedback(), "select reply from manager where account=?", "小李"));

        // This entry on the me tab lists the customer's replies in a dialog.
        me.requireView().findViewById(R.id.ll_man).performClick();
        idle();
        ListView replies = dialog().findViewById(R.id.lv);
        assertEquals(1, replies.getAdapter().getCount());
        assertEquals("回复:马上改进", text(replies, 0, R.id.text));
    }
}
