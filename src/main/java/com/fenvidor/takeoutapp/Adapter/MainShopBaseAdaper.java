/*
 * Binds three parallel lists (image URL, title, message) to the rows of a list view. For each
 * position it inflates module_list_item_msg and fills the image and two text views from that same
 * index.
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

public class MainShopBaseAdaper extends BaseAdapter {
    private List<String> tu;
    private List<String> title;
    private List<String> msg;
    private Context context;

    /**
     * The lists are stored by reference, so a caller that clears and refills them and then calls
     * notifyDataSetChanged sees the new rows without building a new adapter.
     */
    public MainShopBaseAdaper(Context context, List<String> tu, List<String> title,List<String> msg){
        this.tu = tu;
        this.title = title;
        this.msg = msg;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows tu, and title and msg must be at least as long.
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
        View view = View.inflate(context, R.layout.module_list_item_msg,null);

        TextView title = view.findViewById(R.id.textView2);
        TextView msg=view.findViewById(R.id.textView3);
        MyImageView image = view.findViewById(R.id.recommend_image);
        image.setImageURL(tu.get(position));
        title.setText(this.title.get(position));
        msg.setText(this.msg.get(position));

        return view;

    }
}
