/*
 * Sends one plain-text mail off the UI thread. The constructor keeps the recipient, subject and
 * body, and doInBackground builds a MimeMessage on a Session made from the JVM system properties,
 * then hands it to Transport. Failures are only logged, and the task always returns null, so
 * callers get no result to check.
 */
package com.mitato.CaiibITNotes;

import android.os.AsyncTask;
import android.util.Log;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one message through the mail server that the standard mail.smtp.host and mail.smtp.port
 * settings of the JVM name (JavaMail's default host is this machine).
 */
public class SendMail extends AsyncTask<Void, Void, Void> {
    private final String email;
    private final String subject;
    private final String message;

    public SendMail(String email, String subject, String message) {
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The session reads System.getProperties() at send time, so mail.smtp.host and
            // mail.smtp.port set just before execution pick the server.
            MimeMessage mm = new MimeMessage(Session.getInstance(System.getProperties()));
            // With no argument, setFrom lets JavaMail take the sender address from the session's
            // properties.
            mm.setFrom();
            mm.setRecipient(Message.RecipientType.TO, new InternetAddress(email));
            mm.setSubject(subject);
            mm.setText(message);
            Transport.send(mm);
        } catch (MessagingException e) {
            // A MessagingException from any step ends up here, including one raised for a
            // malformed recipient address, and it is only logged.
            Log.e("SENDMAILERROR:", "error:" + e.toString());
        }
        return null;
    }
}
