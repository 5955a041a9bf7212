/*
 * Shared helpers for the screen tests. setUpPhone fixes the device's ANDROID_ID, makes AsyncTasks
 * run inline and drops every database object before each test. sql and query reach the database
 * over jTDS, while open, click and type drive activities, each followed by idle() so posted work
 * and dialogs exist before assertions. The dialog helpers read titles, messages and buttons from
 * both platform and support-library AlertDialogs.
 */
package com.mitato.CaiibITNotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The phone's part for the tests: a device id, a fresh stand-in database, AsyncTasks run in step. */
public abstract class AppTestBase {
    /**
     * Written as the device's Settings.Secure.ANDROID_ID, so screens that read the id see this
     * value and tests can compare stored device columns against it.
     */
    static final String DEVICE = "9774d56d682e549c";

    @Before
    public void setUpPhone() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // Every AsyncTask runs at once on the thread that executes it, so its effects exist when
        // the triggering click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every test starts from a database with all objects dropped.
        sql("DROP ALL OBJECTS");
    }

    /** Runs SQL on the stand-in database as the app reaches it; a fresh database gets its schema again. */
    static void sql(String... statements) throws Exception {
        // Loading the driver class registers it with DriverManager. query does not load it, so it
        // relies on sql having run first, as setUpPhone guarantees.
        Class.forName("net.sourceforge.jtds.jdbc.Driver");
        try (Connection con = DriverManager.getConnection("jdbc:jtds:sqlserver://db.test/caiib;user=test;password=test;");
             Statement st = con.createStatement()) {
            for (String s : statements) {
                st.execute(s);
            }
        }
    }

    static String query(String select) throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:jtds:sqlserver://db.test/caiib;user=test;password=test;");
             Statement st = con.createStatement()) {
            java.sql.ResultSet rs = st.executeQuery(select);
            // Returns the first column of the first row, or null when nothing matches, which tests
            // assert for rows that must not exist.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    static void user(String regNo, String email, String pw, String fee, int notesSeen, String device) throws Exception {
        // Every value is written quoted, notesSeen included; full_name is always "Asha Rao", and
        // the device fills both fixed_device_id and device_id.
        sql("INSERT INTO notes_reg_data (reg_no, full_name, pw, email_id, fee_status, notes_seen, fixed_device_id, device_id) VALUES ('"
                + regNo + "', 'Asha Rao', '" + pw + "', '" + email + "', '" + fee + "', '" + notesSeen + "', '" + device + "', '" + device + "')");
    }

    /** A Wi-Fi-only tablet: no mobile network at all, and Wi-Fi connected. */
    static void wifiOnly() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes mobile network info entirely and marks Wi-Fi as connected and available.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs steps while the database server can't be reached: the app's connection attempts fail. */
    static void serverDown(Runnable steps) throws Exception {
        // Deregistering the driver makes DriverManager find no driver for the URL, so connection
        // attempts throw; finally re-registers it so later steps connect again.
        java.sql.Driver driver = DriverManager.getDriver("jdbc:jtds:sqlserver://db.test/caiib");
        DriverManager.deregisterDriver(driver);
        try {
            steps.run();
        } finally {
            DriverManager.registerDriver(driver);
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, and idle() then runs work
        // posted during startup.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(screen, intent);
    }

    static void idle() {
        // Runs every task now due on the main looper, such as posted runnables and dialog work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The next screen that was started, or null. */
    static Intent nextStarted() {
        // Each call consumes one started intent, so a second call returns the following one, or
        // null if none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the next started screen, as the phone would. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = nextStarted();
        org.junit.Assert.assertNotNull("no screen was started", intent);
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String title(Dialog d) {
        // Platform dialogs are read through their shadow; support-library dialogs are read from
        // their title view, and null comes back when that view is absent.
        if (d instanceof android.app.AlertDialog) {
            return String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle());
        }
        TextView t = d.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return t == null ? null : t.getText().toString();
    }

    static String message(Dialog d) {
        if (d instanceof android.app.AlertDialog) {
            return String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage());
        }
        TextView t = d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** Titles of the dialogs still showing, oldest first. */
    static List<String> showingTitles() {
        List<String> titles = new ArrayList<>();
        // getShownDialogs also keeps dialogs already dismissed, so only those still showing are
        // counted.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                titles.add(title(d));
            }
        }
        return titles;
    }

    static void clickPositive(Dialog d) {
        // Both dialog kinds expose BUTTON_POSITIVE but through different classes; idle() afterward
        // runs what the click posts.
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** The first field a user can type into inside v, such as a dialog's own EditText. */
    static android.widget.EditText findEditText(android.view.View v) {
        // Searches depth-first in child order and returns the first EditText found, or null.
        if (v instanceof android.widget.EditText) {
            return (android.widget.EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.EditText e = findEditText(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
