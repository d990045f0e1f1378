/*
 * End-to-end tests of the login screen and the three ways to register, run against the app's
 * SQLite files with statics reset by AppTest. Each registration test ends by logging in with the
 * new account, which shows the row was written where login reads it. The e-mail case runs a local
 * GreenMail SMTP server, and the phone case reads the message recorded by Robolectric's SMS
 * shadow.
 */
package com.fenvidor.takeoutapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

public class LoginTest extends AppTest {

    /**
     * Fills every field of the shared registration form; only the account differs between the
     * e-mail and phone cases.
     */
    private static void fillForm(EmailRegActivity form, String account) {
        type(form, R.id.userid, account);
        type(form, R.id.password, "pw1");
        type(form, R.id.register_name, "小王");
        type(form, R.id.register_sex, "女");
        type(form, R.id.register_age, "19");
        type(form, R.id.register_adress, "一号楼");
        type(form, R.id.register_pay, "123123");
    }

    private static void assertLogsIn(String account, String password) {
        ViewPager2Activity tabs = login(account, password);
        assertEquals("登录成功", toast());
        assertEquals(account, LoginActivity.register_username);
        tabs.finish();
    }

    @Test
    public void testAccountLogsInFully() {
        // 10001 with password 123456 exists before any registration; logging in also loads the
        // profile name into LoginActivity's statics and opens a screen with four tabs.
        ViewPager2Activity tabs = login("10001", "123456");
        assertEquals("登录成功", toast());
        assertEquals("10001", LoginActivity.register_username);
        assertEquals("测试账号", LoginActivity.registername);
        assertEquals(4, ((com.google.android.material.tabs.TabLayout) tabs.findViewById(R.id.tab)).getTabCount());
    }

    @Test
    public void loginRefusesEmptyAndWrongAndRemembersPassword() {
        LoginActivity login = start(LoginActivity.class);
        // The first click has both fields empty; the wrong password then gets a refusal, and no
        // screen is started.
        click(login, R.id.btn_login);
        assertEquals("请输入账号密码", toast());
        type(login, R.id.et_user, "10001");
        type(login, R.id.et_psw, "999999");
        click(login, R.id.btn_login);
        assertEquals("密码错误或账号不存在", toast());
        assertNull(next(login));

        ContentValues account = new ContentValues();
        account.put("name", "30003");
        account.put("mima", "pw3");
        // A row with only name and password is written straight into register.db, which shows that
        // login needs no profile fields.
        new RegisterActivity.MyHelper(login).getWritableDatabase().insert("information", null, account);
        ((CheckBox) login.findViewById(R.id.check_remember_pwd)).setChecked(true);
        type(login, R.id.et_psw, "pw3");
        // The trailing space checks trimming: the remembered account read back below is "30003".
        type(login, R.id.et_user, "30003 ");
        click(login, R.id.btn_login);
        assertEquals("登录成功", toast());
        // A new login screen restores the checkbox, the account and the password saved by the
        // successful login with remember ticked.
        LoginActivity again = start(LoginActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.check_remember_pwd)).isChecked());
        assertEquals("30003", ((EditText) again.findViewById(R.id.et_user)).getText().toString());
        assertEquals("pw3", ((EditText) again.findViewById(R.id.et_psw)).getText().toString());
    }

    @Test
    public void registerFormAddsAnAccountThatLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.text_register);
        Intent intent = next(login);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        RegisterActivity form = org.robolectric.Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // The empty form is refused with the account-and-password prompt.
        click(form, R.id.register);
        assertEquals("请输入账号密码", toast());
        type(form, R.id.userid, "20002");
        type(form, R.id.password, "pw2");
        // Sex, age, address and pay password stay empty, and registration still succeeds.
        type(form, R.id.register_name, "小李");
        click(form, R.id.register);
        assertEquals(LoginActivity.class.getName(), next(form).getComponent().getClassName());
        assertLogsIn("20002", "pw2");
        assertEquals("小李", LoginActivity.registername);
    }

    @Test
    public void emailRegistrationMailsTheCode() throws Exception {
        // Port 0 lets GreenMail take a free port, which then goes into the sendmail.port property
        // so SendmailUtil connects here instead of its configured server.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            smtp.setUser("sender@mail.example", "YOUR_SMTP_AUTH_CODE");
            System.setProperty("sendmail.host", "127.0.0.1");
            System.setProperty("sendmail.port", String.valueOf(smtp.getSmtp().getPort()));
            LoginActivity login = start(LoginActivity.class);
            click(login, R.id.email);
            EmailRegActivity form = org.robolectric.Robolectric.buildActivity(EmailRegActivity.class, next(login)).setup().get();
            fillForm(form, "new@campus.example");
            click(form, R.id.send);
            // Waits up to 10 seconds for one message to arrive.
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            // The success toast can lag behind the mail, so the looper is drained every 50 ms, up
            // to 200 times or about 10 seconds, until the toast appears.
            for (int i = 0; i < 200 && !"发送成功".equals(toast()); i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals("发送成功", toast());
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("new@campus.example", mail.getAllRecipients()[0].toString());
            // The code is the first run of six digits in the body.
            Matcher code = Pattern.compile("\\d{6}").matcher(mail.getContent().toString());
            assertTrue(code.find());

            // The wrong code can never equal the real one: "111111" when the mail's code happens
            // to be "000000", otherwise "000000".
            type(form, R.id.yzm, code.group().equals("000000") ? "111111" : "000000");
            click(form, R.id.register);
            assertEquals("验证码错误", toast());
            type(form, R.id.yzm, code.group());
            // The right code with a different address is also refused, so the code is tied to the
            // address it was sent to.
            type(form, R.id.userid, "other@campus.example");
            click(form, R.id.register);
            assertEquals("验证码错误", toast());
            type(form, R.id.userid, "new@campus.example");
            click(form, R.id.register);
            assertEquals("注册完成", toast());
            assertLogsIn("new@campus.example", "pw1");
        } finally {
            // Cleared even on failure so later tests use the default host and port.
            System.clearProperty("sendmail.host");
            System.clearProperty("sendmail.port");
            smtp.stop();
        }
    }

    @Test
    public void phoneRegistrationTextsTheCode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.phone);
        PhoneRegActivity form = org.robolectric.Robolectric.buildActivity(PhoneRegActivity.class, next(login)).setup().get();
        fillForm(form, "13800000000");
        click(form, R.id.send);
        assertEquals("发送成功", toast());
        // Robolectric's SMS shadow records the message instead of sending it, so the number and
        // text are read back from it.
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800000000", sms.getDestinationAddress());
        Matcher code = Pattern.compile("\\d{6}").matcher(sms.getText());
        assertTrue(code.find());
        type(form, R.id.yzm, code.group());
        click(form, R.id.register);
        assertEquals("注册完成", toast());
        assertLogsIn("13800000000", "pw1");
    }
}
