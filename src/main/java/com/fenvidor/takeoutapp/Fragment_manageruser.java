/*
 * Lists every account in the information table and lets the user add, edit or delete accounts from
 * that list. onCreateView fills the seven static lists from the table and hands them to
 * MyBaseAdapter, which shows the account and registername of each row. Tapping a row records its
 * index in flag and its account in now, then opens a popup menu. The delete path uses flag to pick
 * the row id and trims the lists in place. The edit and add paths write to the database and then
 * restart ManagerMainActivity, so the lists are rebuilt from the table rather than patched.
 */
package com.fenvidor.takeoutapp;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages user accounts from the "information" table. The seven static lists are parallel: index i
 * in each one holds a field of the same row, so any add or remove must touch all seven at the same
 * index.
 */
public class Fragment_manageruser extends Fragment implements View.OnClickListener {

    /**
     * Floating button that opens the add-account dialog; its clicks are routed to onClick below.
     */
    private FloatingActionButton btn1;
    private ListView mListView;
    public static List<String> name = new ArrayList<>();
    public static List<String> mima = new ArrayList<>();
    public static List<String> registername = new ArrayList<>();
    public static List<String> registersex = new ArrayList<>();
    public static List<String> registerage = new ArrayList<>();
    public static List<String> registeradress = new ArrayList<>();
    //与上面同序的行id，删除时只删点中的那一行
    public static List<String> ids = new ArrayList<>();

    /**
     * Also used as the WHERE argument for update, so it must hold the account value of
     * the row the user last tapped.
     */
    public static String now;  //当前选中的账号，用于修改

    SQLiteDatabase db;
    /**
     * Opens the database that holds the information table; each handler takes its own readable or
     * writable handle from it and closes that handle when done.
     */
    RegisterActivity.MyHelper myHelper;

    /**
     * Reads the static lists directly each time it is asked, so it must be notified after any
     * change to them.
     */
    MyBaseAdapter mAdapter = new MyBaseAdapter();
    /**
     * Taken from the inflated layout and used for the database helper, toasts, dialogs and list
     * rows.
     */
    private Context context;
    /**
     * Index of the last tapped row in the parallel lists, read when a delete is confirmed.
     */
    private int flag;
    private View layoutView4;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        layoutView4 = inflater.inflate(R.layout.module_fragment_manageruser, container, false);

        context = layoutView4.getContext();

        // The lists are static and outlive this view, so they are emptied before loading;
        // otherwise each new view would append a second copy of the table.
        name.clear();
        mima.clear();
        registername.clear();
        registersex.clear();
        registerage.clear();
        registeradress.clear();
        ids.clear();

        mListView = layoutView4.findViewById(R.id.lv);
        btn1 = layoutView4.findViewById(R.id.button1);
        btn1.setOnClickListener(this);


        myHelper = new RegisterActivity.MyHelper(context);
        // A readable handle is enough because this pass only queries.
        SQLiteDatabase database = myHelper.getReadableDatabase();

        // With every selection argument null, the query returns all columns of all rows.
        Cursor cursor = database.query("information", null, null, null, null, null, null);

        // On an empty table moveToFirst is false, the lists stay empty and the list view shows no
        // rows.
        if (cursor.moveToFirst()) {
            do {

                // Columns are read by position 0 to 6, so this depends on the table's column order
                // matching the list order.
                name.add(cursor.getString(1));
                mima.add(cursor.getString(2));
                registername.add(cursor.getString(3));
                registersex.add(cursor.getString(4));
                registerage.add(cursor.getString(5));
                registeradress.add(cursor.getString(6));
                // The row id in column 0 is kept as a string so it can be passed directly as the
                // delete argument.
                ids.add(cursor.getString(0));

            } while (cursor.moveToNext());
        }

        // Everything the screen needs is now held in the lists, so the cursor and database are
        // closed before the adapter reads anything.
        cursor.close();
        database.close();

        mListView.setAdapter(mAdapter);
        //为ListView添加子项的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                // now and flag must be set together. The confirmations read them later,
                // after this handler has returned.
                now = name.get(i);
                flag=i;
                Toast.makeText(context,"您当前选择的用户是："+now,Toast.LENGTH_SHORT).show();

                // 创建弹出式菜单对象
                PopupMenu popup = new PopupMenu(getContext(), view);//第二个参数是绑定的那个view
                //获取菜单填充器
                MenuInflater inflater = popup.getMenuInflater();
                //填充菜单
                inflater.inflate(R.menu.managermenu, popup.getMenu());
                //绑定菜单项的点击事件
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Menu ids other than delete and update fall through and do nothing.
                        switch (menuItem.getItemId()) {
                            case R.id.delete:
                                //删除
                                new AlertDialog.Builder(context)
                                        .setTitle("请问")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setMessage("是否确定删除？")
                                        .setNegativeButton("取消",null)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                                // The delete matches the row id at flag, so only the
                                                // tapped row goes, as does its list entry below.
                                                SQLiteDatabase readableDatabase = myHelper.getReadableDatabase();
                                                // The dialog's own parameter i is the pressed
                                                // button, not the row, so the row index comes from
                                                // flag. The id is read before the lists are trimmed,
                                                // because after the removes flag would point at the
                                                // following row.
                                                readableDatabase.delete("information", "id=?", new String[]{ids.get(flag)});
                                                readableDatabase.close();

                                                Toast.makeText(context,"已成功删除",Toast.LENGTH_SHORT).show();
                                                // The same index is removed from all seven lists to
                                                // keep them aligned. The adapter is notified only
                                                // after all seven changes.
                                                name.remove(flag);
                                                mima.remove(flag);
                                                registername.remove(flag);
                                                registersex.remove(flag);
                                                registerage.remove(flag);
                                                registeradress.remove(flag);
                                                ids.remove(flag);
                                                mAdapter.notifyDataSetChanged();

                                            }
                                        }).create().show();




                                break;
                            case R.id.update:
                                // The edit form reuses the add form's six-field layout, but here
                                // the fields are filled from the database instead of being given
                                // hints.
                                View view = View.inflate(context,R.layout.activity_dialog2,null);
                                //寻找所有组件
                                EditText inputServer = view.findViewById(R.id.editText);
                                EditText inputServer2 = view.findViewById(R.id.editText2);
                                EditText inputServer3 = view.findViewById(R.id.editText3);
                                EditText inputServer4 = view.findViewById(R.id.editText4);
                                EditText inputServer5 = view.findViewById(R.id.editText5);
                                EditText inputServer6 = view.findViewById(R.id.editText6);

                                //设置显示数值
                                SQLiteDatabase database1 = myHelper.getReadableDatabase();
                                // The table is read again rather than the lists, scanning for the
                                // first row whose account column equals now.
                                Cursor cursor = database1.query("information", null, null, null, null, null, null);
                                if (cursor.moveToFirst()) {
                                    try{
                                        do {

                                            // On a match the six columns are copied into the
                                            // fields and break leaves the do-while. If no row
                                            // matches, the loop runs to the end and the fields
                                            // stay empty.
                                            if(now.equals(cursor.getString(1)))
                                            {
                                                inputServer.setText(cursor.getString(1));
                                                inputServer2.setText(cursor.getString(2));
                                                inputServer3.setText(cursor.getString(3));
                                                inputServer4.setText(cursor.getString(4));
                                                inputServer5.setText(cursor.getString(5));
                                                inputServer6.setText(cursor.getString(6));
                                                break;
                                            }else
                                                continue;

                                        } while (cursor.moveToNext());
                                    }catch (Exception e){

                                        // Any exception thrown during the scan is caught here. A
                                        // toast is shown and the fields keep whatever was already
                                        // set.
                                        Toast.makeText(context,"未选择账号",Toast.LENGTH_SHORT).show();

                                    }
                                }



                                cursor.close();
                                database1.close();

                                //初始化
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                // Cancel only closes the form; nothing is written.
                                builder.setTitle("输入账号信息") //设置标题
                                        .setIcon(android.R.drawable.ic_dialog_info)//设置图标
                                        .setView(view)//设置弹出框布局
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {//设置"取消"选项
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                //确定部分
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The six values are captured when the form's OK is
                                        // pressed, and the confirmation below writes these
                                        // captured strings.
                                        String servername = inputServer.getText().toString();
                                        String servername2 = inputServer2.getText().toString();
                                        String servername3 = inputServer3.getText().toString();
                                        String servername4 = inputServer4.getText().toString();
                                        String servername5 = inputServer5.getText().toString();
                                        String servername6 = inputServer6.getText().toString();


                                        // This is a second confirmation: the update runs only if
                                        // this OK is pressed too. Cancelling either dialog leaves
                                        // the row untouched.
                                        new AlertDialog.Builder(context)
                                                .setTitle("请问")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setMessage("是否确定修改？")
                                                .setNegativeButton("取消", null)
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                        // All six columns are overwritten, including any
                                                        // field the user left unchanged.
                                                        SQLiteDatabase database = myHelper.getWritableDatabase();
                                                        ContentValues values = new ContentValues();

                                                        values.put("name", servername);
                                                        values.put("mima", servername2);
                                                        values.put("registername", servername3);
                                                        values.put("registersex", servername4);
                                                        values.put("registerage", servername5);
                                                        values.put("registeradress", servername6);

                                                        // The WHERE argument is now, the account value from
                                                        // before the edit. If the account is changed from u1
                                                        // to u2, the row whose name is u1 is found and its
                                                        // name becomes u2. Every row whose name equals now
                                                        // is updated.
                                                        database.update("information", values, "name=?", new String[]{now});
                                                        database.close();

                                                        // The lists here are not updated. Restarting the
                                                        // activity rebuilds the fragment, and onCreateView
                                                        // reloads the table; the stale screen is finished.
                                                        Intent intent = new Intent(context, ManagerMainActivity.class);
                                                        startActivity(intent);
                                                        getActivity().finish();
                                                        Toast.makeText(context,"已成功修改",Toast.LENGTH_SHORT).show();

                                                    }
                                                }).show();

                                    }
                                });

                                builder.show();//让弹出框显示


                                break;
                        }
                        // Returning false reports the menu click as not consumed; the chosen
                        // action has already been started by then.
                        return false;
                    }
                });
                //显示菜单
                popup.show();
            }
        });

        return layoutView4;


    }

    @Override
    public void onClick(View view) {

        // This listener is registered only on the floating button, but the id is still checked
        // before acting.
        if(view.getId()==R.id.button1) {

            // Same layout as the edit form, left empty, with a hint that labels each of the six
            // fields.
            View view2 = View.inflate(context, R.layout.activity_dialog2, null);
            //寻找所有组件
            EditText inputServer = view2.findViewById(R.id.editText);
            inputServer.setHint("请输入账号");
            EditText inputServer2 = view2.findViewById(R.id.editText2);
            inputServer2.setHint("请输入密码");
            EditText inputServer3 = view2.findViewById(R.id.editText3);
            inputServer3.setHint("请输入名称");
            EditText inputServer4 = view2.findViewById(R.id.editText4);
            inputServer4.setHint("请输入性别");
            EditText inputServer5 = view2.findViewById(R.id.editText5);
            inputServer5.setHint("请输入年龄");
            EditText inputServer6 = view2.findViewById(R.id.editText6);
            inputServer6.setHint("请输入地址");


            //初始化
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("输入账号信息") //设置标题
                    .setIcon(android.R.drawable.ic_dialog_info)//设置图标
                    .setView(view2)//设置弹出框布局
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {//设置"取消"选项
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            //确定部分
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // As in the edit path, the values are captured when the form's OK is pressed
                    // and used later by the confirmation.
                    String servername = inputServer.getText().toString();
                    String servername2 = inputServer2.getText().toString();
                    String servername3 = inputServer3.getText().toString();
                    String servername4 = inputServer4.getText().toString();
                    String servername5 = inputServer5.getText().toString();
                    String servername6 = inputServer6.getText().toString();


                    // The insert happens only after this second confirmation; cancelling it
                    // discards the typed values.
                    new AlertDialog.Builder(context)
                            .setTitle("请问")
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage("是否确定添加？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    SQLiteDatabase database = myHelper.getWritableDatabase();
                                    ContentValues values = new ContentValues();

                                    values.put("name", servername);
                                    values.put("mima", servername2);
                                    values.put("registername", servername3);
                                    values.put("registersex", servername4);
                                    values.put("registerage", servername5);
                                    values.put("registeradress", servername6);
                                    // Only the six named columns are supplied; the id column is
                                    // not set here.
                                    database.insert("information", null, values);
                                    database.close();

                                    // The lists are not appended to. Restarting the activity makes
                                    // onCreateView reload the table, which now includes the new
                                    // row.
                                    Intent intent = new Intent(context, ManagerMainActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                    Toast.makeText(context,"已成功添加",Toast.LENGTH_SHORT).show();

                                }
                            }).show();

                }
            });

            builder.show();//让弹出框显示

        }
    }

    /**
     * The row count and items come from name, so the size of name decides how many rows show. Each
     * row also reads registername at the same index, which relies on the lists staying aligned.
     */
    class MyBaseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return name.size();
        }

        @Override
        public Object getItem(int i) {
            return name.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The list position is used as the item id; it is not the database id held in ids.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // A fresh row view is inflated on every call, and the view passed in for reuse is not
            // used.
            View convertView = View.inflate(context, R.layout.layout6_item, null);
            //Listview里的标题和内容
            TextView title = convertView.findViewById(R.id.title4);
            TextView price = convertView.findViewById(R.id.price4);


            //设置它们的内容
            title.setText("账号：" + name.get(i));
            price.setText("姓名：" + registername.get(i));

            return convertView;
        }
    }


}
