/*
 * Runs the candidate's main menu. On creation it looks up the fee status for the registration
 * number passed in the launching Intent, shows a greeting or an activation notice, and wires each
 * button to a dialog or another screen. Both inner AsyncTask classes reach a SQL Server database
 * through jTDS and open a fresh connection for each query through their own connectionclass.
 * ShowSolutions reads the candidate's test table in the background, fills the shared outer fields
 * test_id, test_count and prev_test_info, and then hands them to frmdonetestlist. CheckLogin is
 * used here as a helper: its GetInfoFromTable and ExecuteQuery are called directly on the UI
 * thread, which works only because connectionclass relaxes StrictMode first.
 */
package com.mitato.CaiibITNotes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ScrollingTabContainerView;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class frmmenu extends ActionBarActivity
{
    /**
     * Connection settings assigned in onCreate; the inner task classes and GetListB use their own
     * copies rather than these.
     */
    String ip,db,un,pass;
    String testdata="";
    /**
     * Shared connection slot that is overwritten by whichever method connects last; each method
     * closes it when it finishes.
     */
    Connection con;
    /**
     * Set by the results and solutions buttons just before a ShowSolutions task starts, and read
     * in that task's onPostExecute to pick the mode extra.
     */
    boolean result_mode=false;
    String full_name;
    String s_test_id="";
    Button cmdsolutions,cmdresults;
    Button cmdSubmitFeedback,cmdexit;
    EditText txtpw;
    Button cmdfull,cmdchangepw;
    /**
     * Created in onCreate so its lookup method can be called synchronously; it is not started as a
     * task here.
     */
    CheckLogin clll;
    String rno,reg_no;String fee_status;
    /**
     * Test ids are stored from index 1 up to test_count and index 0 stays empty, so at most 99 ids
     * fit.
     */
    String[] test_id = new String[100];
    /**
     * Number of filled slots in test_id; each task's onPreExecute resets it to 0 before rows are
     * counted.
     */
    int test_count=0;
    /**
     * Built by the tasks as the numbered list of attempted tests, or as the detail text of one
     * test result.
     */
    String prev_test_info="";
    /**
     * Becomes "yes" only when the fee lookup in onCreate returns "paid" in any letter case; it is
     * forwarded to the test-list screens.
     */
    String paid_fee="no";
    int choice=0;
    String txtnewpass;
    String txtcpass;
    String txtpass;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frmmenu);
        // Constructing the helper also runs its connectivity check, which shows a toast and moves
        // the task to the back when the device is offline.
        clll = new CheckLogin(this);

        ip = "dbserver.example";
        db = "caiib";
        un = "db_user";
        pass = "DB_PASSWORD";
        Intent i = getIntent();
        full_name = i.getStringExtra("full_name");
        rno=i.getStringExtra("reg_no");
        reg_no=rno;
        // Runs synchronously on the main thread. It returns "error" when offline, when no row
        // matches, or on any database failure, so all of those cases take the unpaid branch below.
        fee_status=clll.GetInfoFromTable("notes_reg_data", "fee_Status", "reg_no", reg_no.toString(), false);

        // Example: "PAID" lowercases to "paid" and takes this branch, while "error" or "unpaid"
        // fall through to the else branch.
        if(fee_status.toString().toLowerCase().equals("paid"))
        {
            AlertDialog.Builder ad = new AlertDialog.Builder(frmmenu.this);
            ad.setTitle("Greeting!");
            ad.setCancelable(true);
            ad.setMessage("Congrats! You are using PAID/FULL  version of this App.");
            ad.show().create();
            paid_fee="yes";
        }
        else
        {
            // Non-cancelable notice that can only be closed through its OK button, whose listener
            // does nothing beyond letting the dialog close.
            AlertDialog.Builder abb = new AlertDialog.Builder(frmmenu.this);

            abb.setMessage("If you've purchased this App, kindly contact +910000000000 for necessary activation process(Strongly recommanded),if not done." );
            abb.setTitle("VERY IMPORTANT!");
            abb.setCancelable(false);

            abb.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });


            abb.create().show();

        }

        TextView welcome=(TextView)findViewById(R.id.lblwelcome);
        Button starttest=(Button)findViewById(R.id.cmdstarttest);
        cmdsolutions=(Button)findViewById(R.id.cmdsolutions);
        cmdfull=(Button)findViewById(R.id.cmdfull);
        cmdresults=(Button)findViewById(R.id.cmdresults);
        cmdSubmitFeedback=(Button)findViewById(R.id.cmdfeedback);
        cmdchangepw=(Button)findViewById(R.id.cmdchangepassword);
        txtpw=new EditText(frmmenu.this);
        cmdexit=(Button)findViewById(R.id.cmdexit) ;


        // Always reports the full version, whatever paid_fee holds.
        cmdfull.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder ad = new AlertDialog.Builder(frmmenu.this);
                ad.setTitle("About Full Version");
                ad.setCancelable(true);
                ad.setMessage("You are already using the full version!");
                ad.show().create();

            }
        });
        cmdexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {


                AlertDialog.Builder ab = new AlertDialog.Builder(frmmenu.this);
                ab.setMessage("Are you sure you wish to exit from the MITATO ONLINE EXAM SYSTEM APP.?");
                ab.setTitle("Quit?");
                ab.setCancelable(true);

                ab.setPositiveButton("YES",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish closes this screen, and finishAffinity also closes the activities
                        // below it in the task that share its affinity, which ends the app's
                        // visible stack.
                        frmmenu.this.finish();
                        frmmenu.this.finishAffinity();
                    }
                });

                ab.setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

                ab.create().show();

            }
        });

        cmdchangepw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {


                // Passes the registration number and name on; both must be non-null because
                // toString is called on them.
                Intent i=new Intent(frmmenu.this,frmchangepassword.class);
                i.putExtra("reg_no", reg_no.toString());
                i.putExtra("full_name", full_name.toString());
                startActivity(i);

            }
        });

        cmdSubmitFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder fb=new AlertDialog.Builder(frmmenu.this);
                fb.setTitle("Feedback:");
                fb.setMessage("Please write your feedback.");

                // Declared final so the Submit listener can read its text when the button is
                // pressed.
                final EditText txtfb = new EditText(frmmenu.this);
                fb.setView(txtfb);
                fb.setCancelable(true);
                fb.setPositiveButton("Submit",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        CheckLogin cl=new CheckLogin(frmmenu.this);
                        String fb = txtfb.getText().toString();
                        // Doubling every single quote lets the text sit inside the quoted SQL
                        // literal built on the next line; for example, it's becomes it''s.
                        fb=fb.replace("'","''");
                        cl.ExecuteQuery("insert into tb_feedback(reg_no,feedback) values ('"+reg_no.toString()+"','"+fb.toString()+"')");
                        // isSuccess can be read right away because ExecuteQuery runs synchronously
                        // on this thread and sets the flag before it returns.
                        Toast.makeText(frmmenu.this,cl.isSuccess ? "Your feedback has been submitted." : "Your feedback could not be submitted.",Toast.LENGTH_LONG).show();
                    }
                });


                fb.create().show();

            }
        });
        welcome.setText("Welcome, Dear " + full_name);


        cmdsolutions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Must be set before execute, because the task's onPostExecute reads it to choose
                // solutions mode.
                result_mode=false;
            ShowSolutions ss=new ShowSolutions(frmmenu.this);
                ss.execute();
            }
        });

        cmdresults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // Selects result mode for the task started on the next lines.
                result_mode=true;
                ShowSolutions ss=new ShowSolutions(frmmenu.this);
                ss.execute();

            }
        });


        starttest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Forwards the registration number, name and paid flag; testdata is only logged,
                // not sent.
                Intent i=new Intent(getApplicationContext(),frmshowtestlist.class);
               Log.e("test data obtained:","test data"+testdata);
                i.putExtra("reg_no",rno);
                i.putExtra("full_name",full_name.toString());
                i.putExtra("fee_paid",paid_fee.toString());
                startActivity(i);

            }
        });
    }


    /**
     * Reads every row of the candidate's own table into test_id, starting at index 1 and
     * incrementing test_count. It never resets test_count, so callers must zero it first. Errors
     * are logged and leave whatever rows were read before the failure.
     */
    public void GetListB()
    {

        try
        {
            String ip = "dbserver.example";
            String db = "caiib";
            String un = "db_user";
            String pass = "DB_PASSWORD";

            con = connectionclass(un, pass, db, ip);

            if (con != null) {
                // The table name is built from the registration number, so reg_no 1234 queries
                // reg_1234_ctest.
                String query = "select * FROM reg_"+reg_no.toString()+"_ctest";
                Statement stmt = con.createStatement();
                ResultSet rs = stmt.executeQuery(query);

                while (rs.next()) {


                    // Incrementing before storing puts the first id at index 1 and leaves
                    // test_count equal to the number of rows read; more than 99 rows raises an
                    // index exception, which the catch below logs.
                    test_count++;
                    test_id[test_count] = rs.getString("test_id");

                }

                  con.close();
            }
        } catch (Exception ex) {
            Log.e("TEST LOAD ERROR", "TEST LIST LOAD ERROR" + ex.toString());
        }
    }

    /**
     * Returns a new jTDS connection, or null after logging which kind of failure occurred, so
     * every caller must check for null.
     */
    @SuppressLint("NewApi")
    public Connection connectionclass(String user, String password, String database, String server) {
        // A permit-all policy on the calling thread stops Android from rejecting network access on
        // the main thread, which is what lets the synchronous lookups in onCreate and the dialog
        // listeners connect.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection connection = null;
        String ConnectionURL = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // The server, database and credentials are all carried in the URL as jTDS properties,
            // so no separate login call is made.
            ConnectionURL = "jdbc:jtds:sqlserver://" + server + "/" + database + ";user=" + user + ";password=" + password + ";";
            connection = DriverManager.getConnection(ConnectionURL);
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
     * The settings item is consumed without any action; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Background task that collects the candidate's attempted tests and then opens
     * frmdonetestlist, or shows an alert when there are none. onPreExecute zeroes the count and
     * shows a spinner, doInBackground fills test_id and the description text, and onPostExecute
     * navigates.
     */
    public class ShowSolutions extends AsyncTask<String,String,String> {
        String z = "";
        Boolean isSuccess = false;
        String enteredpass = "";
        String ip = "dbserver.example";
        String db = "caiib";
        String un = "db_user";
        String pass = "DB_PASSWORD";
        String ans, c_ans;
        String v_table,v_fieldname,v_wherefield,v_wherevalue;
        String secondfold;

        boolean v_numvalueincluded;
        String qno;
        Context cs;
        ProgressDialog progressDialog;
        boolean pass_correct=false;
        boolean invalid_email=false;

        /**
         * Checks mobile and Wi-Fi state when the task is built. When neither is connected, it
         * shows a toast and sends the task to the back, but the caller still executes the task
         * afterward.
         */
        ShowSolutions(Context cs)
        {
            this.cs=cs;
            ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

            boolean connected = false;
            if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
                    NetworkInfo.State.CONNECTED) ||
                    (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                            NetworkInfo.State.CONNECTED)) {
                //we are connected to a network
                connected = true;
            }
            if(!connected)
            {
                Toast.makeText(frmmenu.this,"YOU ARE NOT CONNECTED TO INTERNET.",Toast.LENGTH_LONG).show();
                frmmenu.this.moveTaskToBack(true);


            }

        }


        public void GetListB()
        {

        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            // A count of zero covers both an empty table and a failed read, and both report that
            // no test has been taken.
            if(test_count==0)
            {
                prev_test_info="No onlne test has been conducted by you till now.";
                AlertDialog.Builder ad = new AlertDialog.Builder(frmmenu.this);
                ad.setTitle("Test Result");
                ad.setMessage(prev_test_info.toString());
                ad.create().show();
            }
            else
            {
                Intent i=new Intent(frmmenu.this,frmdonetestlist.class);
                // Sends the whole 100-slot array; the receiving screen gets test_count as text so
                // it knows how many slots from index 1 are filled.
                i.putExtra("prev_test_list", test_id);
                i.putExtra("reg_no", reg_no.toString());
                i.putExtra("full_name", full_name.toString());
                i.putExtra("prev_test",prev_test_info.toString());
                i.putExtra("fee_paid", paid_fee.toString());
                i.putExtra("test_count", String.valueOf(test_count));
                if(result_mode)
                {
                    i.putExtra("mode","result");
                }
                else
                {
                    i.putExtra("mode","solutions");
                }


                startActivity(i);
                progressDialog.dismiss();

            }

        }

        @Override
        protected void onProgressUpdate(String... values)
        {

        }

        @Override
        protected void onPreExecute() {
            // Resetting here on the UI thread, before doInBackground starts counting, keeps
            // repeated button presses from appending to the previous run's ids.
            test_count=0;

            progressDialog = new ProgressDialog(frmmenu.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Processing Performed Test Solutions...This may take few seconds...");
            // The spinner cannot be cancelled, so it stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();


            Log.e("shouldbe","shown");

        }


        /**
         * Returns one column from the first matching row as text, or "error" when offline, when no
         * row matches, or on any exception. It is called from doInBackground, retries a failed
         * connection once, and closes the connection in finally.
         */
        public String GetInfoFromTable(String table,String fieldname,String wherefield,String wherevalue,boolean NumValueIncluded)
            {

                ip = "dbserver.example";
                db = "caiib";
                un = "db_user";
                pass = "DB_PASSWORD";


                String usernam = un;
                String passwordd = pass;
                String returnval="error";
                Boolean retval = false;

                ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean connected = false;
                if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
                        NetworkInfo.State.CONNECTED) ||
                        (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                                NetworkInfo.State.CONNECTED)) {
                    //we are connected to a network
                    connected = true;
                }
                if(!connected)
                {
                    // A Toast must be shown on the UI thread, and this method runs on the
                    // background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(frmmenu.this,"YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.",Toast.LENGTH_LONG).show();
                        }
                    });
                    frmmenu.this.moveTaskToBack(true);
                    returnval="error";
                }
                else {
                    Log.e("nowshowing", "showed");
                    if (!usernam.trim().equals("") && !passwordd.trim().equals("")) {

                        try {
                            con = connectionclass(un, pass, db, ip);

                            // retry once if the first connection attempt failed
                            if (con == null) {
                                con = connectionclass(un, pass, db, ip);
                            }

                            String query = "";
                            // When the flag is false, wherevalue is bound as a string parameter.
                            // When it is true, the value is spliced in as written so it compares
                            // as a number; for example, wherefield reg_no and wherevalue 42 give
                            // "where reg_no=42".
                            if (!NumValueIncluded)
                                query = "select " + fieldname + " FROM " + table + " where " + wherefield + "=?";
                            else {
                                query = "select " + fieldname + " FROM " + table + " where " + wherefield + "=" + wherevalue + "";
                            }
                            Log.e("querystring:","Querystring:"+query);
                            PreparedStatement stmt = con.prepareStatement(query);
                            if (!NumValueIncluded)
                                stmt.setString(1, wherevalue);
                            ResultSet rs = stmt.executeQuery();


                            // Only the first row is read, and any further matches are ignored.
                            if (rs.next()) {
                                Log.e("nowdismissing:", "dismissed");
                                returnval = rs.getString(fieldname);

                                retval=true;

                            } else {
                                retval=false;
                                returnval="error";
                            }

                        } catch (Exception ex) {
                            retval=false;
                            Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                            returnval="error";
                        } finally {
                            try { if (con != null) con.close(); } catch (SQLException se) { Log.e("doingbackground", "BACKGROUNDERROR:" + se.toString()); }
                        }
                    }
                }
                return returnval;

            }

        @SuppressLint("NewApi")
        public Connection connectionclass(String user, String password, String database, String server) {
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
            return connection;
        }

        /**
         * Runs the given statement on a fresh connection; when the connection is null it only
         * stores a message in z.
         */
        private void ExecuteQuery(String qry)
        {

            ip = "dbserver.example";
            db = "caiib";
            un = "db_user";
            pass = "DB_PASSWORD";
            String usernam = un;
            String passwordd = pass;

            if (usernam.trim().equals("") || passwordd.trim().equals("")) {
                z = "Please enter Username and Password";
            } else {

                try {
                    con = connectionclass(un, pass, db, ip);        // Connect to database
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


        /**
         * Fills test_id from the candidate's table, then builds prev_test_info by looking up each
         * test's description in the tests table, whose exam_table column matches the test id.
         */
        @Override
        protected String doInBackground(String[] params)
        {
            ip = "dbserver.example";
            db = "caiib";
            un = "db_user";
            pass = "DB_PASSWORD";
    try
    {
        con = connectionclass(un, pass, db, ip);

        if (con != null) {
            String query = "select * FROM reg_"+reg_no.toString()+"_ctest";
            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(query);

            while (rs.next()) {


                test_count++;
                // More than 99 rows raises an index exception, which the catch below logs while
                // keeping the ids already read.
                test_id[test_count] = rs.getString("test_id");

            }

            con.close();
        }
    } catch (Exception ex) {
        Log.e("TEST LOAD ERROR", "TEST LIST LOAD ERROR" + ex.toString());
    } finally {
        try { if (con != null) con.close(); } catch (SQLException se) { Log.e("doingbackground", "BACKGROUNDERROR:" + se.toString()); }
    }


             // The header is written even when no rows were read, and onPostExecute replaces it in
             // that case.
             prev_test_info="The following Tests have been attempted by you:\n\n";

             if(test_count!=0) {
                 for (int i = 1; i <= test_count; i++) {
                     // Each line costs its own connection. With two tests the text becomes the
                     // header followed by "1.  " plus the first description and "2.  " plus the
                     // second, and a failed lookup puts "error" in that line.
                     prev_test_info = prev_test_info+String.valueOf(i) + ".  "+GetInfoFromTable("tests", "test_desc", "exam_table",test_id[i].toString(), false) + "\n";

                 }
             }
            return "";
        }
    }





    /**
     * Task whose background step fills test_id through GetList. Its onPostExecute lists the tests
     * in a dialog, then shows the score and pass or fail status of the test the user picks. In
     * this screen it is built in onCreate, and its lookup and statement methods are called
     * directly.
     */
    public class CheckLogin extends AsyncTask<String,String,String> {
        String z = "";
        Boolean isSuccess = false;
        String enteredpass = "";
        String ip = "dbserver.example";
        String db = "caiib";
        String un = "db_user";
        String pass = "DB_PASSWORD";
        String ans, c_ans;
        String v_table,v_fieldname,v_wherefield,v_wherevalue;
        String secondfold;

        boolean v_numvalueincluded;
        String qno;
        Context cs;
        ProgressDialog progressDialog;
        boolean pass_correct=false;
        boolean invalid_email=false;

        /**
         * Checks mobile and Wi-Fi state when the helper is built, and sends the app to the back
         * with a toast when neither is connected.
         */
        CheckLogin(Context cs)
        {
            this.cs=cs;
            ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

            boolean connected = false;
            if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
                    NetworkInfo.State.CONNECTED) ||
                    (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                            NetworkInfo.State.CONNECTED)) {
                //we are connected to a network
                connected = true;
            }
            if(!connected)
            {
                Toast.makeText(frmmenu.this,"YOU ARE NOT CONNECTED TO INTERNET.",Toast.LENGTH_LONG).show();
                frmmenu.this.moveTaskToBack(true);


            }

        }


        /**
         * Same row read as the outer GetListB: ids go into test_id from index 1 and test_count is
         * incremented without being reset, so onPreExecute must run first.
         */
        public void GetList()
        {

            try
            {
                String ip = "dbserver.example";
                String db = "caiib";
                String un = "db_user";
                String pass = "DB_PASSWORD";

                con = connectionclass(un, pass, db, ip);

                if (con != null) {
                    String query = "select * FROM reg_"+reg_no.toString()+"_ctest";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    while (rs.next()) {


                        test_count++;
                        test_id[test_count] = rs.getString("test_id");

                    }

                    con.close();
                }
            } catch (Exception ex) {
                Log.e("TEST LOAD ERROR", "TEST LIST LOAD ERROR" + ex.toString());
            }

        }

        /**
         * Runs on the UI thread and does one database lookup per listed test, which relies on the
         * relaxed StrictMode policy set in connectionclass.
         */
        @Override
        protected void onPostExecute(String s) {

            prev_test_info="The following Tests have been attempted by you:\n\n";
            if(test_count==0)
            {
                prev_test_info="No onlne test has been conducted by you till now.";
                AlertDialog.Builder ad = new AlertDialog.Builder(frmmenu.this);
                ad.setTitle("Test Result");
                ad.setMessage(prev_test_info.toString());
                ad.create().show();
            }
            else
            {

                // Numbers the list from 1 so that the number the user types maps directly to the
                // test_id index.
                for (int i = 1; i <= test_count; i++) {
                    prev_test_info = prev_test_info+String.valueOf(i) + ".  "+GetInfoFromTable("tests", "test_desc", "exam_table",test_id[i].toString(), false) + "\n";

                }


                AlertDialog.Builder al= new AlertDialog.Builder(frmmenu.this);

                al.setTitle("Enter choice no:");
                al.setMessage(prev_test_info.toString() + "\nPlease Enter your choice:");

                final EditText choice_no = new EditText(frmmenu.this);
                final ScrollingTabContainerView sc = new ScrollingTabContainerView(frmmenu.this);
                // Shows a numeric keyboard, so the text is expected to hold digits only.
                choice_no.setInputType(InputType.TYPE_CLASS_NUMBER);
                choice_no.setText("");
                al.setView(sc);
                al.setView(choice_no);
                al.setPositiveButton("Proceed",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Empty input is turned into "0" so that Integer.valueOf below can parse
                        // it and the choice is then rejected as zero.
                        if(choice_no.getText().toString().equals(""))
                        {choice_no.setText("0");}

                        int choice=Integer.valueOf(choice_no.getText().toString());

                        if(choice_no.getText().toString().trim().equals(""))
                        {
                            Toast.makeText(frmmenu.this,"Invalid choice entered.",Toast.LENGTH_LONG).show();

                        }
                   else    if(choice==0)
                        {
                            Toast.makeText(frmmenu.this,"Invalid choice entered.",Toast.LENGTH_LONG).show();

                        }
                        else    if(choice>test_count)
                        {
                            Toast.makeText(frmmenu.this,"Invalid choice entered.",Toast.LENGTH_LONG).show();

                        }

                        else
                        {
                            // Four separate lookups on the candidate's table, keyed by the chosen
                            // test id, each open and close their own connection.
                            String q_attempted=GetInfoFromTable("reg_"+reg_no+"_ctest","q_attempted", "test_id", test_id[choice].toString(), false);
                            String q_total=GetInfoFromTable("reg_"+reg_no+"_ctest","q_total", "test_id", test_id[choice].toString(), false);
                            String q_marks=GetInfoFromTable("reg_"+reg_no+"_ctest","q_mark_obtained", "test_id", test_id[choice].toString(), false);
                            String q_name=GetInfoFromTable("tests","test_desc", "exam_table", test_id[choice].toString(), false);
                            String rslt="";

                            // Marks are parsed from the stored text and compared with 50, so 49
                            // gives FAIL and 50 gives PASS.
                            if(Integer.valueOf(q_marks)<50)
                            {rslt="YOUR RESULT STATUS: FAIL";}

                            if(Integer.valueOf(q_marks)>=50)
                            {rslt="YOUR RESULT STATUS: PASS";}

                            String conducted_date=GetInfoFromTable("reg_"+reg_no+"_ctest","test_date","test_id",test_id[choice].toString(),false);


                            // The list text is cleared and reused to hold the detail of the single
                            // chosen test.
                            prev_test_info="";
                            prev_test_info=prev_test_info+"\n\nTEST NAME: "+q_name.toString();
                            prev_test_info=prev_test_info+"\n\nTEST CONDUCTED ON "+conducted_date.toString();
                            prev_test_info=prev_test_info+"\n\nYOU HAVE SECURED " + q_marks.toString()+" MARKS";
                            prev_test_info=prev_test_info+"\n\nYOU HAVE ATTEMPTED "+q_attempted.toString()+" Questions";
                            prev_test_info=prev_test_info+"\n\nTOTAL QUESTIONS:"+q_total.toString();
                            prev_test_info=prev_test_info+"\n\n"+rslt.toString();
                            prev_test_info=prev_test_info+"\n\n\nALL THE BEST FOR YOUR UPCOMING MITATO EXAMS!!!";

                            AlertDialog.Builder ad = new AlertDialog.Builder(frmmenu.this);
                            ad.setTitle("Test Result");
                            ad.setMessage(prev_test_info.toString());
                            ad.create().show();
                        }

                    }
                });

                al.setCancelable(true);
                AlertDialog alert=al.create();
                // The spinner is dismissed only at this point, just before the choice dialog
                // appears.
                progressDialog.dismiss();
                alert.show();

            }

        }

        @Override
        protected void onProgressUpdate(String... values)
        {

        }

        @Override
        protected void onPreExecute() {
            // Starts counting from zero so that GetList fills test_id from index 1 again.
            test_count=0;
            progressDialog = new ProgressDialog(frmmenu.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Looking for Previous Tests...");
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
            progressDialog.show();


            Log.e("shouldbe","shown");

        }


        /**
         * Same lookup as in ShowSolutions, except that it shows its toast directly because it is
         * called on the UI thread, and it does not retry a failed connection; a null connection
         * leaves the result as "error".
         */
        public String GetInfoFromTable(String table,String fieldname,String wherefield,String wherevalue,boolean NumValueIncluded)
        {

            ip = "dbserver.example";
            db = "caiib";
            un = "db_user";
            pass = "DB_PASSWORD";


            String usernam = un;
            String passwordd = pass;
            String returnval="error";
            Boolean retval = false;

            ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean connected = false;
            if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
                    NetworkInfo.State.CONNECTED) ||
                    (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                            NetworkInfo.State.CONNECTED)) {
                //we are connected to a network
                connected = true;
            }
            if(!connected)
            {
                Toast.makeText(frmmenu.this,"YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.",Toast.LENGTH_LONG).show();
                frmmenu.this.moveTaskToBack(true);
                returnval="error";
            }
            else {
                Log.e("nowshowing", "showed");
                if (!usernam.trim().equals("") && !passwordd.trim().equals("")) {

                    try {
                        con = connectionclass(un, pass, db, ip);        // Connect to database
                        // When the connection is null the query is skipped and the method returns
                        // "error".
                        if (con != null) {

                        String query = "";
                        if (!NumValueIncluded)
                            query = "select " + fieldname + " FROM " + table + " where " + wherefield + "=?";
                        else {
                            query = "select " + fieldname + " FROM " + table + " where " + wherefield + "=" + wherevalue + "";
                        }
                        Log.e("querystring:","Querystring:"+query);
                        PreparedStatement stmt = con.prepareStatement(query);
                        if (!NumValueIncluded)
                            stmt.setString(1, wherevalue);
                        ResultSet rs = stmt.executeQuery();


                        if (rs.next()) {
                            Log.e("nowdismissing:", "dismissed");
                            returnval = rs.getString(fieldname);

                            retval = true;
                            con.close();

                        } else {
                            retval = false;
                            returnval = "error";
                        }
                    }

                    } catch (Exception ex) {
                        retval = false;
                        Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                        returnval = "error";
                    } finally {
                        try { if (con != null) con.close(); } catch (SQLException se) { Log.e("doingbackground", "BACKGROUNDERROR:" + se.toString()); }
                    }
                }
            }
            return returnval;

        }

        @SuppressLint("NewApi")
        public Connection connectionclass(String user, String password, String database, String server) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            Connection connection = null;
            String ConnectionURL = null;
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                ConnectionURL = "jdbc:jtds:sqlserver://" + server + "/" + database + ";user=" + user + ";password=" + password + ";";
                connection = DriverManager.getConnection(ConnectionURL);
            } catch (SQLException se)
            {
                Log.e("error here 1 : ", "SQLERROR:" + se.toString());
            } catch (ClassNotFoundException e) {
                Log.e("error here 2 : ", "SQLERROR:2:" + e.toString());
            } catch (Exception e) {
                Log.e("error here 3 : ", "SQLERROR:3:" + e.toString());
            }
            return connection;
        }

        /**
         * Runs any statement through execute, so inserts work even though they return no result
         * set. isSuccess becomes true only after the statement runs and false on an exception; a
         * null connection only sets z and leaves isSuccess as it was.
         */
        private void ExecuteQuery(String qry)
        {

            ip = "dbserver.example";
            db = "caiib";
            un = "db_user";
            pass = "DB_PASSWORD";
            String usernam = un;
            String passwordd = pass;

            if (usernam.trim().equals("") || passwordd.trim().equals("")) {
                z = "Please enter Username and Password";
            } else {

                try {
                    con = connectionclass(un, pass, db, ip);        // Connect to database
                    if (con == null) {
                        z = "Check Your Internet Access!";

                    } else {

                        String query = qry;

                        Statement stmt = con.createStatement();
                        stmt.execute(query);
                        isSuccess = true;

                    }
                } catch (Exception ex) {
                    isSuccess = false;
                    Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                } finally {
                    try { if (con != null) con.close(); } catch (SQLException se) { Log.e("doingbackground", "BACKGROUNDERROR:" + se.toString()); }
                }
            }
        }


        /**
         * Only fills the test list; all dialogs and per-test lookups happen later in
         * onPostExecute.
         */
        @Override
        protected String doInBackground(String[] params)
        {

            ip = "dbserver.example";
            db = "caiib";
            un = "db_user";
            pass = "DB_PASSWORD";

            // Credentials and connection come from GetList's own local copies, not from the fields
            // assigned above.
            GetList();
            return "";
        }
    }
}
