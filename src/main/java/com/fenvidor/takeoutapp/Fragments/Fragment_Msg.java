/*
 * Category tab: a grid of five fixed categories, a search box and a list of goods from the chosen
 * canteen. On each onResume the canteen's goods are loaded into tu/title/msg. The list view shows
 * the filtered copies tu1/title1/msg1 instead, which start empty and are refilled in place by a
 * category tap or a search before notifyDataSetChanged. Tapping a listed good opens a confirm
 * dialog that adds it to the cart kept in Fragment_Search's static lists, either as a new entry
 * with quantity 1 or by raising the quantity of an entry with the same title, and then calls
 * Fragment_Search.data_save.
 */
package com.fenvidor.takeoutapp.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.fenvidor.takeoutapp.Adapter.MainShopBaseAdaper;
import com.fenvidor.takeoutapp.LoginActivity;
import com.fenvidor.takeoutapp.R;
import com.fenvidor.takeoutapp.ViewPager2Activity;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Msg extends Fragment {

    private View settingView ;
    private Context context ;
    /**
     * Icons and labels of the category grid, paired by index.
     */
    private List<Integer> tp = new ArrayList<>() ;
    private List<String> name = new ArrayList<>() ;

    /**
     * Every good of the chosen canteen, rebuilt on each onResume; the category filter reads from
     * these lists.
     */
    private List<String> tu =new ArrayList<>();
    private List<String> title =new ArrayList<>();
    private List<String> msg =new ArrayList<>();

    /**
     * The subset currently shown in the list. The adapter holds these same list objects, so they
     * are cleared and refilled rather than replaced.
     */
    private List<String> tu1 =new ArrayList<>();
    private List<String> title1 =new ArrayList<>();
    private List<String> msg1 =new ArrayList<>();
    MainShopBaseAdaper mainShopBaseAdaper ;
    private ListView listView ;

    LoginActivity.MyHelper myHelper ;
    SQLiteDatabase db;

    ImageButton search_btn ;
    TextInputEditText search_edit ;
    private GridView gridView ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        settingView = inflater.inflate(R.layout.module_fragment_msg,container,false);

        context = settingView.getContext();



        return settingView;
    }
    /**
     * Loads the canteen's goods into tu/title/msg, then binds the list to the filtered lists and
     * wires up the item dialog and the search button. tu1/title1/msg1 are not cleared here, so an
     * earlier filter result is still shown after the tab resumes.
     */
    private void initListView() {
        listView = settingView.findViewById(R.id.main_shop);
        tu.clear();
        title.clear();
        msg.clear();
        myHelper = new LoginActivity.MyHelper(context);
        SQLiteDatabase database = myHelper.getReadableDatabase();
        Cursor cursor = database.query("goods", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                //属于当前所选食堂的商品放在列表里
                if (ViewPager2Activity.chooseFlag.equals(cursor.getString(4))) {
                    title.add(cursor.getString(1).trim());
                    msg.add(cursor.getString(2).trim());
                    tu.add(cursor.getString(3));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        mainShopBaseAdaper = new MainShopBaseAdaper(context,tu1,title1,msg1);
        listView.setAdapter(mainShopBaseAdaper);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final AlertDialog mDialog = new AlertDialog.Builder(context)
                        .setPositiveButton("确定",null)
                        .setNegativeButton("取消",null)
                        .create();
                // title1, not title, is indexed here because position refers to the filtered list
                // that the adapter displays.
                mDialog.setTitle(title1.get(position));
                View mDialogEdit = getLayoutInflater().inflate(R.layout.dialog_edit,null);
                mDialog.setView(mDialogEdit);
                TextView msgText = mDialogEdit.findViewById(R.id.textView);
                msgText.setText("是否添加到购物车");
                // The listeners are attached in onShow, once the dialog's buttons exist. They
                // replace the null listeners given to the builder, so the dialog closes only
                // through the dismiss calls below.
                mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button positiveBtn = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button negativeBtn = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        positiveBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Matching is by title. Every cart entry whose title equals the
                                // tapped good has its quantity string parsed, increased by one and
                                // written back, e.g. "2" becomes "3". flag stays true only when no
                                // entry matched.
                                boolean flag=true;
                                //遍历购物车
                                for(int i=0;i<Fragment_Search.title.size();i++){
                                    if(Fragment_Search.title.get(i).equals(title1.get(position))){
                                        //修改购物车中物品数量
                                        int num=Integer.parseInt(Fragment_Search.nums.get(i))+1;
                                        Fragment_Search.nums.set(i,num+"");
                                        flag=false;
                                    }
                                }
                                // A new entry is appended to all four static cart lists at once,
                                // so they stay index-aligned; its quantity starts at "1".
                                if(flag){
                                    Fragment_Search.tu.add(tu1.get(position)) ;
                                    Fragment_Search.title.add(title1.get(position));
                                    Fragment_Search.msg.add(msg1.get(position));
                                    Fragment_Search.nums.add("1");
                                }
                                Toast.makeText(context,"添加成功",Toast.LENGTH_SHORT).show();

                                Fragment_Search.data_save(context);
                                mDialog.dismiss();
                            }
                        });
                        negativeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });
                    }
                });
                mDialog.show();
                //对话框宽度设为屏幕宽度的4/5
                WindowManager.LayoutParams wlp = mDialog.getWindow().getAttributes();
                // Integer division runs before the multiply. On a 1080-pixel screen this gives
                // 1080/5 = 216, times 4 = 864 pixels; on a 1081-pixel screen the remainder is
                // dropped and the result is still 864.
                wlp.width = context.getResources().getDisplayMetrics().widthPixels/5*4;
                mDialog.getWindow().setAttributes(wlp);
            }
        });
        //搜索框中搜索对应的商品
        search_edit = settingView.findViewById(R.id.search_edit);
        search_btn = settingView.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search rereads the goods table instead of filtering tu/title/msg. It uses
                // the myHelper created in initListView, which has already run before any click can
                // arrive.
                tu1.clear();
                title1.clear();
                msg1.clear();
                SQLiteDatabase database = myHelper.getReadableDatabase();
                Cursor cursor = database.query("goods", null, null, null, null, null, null);
                // The match compares the untrimmed column 1 with the trimmed query. An empty query
                // matches every good of the canteen, because every string contains the empty
                // string.
                if (cursor.moveToFirst()) {
                    do {
                        //属于当前所选食堂且名称包含搜索内容的商品放在列表里
                        if (ViewPager2Activity.chooseFlag.equals(cursor.getString(4)) && cursor.getString(1).contains(search_edit.getText().toString().trim()) ) {
                            title1.add(cursor.getString(1).trim());
                            msg1.add(cursor.getString(2).trim());
                            tu1.add(cursor.getString(3));
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                database.close();
                // A refresh is enough here because the adapter holds tu1/title1/msg1 by reference.
                mainShopBaseAdaper.notifyDataSetChanged();
            }
        });

    }
    //点击类别就可以进入对应的商品类别
    private void init_list() {
        // The guard keeps repeated onResume calls from appending the five categories again.
        if(tp.size()<1) {
            tp.add(R.drawable.bt1);
            tp.add(R.drawable.bt2);
            tp.add(R.drawable.bt3);
            tp.add(R.drawable.bt4);
            tp.add(R.drawable.bt5);

            name.add("美食外卖") ;
            name.add("超市便利") ;
            name.add("水果鲜花") ;
            name.add("甜品饮品") ;
            name.add("汉堡西餐") ;

        }
        gridView = settingView.findViewById(R.id.lei_list) ;
        MyAdapter adapter = new MyAdapter() ;
        gridView.setAdapter(adapter);
        // Filters the already loaded goods by substring: a good is shown when its title contains
        // the tapped category's label, e.g. position 0 keeps titles that contain 美食外卖.
        // mainShopBaseAdaper comes from initListView, which onResume runs right after this method
        // and before any tap.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tu1.clear();
                title1.clear();
                msg1.clear();
                for(int i = 0 ;i<title.size();i++) {
                    if (title.get(i).contains(name.get(position))){
                        tu1.add(tu.get(i));
                        title1.add(title.get(i));
                        msg1.add(msg.get(i));
                    }
                }
                mainShopBaseAdaper.notifyDataSetChanged();
            }
        });
    }
    /**
     * Grid adapter over tp and name. Each cell inflates module_list_item_lei, sets the drawable as
     * the icon's background and puts the label beside it.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tp.size();
        }

        @Override
        public Object getItem(int position) {
            return tp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context,R.layout.module_list_item_lei,null);
            ImageView image = view.findViewById(R.id.shop_icon) ;
            TextView title = view.findViewById(R.id.textView2) ;

            image.setBackgroundResource(tp.get(position));
            title.setText(name.get(position));

            return view;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // init_list runs first, and its click handler relies on the lists and the adapter that
        // initListView then sets up.
        init_list();
        initListView();
    }
}
