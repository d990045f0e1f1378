/*
 * Shows every stored comment to the merchant and deletes one when it is tapped. onCreateView
 * clears the static lists reviews and ids, fills them from the comments table in cursor order, and
 * sets MyBaseAdapter on the list; the adapter reads reviews for each row. The two lists run in
 * parallel, so entry n in one matches entry n in the other. A tap deletes the database row named
 * by ids at that position and removes the same index from both lists.
 */
package com.fenvidor.takeoutapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class Fragment_managercomment extends Fragment {
    private Context context;
    /**
     * Static, so the contents outlive any one fragment instance; they are emptied at the start of
     * onCreateView before reloading.
     */
    public static List<Review> reviews=new ArrayList<>();
    //与reviews同序的评论id，删除时只删点中的那一条
    public static List<String> ids=new ArrayList<>();
    private View layoutView4;
    MyBaseAdapter mAdapter=new MyBaseAdapter();
    private ListView mListView;
    LoginActivity.MyHelper myHelper;
    SQLiteDatabase db;
    private Button tianjia;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView4 = inflater.inflate(R.layout.module_fragment_managercomment, container, false);
        context=layoutView4.getContext();
        reviews.clear();
        ids.clear();
        mListView=layoutView4.findViewById(R.id.lv);
        myHelper=new LoginActivity.MyHelper(context);
        SQLiteDatabase db=myHelper.getReadableDatabase();
        Cursor cursor=db.query("comments",null,null,null,null,null,null);
        if(cursor.moveToFirst()){
            do{
                // Column 0 is taken as the row id, and columns 1 to 4 go to the Review constructor
                // in order, so this depends on the table's column layout.
                reviews.add(new Review(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4)));
                ids.add(cursor.getString(0));
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();




        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SQLiteDatabase db=myHelper.getReadableDatabase();
                // Deletes by the stored id rather than by position, so the tapped row is removed
                // even after earlier deletions have shifted the list.
                db.delete("comments","id=?",new String[]{ids.get(position)});
                db.close();
                Toast.makeText(context,"已成功删除",Toast.LENGTH_SHORT).show();
                // Removing the same index from both lists keeps them aligned, and the notify call
                // then redraws the rows from the shortened list.
                reviews.remove(position);
                ids.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        return layoutView4;
    }

    // 定义一个内部类
    // 继承自BaseAdapter
    class MyBaseAdapter extends BaseAdapter {

        // 获取条目总数
        @Override
        public int getCount() {
            return reviews.size();
        }

        @Override
        public Object getItem(int position) {
            return reviews.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the list position, not the database id; the database ids live in ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call, and convertView is not reused.
            View view = View.inflate(context, R.layout.layout_manager_review, null);
            TextView tv_current_time = view.findViewById(R.id.tv_current_time);
            TextView tv_comment = view.findViewById(R.id.tv_comment);
            TextView tv_current_account = view.findViewById(R.id.tv_current_account);
            TextView tv_current_name = view.findViewById(R.id.tv_current_name);
            // 设置控件显示的内容
            tv_current_time.setText(reviews.get(position).getTime());
            tv_comment.setText(reviews.get(position).getContext());
            tv_current_account.setText(reviews.get(position).getAccount());
            tv_current_name.setText(reviews.get(position).getName());

            return view;
        }
    }
}
