package com.fenvidor.takeoutapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.fenvidor.takeoutapp.Adapter.SectionsPagerAdaper;

import java.util.ArrayList;
import java.util.List;

/*
    Showing up when manager log into the client system.
*/
public class ManagerMainActivity extends AppCompatActivity {

    List<String> titles = new ArrayList<>(); //  titles of the tab items
    List<Integer> icons = new ArrayList<>(); //  put in the icons of the tab items
    List<Fragment> fragments = new ArrayList<>(); //  put in the fragments of the tab items
    private TabLayout myTab; //  tabs
    private ViewPager2 myPager2; //  content

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_main); //  set the layout
        myTab = findViewById(R.id.tab); //  initialize
        myPager2 = findViewById(R.id.viewpager2);
        titles.add("商品"); //  names of every titles
        titles.add("账号");
        titles.add("评论");
        titles.add("反馈");
        icons.add(R.drawable.bt1); //  same icon for every tab
        icons.add(R.drawable.bt1);
        icons.add(R.drawable.bt1);
        icons.add(R.drawable.bt1);
        fragments.add(new Fragment_managergoods()); //  put in the fragments
        fragments.add(new Fragment_manageruser()); //  put in the fragments
        fragments.add(new Fragment_managercomment()); //  put in the fragments
        fragments.add(new Fragment_managerreply()); //  put in the fragments
        myTab.setTabMode(TabLayout.MODE_FIXED); //  fixed mode
        //  adapter providing the fragments to the pager
        SectionsPagerAdaper sectionsPagerAdaper = new SectionsPagerAdaper(getSupportFragmentManager(), getLifecycle(), fragments);
        myPager2.setAdapter(sectionsPagerAdaper); //  set the content activity
        new TabLayoutMediator(myTab, myPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(titles.get(position));
                tab.setIcon(icons.get(position));
            }
        }).attach();
    }
}
