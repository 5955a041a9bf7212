/*
 * Shows one topic's title and description, both taken from the launching Intent, on a window that
 * blocks screen capture. A background thread started in onCreate opens a jTDS SQL Server
 * connection and stores it in the shared field con. The inner CheckLogin task never opens a
 * connection itself: GetInfoFromTable and ExecuteQuery read con, so they reach the database only
 * after that thread has finished and see null before then. onDestroy closes whatever connection
 * the thread stored.
 */
package com.mitato.CaiibITNotes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class frmcaiib_syl extends AppCompatActivity {
    /**
     * Assigned by the thread started in onCreate and read by CheckLogin on whatever thread calls
     * it; it stays null if the connect attempt failed or has not yet finished.
     */
    Connection con;
    String un, pass, db, ip;

    public Connection connectionclass(String user, String password, String database, String server) {
        // Sets the calling thread's StrictMode policy to permit everything, so the blocking
        // network connect is not flagged even when this runs on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection connection = null;
        try {
            // Loading the driver class registers it with DriverManager before getConnection looks
            // up the jtds URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + "/" + database + ";user=" + user + ";password=" + password + ";");

        } catch (SQLException se) {
            Log.e("error here 1 : ", "SQLERROR:" + se.toString());
        } catch (ClassNotFoundException e) {
            Log.e("error here 2 : ", "SQLERROR:2:" + e.toString());
        } catch (Exception e) {
            Log.e("error here 3 : ", "SQLERROR:3:" + e.toString());
        }
        return connection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings, and the window
        // shows blank in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_frmdesc);
        // The Runnable below captures these local values; the fields with the same names are not
        // assigned here.
        String ip = "db.example";
        String db = "caiib";
        String un = "db_user";
        String pass = "DB_PASSWORD";
        // Connecting off the main thread keeps onCreate from blocking, so the text is shown at
        // once while con is filled in later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                con = connectionclass(un, pass, db, ip);
            }
        }).start();
        // The device's ANDROID_ID is read only so it can be written to the error log.
        String your_device_id=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("your_device_id",your_device_id);
        Intent i = getIntent();
        setTitle("CAIIB IT NOTES By Jane Example");
        TextView txttopic = (TextView) findViewById(R.id.lbltopic);
        TextView txtdesc = (TextView) findViewById(R.id.txtdesc);
        // ScrollingMovementMethod lets a long description scroll inside the TextView itself.
        txtdesc.setMovementMethod(new ScrollingMovementMethod());
        String topicname = i.getStringExtra("topicname");
        String subject = i.getStringExtra("SUBJECT");
        String desc = i.getStringExtra("desc");
        // Both extras must be present: a missing topicname or desc gives null, and calling
        // toString on it throws and ends onCreate.
        txttopic.setText(topicname.toString());
        txtdesc.setText(desc.toString());
    }

    @Override
    protected void onDestroy() {
        // Closes the connection the thread stored, if there is one; a failure while closing is
        // only logged.
        super.onDestroy();
        try {
            if (con != null) con.close();
        } catch (SQLException e) {
            Log.e("error here 4 : ", "SQLERROR:4:" + e.toString());
        }
    }

    /**
     * An AsyncTask whose shown callbacks are empty and whose doInBackground only reassigns the
     * connection fields and returns an empty string. The database work is in GetInfoFromTable and
     * ExecuteQuery, which run on the caller's thread and use the outer activity's con.
     */
    public class CheckLogin extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        String enteredpass = "";
        Context cs;
        String v_table;
        boolean v_numvalueincluded;
        String v_fieldname;
        String v_wherefield;
        String v_wherevalue;
        String ip = "db.example";
        String db = "caiib";
        String un = "db_user";
        String pass = "DB_PASSWORD";
        boolean pass_correct = false;
        boolean invalid_email = false;

        CheckLogin() {
        }

        CheckLogin(Context cs) {
            this.cs = cs;
        }

        public CheckLogin(String EnterendPass) {
            enteredpass = EnterendPass;
        }

        /**
         * Stores the five query parts in the v_ fields and logs the name of the where field.
         */
        public CheckLogin(String table, String fieldname, String wherefield, String wherevalue, boolean NumValueIncluded) {
            v_table = table;
            v_fieldname = fieldname;
            v_wherefield = wherefield;
            v_wherevalue = wherevalue;
            v_numvalueincluded = NumValueIncluded;
            Log.e("v_wherefield", v_wherefield);
        }


        @Override
        protected void onPostExecute(String s) {

        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPreExecute() {

        }

        @SuppressLint("NewApi")
        public Connection connectionclass(String user, String password, String database, String server) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            Connection connection = null;
            String hostName = "db.example";
            String dbName = "caiib";
            String userName = "db_user";
            String userPass = "DB_PASSWORD";
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + hostName + "/" + dbName + ";user=" + userName + ";password=" + userPass + ";");
            } catch (SQLException se) {
                Log.e("error here 1 : ", "SQLERROR:" + se.toString());
            } catch (ClassNotFoundException e) {
                Log.e("error here 2 : ", "SQLERROR:2:" + e.toString());
            } catch (Exception e) {
                Log.e("error here 3 : ", "SQLERROR:3:" + e.toString());
            }
            return connection;
        }

        /**
         * Runs qry as a query on the outer con. When con is null it stores a message in z instead,
         * and an exception sets isSuccess to false and is logged.
         */
        private void ExecuteQuery(String qry) {
            ip = "db.example";
            db = "caiib";
            un = "db_user";
            pass = "DB_PASSWORD";
            String usernam = un;
            String passwordd = pass;
            String query = "";
            if (usernam.trim().equals("") || passwordd.trim().equals("")) {
                z = "Please enter Username and Password";
            } else {
                try {
                    if (con == null) {
                        z = "Check Your Internet Access!";
                    } else {
                        query = qry;
                        Statement stmt = con.createStatement();
                        ResultSet rs = stmt.executeQuery(query);
                    }
                } catch (Exception ex) {
                    isSuccess = false;
                    Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                }
            }
        }

        @Override
        protected String doInBackground(String[] params) {
            ip = "db.example";
            db = "caiib";
            un = "db_user";
            pass = "DB_PASSWORD";

            return "";
        }

        /**
         * Builds "select fieldname FROM table where wherefield=value" and returns the named column
         * from the first row. It returns the string "error" when con is null, no row matches or
         * anything throws. For example, field pw, table t, where field reg_no and value O'Neil
         * with NumValueIncluded false gives select pw FROM t where reg_no='O''Neil'.
         */
        public String GetInfoFromTable(String table, String fieldname, String wherefield, String wherevalue, boolean NumValueIncluded) {
            ip = "db.example";
            db = "caiib";
            un = "db_user";
            pass = "DB_PASSWORD";
            String usernam = un;
            String passwordd = pass;
            String query = "";
            String returnval = "error";
            Boolean ResultStatus = false;
            Log.e("nowshowing", "showed");
            if (usernam.trim().equals("") || passwordd.trim().equals("")) {
            } else {
                try {
                    if (con == null) {
                    } else {
                        // When NumValueIncluded is false, the value is quoted and each single
                        // quote is doubled so it stays inside the SQL string literal. When it is
                        // true, the value is appended bare and must already be a numeric literal.
                        if (NumValueIncluded == false) {
                            query = "select " + fieldname + " FROM " + table + " where " + wherefield + "='" + wherevalue.replace("'", "''") + "'";
                        } else {
                            query = "select " + fieldname + " FROM " + table + " where " + wherefield + "=" + wherevalue;
                        }
                        Log.e("querystring:", "Querystring:" + query);
                        Statement stmt = con.createStatement();
                        ResultSet rs = stmt.executeQuery(query);
                        if (rs.next()) {
                            Log.e("nowdismissing:", "dismissed");
                            // The column is read by its label, so fieldname must match a column in
                            // the select list; only the first row is used.
                            returnval = rs.getString(fieldname);
                            ResultStatus = true;
                        } else {
                            ResultStatus = false;
                            returnval = "error";
                        }
                    }
                } catch (Exception ex) {
                    ResultStatus = false;
                    Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                    returnval = "error";
                }
            }
            return returnval;
        }

    }
}
