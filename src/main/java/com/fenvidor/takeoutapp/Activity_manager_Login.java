/*
 * Handles merchant sign-in. onCreate inflates the login layout and looks up the account and
 * password fields before it wires the login button, because the click handler reads those fields.
 * A tap trims both inputs and shows a prompt if either one is empty. Otherwise it compares them
 * with fixed values: on a match it opens ManagerMainActivity, and on a mismatch it shows a
 * wrong-password prompt.
 */
package com.fenvidor.takeoutapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Activity_manager_Login extends AppCompatActivity {
    private EditText et_psd;
    private EditText et_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_login);

        //初始化控件
        et_psd=findViewById(R.id.et_psw);
        et_user=findViewById(R.id.et_user);

        init_click();
    }

    private void init_click() {
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取输入框内信息
                String user = et_user.getText().toString().trim();
                String psd = et_psd.getText().toString().trim();
                // Trimming runs first, so input made only of spaces counts as empty here; for
                // example "  " becomes "".
                if (user.isEmpty() || psd.isEmpty()) {
                    Toast.makeText(Activity_manager_Login.this, "请输入账号密码", Toast.LENGTH_SHORT).show();
                } else {
                    if (user.equals("123") && psd.equals("123")) {
                        Toast.makeText(Activity_manager_Login.this, "登录成功", Toast.LENGTH_SHORT).show();
                        //跳转到商家主页面
                        Intent intent = new Intent(Activity_manager_Login.this, ManagerMainActivity.class);
                        // No finish() follows, so this screen stays on the back stack and Back
                        // from the merchant page returns here.
                        startActivity(intent);
                    } else {
                        Toast.makeText(Activity_manager_Login.this, "密码错误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
