/*
 * Shows the merchant's goods from the SQLite "goods" table in a ListView and lets the merchant
 * add, edit or delete items. onCreateView clears four static parallel lists and refills them in
 * cursor order, and the adapter reads all four by one shared position. A row click records the
 * chosen name and position, then opens a popup menu that leads through an input dialog and a
 * confirm dialog to an update or a delete. Adding runs from the floating button through onClick
 * with the same two-dialog flow. After an add or edit the hosting activity is restarted rather
 * than refreshing the lists, while a delete edits the lists in place and notifies the adapter.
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
 * 该类主要用于管理商家商品
 */
public class Fragment_managergoods extends Fragment implements View.OnClickListener {


    //数据库
    SQLiteDatabase db;
    /**
     * Created in onCreateView and kept, because db is closed right after loading and every dialog
     * callback opens its own fresh handle from this helper.
     */
    LoginActivity.MyHelper myHelper;

    /**
     * Taken from the inflated view; dialogs, toasts and the adapter's row inflation all use it, so
     * it must be set before any of them run.
     */
    private Context context;
    private View layoutView2;
    // 在layout2页面中显示数据的ListView
    private ListView mListView;
    // 适配器
    MyBaseAdapter mAdapter = new MyBaseAdapter();
    /**
     * Floating add button; its clicks go to this fragment's onClick.
     */
    private FloatingActionButton btn1;
    //标题数据
    public static List<String> titles = new ArrayList<>();
    //价格数据
    public static List<String> prices = new ArrayList<>();
    //图片信息
    public static List<String> icons = new ArrayList<>();
    //与上面同序的商品id，删除时只删点中的那一行
    public static List<String> ids = new ArrayList<>();
    //当前选择的商品名称
    public static String now;
    //当前选择的商品点击的位置索引
    private int flag;
    private Button tianjia;

    /**
     * Loads every row of the goods table into the four shared lists and wires a popup menu on
     * each row for editing or deleting that item.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView2 = inflater.inflate(R.layout.module_fragment_managergoods, container, false);
        // The lists are static, so they outlive this fragment; clearing them first keeps a
        // recreated screen from appending a second copy of every row.
        titles.clear();
        icons.clear();
        prices.clear();
        ids.clear();
        context = layoutView2.getContext();
        //绑定布局中定义的ListView
        mListView = layoutView2.findViewById(R.id.lv);
        //找到控件
        btn1 = layoutView2.findViewById(R.id.button1);
        //给控件绑定监听
        btn1.setOnClickListener(this);
        // Opens the goods database through the helper declared in LoginActivity.
        myHelper = new LoginActivity.MyHelper(context);
        db = myHelper.getReadableDatabase();
        //遍历数据库
        Cursor bank_cursor = db.query("goods", null, null, null, null, null, null);
        //提取商品信息到集合中
        if (bank_cursor.moveToFirst()) {//加入标题、价格和图片
            // Runs only when moveToFirst found a row; an empty table leaves all four lists empty
            // and the list shows nothing.
            do {
                // Columns are read by position: 0 is the row id, 1 the name, 2 the price label, 3
                // the image address. Name and price are trimmed, the image address is not.
                titles.add(bank_cursor.getString(1).trim());
                prices.add(bank_cursor.getString(2).trim());
                icons.add(bank_cursor.getString(3));
                // The row id is kept as a string so it can be passed straight into a selection
                // argument array on delete.
                ids.add(bank_cursor.getString(0));
            } while (bank_cursor.moveToNext());
        }
        // The cursor is closed before the database that produced it.
        bank_cursor.close();
        //关闭数据库
        db.close();
        // 对ListView绑定适配器
        mListView.setAdapter(mAdapter);
        //表示当前选择的是哪个商品，便于修改
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes the four lists directly, because the adapter builds row i from
            // titles, prices and icons at index i.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // now and flag must describe the same row. Edit matches the database by now, delete
                // by the id at flag.
                now = titles.get(position);
                flag = position;
                Toast.makeText(context, "您当前选择的商品是：" + now, Toast.LENGTH_SHORT).show();
                //点击某个事件后需要弹出修改和删除商品的选择菜单，利用弹出菜单：PopupMenu
                PopupMenu popupMenu = new PopupMenu(getContext(), view);
                //引入菜单布局
                popupMenu.getMenuInflater().inflate(R.menu.managermenu, popupMenu.getMenu());
                //菜单栏的监听器
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Only the update and delete items are handled; any other menu id falls
                        // through to return false.
                        switch (menuItem.getItemId()) {
                            //双弹框
                            case R.id.update:
                                //引入布局文件
                                View layout = View.inflate(context,R.layout.activity_dialog,null);
                                //新建弹框
                                AlertDialog.Builder two_builder = new AlertDialog.Builder(context);
                                //引入控件
                                final EditText inputServer = layout.findViewById(R.id.editText);
                                final EditText inputServer1 = layout.findViewById(R.id.editText2);
                                final EditText inputServer2 = layout.findViewById(R.id.editText3);

                                //读数据库
                                SQLiteDatabase db = myHelper.getReadableDatabase();
                                // The whole table is read again so the edit dialog shows the
                                // stored values, not the trimmed copies held in the lists.
                                Cursor bank_cursor = db.query("goods", null, null, null, null, null, null);
                                //找到点击事件对应的数据
                                if (bank_cursor.moveToFirst()) {
                                    try{
                                        do {
                                            // The raw column is compared with now, which was
                                            // trimmed when loaded; a stored name with spaces
                                            // around it does not match, and the fields stay empty.
                                            if(now.equals(bank_cursor.getString(1))) {
                                                inputServer.setText(bank_cursor.getString(1));
                                                // The price column holds a label with a leading yen
                                                // sign; it is stripped for editing and added back on
                                                // save, so "¥12" shows as "12" and is written back
                                                // as "¥12".
                                                inputServer1.setText(bank_cursor.getString(2).replaceFirst("^¥", ""));
                                                inputServer2.setText(bank_cursor.getString(3));
                                                // Stops at the first equal name, so with duplicate
                                                // names the dialog shows the first such row in
                                                // cursor order.
                                                break;
                                            }

                                        } while (bank_cursor.moveToNext());

                                    }
                                    catch(Exception s){
                                        // Any exception while scanning, such as a null price
                                        // column breaking replaceFirst, only shows this toast; the
                                        // dialog still opens with whatever fields were already
                                        // filled.
                                        Toast.makeText(context, "未选择商品", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Closed before the dialog is shown; the save callback later opens
                                // a writable handle of its own.
                                bank_cursor.close();
                                //关闭数据库
                                db.close();
                                //查找完毕

                                //修改布局
                                two_builder.setTitle("输入商品信息").setIcon(android.R.drawable.ic_dialog_info).setView(layout)
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                // The positive button does not write yet; it reads the fields and
                                // asks for confirmation first.
                                two_builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Read and trimmed when the first dialog is confirmed, so
                                        // edits made after this point cannot reach the database.
                                        final String text = inputServer.getText().toString().trim();
                                        final String text1 = inputServer1.getText().toString().trim();
                                        final String text2 = inputServer2.getText().toString().trim();
                                        //询问对话框
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        // The negative button has a null listener, which just
                                        // closes the confirm dialog and leaves the database
                                        // unchanged.
                                        builder.setTitle("请问").setIcon(R.mipmap.ic_launcher).setMessage("是否确定修改？").setNegativeButton("取消", null)
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //写入数据库
                                                SQLiteDatabase db = myHelper.getWritableDatabase();
                                                // The where clause matches by name using now as set
                                                // at click time, so every row sharing that name
                                                // receives the same new name, price and image.
                                                ContentValues values = new ContentValues();
                                                //插入参数
                                                values.put("name",text);
                                                // Saving the price "8.5" stores the label "¥8.5"; an
                                                // empty price field stores just "¥".
                                                values.put("label", "¥" + text1);
                                                values.put("icons",text2);
                                                //参数(表名，内容，限制条件)
                                                db.update("goods", values, "name=?", new String[]{now});
                                                //关闭数据库
                                                db.close();
                                                // The list is not refreshed in place after an edit.
                                                // Starting ManagerMainActivity again rebuilds it
                                                // from the database; the stale screen is finished.
                                                Intent intent = new Intent(context, ManagerMainActivity.class);
                                                startActivity(intent);
                                                getActivity().finish();
                                                Toast.makeText(context, "已成功修改", Toast.LENGTH_SHORT).show();
                                            }
                                        }).show();
                                    }
                                });
                                two_builder.show();
                                break;
                            case R.id.delete:
                                // Deleting skips the input dialog and goes straight to a yes or no
                                // confirmation.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("请问").setIcon(R.mipmap.ic_launcher).setMessage("是否确定删除？").setNegativeButton("取消", null)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //删除数据库对应的数据
                                                SQLiteDatabase db = myHelper.getReadableDatabase();
                                                // Only the clicked row is deleted, by its id.
                                                db.delete("goods", "food=?", new String[]{ids.get(flag)});
                                                // The database row is removed before the lists, so
                                                // the screen only drops the item after the delete
                                                // call has run.
                                                db.close();
                                                Toast.makeText(context, "已成功删除", Toast.LENGTH_SHORT).show();
                                                //删除数据集中的数据
                                                titles.remove(flag);
                                                // All four lists drop the same index so they stay
                                                // aligned; getView reads them by one shared
                                                // position.
                                                prices.remove(flag);
                                                icons.remove(flag);
                                                ids.remove(flag);
                                                // Redraws the list from the shortened lists; rows
                                                // below the removed one move up one position, so
                                                // flag must be set again by a fresh click before the
                                                // next action.
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        })
                                        .create().show();
                                break;
                        }
                        // Both handled items end here and return false.
                        return false;
                    }
                });
                //显示弹出菜单
                popupMenu.show();
            }
        });
        return layoutView2;
    }

    @Override
    public void onClick(View v) {
        // Only button1 is handled; this fragment registers itself on no other view.
        switch (v.getId()) {
            case R.id.button1:
                //添加商品的输入对话框
                View layout = View.inflate(context,R.layout.activity_dialog,null);
                //新建弹框
                AlertDialog.Builder two_builder = new AlertDialog.Builder(context);
                //引入控件
                final EditText inputServer = layout.findViewById(R.id.editText);
                // The add dialog reuses the edit layout, but its fields start empty and carry
                // hints instead of stored values.
                inputServer.setHint("请输入商品名称");
                final EditText inputServer1 = layout.findViewById(R.id.editText2);
                inputServer1.setHint("请输入商品价格");
                final EditText inputServer2 = layout.findViewById(R.id.editText3);
                inputServer2.setHint("请输入商品图片连接");
                //设置文字提示
                two_builder.setTitle("输入商品信息").setIcon(android.R.drawable.ic_dialog_info).setView(layout)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                two_builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The three values are trimmed but not checked, so empty fields
                                // are inserted as an empty name, the label "¥" and an empty image
                                // address.
                                final String text = inputServer.getText().toString().trim();
                                final String text1 = inputServer1.getText().toString().trim();
                                final String text2 = inputServer2.getText().toString().trim();
                                //询问对话框
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                // As with editing, the insert happens only if this second dialog
                                // is confirmed.
                                builder.setTitle("请问").setIcon(R.mipmap.ic_launcher).setMessage("是否确定添加？").setNegativeButton("取消", null)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //写入数据库
                                                SQLiteDatabase db = myHelper.getWritableDatabase();
                                                ContentValues values = new ContentValues();
                                                //插入参数
                                                values.put("name",text);
                                                values.put("label", "¥" + text1);
                                                values.put("icons",text2);
                                                //参数(表名，内容，限制条件)
                                                db.insert("goods", null, values);
                                                // Closed right after the single insert; the
                                                // restarted activity reopens the table and shows the
                                                // new row.
                                                db.close();
                                                //重新打开页面以刷新数据
                                                Intent intent = new Intent(context, ManagerMainActivity.class);
                                                startActivity(intent);
                                                getActivity().finish();
                                                Toast.makeText(context, "已成功添加", Toast.LENGTH_SHORT).show();

                                            }
                                        }).show();

                            }
                        });
                two_builder.show();
                break;

        }
    }

    // Adapter集成基本适配器，并没有什么太大的区别
    class MyBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from titles alone; the other three lists must have the same length
            // or getView reads past their end.
            return titles.size();
        }

        @Override
        public Object getItem(int i) {
            return titles.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id; the database row id is kept in ids instead.
            return i; //返回位置 应对position  不需要改变
        }

        // 会多次调用，所以可以引用xml的布局文件
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            //将layout2的项目布局加载进来
            View layout2_list_item = View.inflate(context, R.layout.layout2_item, null);
            // A new row view is inflated on every call and the passed view is not reused; any
            // exception while filling it shows this toast and the partly filled row is still
            // returned.
            try {
                //找到项目布局中的控件
                TextView title = layout2_list_item.findViewById(R.id.title1);
                TextView price = layout2_list_item.findViewById(R.id.title2);
                //控件显示数据
                title.setText(titles.get(i));
                price.setText(prices.get(i));
                //显示图片
                MyImageView imageView = layout2_list_item.findViewById(R.id.iv1);
                // The image address is passed exactly as stored, since icons were not trimmed on
                // load.
                imageView.setImageURL(icons.get(i));
            } catch (Exception e) {
                Toast.makeText(context, "已经滑到尽头啦", Toast.LENGTH_SHORT).show();
            }
            return layout2_list_item;
        }
    }
}
