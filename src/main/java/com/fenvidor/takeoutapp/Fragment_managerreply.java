/*
 * Lists user questions from the "manager" table and lets the merchant write a reply into the
 * clicked question's row. onCreateView clears four static parallel lists and refills them in
 * cursor order, and the adapter shows account, question text and time by one shared position. A
 * row click opens an input dialog and then a confirm dialog, whose positive button updates only
 * the reply column of that row. The lists are not reloaded after a reply, and the reply text is
 * not shown on this screen.
 */
package com.fenvidor.takeoutapp;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于商城回复
 */

public class Fragment_managerreply extends Fragment implements View.OnClickListener{
    //数据库
    SQLiteDatabase db;
    /**
     * Helper declared in ViewPager2Activity; kept because db is closed after loading and the reply
     * callback opens a writable handle from it.
     */
    ViewPager2Activity.MyHelper2 myHelper;

    /**
     * Used for dialogs, toasts and row inflation.
     */
    private Context context;
    private View layoutView;
    //ListView
    private ListView mListView;
    //适配器
    MyBaseAdapter mAdapter = new MyBaseAdapter();
    //数据
    public static List<String> accounts = new ArrayList<>();
    public static List<String> contexts = new ArrayList<>();
    public static List<String> times = new ArrayList<>();
    //与上面同序的提问id，回复只写入点中的那一行
    public static List<String> ids = new ArrayList<>();
    int flag;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.module_fragment_managerreply, container, false);
        context = layoutView.getContext();
        //清空数据集合
        accounts.clear();
        contexts.clear();
        times.clear();
        // ids is cleared together with the other three lists so that index i in each list still
        // refers to the same row.
        ids.clear();

        mListView = layoutView.findViewById(R.id.lv);
        myHelper = new ViewPager2Activity.MyHelper2(context);
        db = myHelper.getReadableDatabase();
        // Reads the whole table with no order clause, so list order is whatever the cursor
        // returns.
        Cursor bank_cursor = db.query("manager", null, null, null, null, null, null);
        if (bank_cursor.moveToFirst()) {//加入提问用户、内容和时间
            // Skipped entirely for an empty table, leaving an empty list.
            do {
                // Columns are read by position: 0 is the row id, 1 the asking account, 2 the
                // question text, 3 the time. Unlike the goods list, nothing is trimmed.
                accounts.add(bank_cursor.getString(1));
                contexts.add(bank_cursor.getString(2));
                times.add(bank_cursor.getString(3));
                // The row id is stored as a string for the selection argument used when replying.
                ids.add(bank_cursor.getString(0));
            } while (bank_cursor.moveToNext());
        }
        // The cursor is closed before its database.
        bank_cursor.close();
        //关闭数据库

        db.close();
        // 对ListView绑定适配器
        mListView.setAdapter(mAdapter);

        /**
         * 回复某个用户的问题
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //输入回复的对话框
                View layout = View.inflate(context,R.layout.man_dialog,null);
                //新建弹框
                AlertDialog.Builder two_builder = new AlertDialog.Builder(context);
                //引入控件
                final EditText inputServer = layout.findViewById(R.id.editText);
                inputServer.setHint("请输入回复");
                //设置文字提示
                two_builder.setTitle("输入回复信息").setIcon(android.R.drawable.ic_dialog_info).setView(layout)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                two_builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reply is not trimmed or checked, so an empty input writes an empty
                        // reply over any earlier one.
                        final String text = inputServer.getText().toString();
                        //询问对话框
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Cancelling here closes the dialog without writing anything.
                        builder.setTitle("请问").setIcon(R.mipmap.ic_launcher).setMessage("是否确定回复？").setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SQLiteDatabase db = myHelper.getWritableDatabase();
                                        // The row is found by its id at the clicked position, so
                                        // only that question receives this reply.
                                        ContentValues values = new ContentValues();
                                        //插入参数
                                        values.put("reply",text);
                                        //参数(表名，内容，限制条件)
                                        db.update("manager", values, "managerid=?", new String[]{ids.get(position)});
                                        // Only the database changes; the lists and adapter stay as
                                        // loaded.
                                        db.close();
                                        Toast.makeText(context, "已成功回复", Toast.LENGTH_SHORT).show();

                                    }
                                }).show();

                    }
                });
                two_builder.show();
            }
        });
        return layoutView;
    }

    @Override
    public void onClick(View v) {

    }

    // Adapter集成基本适配器，并没有什么太大的区别
    class MyBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // All four lists are filled together, so the accounts size gives the row count.
            return accounts.size();
        }

        @Override
        public Object getItem(int i) {
            return accounts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Position as id; the database id is kept in ids.
            return i; //返回位置 应对position  不需要改变
        }

        // 会多次调用，所以可以引用xml的布局文件
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            //将布局加载进来
            View layout2_list_item = View.inflate(context, R.layout.reply_item, null);
            // Any exception while filling the row only shows this toast, and the row view is still
            // returned.
            try {
                //找到控件
                TextView account = layout2_list_item.findViewById(R.id.text1);
                // This local TextView named context hides the Context field only inside the try
                // block; the toast in the catch block uses the field.
                TextView context = layout2_list_item.findViewById(R.id.text2);
                TextView time = layout2_list_item.findViewById(R.id.text3);
                //控件显示数据
                account.setText("提问用户:"+accounts.get(i));
                context.setText("提问内容:"+contexts.get(i));
                time.setText("提问时间:"+times.get(i));
            } catch (Exception e) {
                Toast.makeText(context, "已经滑到尽头啦", Toast.LENGTH_SHORT).show();
            }
            return layout2_list_item;
        }
    }
}
