/*
 * Hosts four tabs in a ViewPager2 linked to a TabLayout, and keeps the chosen canteen in the
 * static chooseFlag that the goods fragments compare against. init() reads the saved choice from
 * the userChoose preferences and rebuilds the pager adapter and the tab mediator. The options menu
 * stores a new canteen and calls init() again. The class also declares MyHelper2, a
 * SQLiteOpenHelper for manager.db.
 */
package com.fenvidor.takeoutapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.fenvidor.takeoutapp.Adapter.SectionsPagerAdaper;
import com.fenvidor.takeoutapp.Fragments.Fragment_Choose;
import com.fenvidor.takeoutapp.Fragments.Fragment_Msg;
import com.fenvidor.takeoutapp.Fragments.Fragment_Search;
import com.fenvidor.takeoutapp.Fragments.Fragment_Setting;

import java.util.ArrayList;
import java.util.List;

public class ViewPager2Activity extends AppCompatActivity {
    private TabLayout myTab ;
    private ViewPager2 myPager2;
    private TabLayoutMediator mediator;

    SharedPreferences share ;
    SharedPreferences.Editor edt ;
    /**
     * Name of the selected canteen. Fragment_Choose and Fragment_Msg keep only the goods rows
     * whose column 4 equals it, so it must be set before their onResume runs.
     */
    public static String chooseFlag ;

    List<String> titles = new ArrayList<>() ;
    List<Integer> icons = new ArrayList<>() ;
    List<Fragment> fragments = new ArrayList<>() ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_login);

        init() ;
    }
    private void init(){
        SharedPreferences sharedPreferences = getSharedPreferences("userChoose", MODE_PRIVATE) ;
        edt = sharedPreferences.edit() ;
        // Falls back to 第一食堂 when no choice has been saved yet.
        chooseFlag = sharedPreferences.getString("Choose","第一食堂") ;
        myTab = findViewById(R.id.tab) ;
        myPager2 = findViewById(R.id.viewpager2) ;

        // The tab lists and the fragment instances are filled only on the first call. Later init()
        // calls reuse the same four fragments, and titles, icons and fragments stay index-aligned.
        if (titles.size()<1) {
            titles.add("首页") ;
            titles.add("分类") ;
            titles.add("购物车") ;
            titles.add("我的") ;
            icons.add(R.drawable.ic_baseline_home_24) ;
            icons.add(R.drawable.ic_baseline_view_quilt_24) ;
            icons.add(R.drawable.ic_baseline_add_shopping_cart_24) ;
            icons.add(R.drawable.ic_baseline_account_circle_24) ;

            fragments.add(new Fragment_Choose()) ;
            fragments.add(new Fragment_Msg()) ;
            fragments.add(new Fragment_Search()) ;
            fragments.add(new Fragment_Setting()) ;


        }
        myTab.setTabMode(TabLayout.MODE_FIXED);
        // A new adapter and a new mediator are attached on every init() call, including the calls
        // made after a menu choice; the previous mediator is detached first.
        if (mediator != null) mediator.detach();
        SectionsPagerAdaper adaper = new SectionsPagerAdaper(getSupportFragmentManager(),getLifecycle(),fragments) ;
        myPager2.setAdapter(adaper);
        mediator = new TabLayoutMediator(myTab, myPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // The tab position indexes titles and icons, which are filled in the same order as
                // fragments, so each tab labels its own page.
                tab.setText(titles.get(position));
                tab.setIcon(icons.get(position));
            }
        });
        mediator.attach();
    }
    /**
     * Opens manager.db at version 1. SQLiteOpenHelper calls onCreate only when the database does
     * not exist yet, and it then creates the manager table with an autoincrement id and four text
     * columns.
     */
    public static class MyHelper2 extends SQLiteOpenHelper {
        Context context ;
        //创建数据库
        public MyHelper2(Context context)
        {
            super(context,"manager.db",null,1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            //创建管理员表
            db.execSQL("CREATE TABLE manager(managerid INTEGER PRIMARY KEY AUTOINCREMENT,account VARCHAR(30),context VARCHAR(30),time VARCHAR(30),reply VARCHAR(30))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu item writes a canteen name under the key Choose, commits it and calls init(),
        // which reads the preference back into chooseFlag. Ids not listed here fall through to the
        // superclass with nothing changed.
        switch (item.getItemId()){
            case R.id.item1:
                edt.putString("Choose","第一食堂") ;
                edt.commit() ;
                Toast.makeText(this, "切换为第一食堂", Toast.LENGTH_LONG).show();
                init();
                break;
            case R.id.item2:
                edt.putString("Choose","第二食堂") ;
                edt.commit() ;
                Toast.makeText(this, "切换为第二食堂", Toast.LENGTH_LONG).show();
                init();
                break;
            case R.id.item3:
                edt.putString("Choose","第三食堂") ;
                edt.commit() ;
                Toast.makeText(this, "切换为第三食堂", Toast.LENGTH_LONG).show();
                init();
                break;
            case R.id.item4:
                edt.putString("Choose","第四食堂") ;
                edt.commit() ;
                Toast.makeText(this, "切换为第四食堂", Toast.LENGTH_LONG).show();
                init();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
