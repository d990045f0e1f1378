/*
 * Base class for the Robolectric UI tests. Its helpers start activities, type into fields, click,
 * switch ViewPager2 tabs, tap list rows and press dialog buttons, and each drains the main looper
 * so the app's reactions finish before assertions. Robolectric does not launch the activities the
 * app starts, so next reads the recorded intent and callers build the target from it.
 */
package com.fenvidor.takeoutapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvidor.takeoutapp.Fragments.Fragment_Search;
import com.fenvidor.takeoutapp.Fragments.Fragment_Setting;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Shared steps: the app keeps its state in statics, which outlive one test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void resetStatics() {
        // Clearing all eight cart and history lists and the login fields lets each test start
        // logged out with empty lists.
        for (List<String> list : List.of(Fragment_Search.tu, Fragment_Search.title, Fragment_Search.msg,
                Fragment_Search.nums, LiShiActivity.tu, LiShiActivity.title, LiShiActivity.msg, LiShiActivity.nums)) {
            list.clear();
        }
        LoginActivity.register_username = null;
        LoginActivity.registername = null;
        Fragment_Setting.name = "";
    }

    static void idle() {
        // Runs everything queued on the main looper, such as work posted by clicks, fragment
        // commits and toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends Activity> T start(Class<T> type) {
        // setup moves the activity through create, start, resume and visible.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in from the launcher screen and returns the tab screen it opens. */
    static ViewPager2Activity login(String user, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_user, user);
        type(login, R.id.et_psw, password);
        click(login, R.id.btn_login);
        Intent intent = next(login);
        // Built from the intent the login click recorded, so any extras login puts on it reach the
        // tab screen.
        ViewPager2Activity tabs = Robolectric.buildActivity(ViewPager2Activity.class, intent).setup().get();
        idle();
        return tabs;
    }

    /** Shows the page at the position and returns its fragment. */
    static Fragment page(FragmentActivity activity, int position, int pagerId) {
        ((ViewPager2) activity.findViewById(pagerId)).setCurrentItem(position, false);
        idle();
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which by default is
        // the position, e.g. page 2 is "f2"; the result is null if that page was never created.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    static void tapRow(ListView list, int position) {
        // Gives the list a size before the click; the row view passed in is a fresh one built by
        // the adapter, not an on-screen child.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void press(Dialog dialog, int which) {
        // AppCompat and framework alert dialogs are separate classes, each with its own getButton,
        // so the cast follows the dialog's actual type.
        View button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }
}
