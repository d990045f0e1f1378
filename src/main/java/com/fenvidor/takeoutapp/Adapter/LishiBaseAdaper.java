/*
 * Feeds a list view from four parallel string lists, where one index across all of them describes
 * one row: an image URL, a title, a message line and a quantity. getView inflates
 * module_list_item_gwc for the row, hands the URL to MyImageView.setImageURL and fills three text
 * views, with 数量： placed before the quantity.
 */
package com.fenvidor.takeoutapp.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvidor.takeoutapp.MyImageView;
import com.fenvidor.takeoutapp.R;

import java.util.List;

public class LishiBaseAdaper extends BaseAdapter {
    private List<String> tu;
    private List<String> title;
    private List<String> msg;
    private List<String> num;
    private Context context;

    public LishiBaseAdaper(Context context, List<String> tu, List<String> title,List<String> msg, List<String> num){
        this.tu = tu;
        this.title = title;
        this.msg = msg;
        this.num = num;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count comes from tu alone, so title, msg and num must each hold at least as many
        // entries, or getView throws IndexOutOfBoundsException.
        return tu.size();
    }

    @Override
    public Object getItem(int position) {
        return tu.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.module_list_item_gwc,null);


        MyImageView image = view.findViewById(R.id.recommend_image);
        TextView title = view.findViewById(R.id.textView2);
        TextView msg=view.findViewById(R.id.textView3);
        TextView num=view.findViewById(R.id.textView4);
        image.setImageURL(tu.get(position));
        title.setText(this.title.get(position));
        msg.setText(this.msg.get(position));
        num.setText("数量："+this.num.get(position));

        return view;

    }
}
