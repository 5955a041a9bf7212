/*
 * Robolectric tests for registration, login, password change and the old login screen, driven
 * through the AppTestBase helpers. Each test seeds tables with user() or sql(), fills fields with
 * type(), clicks, and then checks the dialog text, the rows written and the next activity started.
 * Registration numbers, device binding and the tried_devices flag are checked straight in the
 * tables. The last test starts a GreenMail SMTP server on a free port and points the JVM mail
 * properties at it to catch what SendMail sends.
 */
package com.mitato.CaiibITNotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTestBase {

    /**
     * Fills every registration field with the same password twice, so each test can vary only the
     * mobile number, email or captcha to reach one check.
     */
    private static void fillRegistration(frmregister screen, String email, String mno, String captcha) {
        type(screen, R.id.txtfullname, "Asha Rao");
        type(screen, R.id.txtpass, "secret12");
        type(screen, R.id.txtcpassword, "secret12");
        type(screen, R.id.txtemail, email);
        type(screen, R.id.txtcity, "Pune");
        type(screen, R.id.txtmno, mno);
        type(screen, R.id.txtbank, "State Bank");
        type(screen, R.id.txterandtxt, captcha);
    }

    @Test
    public void registrationStoresTheUserUnderTheNextNumber() throws Exception {
        frmregister screen = open(frmregister.class, "email_id", "");
        // The captcha is read back from the screen's captcha_text, so the typed text matches.
        fillRegistration(screen, "asha@bank.test", "9876543210", String.valueOf(screen.captcha_text));
        click(screen, R.id.cmdregister);

        // On empty tables the first user gets number 1001. The tables must then show the counter
        // in notes_reg_table row no=1, the user's name, the device bound as fixed_device_id and
        // the device flagged Y in tried_devices.
        Dialog done = latestDialog();
        assertTrue(message(done).contains("YOUR REGISTRATION NUMBER IS:1001"));
        assertEquals("1001", query("SELECT reg_no FROM notes_reg_table WHERE no=1"));
        assertEquals("Asha Rao", query("SELECT full_name FROM notes_reg_data WHERE email_id='asha@bank.test'"));
        assertEquals(DEVICE, query("SELECT fixed_device_id FROM notes_reg_data WHERE reg_no='1001'"));
        assertEquals("Y", query("SELECT flag FROM tried_devices WHERE device_id='" + DEVICE + "'"));
        // OK on the success dialog finishes the form and opens loginmain.
        clickPositive(done);
        assertTrue(screen.isFinishing());
        assertEquals(loginmain.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void registrationThatCannotBeStoredSaysSo() throws Exception {
        frmregister screen = open(frmregister.class, "email_id", "");
        fillRegistration(screen, "asha@bank.test", "9876543210", String.valueOf(screen.captcha_text));
        // A bank name long enough that the row cannot be stored. The failure must leave no
        // tried_devices flag and keep the form open.
        type(screen, R.id.txtbank, "State Bank of India, Main Branch, Fort, Mumbai, Maharashtra, serving customers since 1806, IFSC SBIN0000300");
        click(screen, R.id.cmdregister);
        assertTrue(message(latestDialog()).startsWith("REGISTRATION FAILED"));
        assertEquals(null, query("SELECT flag FROM tried_devices WHERE device_id='" + DEVICE + "'"));
        assertEquals(false, screen.isFinishing());

        // Emptying notes_reg_table makes a normal second attempt fail as well, and no user row may
        // be written.
        sql("DELETE FROM notes_reg_table");
        type(screen, R.id.txtbank, "State Bank");
        click(screen, R.id.cmdregister);
        assertTrue(message(latestDialog()).startsWith("REGISTRATION FAILED"));
        assertEquals(null, query("SELECT reg_no FROM notes_reg_data WHERE email_id='asha@bank.test'"));
    }

    @Test
    public void registrationRefusesBadDetailsKnownEmailsAndRegisteredDevices() throws Exception {
        frmregister screen = open(frmregister.class, "email_id", "");
        String captcha = String.valueOf(screen.captcha_text);
        fillRegistration(screen, "asha@bank.test", "98765", captcha);
        click(screen, R.id.cmdregister);
        assertEquals("Mobile number must be of 10 digits.", message(latestDialog()));

        // Appending "1" makes the captcha text differ from the one on screen.
        fillRegistration(screen, "asha@bank.test", "9876543210", captcha + "1");
        click(screen, R.id.cmdregister);
        assertEquals("Invalid Captcha Text!!", message(latestDialog()));

        // The stored email differs from the typed one only in case, yet registration is refused,
        // so the email check ignores case.
        user("1000", "ASHA@bank.test", "secret12", "A", 0, "another");
        fillRegistration(screen, "asha@bank.test", "9876543210", captcha);
        click(screen, R.id.cmdregister);
        assertTrue(message(latestDialog()).startsWith("The EMail ID is already registered."));

        sql("INSERT INTO tried_devices (device_id, flag) VALUES ('" + DEVICE + "', 'Y')");
        fillRegistration(screen, "ravi@bank.test", "9876543210", captcha);
        click(screen, R.id.cmdregister);
        assertTrue(message(latestDialog()).startsWith("Your device has already been registered"));
        assertEquals("1000", query("SELECT reg_no FROM notes_reg_table WHERE no=1"));

        click(screen, R.id.cmdcancel);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registeredDeviceLogsInByItselfToTheSubjects() throws Exception {
        // A user bound to this phone's id is sent straight to frmsubjects when loginmain opens.
        // The stored fee status "A" arrives as fee_paid "n", and the user is marked migrated "Y".
        user("1001", "asha@bank.test", "secret12", "A", 0, DEVICE);
        open(loginmain.class);
        Intent subjects = nextStarted();
        assertEquals(frmsubjects.class.getName(), subjects.getComponent().getClassName());
        assertEquals("1001", subjects.getStringExtra("reg_no"));
        assertEquals("asha@bank.test", subjects.getStringExtra("email"));
        assertEquals("n", subjects.getStringExtra("fee_paid"));
        assertEquals("Asha Rao", subjects.getStringExtra("full_name"));
        assertEquals("Y", query("SELECT migrated FROM notes_reg_data WHERE reg_no='1001'"));
    }

    @Test
    public void registeredDeviceLogsInOnAWifiOnlyTablet() throws Exception {
        // With no mobile network and only Wi-Fi connected, the device id still matches and login
        // goes through.
        wifiOnly();
        user("1001", "asha@bank.test", "secret12", "A", 0, DEVICE);
        open(loginmain.class);
        assertEquals(frmsubjects.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void registrationNumberLogsInToTheMenu() throws Exception {
        // The login id can be the registration number; a user bound to another device reaches
        // frmmenu this way.
        user("1001", "asha@bank.test", "secret12", "A", 0, "another");
        loginmain screen = open(loginmain.class);
        type(screen, R.id.txtloginid, "1001");
        type(screen, R.id.txtloginpass, "secret12");
        click(screen, R.id.cmddologin);
        Intent menu = nextStarted();
        assertEquals(frmmenu.class.getName(), menu.getComponent().getClassName());
        assertEquals("1001", menu.getStringExtra("reg_no"));
        assertEquals("Asha Rao", menu.getStringExtra("full_name"));
    }

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordsOtherDevicesAndUnknownEmails() throws Exception {
        user("1001", "asha@bank.test", "secret12", "A", 0, "another");
        loginmain screen = open(loginmain.class);
        click(screen, R.id.cmddologin);
        assertEquals("Please enter Email Id.", message(latestDialog()));

        type(screen, R.id.txtloginid, "asha@bank.test");
        type(screen, R.id.txtloginpass, "wrong123");
        click(screen, R.id.cmddologin);
        // The first click with empty fields asks for the email. Then a wrong password is refused,
        // and the right one from this phone gives "Invalid Device" because the user is bound to
        // "another".
        assertTrue(message(latestDialog()).startsWith("You've entered invalid password."));

        type(screen, R.id.txtloginpass, "secret12");
        click(screen, R.id.cmddologin);
        assertEquals("Invalid Device", title(latestDialog()));

        // An unknown email offers registration. Its positive button opens frmregister with that
        // email, and exactly one screen is started.
        type(screen, R.id.txtloginid, "ravi@bank.test");
        click(screen, R.id.cmddologin);
        Dialog register = latestDialog();
        assertEquals("Registration required!", title(register));
        clickPositive(register);
        Intent form = nextStarted();
        assertEquals(frmregister.class.getName(), form.getComponent().getClassName());
        assertEquals("ravi@bank.test", form.getStringExtra("email_id"));
        assertEquals(null, nextStarted());

        click(screen, R.id.cmdforgot);
        assertEquals("About forgot password", title(latestDialog()));
        click(screen, R.id.cmdcanc);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        // After a successful change, the old password gives LOGIN FAILED and starts no screen,
        // while the new one opens the menu.
        user("1001", "asha@bank.test", "secret12", "A", 0, "another");
        frmchangepassword change = open(frmchangepassword.class, "reg_no", "1001", "full_name", "Asha Rao");
        type(change, R.id.txtcurrpass, "secret12");
        type(change, R.id.txtpass, "newpass1");
        type(change, R.id.txtcpass, "newpass1");
        click(change, R.id.cmdchange);
        assertTrue(change.isFinishing());

        loginmain login = open(loginmain.class);
        type(login, R.id.txtloginid, "1001");
        type(login, R.id.txtloginpass, "secret12");
        click(login, R.id.cmddologin);
        assertEquals(null, nextStarted());
        assertTrue(message(latestDialog()).startsWith("LOGIN FAILED"));
        type(login, R.id.txtloginpass, "newpass1");
        click(login, R.id.cmddologin);
        assertEquals(frmmenu.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void passwordChangeChecksItsFields() throws Exception {
        user("1001", "asha@bank.test", "secret12", "A", 0, "another");
        frmchangepassword change = open(frmchangepassword.class, "reg_no", "1001", "full_name", "Asha Rao");
        type(change, R.id.txtcurrpass, "secret12");
        // Field checks come in order: length of 8, no spaces, both new passwords equal, then the
        // current password. The stored password stays unchanged throughout.
        type(change, R.id.txtpass, "short");
        type(change, R.id.txtcpass, "short");
        click(change, R.id.cmdchange);
        assertEquals("Password length must only 8 characters.", message(latestDialog()));
        type(change, R.id.txtpass, " newpas1");
        type(change, R.id.txtcpass, " newpas1");
        click(change, R.id.cmdchange);
        assertEquals("Password must not contain space characters.", message(latestDialog()));
        type(change, R.id.txtpass, "newpass1");
        click(change, R.id.cmdchange);
        assertEquals("Both passwords don't match.", message(latestDialog()));
        type(change, R.id.txtcurrpass, "secret99");
        type(change, R.id.txtcpass, "newpass1");
        click(change, R.id.cmdchange);
        assertEquals("Invalid current password entered.", message(latestDialog()));
        assertEquals("secret12", query("SELECT pw FROM notes_reg_data WHERE reg_no='1001'"));

        // The CHECK constraint makes the update fail, so the screen must report the failure and
        // stay open.
        sql("ALTER TABLE notes_reg_data ADD CONSTRAINT pw_frozen CHECK (pw = 'secret12')");
        type(change, R.id.txtcurrpass, "secret12");
        click(change, R.id.cmdchange);
        assertEquals("Password could not be changed. Please try after some time.", message(latestDialog()));
        assertEquals(false, change.isFinishing());
    }

    @Test
    public void oldLoginScreenOpensLoginAndRegisterAndSendsMail() throws Exception {
        loginscreen screen = open(loginscreen.class);
        click(screen, R.id.btnlogin);
        assertEquals(loginmain.class.getName(), nextStarted().getComponent().getClassName());
        click(screen, R.id.cmdregister);
        Intent form = nextStarted();
        // The old screen's register button passes an empty email_id, which the form accepts.
        assertEquals("", form.getStringExtra("email_id"));
        open(frmregister.class, form);

        // Port 0 with dynamicPort lets the server take any free port, which is then read back for
        // the property.
        GreenMail mailServer = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        mailServer.start();
        try {
            // SendMail builds its Session from the system properties, so setting them before the
            // click routes the mail to this server.
            System.setProperty("mail.smtp.host", "localhost");
            System.setProperty("mail.smtp.port", String.valueOf(mailServer.getSmtp().getPort()));
            click(screen, R.id.cmdsendmail);
            // Waits up to 5000 ms for one message, then checks the subject and the first
            // recipient.
            assertTrue(mailServer.waitForIncomingEmail(5000, 1));
            MimeMessage received = mailServer.getReceivedMessages()[0];
            assertEquals("trial msg", received.getSubject());
            assertEquals("user@mail.example", received.getAllRecipients()[0].toString());
        } finally {
            // The finally block clears both properties and stops the server, so later tests never
            // mail through them.
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
            mailServer.stop();
        }
    }
}
