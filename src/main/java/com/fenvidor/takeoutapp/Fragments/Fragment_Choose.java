/*
 * Home tab: an auto-playing image banner above a list of goods that belong to the canteen named in
 * ViewPager2Activity.chooseFlag. The banner is built once when the view is created. The goods list
 * is reloaded from the goods table on every onResume, so a canteen switch made in the menu shows
 * up when the tab returns. Tapping a row copies that row's title, image URL and price text into
 * static fields of MsgActivity and then starts that activity.
 */
package com.fenvidor.takeoutapp.Fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.fenvidor.takeoutapp.Adapter.MainShopBaseAdaper;
import com.fenvidor.takeoutapp.LoginActivity;
import com.fenvidor.takeoutapp.MsgActivity;
import com.fenvidor.takeoutapp.R;
import com.fenvidor.takeoutapp.ViewPager2Activity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Choose  extends Fragment {
    private View mainView;
    private Context context;
    private ListView listView ;
    LoginActivity.MyHelper myHelper ;
    SQLiteDatabase db;
    private  List<String> tu =new ArrayList<>();
    private List<String> title =new ArrayList<>();
    private List<String> msg =new ArrayList<>();
    MainShopBaseAdaper mainShopBaseAdaper ;
    private Banner myBanner ;
    List<Integer> imageUrlData ;
    List<String> contentData ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.module_fragment_main,container,false);
        context = mainView.getContext();
        myBanner = mainView.findViewById(R.id.banner) ;
        Fragment_Search.data_resume(context);
        initBanner();
        return mainView;
    }

    /**
     * The three parallel lists are cleared first because onResume calls this every time. Without
     * the clear, each return to the tab would append duplicate rows.
     */
    private void initListView() {
        listView = mainView.findViewById(R.id.main_shop);
        tu.clear();
        title.clear();
        msg.clear();
        myHelper = new LoginActivity.MyHelper(context);
        SQLiteDatabase database = myHelper.getReadableDatabase();
        Cursor cursor = database.query("goods", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 4 names the canteen a good belongs to, and only rows equal to chooseFlag
                // are kept. Columns 1, 2 and 3 become the trimmed title, the trimmed message and
                // the image URL, at the same index in all three lists.
                if (ViewPager2Activity.chooseFlag.equals(cursor.getString(4))) {
                    title.add(cursor.getString(1).trim());
                    msg.add(cursor.getString(2).trim());
                    tu.add(cursor.getString(3));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        mainShopBaseAdaper = new MainShopBaseAdaper(context,tu,title,msg);
        listView.setAdapter(mainShopBaseAdaper);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same lists the adapter reads, so all three values describe
                // the tapped row. They are handed over through static fields rather than Intent
                // extras, so they must be set before startActivity.
                MsgActivity.title = Fragment_Choose.this.title.get(position) ;
                MsgActivity.tu = Fragment_Choose.this.tu.get(position) ;
                MsgActivity.price =Fragment_Choose.this.msg.get(position) ;
                Intent intent=new Intent(Fragment_Choose.this.context, MsgActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Images and captions are paired by index, with the first drawable shown under the first
     * caption, so both lists must keep the same order and length.
     */
    private void initBanner(){
        imageUrlData = new ArrayList<>() ;
        contentData = new ArrayList<>();

        imageUrlData.add(R.drawable.tu1) ;
        imageUrlData.add(R.drawable.tu3) ;
        imageUrlData.add(R.drawable.tu4) ;
        imageUrlData.add(R.drawable.tu2) ;

        contentData.add("食堂可外送啦");
        contentData.add("校园风光");
        contentData.add("校园风光");
        contentData.add("欢迎光临");

        myBanner.setBannerStyle(5);

        myBanner.setImageLoader(new MyLoader());
        myBanner.setImages( imageUrlData);
        myBanner.setBannerTitles( contentData);
        myBanner.setBannerAnimation(Transformer.Default);

        // Each slide stays for 3000 ms before auto-play moves on.
        myBanner. setDelayTime(3000);
        myBanner. isAutoPlay(true);
        myBanner.setIndicatorGravity(6);
        // banner设置方法全部调用完毕时最后调用
        myBanner.start();
    }
    /**
     * Banner calls displayImage for each slide. Here path is one of the drawable resource ids from
     * imageUrlData, which Glide loads into that slide's ImageView.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(Fragment_Choose.this.getActivity()).load(path).into(imageView);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        initListView();
    }
}
