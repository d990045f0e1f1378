/*
 * Runs the user login screen of the takeout app and prepares its local SQLite stores before anyone
 * logs in. On creation it builds goods.db through the nested helper, restores any remembered
 * username and password from the "jizhu" preferences, and wires the buttons. It also seeds a fixed
 * test account, which goes into register.db only when it is absent. A login click either accepts
 * the hard-coded test pair directly or scans every row of register.db's information table for a
 * matching username and password. A successful login copies the user's profile into static fields
 * and sets Fragment_Setting.name before opening ViewPager2Activity, so those values only mean
 * something after a login has happened.
 */
package com.fenvidor.takeoutapp;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvidor.takeoutapp.Fragments.Fragment_Setting;

/*
    Login Activity
*/
public class LoginActivity extends AppCompatActivity {

    //  shared preferences storing the remembered login info
    SharedPreferences sp2;

    //  information of the logged in user
    public static String register_username;
    /**
     * These statics live for the whole process and are overwritten by each successful login;
     * before any login they stay null.
     */
    public static String register_password;
    public static String registername ;
    public static String registersex ;
    public static String registerage ;
    public static String registeradress ;

    //  preloading icons
    public static int[] icons = {
            R.drawable.sp0,R.drawable.sp1,R.drawable.sp2,R.drawable.sp3,
            R.drawable.sp4,R.drawable.sp5,R.drawable.sp6,R.drawable.sp7,
            R.drawable.sp8,R.drawable.sp9,R.drawable.sp10,R.drawable.sp11,
            R.drawable.sp12,R.drawable.sp13
    };

    private EditText et_psd;  //  password input
    private EditText et_user;  //  username input
    private CheckBox jizhu;  //  remember password

    /**
     * Both helpers are opened and closed around each use rather than held open, so every database
     * handle taken below is closed in the same method.
     */
    MyHelper myHelper1;  //  goods database helper
    RegisterActivity.MyHelper myHelper2;  //  register information database helper

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  initialize the activity
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_login);
        myHelper1 = new MyHelper(this);
        myHelper2 = new RegisterActivity.MyHelper(this);
        //  initialize the goods database
        SQLiteDatabase db1 = myHelper1.getWritableDatabase();
        db1.close();

        //  suit with a higher android version down below
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // These flags let the layout draw behind the status and navigation bars, and they are
            // only added from KitKat on.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//设置透明导航栏
        }

        //  initialization
        jizhu = findViewById(R.id.check_remember_pwd);
        et_psd = findViewById(R.id.et_psw);
        et_user = findViewById(R.id.et_user);

        // MODE_PRIVATE keeps the file to this app; key "zh" holds the username and "mm" the
        // password, and only the login button writes them.
        sp2 = getSharedPreferences("jizhu", Context.MODE_PRIVATE);
        //  get the username and password stored from last login
        String mm = sp2.getString("mm","");
        // The checkbox is restored from whether a password was saved: a saved "mm" of "abc" starts
        // it checked, while an absent key yields "" and leaves it unchecked.
        if(!mm.isEmpty()){
            jizhu.setChecked(true);
        }
        // Missing keys default to empty strings, so both fields are blank on a first launch or
        // after the preferences were cleared.
        et_psd.setText(sp2.getString("mm",""));
        et_user.setText(sp2.getString("zh",""));
        // Listeners are attached only after the views are found, because the login handler reads
        // et_user, et_psd and jizhu.
        init_click();

        //  insert the test account into both databases
        SQLiteDatabase db2 = myHelper1.getWritableDatabase();
        SQLiteDatabase db3 = myHelper2.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name","10001");
        contentValues.put("mima","123456");
        contentValues.put("registername","测试账号");
        contentValues.put("registersex","男");
        contentValues.put("registerage","20");
        contentValues.put("registeradress","北京市");
        db2.insert("information",null,contentValues);
        contentValues.clear();
        contentValues.put("name","10001");
        contentValues.put("paymima","000000");
        db2.insert("userpay",null,contentValues);
        db2.close();
        //  register.db keeps the file between starts, so the account goes in only once
        boolean seeded = DatabaseUtils.queryNumEntries(db3, "information", "name=?", new String[]{"10001"}) > 0;
        ContentValues contentValues1 = new ContentValues();
        contentValues1.put("name","10001");
        contentValues1.put("mima","123456");
        contentValues1.put("registername","测试账号");
        contentValues1.put("registersex","男");
        contentValues1.put("registerage","20");
        contentValues1.put("registeradress","北京市");
        if (!seeded) db3.insert("information",null,contentValues1);
        // clear() empties the reused values so the userpay row carries only name and paymima, not
        // the profile columns as well.
        contentValues1.clear();
        contentValues1.put("name","10001");
        contentValues1.put("paymima","000000");
        if (!seeded) db3.insert("userpay",null,contentValues1);
        db3.close();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    //  click listeners for registration, manager login and login.
    private void init_click(){
        findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, EmailRegActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, PhoneRegActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.text_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.text_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, Activity_manager_Login.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim drops surrounding spaces, so " 10001 " logs in the same as "10001", and a
                // field holding only spaces counts as empty.
                String username = et_user.getText().toString().trim();
                String password = et_psd.getText().toString().trim();
                //  if one of them is empty
                if (username.isEmpty()||password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "请输入账号密码", Toast.LENGTH_SHORT).show();
                }
                //  if only for test, just to login in
                else if(username.equals("10001")&&password.equals("123456")){
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    Fragment_Setting.name = username;
                    register_username = username; register_password = password; registername = "测试账号";
                    registersex = "男"; registerage = "20"; registeradress = "北京市";
                    Intent intent = new Intent(LoginActivity.this, ViewPager2Activity.class);
                    startActivity(intent);
                    finish();
                } else {
                    SQLiteDatabase db = myHelper2.getWritableDatabase();
                    // Reads the whole information table with no selection, and the matching is
                    // done in Java below, so the work grows with every registered account.
                    Cursor cursor = db.query("information", null, null, null, null, null, null);
                    boolean ifcorrect = false;
                    //  if the register information table is empty
                    if (cursor.getCount()==0) {
                        Toast.makeText(LoginActivity.this, "密码错误或账号不存在", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        //  else check if the username and the paired password matched
                        if(cursor.moveToFirst()){
                            do{
                                // Fields are read by position: column 1 is compared as the
                                // username and column 2 as the password, and columns 3 to 6 are
                                // copied below as name, sex, age and address, so the column order
                                // of register.db's information table must keep these indexes.
                                if(username.equals(cursor.getString(1))&&password.equals(cursor.getString(2))){
                                    ifcorrect = true;
                                    //  remain login status
                                    SharedPreferences.Editor editor = sp2.edit();
                                    // When the box is unchecked, clear() wipes the whole
                                    // preference file, not just the two keys; the block after the
                                    // loop writes the same outcome again.
                                    if(jizhu.isChecked()) {
                                        editor.putString("zh", username);
                                        editor.putString("mm", password);
                                    }
                                    else{
                                        editor.clear();
                                    }
                                    // commit() writes synchronously, so the saved values are on
                                    // disk before the next activity starts.
                                    editor.commit();
                                    register_username = cursor.getString(1);
                                    register_password = cursor.getString(2);
                                    registername = cursor.getString(3);
                                    registersex = cursor.getString(4);
                                    registerage = cursor.getString(5);
                                    registeradress = cursor.getString(6);
                                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                    //  login to the main activity
                                    Fragment_Setting.name = username;
                                    Intent intent = new Intent(LoginActivity.this, ViewPager2Activity.class);
                                    startActivity(intent);
                                    // The first matching row wins and the scan stops there, so
                                    // later rows with the same pair are never read; unlike the
                                    // test branch, this path does not call finish().
                                    break;
                                }
                            }
                            while(cursor.moveToNext());
                        }
                            // ifcorrect stays false only when no row matched, which is the only
                            // way this message appears for a non-empty table.
                            if(!ifcorrect){
                                Toast.makeText(LoginActivity.this, "密码错误或账号不存在", Toast.LENGTH_SHORT).show();
                            }
                    }
                    cursor.close();
                    db.close();
                    //  remember the credentials of a successful login for next time; a failed one
                    //  keeps the saved ones
                    if (jizhu.isChecked() && ifcorrect){
                        SharedPreferences sp = getSharedPreferences("jizhu",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // Clearing before the puts leaves the file holding exactly zh and mm.
                        editor.clear();
                        editor.putString("zh",username);
                        editor.putString("mm",password);
                        editor.commit();
                    }
                    else if (!jizhu.isChecked()){
                        SharedPreferences sp = getSharedPreferences("jizhu",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.clear();
                        editor.commit();
                    }
                }
            }
        });
    }
    //  goods database with the preset goods and the comments table
    public static class MyHelper extends SQLiteOpenHelper {
        Context context;
        public MyHelper(Context context) {
            // The database is goods.db at version 1: onCreate below runs only when the file does
            // not yet exist, so editing the seeded rows has no effect on an already installed
            // copy.
            super(context, "goods.db", null, 1);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            // food is an auto-increment key, so the rows inserted below get ids 1, 2, 3 and onward
            // in insertion order; label holds the price text with its currency sign and address a
            // location name.
            db.execSQL("CREATE TABLE goods(food INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name VARCHAR(20)," +
                    "label VARCHAR(20)," +
                    "icons int," +
                    "address VARCHAR(20))");
            // Each insert fills only name, label, icons and address, and the bracketed prefix on
            // each name is the only category information the table keeps.
            db.execSQL("insert into goods(name,label,icons,address) Values('【美食外卖】芋头烧菜','¥20', 'https://img1.baidu.com/it/u=2321139981,3874464719&fm=253&fmt=auto&app=138&f=JPEG?w=578&h=372','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【美食外卖】荷兰豆炒腊肉','¥28', 'https://img1.baidu.com/it/u=3365509847,3586841480&fm=253&fmt=auto&app=120&f=JPEG?w=640&h=426','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【美食外卖】家常鱼块','¥20', 'https://img0.baidu.com/it/u=2784057502,4142409250&fm=253&fmt=auto&app=138&f=JPG?w=500&h=230','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【美食外卖】火爆羊肝','¥24', 'https://img1.baidu.com/it/u=658131504,86263533&fm=253&fmt=auto&app=138&f=JPEG?w=753&h=500','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【美食外卖】蒜苔炒香肠','¥18', 'https://img0.baidu.com/it/u=1053616704,2982188149&fm=253&fmt=auto&app=138&f=JPEG?w=499&h=280','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【美食外卖】西红柿炒鸡蛋','¥14', 'https://img1.baidu.com/it/u=783920221,3289263558&fm=253&fmt=auto&app=120&f=JPEG?w=692&h=500','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【美食外卖】鸡肉盖浇饭','¥9', 'https://img2.baidu.com/it/u=1705424724,448801741&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=500','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【美食外卖】红烧鸡','¥18', 'https://img0.baidu.com/it/u=556964291,594054334&fm=253&fmt=auto&app=138&f=JPEG?w=890&h=500','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【美食外卖】凉拌土豆丝','¥6', 'https://img2.baidu.com/it/u=2213469528,924675632&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=375','第二食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【美食外卖】大盘鸡','¥45', 'https://img2.baidu.com/it/u=958351480,3324047840&fm=253&fmt=auto&app=138&f=JPEG?w=750&h=500','第二食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【美食外卖】青椒肉丝','¥12', 'https://img2.baidu.com/it/u=533099776,1563503310&fm=253&fmt=auto&app=138&f=JPEG?w=692&h=500','第三食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【美食外卖】烤鱿鱼','¥18', 'https://img2.baidu.com/it/u=1058913934,3806176851&fm=253&fmt=auto&app=120&f=JPEG?w=519&h=500','第三食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【美食外卖】馄饨','¥7', 'https://img1.baidu.com/it/u=3736731948,2697300906&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=281','第三食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【超市便利】方便面','¥5', 'https://img2.baidu.com/it/u=3427442524,2675402101&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=375','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【超市便利】冰红茶','¥3', 'https://img0.baidu.com/it/u=3755545438,4255407647&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=668','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【超市便利】火腿肠','¥3', 'https://img0.baidu.com/it/u=3690677305,3413464799&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=500','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【超市便利】卫生巾','¥20', 'https://img0.baidu.com/it/u=783172393,1274228316&fm=253&fmt=auto&app=138&f=JPEG?w=670&h=500','第二食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【水果鲜花】玫瑰花','¥15', 'https://img0.baidu.com/it/u=370111960,3054826616&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=700','第二食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【水果鲜花】水蜜桃','¥8', 'https://img1.baidu.com/it/u=4215021674,670228888&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=750','第二食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【水果鲜花】香蕉','¥5', 'https://img0.baidu.com/it/u=3130349898,4086493786&fm=253&fmt=auto&app=138&f=JPEG?w=647&h=500','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【甜品饮品】生椰拿铁','¥15', 'https://img2.baidu.com/it/u=2086920100,2125950145&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=500','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【甜品饮品】梅花糕','¥25', 'https://img1.baidu.com/it/u=2366260387,2701113366&fm=253&fmt=auto&app=138&f=JPEG?w=667&h=500','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【甜品饮品】珍珠奶茶','¥15', 'https://img2.baidu.com/it/u=2561547108,1317812651&fm=253&fmt=auto&app=138&f=JPEG?w=640&h=364','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【甜品饮品】冰美式','¥10', 'https://img0.baidu.com/it/u=2446542857,4114872287&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=500','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【甜品饮品】水果茶','¥20', 'https://img2.baidu.com/it/u=2986447288,1155373060&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=667','第三食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【甜品饮品】杨枝甘露','¥17', 'https://img0.baidu.com/it/u=1507646026,2405196152&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=666','第三食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【甜品饮品】蝴蝶酥','¥8', 'https://img1.baidu.com/it/u=1485230028,511552384&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=666','第三食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【汉堡西餐】薯条','¥8', 'https://img2.baidu.com/it/u=3222676054,3920165717&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=485','第三食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【汉堡西餐】汉堡','¥8', 'https://img2.baidu.com/it/u=2293794822,3790347720&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=666','第三食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【汉堡西餐】炸鸡','¥13', 'https://img1.baidu.com/it/u=4278205025,612521218&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=666','第三食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【汉堡西餐】牛排','¥36', 'https://img0.baidu.com/it/u=1541809490,1836313064&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=601','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【汉堡西餐】鸡肉卷','¥7', 'https://img0.baidu.com/it/u=309549058,298513587&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=667','第一食堂')");
            db.execSQL("insert into goods(name,label,icons,address) Values('【汉堡西餐】烤香肠','¥5', 'https://img0.baidu.com/it/u=4060784775,4282682822&fm=253&fmt=auto&app=138&f=JPEG?w=889&h=500','第一食堂')");
            //  table of the comments data
            db.execSQL("CREATE TABLE comments(id INTEGER PRIMARY KEY AUTOINCREMENT,name VARCHAR(20),context VARCHAR(50),time VARCHAR(50),account VARCHAR(50))");
        }
        /**
         * Left empty, so raising the version number leaves the existing tables and rows exactly as
         * they were and never reruns the seeding.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
