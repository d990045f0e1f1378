/*
 * Reuses the e-mail registration screen and its register step, changing only the account hint to a
 * phone number and replacing the send button's listener so the code goes out by SMS.
 */
package com.fenvidor.takeoutapp;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/*
    Registration by phone: the e-mail registration screen and rule, with the code sent by SMS
*/
public class PhoneRegActivity extends EmailRegActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText phone = findViewById(R.id.userid);
        phone.setHint("手机号");
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phone.getText().toString().trim();
                // The new code and the number go into the inherited flag and sendto fields, which
                // the inherited register step compares the typed code and account against.
                flag = generateVerifyCode();
                sendto = number;
                if (number.isEmpty()) {
                    Toast.makeText(PhoneRegActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    SmsManager.getDefault().sendTextMessage(number, null, "您的验证码是：" + flag, null, null);
                    Toast.makeText(PhoneRegActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(PhoneRegActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
