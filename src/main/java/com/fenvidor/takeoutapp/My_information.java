/*
 * Shows the logged-in user's account, name, sex, age and address, each behind a Chinese label,
 * read once from LoginActivity's static fields at creation; a field still null shows as the text
 * "null" through string concatenation.
 */
package com.fenvidor.takeoutapp;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/*
    My information: the fields of the logged-in user as login set them
*/
public class My_information extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);
        ((TextView) findViewById(R.id.my_account)).setText("账号：" + LoginActivity.register_username);
        ((TextView) findViewById(R.id.my_name)).setText("姓名：" + LoginActivity.registername);
        ((TextView) findViewById(R.id.my_sex)).setText("性别：" + LoginActivity.registersex);
        ((TextView) findViewById(R.id.my_age)).setText("年龄：" + LoginActivity.registerage);
        ((TextView) findViewById(R.id.my_adress)).setText("地址：" + LoginActivity.registeradress);
    }
}
