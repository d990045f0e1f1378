/*
 * Keeps a shopping cart in four static parallel lists (image, title, price text, quantity) and
 * saves them as JSON in the "shuju" preferences. onResume reloads the lists and fresh recomputes
 * the total shown in the price view. Tapping a row opens a dialog that adds or removes one unit,
 * and every change is saved at once. The pay button checks a typed code against the userpay table.
 * On a match, getWechatApi appends the cart to LiShiActivity's history lists, saves both stores
 * and empties the cart.
 */
package com.fenvidor.takeoutapp.Fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvidor.takeoutapp.Adapter.ShopsBaseAdaper;
import com.fenvidor.takeoutapp.LiShiActivity;
import com.fenvidor.takeoutapp.LoginActivity;
import com.fenvidor.takeoutapp.PwdEditText;
import com.fenvidor.takeoutapp.R;
import com.fenvidor.takeoutapp.RegisterActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Fragment_Search extends Fragment {
    private Context context;
    private View settingView;
    private ListView listView;
    private TextView price;
    /**
     * The four static lists are parallel: index i in tu, title, msg and nums describes the same
     * cart row, so any insert or removal must touch all four at the same index. Being static, they
     * are reachable from the static data_save and data_resume and from other classes without an
     * instance.
     */
    public static List<String> tu = new ArrayList<>();
    public static List<String> title = new ArrayList<>();
    public static List<String> msg = new ArrayList<>();
    /**
     * Quantities are stored as decimal strings. The add and remove buttons parse them with
     * Integer.parseInt and fresh parses them with Double.parseDouble, so each entry must be
     * numeric text.
     */
    public static List<String> nums = new ArrayList<>();
    private ShopsBaseAdaper shopsBaseAdaper;
    /**
     * While true, onStop moves the cart into history. A payment moves the cart itself and leaves
     * this false, so an unpaid cart never reaches history.
     */
    private boolean ZHIFU=false;
    private boolean dianji=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settingView = inflater.inflate(R.layout.module_fragment_search, container, false);
        // The view's context is kept for the dialogs, the database helper and the preferences used
        // later, including in onResume, which runs after onCreateView.
        context = settingView.getContext();
        listView = settingView.findViewById(R.id.gwc_list);
        price = settingView.findViewById(R.id.tongji);
        // The adapter is given the static lists themselves, so later changes to their contents
        // appear after notifyDataSetChanged.
        init_ListView();
        settingView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View inputView = View.inflate(context,R.layout.pay_dialog,null);
                PwdEditText inputServer = inputView.findViewById(R.id.p);
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("输入支付密码").setIcon(R.mipmap.zhifu).setView(inputView).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Compares the typed code with the paymima stored for the logged-in name;
                        // only a match runs getWechatApi, which moves the cart into history. An
                        // account with no paymima row is refused like a wrong code.
                        String password = inputServer.getText().toString();
                        // The logged-in name is bound as the ? parameter of the query rather than
                        // concatenated into the SQL text.
                        RegisterActivity.MyHelper myhelper = new RegisterActivity.MyHelper(context);
                        SQLiteDatabase db = myhelper.getReadableDatabase();
                        String sql = "select paymima from userpay where name =? ";
                        Cursor cursor = db.rawQuery(sql,new String[]{LoginActivity.register_username});
                        if (cursor.moveToFirst() && password.equals(cursor.getString(0))){
                            getWechatApi();
                        }else {
                            Toast.makeText(context, "支付密码输入错误", Toast.LENGTH_SHORT).show();
                        }
                        // The cursor and database are closed on both branches, after getWechatApi
                        // has returned.
                        cursor.close();
                        db.close();
                    }
                });
                dialog.show();
            }
        });
        return settingView;
    }

    private void init_ListView() {
        shopsBaseAdaper = new ShopsBaseAdaper(context,tu,title,msg,nums);
        listView.setAdapter(shopsBaseAdaper);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // All three buttons start with null listeners and are rewired in onShow. Their
                // Button views exist only once the dialog is shown, and a click listener set on a
                // button replaces the built-in one that dismisses the dialog, so each handler
                // below calls dismiss itself.
                final androidx.appcompat.app.AlertDialog mDialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                        .setPositiveButton("取消", null).setNeutralButton("删除一个", null).setNegativeButton("添加一个",null)
                        .create();
                // i is the tapped row's position. The button handlers capture it as the index into
                // all four lists.
                mDialog.setTitle(title.get(i));
                View rootView = getLayoutInflater().inflate(R.layout.dialog_edit,null);
                mDialog.setView(rootView);
                TextView textView = rootView.findViewById(R.id.textView);
                textView.setText("是否添加到购物车");
                mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Buttons are read by role, not label: POSITIVE ("取消") closes, NEUTRAL
                        // ("删除一个") takes one away, NEGATIVE ("添加一个") adds one.
                        Button cancelButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button removeOneButton = mDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                        Button addOneButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        removeOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Example: a quantity of "3" becomes "2". A quantity of "1" gives
                                // m = 0, so the whole row is removed from all four lists at the
                                // same index, which keeps them aligned.
                                int m = Integer.parseInt(nums.get(i)) - 1 ;
                                if (m<=0){
                                    nums.remove(i);
                                    title.remove(i);
                                    tu.remove(i);
                                    msg.remove(i);
                                }else {
                                    nums.set(i,""+m);
                                }
                                // After each change the list is redrawn, fresh recomputes the
                                // total and data_save writes the cart, so the new quantities
                                // survive a restart.
                                shopsBaseAdaper.notifyDataSetChanged();
                                fresh();
                                data_save(context);
                                mDialog.dismiss();
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });
                        addOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Example: "2" becomes "3". There is no upper limit on the count.
                                int m = Integer.parseInt(nums.get(i)) + 1 ;
                                nums.set(i,""+m);
                                shopsBaseAdaper.notifyDataSetChanged();
                                fresh();
                                data_save(context);
                                mDialog.dismiss();
                            }
                        });

                    }
                });
                mDialog.show();
                // The width is applied after show(), and the division happens first: a 1080 px
                // wide screen gives 1080/5 = 216, times 4 = 864 px.
                WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
                p.width = (context.getResources().getDisplayMetrics().widthPixels/5)*4;
                mDialog.getWindow().setAttributes(p);
            }
        });
    }

    /**
     * The total is the sum over rows of unit price times quantity. The price comes from msg by
     * dropping the first character and taking the text before the first "/". For example,
     * "¥12.5/份" with quantity "2" adds 25.0. An empty cart shows "¥0.0".
     */
    public void fresh() {
        shopsBaseAdaper.notifyDataSetChanged();
        double sum = 0.0;
        for (int i = 0; i<nums.size(); i++) {
            sum = sum + (Double.parseDouble(msg.get(i).substring(1).split("/")[0]) * Double.parseDouble(nums.get(i)))  ;
        }

        price.setText("¥"+sum);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The lists are reloaded from storage before the total is computed, so a saved cart
        // appears on return to this screen. If nothing is stored, the in-memory lists stay as they
        // are.
        data_resume(context);
        fresh();
    }
    //支付
    private void getWechatApi() {

        try {
            // Saved history is loaded first so that appending and then saving keeps the earlier
            // orders. The cart rows are appended in order and history is saved. Only then is the
            // cart cleared and saved empty; clearing earlier would append nothing.
            LiShiActivity.data_resume(context);
            LiShiActivity.tu.addAll(tu);
            LiShiActivity.title.addAll(title);
            LiShiActivity.msg.addAll(msg);
            LiShiActivity.nums.addAll(nums);
            LiShiActivity.data_save(context);
            price.setText("¥"+0);
            tu.clear();
            title.clear();
            nums.clear();
            msg.clear();
            data_save(context);
            shopsBaseAdaper.notifyDataSetChanged();
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if (ZHIFU) {
            LiShiActivity.data_resume(context);
            LiShiActivity.tu.addAll(tu);
            LiShiActivity.title.addAll(title);
            LiShiActivity.msg.addAll(msg);
            LiShiActivity.nums.addAll(nums);
            LiShiActivity.data_save(context);
            price.setText("¥"+0);
            tu.clear();
            title.clear();
            nums.clear();
            msg.clear();
            data_save(context);
        }
        // The list is redrawn on every stop, whether or not the cart was moved.
        shopsBaseAdaper.notifyDataSetChanged();
    }

    /**
     * Clears the whole "shuju" file, then writes each list as a JSON array under its own key.
     * commit writes synchronously before returning.
     */
    public static void data_save(Context context){
        SharedPreferences save = context.getSharedPreferences("shuju",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = save.edit();
        editor.clear();
        Gson m = new Gson();
        editor.putString("tu",m.toJson(tu));
        editor.putString("title", m.toJson(title));
        editor.putString("msg", m.toJson(msg));
        editor.putString("nums", m.toJson(nums));
        editor.commit();
    }
    public static void data_resume(Context context){
        SharedPreferences share = context.getSharedPreferences("shuju",Context.MODE_PRIVATE);
        // Only the "tu" key is checked: when it is missing or empty, the method returns and the
        // lists keep their current contents.
        if(share.getString("tu","").isEmpty())
            return ;
        Gson m = new Gson();
        // The TypeToken carries the List<String> type so that Gson rebuilds each value as a list
        // of strings.
        Type type = new TypeToken<List<String>>(){}.getType( );
        List<String> tus = m.fromJson(share.getString("tu",""),type);
        List<String> titles = m.fromJson(share.getString("title", ""),type);
        List<String> msgs = m.fromJson(share.getString("msg", ""),type);
        List<String> num = m.fromJson(share.getString("nums", ""),type);
        // The lists are refilled with clear and addAll instead of being reassigned, so the
        // adapter, which holds these same list objects, sees the loaded rows.
        tu.clear();
        title.clear();
        msg.clear();
        nums.clear();
        tu.addAll(tus);
        title.addAll(titles);
        msg.addAll(msgs);
        nums.addAll(num);
    }
}
