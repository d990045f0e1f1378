/*
 * Collects an account, a password and profile fields. It stores them as a row of information plus
 * a row of userpay, linked by the account name, and then returns to the login screen. The nested
 * helper owns register.db and creates both tables; login reads accounts from that same file.
 */
package com.fenvidor.takeoutapp;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/*
    Register Activity: a plain form that writes one account into the register database
*/
public class RegisterActivity extends AppCompatActivity {
    private EditText userName;
    private EditText userpassword;
    private EditText registername;
    private EditText registersex;
    private EditText registerage;
    private EditText registeradress;
    private EditText registerpay;
    MyHelper myHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        myHelper = new MyHelper(this);
        userName = findViewById(R.id.userid);
        userpassword = findViewById(R.id.password);
        registername = findViewById(R.id.register_name);
        registersex = findViewById(R.id.register_sex);
        registerage = findViewById(R.id.register_age);
        registeradress = findViewById(R.id.register_adress);
        registerpay = findViewById(R.id.register_pay);

        // Closes the form without writing anything.
        findViewById(R.id.returnlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only account and password are trimmed; the profile fields and pay password are
                // stored exactly as typed, empty strings included.
                String name = userName.getText().toString().trim();
                String mima = userpassword.getText().toString().trim();
                //  account and password are needed to log in later
                if (name.isEmpty() || mima.isEmpty()) {
                    Toast.makeText(RegisterActivity.this, "请输入账号密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // name has no UNIQUE constraint, so registering an account that already exists
                // adds a second row rather than failing.
                SQLiteDatabase db = myHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("mima", mima);
                values.put("registername", registername.getText().toString());
                values.put("registersex", registersex.getText().toString());
                values.put("registerage", registerage.getText().toString());
                values.put("registeradress", registeradress.getText().toString());
                db.insert("information", null, values);
                // Cleared so the userpay row carries only name and paymima, not profile columns
                // that table lacks.
                values.clear();
                values.put("name", name);
                values.put("paymima", registerpay.getText().toString());
                db.insert("userpay", null, values);
                db.close();

                // A fresh login screen is started and this form finished, so Back does not return
                // to the filled form.
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                Toast.makeText(RegisterActivity.this, "注册完成", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    //  register database: the accounts (columns 1..6 are read by position) and their pay passwords
    public static class MyHelper extends SQLiteOpenHelper {
        /**
         * Version 1: onCreate runs only when register.db does not yet exist, and onUpgrade does
         * nothing, so changes to the CREATE statements reach only a fresh database.
         */
        public MyHelper(Context context) {
            super(context, "register.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT ids are never reused after a delete; SQLite does not enforce VARCHAR
            // lengths, so longer text is still stored.
            db.execSQL("CREATE TABLE information(id INTEGER PRIMARY KEY AUTOINCREMENT,name VARCHAR(20),mima VARCHAR(20)," +
                    "registername VARCHAR(20),registersex VARCHAR(20),registerage VARCHAR(20),registeradress VARCHAR(50))");
            db.execSQL("CREATE TABLE userpay(id INTEGER PRIMARY KEY AUTOINCREMENT,name VARCHAR(20),paymima VARCHAR(20))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
