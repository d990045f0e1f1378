/*
 * Sends one plain-text mail holding a code to the address given at construction, through an SMTP
 * server that requires login. HOST, from and authenticCode are static and must be set before
 * sendTextEmail. from is both the sender address and the login name.
 */
package com.fenvidor.takeoutapp;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/*
    Mails the registration code over SMTP, logged in as from / authenticCode on HOST.
    The system properties sendmail.host and sendmail.port, where set, point it at another server.
*/
public class SendmailUtil {
    public static String HOST;
    public static String from;
    public static String authenticCode;

    private final String to;

    public SendmailUtil(String to) {
        this.to = to;
    }

    public void sendTextEmail(String code) throws MessagingException {
        Properties props = new Properties();
        // The system properties win when set; otherwise HOST and port 25 are used, which lets
        // tests point it at a local server on a free port.
        props.put("mail.smtp.host", System.getProperty("sendmail.host", HOST));
        props.put("mail.smtp.port", System.getProperty("sendmail.port", "25"));
        props.put("mail.smtp.auth", "true");
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(from, authenticCode);
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
        message.setSubject("注册验证码", "UTF-8");
        message.setText("您的验证码是：" + code, "UTF-8");
        // Blocks until the server takes the message; connection, login or address failures reach
        // the caller as MessagingException.
        Transport.send(message);
    }
}
