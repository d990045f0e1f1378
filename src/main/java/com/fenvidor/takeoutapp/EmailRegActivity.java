/*
 * Registers a user whose account is an email address, gated by a six-digit code mailed to that
 * address. The send button generates a code, stores it in flag, stores the target address in
 * sendto and mails the code from a background thread. The register button later reads both fields,
 * so send must be tapped first. When the typed code equals flag and the account field still equals
 * sendto, it writes the profile to the information table and the payment password to the userpay
 * table, then opens LoginActivity.
 */
package com.fenvidor.takeoutapp;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.security.SecureRandom;

public class EmailRegActivity extends AppCompatActivity {
    private EditText userName;
    private EditText userpassword;
    private EditText yzm;

    private Button send;
    private Button reday;
    private Button back;
    /**
     * Holds the most recent code; it stays empty until send is tapped, and that empty value blocks
     * registration.
     */
    String flag="";
    //验证码发往的地址，注册只接受这个地址
    String sendto="";

    private EditText registername;
    private EditText registersex;
    private EditText registerage;
    private EditText registeradress;
    private EditText registerpay;
    /**
     * Uses RegisterActivity's helper class to open the database that holds the information and
     * userpay tables written below.
     */
    RegisterActivity.MyHelper myHelper;

    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_reg);
        myHelper = new RegisterActivity.MyHelper(this);
        userName=findViewById(R.id.userid);

        yzm=findViewById(R.id.yzm);

        userpassword=findViewById(R.id.password);

        send=findViewById(R.id.send);
        reday=findViewById(R.id.register);

        back=findViewById(R.id.returnlogin) ;

        registername=findViewById(R.id.register_name);
        registersex=findViewById(R.id.register_sex);
        registerage=findViewById(R.id.register_age);
        registeradress=findViewById(R.id.register_adress);
        registerpay=findViewById(R.id.register_pay);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name =userName.getText().toString().trim();
                // Every tap replaces flag and sendto, even before the empty check, so a code
                // mailed earlier stops matching once send is pressed again.
                flag=generateVerifyCode();
                sendto=name;
                final String code=flag;
                if(name.isEmpty()||code.isEmpty())
                {
                    Toast.makeText(EmailRegActivity.this,"请输入内容",Toast.LENGTH_SHORT).show();
                }
                else{
                    SendmailUtil.authenticCode="YOUR_SMTP_AUTH_CODE";
                    SendmailUtil.HOST="smtp.qq.com";
                    SendmailUtil.from ="sender@mail.example";
                    // Network I/O is not allowed on Android's main thread, so the mail goes out on
                    // a worker thread. Both outcomes come back through runOnUiThread because
                    // toasts must be shown from the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                SendmailUtil sw = new SendmailUtil(name);
                                sw.sendTextEmail(code);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(EmailRegActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (final Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the exception's own text is shown to the user
                                        // and the stack trace is printed.
                                        Toast.makeText(EmailRegActivity.this,e.toString(),Toast.LENGTH_SHORT).show();
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
        reday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String kk=yzm.getText().toString();
                //未发送验证码、或账号已不是收到验证码的地址时不允许注册
                if(!flag.isEmpty()&&kk.equals(flag)&&userName.getText().toString().trim().equals(sendto)){
                    SQLiteDatabase db = myHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("name",userName.getText().toString());
                    values.put("mima",userpassword.getText().toString());
                    values.put("registername",registername.getText().toString());
                    values.put("registersex",registersex.getText().toString());
                    values.put("registerage",registerage.getText().toString());
                    values.put("registeradress",registeradress.getText().toString());
                    db.insert("information",null,values);
                    // Clearing drops the profile columns, so the userpay row carries only name and
                    // paymima.
                    values.clear();
                    values.put("name",userName.getText().toString());
                    values.put("paymima",registerpay.getText().toString());
                    db.insert("userpay",null,values);
                    db.close();

                    intent=new Intent(EmailRegActivity.this, LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(EmailRegActivity.this,"注册完成",Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(EmailRegActivity.this,"验证码错误",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Builds the code one digit at a time. nextInt(10) picks an index such as 7, and substring(7,
     * 8) yields "7". Six picks give a string such as "070315", which keeps its leading zero
     * because it is never turned into a number.
     */
    public static String generateVerifyCode() {
        //一共设置为6位
        int length = 6;
        //只由数字组成
        String chars = "0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder verifyCode = new StringBuilder();
        for (int i = 0; i < length; i++) {
            //随机数范围为[0,10）
            int num = random.nextInt(chars.length());
            //取出该位置的一个字符
            String sub = chars.substring(num, num + 1);
            //将获取的字符添加到StringBuilder对象中
            verifyCode.append(sub);
        }
        return verifyCode.toString();
    }
}
