/*
 * Shows the saved order history with its total price and lets the user delete single orders. The
 * static lists tu, title, msg and nums are parallel by index. onCreate loads them from the shuju2
 * preferences file with data_resume, sums the total into textView8 and binds them to
 * LishiBaseAdaper. They are written back by data_save in onPause and immediately after each
 * deletion.
 */
package com.fenvidor.takeoutapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvidor.takeoutapp.Adapter.LishiBaseAdaper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LiShiActivity extends AppCompatActivity {
    /**
     * Index i in each of these four lists belongs to the same order, so any removal must hit all
     * four at the same index, as the delete handler does.
     */
    public static List<String> tu = new ArrayList<>();
    public static List<String> title = new ArrayList<>();
    public static List<String> msg = new ArrayList<>();
    public static List<String> nums = new ArrayList<>();
    ListView listView;
    TextView tv;
    private LishiBaseAdaper shopsBaseAdaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_li_shi);
        tv=findViewById(R.id.textView8);
        // data_resume must run before the total and the adapter are set up, since both read the
        // lists.
        data_resume(this);
        double pr=0;
        for(int i=0;i<nums.size();i++){
            // Each msg entry loses its first character and is cut at the first slash; the rest is
            // parsed as a price and multiplied by the quantity in nums. For example, msg "a12.5/x"
            // with nums "2" adds 12.5 × 2 = 25.0. Text that does not parse this way makes
            // parseDouble throw.
            pr+=Double.parseDouble(msg.get(i).substring(1).split("/")[0])*Double.parseDouble(nums.get(i));
        }
        // Concatenating with an empty string formats the double, so a total of 25 shows as 25.0.
        tv.setText("" + pr);
        init_ListView();
    }

    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the stored history in step with the lists when the screen is
        // left.
        data_save(this);
    }

    private void init_ListView() {
        listView = findViewById(R.id.lishi_list);
        shopsBaseAdaper = new LishiBaseAdaper(this, tu, title, msg, nums);
        listView.setAdapter(shopsBaseAdaper);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The buttons get null listeners here and their real ones in onShow. A listener
                // set directly on the shown button replaces the default one that closes the
                // dialog, so each handler calls dismiss itself.
                final AlertDialog mDialog = new AlertDialog.Builder(LiShiActivity.this).setPositiveButton("确定", null)
                        .setNegativeButton("取消", null).create();
                mDialog.setTitle(title.get(i));
                View v = getLayoutInflater().inflate(R.layout.dialog_edit, null);
                mDialog.setView(v);
                final TextView view1=v.findViewById(R.id.textView);
                view1.setTextColor(Color.RED);
                view1.setText("是否删除历史订单");
                mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                        final Button btnPositive = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        final Button btnNegative = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                        btnPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // i is the tapped row, captured from onItemClick. The same index
                                // leaves all four lists, and the result is saved at once instead
                                // of waiting for onPause.
                                tu.remove(i);
                                title.remove(i);
                                msg.remove(i);
                                nums.remove(i);
                                data_save(LiShiActivity.this);
                                mDialog.dismiss();
                                shopsBaseAdaper.notifyDataSetChanged();
                                // The total is summed again, without the deleted order.
                                double pr=0;
                                for(int j=0;j<nums.size();j++){
                                    pr+=Double.parseDouble(msg.get(j).substring(1).split("/")[0])*Double.parseDouble(nums.get(j));
                                }
                                tv.setText("" + pr);
                            }
                        });

                        btnNegative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });

                    }
                });
                mDialog.show();
                WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // The division is done on integers first: a 1080-pixel-wide screen gives 4 × 216 =
                // 864 pixels.
                params.width = 4 * (metrics.widthPixels / 5); // 设置 Dialog 宽度
                mDialog.getWindow().setAttributes(params);
            }
        });
    }

    public static void data_save(Context context) {
        // Clearing before the puts means the file holds only these four keys after the write.
        // commit writes synchronously.
        SharedPreferences.Editor edit = context.getSharedPreferences("shuju2", MODE_PRIVATE).edit();
        edit.clear();
        Gson gson = new Gson();
        edit.putString("tu",gson.toJson(tu));
        edit.putString("title",gson.toJson(title));
        edit.putString("msg",gson.toJson(msg));
        edit.putString("nums",gson.toJson(nums));
        edit.commit();
    }

    public static void data_resume(Context context){
        SharedPreferences preferences = context.getSharedPreferences("shuju2", MODE_PRIVATE);
        // An empty list is saved as "[]", so this return is taken only when nothing has been saved
        // yet. In that case the static lists keep their current contents.
        if(preferences.getString("tu","").isEmpty()) return;
        Gson gson = new Gson();
        // The TypeToken carries the generic List<String> type, so Gson builds a list of strings.
        Type type = new TypeToken<List<String>>(){}.getType();
        List<String> tmp = gson.fromJson(preferences.getString("tu",""), type);
        List<String> tmp2 = gson.fromJson(preferences.getString("title",""), type);
        List<String> tmp3 = gson.fromJson(preferences.getString("msg",""), type);
        List<String> tmp4 = gson.fromJson(preferences.getString("nums",""), type);
        // The lists are cleared and refilled in place rather than replaced, so code holding these
        // list objects sees the loaded data.
        tu.clear();
        title.clear();
        msg.clear();
        nums.clear();
        tu.addAll(tmp);
        title.addAll(tmp2);
        msg.addAll(tmp3);
        nums.addAll(tmp4);
    }
}
