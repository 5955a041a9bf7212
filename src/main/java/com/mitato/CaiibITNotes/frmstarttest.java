/*
 * Shows the details of one online test and then loads its question paper. The launching intent
 * supplies the registration number, name and test id. On start, a CheckLogin task runs in details
 * mode: it reads the test's row from the tests table and the user's row from the per-registration
 * test table, then fills the text view. Clearing spinmode after that first run makes every later
 * CheckLogin load the exam paper and open frmexamscreen. If the test is already completed, the
 * button shows the stored score instead. All database access goes through the inner task's JDBC
 * helpers, which open a new SQL Server connection for each lookup.
 */
package com.mitato.CaiibITNotes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Timer;
import java.util.TimerTask;

public class frmstarttest extends AppCompatActivity {
    Button cmdstarttest;
    Connection con;
    String ip, db, un, pass;
    /**
     * Picks the mode for every CheckLogin: true loads the test details, false loads the exam
     * paper. Only the first onPostExecute switches it to false, so the order of task runs decides
     * what each run does.
     */
    boolean spinmode = false;
    String test_id = "";
    String whole_test_info = "";
    String test_name;
    String no_of_quest;
    String test_time;
    String test_upload_date;
    String full_name = "";
    String int_ad = "";
    TextView txttestinfo;
    String vEmail, vPw;
    /**
     * "Y" once GetTestInfo finds a status of "com" for this test; the button handler branches on
     * it.
     */
    String test_done = "N";
    /**
     * Recreated in onCreate and cancelled by the first posted fetch.
     */
    Timer mTimer = null;
    String test_done_date, reg_no;
    /**
     * Created on the activity's thread, so runnables posted by the timer thread run where
     * AsyncTask.execute and UI calls are allowed.
     */
    public Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requires the launching intent to carry "reg_no" and "TEST_ID" extras, since toString is
        // called on both values directly.
        reg_no = getIntent().getStringExtra("reg_no").toString();
        spinmode = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frmstarttest);
        setTitle("Test Details");
        full_name = getIntent().getStringExtra("full_name");
        cmdstarttest = (Button) findViewById(R.id.cmdstarttest);
        ip = "db.portal.example";
        db = "caiib";
        un = "DB_USER";
        pass = "DB_PASSWORD";
        test_id = getIntent().getStringExtra("TEST_ID").toString();
        txttestinfo = (TextView) findViewById(R.id.txttestinfo);
        txttestinfo.setText("Working...");
        // A fresh activity always has a null mTimer, so normally the else branch creates it.
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mTimer = new Timer();
        }
        // The direct run below posts a fetch that cancels mTimer as soon as the main thread
        // handles it, so these scheduled runs at 4 s and every 5 s normally never fire.
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 4000, 5000);
        // Starts the details fetch without waiting for the timer's first delay.
        new TimeDisplayTimerTask().run();
        txttestinfo.setText("");

        cmdstarttest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this fires after the details load, spinmode is already false, so the task
                // started here loads the exam paper.
                if (test_done.toString().equals("N")) {
                    CheckLogin cc = new CheckLogin(frmstarttest.this);
                    cc.execute();
                } else {
                    CheckLogin ck = new CheckLogin(frmstarttest.this);
                    AlertDialog.Builder al = new AlertDialog.Builder(frmstarttest.this);
                    al.setTitle("TEST SCORE:");
                    // The score comes from the per-registration table, e.g. reg_no "42" reads
                    // "reg_42_ctest" where test_id matches. These lookups run synchronously here
                    // on the UI thread, and each one returns "error" if it fails.
                    al.setMessage("You can't conduct this test again.\n\nTotal marks:100\n\nYOU HAVE ATTEMPTED:" + ck.GetInfoFromTable("reg_" + reg_no.toString() + "_ctest", "q_attempted", "test_id", test_id.toString(), false) + "\nYOU HAVE SECURED:" + ck.GetInfoFromTable("reg_" + reg_no.toString() + "_ctest", "q_mark_obtained", "test_id", test_id.toString(), false) + " Marks out of 100 Marks.\nYOU HAVE CONDUCTED THE TEST ON:" + test_done_date.toString() + "\nYou can't attempt this test again.");
                    al.setCancelable(true);
                    al.create().show();
                }
            }
        });
    }

    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            // post the fetch to the main thread, then stop the timer
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CheckLogin ck = new CheckLogin(frmstarttest.this);
                    ck.execute();
                    mTimer.cancel();
                }
            });
        }
    }

    /**
     * Does double duty as the background task and as a holder of the synchronous lookup helpers,
     * which other code calls directly on instances that are never executed.
     */
    public class CheckLogin extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        String ip = "db.portal.example";
        String db = "caiib";
        String un = "DB_USER";
        String pass = "DB_PASSWORD";
        boolean pass_correct = false;
        boolean invalid_email = false;
        /**
         * Bound to the activity when the task is constructed; shown in onPreExecute and dismissed
         * in onPostExecute.
         */
        final ProgressDialog progressDialog = new ProgressDialog(frmstarttest.this);
        Context cs;
        /**
         * Filled only by the general-fetch constructor; the lookups used here pass their arguments
         * directly instead.
         */
        String v_table, v_fieldname, v_wherefield, v_wherevalue;
        boolean v_numvalueincluded;
        /**
         * Stays null unless GetExamPaper's query ran; onPostExecute treats null as a failed load.
         */
        String qno, secondfold;

        /**
         * Checks only whether the mobile or Wi-Fi network reports CONNECTED. If neither does, it
         * shows a toast and sends the task to the background, but the object is still built and
         * can still be executed.
         */
        CheckLogin(Context cs) {
            this.cs = cs;
            boolean connected = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                // if connected with internet
                connected = true;
            }
            if (connected == false) {
                Toast.makeText(frmstarttest.this, "YOU ARE NOT CONNECTED TO INTERNET.", Toast.LENGTH_LONG).show();
                moveTaskToBack(true);
            }
        }

        public CheckLogin(String EnterendPass) {
            this.enteredpass = EnterendPass;
        }

        //for general fetch
        public CheckLogin(String table, String fieldname, String wherefield, String wherevalue, boolean NumValueIncluded) {
            v_table = table;
            v_fieldname = fieldname;
            v_wherefield = wherefield;
            v_wherevalue = wherevalue;
            v_numvalueincluded = NumValueIncluded;
            Log.e("v_wherefield", v_wherefield);
        }

        String ans;
        String c_ans;
        String enteredpass = "";

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            if (spinmode) {
                // test_done and test_done_date were set by GetTestInfo in doInBackground, which
                // finishes before this method runs.
                if (test_done.toString().equals("Y")) {
                    whole_test_info = whole_test_info.toString() + "\nNOTE: YOU HAVE ALREADY ATTEMPTED THIS TEST ON:" + test_done_date.toString() + "\n";
                    cmdstarttest.setText("VIEW SCORE");
                }
                txttestinfo.setText(whole_test_info.toString());
                spinmode = false;
            } else {
                // A null value means no query result reached this task: there was no network, no
                // connection, or the query threw before the fields were reset.
                if (secondfold == null) {
                    Toast.makeText(frmstarttest.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent i = new Intent(frmstarttest.this, frmexamscreen.class);
                i.putExtra("test", test_id.toString());
                // This instance is never executed; it only serves the synchronous lookups below.
                CheckLogin ck = new CheckLogin(frmstarttest.this);
                String test_time = "";
                // The test time is passed as a string extra and becomes "error" if the lookup
                // fails.
                test_time = ck.GetInfoFromTable("tests", "test_time", "exam_Table", test_id.toString(), false);
                String ad_string = "";
                String int_ad = "";
                // Uses the numeric binding path, so "1" is bound as a long for the no column.
                ad_string = ck.GetInfoFromTable("ad_table", "ad_string", "no", "1", true);
                int_ad = ck.GetInfoFromTable("ad_table", "int_ad", "no", "1", true);
                String fee_status = "";
                fee_status = ck.GetInfoFromTable("notes_reg_data", "fee_Status", "reg_no", reg_no.toString(), false);
                i.putExtra("QS", secondfold.toString());
                i.putExtra("ANS", ans.toString());
                i.putExtra("C_ANS", c_ans.toString());
                i.putExtra("reg_no", reg_no.toString());
                i.putExtra("full_name", full_name.toString());
                i.putExtra("test_time", test_time.toString());
                i.putExtra("fee_status", fee_status.toString());
                i.putExtra("ad_string", ad_string.toString());
                i.putExtra("int_ad", int_ad.toString());
                // Finishing first removes this screen from the back stack, so Back from the exam
                // screen does not return here.
                finish();
                startActivity(i);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The message reflects spinmode as it is when the task starts, which matches the
            // branch doInBackground will take.
            if (spinmode) {
                progressDialog.setMessage("Getting Test Details... Please wait...");
            } else {
                progressDialog.setMessage("Loading Exam.. Please wait...");
            }
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            Log.e("shouldbe", "shown");
        }

        @SuppressLint("NewApi")
        public Connection connectionclass(String user, String password, String database, String server) {
            // Relaxes the current thread's policy so a connection opened on the main thread, as
            // from onClick or onPostExecute, is not rejected by StrictMode.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            Connection connection = null;
            String ConnectionURL = null;
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                ConnectionURL = "jdbc:jtds:sqlserver://" + server + "/" + database + ";user=" + user + ";password=" + password + ";";
                connection = DriverManager.getConnection(ConnectionURL);
            } catch (SQLException se) {
                Log.e("error here 1 : ", "SQLERROR:" + se.toString());
            } catch (ClassNotFoundException e) {
                Log.e("error here 2 : ", "SQLERROR:2:" + e.toString());
            } catch (Exception e) {
                Log.e("error here 3 : ", "SQLERROR:3:" + e.toString());
            }
            // Null on any failure, which has already been logged; callers test for null before
            // using it.
            return connection;
        }

        /**
         * Runs a query and discards its result; failures only set z or log the exception.
         */
        private void ExecuteQuery(String qry) {
            ip = "db.portal.example";
            db = "caiib";
            un = "DB_USER";
            pass = "DB_PASSWORD";
            String usernam = un;
            String passwordd = pass;
            if (usernam.trim().equals("") || passwordd.trim().equals("")) {
                z = "Please enter Username and Password";
            } else {
                try {
                    con = connectionclass(un, pass, db, ip);
                    if (con == null) {
                        z = "Check Your Internet Access!";
                    } else {
                        String query = qry;
                        Statement stmt = con.createStatement();
                        stmt.executeQuery(query);
                    }
                } catch (Exception ex) {
                    isSuccess = false;
                    Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                }
            }
        }

        @Override
        protected String doInBackground(String[] params) {
            ip = "db.portal.example";
            db = "caiib";
            un = "DB_USER";
            pass = "DB_PASSWORD";
            // Reads spinmode on the worker thread; only onPostExecute on the UI thread changes it,
            // after this method returns.
            if (spinmode) {
                GetTestInfo();
            } else {
                GetExamPaper();
            }
            // Ignored by onPostExecute, which reads the shared fields instead.
            return "";
        }

        public void GetTestInfo() {
            test_name = GetInfoFromTable("tests", "test_desc", "exam_table", test_id.toString(), false);
            no_of_quest = GetInfoFromTable("tests", "no_of_quest", "exam_table", test_id.toString(), false);
            test_time = GetInfoFromTable("tests", "test_time", "exam_table", test_id.toString(), false);
            test_upload_date = GetInfoFromTable("tests", "publish_date", "exam_table", test_id.toString(), false);
            String test_status = GetInfoFromTable("reg_" + reg_no.toString() + "_ctest", "test_status", "test_id", test_id.toString(), false);
            // The comparison ignores case, so "COM" or "Com" also mark the test as done.
            if (test_status.toLowerCase().equals("com")) {
                test_done = "Y";
                test_done_date = GetInfoFromTable("reg_" + reg_no.toString() + "_ctest", "test_date", "test_id", test_id.toString(), false);
            } else {
                test_done = "N";
            }
            // Rebuilt from scratch on each run; onPostExecute may append the already-attempted
            // note.
            whole_test_info = "ONLINE TEST DETAILS:\n";
            whole_test_info = whole_test_info.toString() + "NAME OF THE TEST:\n\n" + test_name + "\n\n\n";
            whole_test_info = whole_test_info.toString() + "NO. OF QUESTIONS: " + no_of_quest + "\n";
            whole_test_info = whole_test_info.toString() + "TEST TIME: " + test_time + " Minutes\n";
            whole_test_info = whole_test_info.toString() + "PUBLISH TEST DATE: " + test_upload_date + "\n";
        }

        /**
         * Selects every row of the table named by test_id and concatenates each column with a
         * marker prefix. Callers detect success through secondfold and the other fields, not
         * through the returned string.
         */
        public String GetExamPaper() {
            ip = "db.portal.example";
            db = "caiib";
            un = "DB_USER";
            pass = "DB_PASSWORD";
            String usernam = un;
            String passwordd = pass;
            String returnval = "error";

            Boolean isSuccess = false;
            boolean isconnected = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                //we are connected to a network
                isconnected = true;
            } else {
                isconnected = false;
            }
            if (isconnected == false) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(frmstarttest.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                    }
                });
                moveTaskToBack(true);
                returnval = "error";
            } else {
                Log.e("nowshowing", "showed");
                if (usernam.trim().equals("") || passwordd.trim().equals("")) {

                } else {
                    try {
                        con = connectionclass(un, pass, db, ip);
                        if (con == null) {

                        } else {
                            // The test id is used as the table name, so it is bracket-quoted
                            // rather than bound as a parameter.
                            String query = "select * from " + quoteIdentifier(test_id) + "";
                            Log.e("querystring:", "Querystring:" + query + "");
                            Statement stmt = con.createStatement();
                            ResultSet rs = stmt.executeQuery(query);
                            secondfold = "";
                            ans = "";
                            qno = "";
                            c_ans = "";
                            // Two rows with qno 1 and 2 give "qno_1qno_2"; the other columns build
                            // up the same way, so the nth entry in each string comes from the same
                            // row.
                            while (rs.next()) {
                                qno = qno.toString() + "qno_" + rs.getString("qno");
                                secondfold = secondfold.toString() + "question_" + rs.getString("secondfold");
                                ans = ans.toString() + "ans_" + rs.getString("ans");
                                c_ans = c_ans.toString() + "c_ans_" + rs.getString("c_ans");
                            }
                            // Closing again in finally is harmless: close on an already closed
                            // JDBC connection has no effect.
                            con.close();
                        }
                    } catch (Exception ex) {
                        isSuccess = false;
                        Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                        returnval = "error";
                    } finally {
                        try { if (con != null) con.close(); } catch (SQLException se) { Log.e("doingbackground", "BACKGROUNDERROR:" + se.toString()); }
                    }
                }
            }
            return returnval;
        }

        /**
         * SQL Server bracket quoting: a closing bracket is doubled, so "t]1" becomes "[t]]1]" and
         * cannot end the identifier early.
         */
        private String quoteIdentifier(String name) {
            return "[" + name.replace("]", "]]") + "]";
        }

        /**
         * Returns the named column from the first row where wherefield equals wherevalue. It
         * returns "error" when there is no network or no matching row, when the connection fails,
         * or when any exception is thrown. Each call opens and closes its own connection.
         */
        public String GetInfoFromTable(String table, String fieldname, String wherefield, String wherevalue, boolean NumValueIncluded) {
            ip = "db.portal.example";
            db = "caiib";
            un = "DB_USER";
            pass = "DB_PASSWORD";
            String usernam = un;
            String passwordd = pass;
            String returnval = "error";

            Boolean isSuccess = false;
            boolean isconnected = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                //we are connected to a network
                isconnected = true;
            } else {
                isconnected = false;
            }
            if (isconnected == false) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(frmstarttest.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                    }
                });
                moveTaskToBack(true);
                returnval = "error";
            } else {
                Log.e("nowshowing", "showed");
                if (usernam.trim().equals("") || passwordd.trim().equals("")) {

                } else {
                    try {
                        con = connectionclass(un, pass, db, ip);
                        if (con == null) {

                        } else {
                            // the where value is bound as a parameter; numeric values are bound as numbers
                            String query = "select " + fieldname + " FROM " + quoteIdentifier(table) + " where " + wherefield + "=?";
                            Log.e("querystring:", "Querystring:" + query + "");
                            // With NumValueIncluded, a non-numeric value makes parseLong throw;
                            // the catch below turns that into "error".
                            PreparedStatement stmt = con.prepareStatement(query);
                            if (NumValueIncluded == false) {
                                stmt.setString(1, wherevalue);
                            } else {
                                stmt.setLong(1, Long.parseLong(wherevalue.trim()));
                            }
                            ResultSet rs = stmt.executeQuery();
                            // Only the first matching row is read, even if several rows match.
                            if (rs.next()) {
                                Log.e("nowdismissing:", "dismissed");
                                returnval = rs.getString(fieldname);
                                isSuccess = true;
                                con.close();
                            } else {
                                isSuccess = false;
                                returnval = "error";
                            }
                        }
                    } catch (Exception ex) {
                        isSuccess = false;
                        Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                        returnval = "error";
                    } finally {
                        try { if (con != null) con.close(); } catch (SQLException se) { Log.e("doingbackground", "BACKGROUNDERROR:" + se.toString()); }
                    }
                }
            }
            // Can also be null when the matched column holds SQL NULL, because getString returns
            // null in that case.
            return returnval;
        }
    }
}
