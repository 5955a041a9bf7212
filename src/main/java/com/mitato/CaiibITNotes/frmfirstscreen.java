/*
 * Startup screen that checks connectivity, reads a version number, a maintenance flag and an
 * announcement from a remote SQL Server table, and then decides whether the user may go on to
 * register or log in. onCreate creates the inner CheckLogin helper and calls its GetInfoFromTable
 * four times on the calling thread, where each call opens and closes its own JDBC connection
 * through connectionclass. A read that fails comes back as the string "error", which the screen
 * uses to tell a server failure from a real value. The fetched version string is captured by the
 * button listeners so the update check is repeated on every tap.
 */
package com.mitato.CaiibITNotes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class frmfirstscreen extends AppCompatActivity {
    Button cmdRegister,cmdLogin;
    CheckLogin clll;
    Connection con;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frmfirstscreen);

        boolean flag = true;

        // The result is held in flag and tested below; with neither network type reported as
        // connected the process is shut down before any database call is made.
        ConnectivityManager connectivityManager1 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either the mobile network or Wi-Fi being connected counts as online.
        if ((connectivityManager1.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager1.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (connectivityManager1.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager1.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
        {
            flag = true;
        }
        else
        {
            flag = false;
        }

        if(flag==false)
        {
            Toast.makeText(this, "YOU ARE NOT CONNECTED TO INTERNET.", Toast.LENGTH_LONG).show();
            System.exit(0);
            finish();
            finishAffinity();
        }
        else {
            // The helper's constructor repeats the connectivity check and sends the task to the
            // background if offline, so it must be built before the reads.
            clll=new CheckLogin(frmfirstscreen.this);
            // Each read selects one column from the row whose no column equals 1, for example
            // building "select ver FROM notes_v_info where no=1". A failed read yields "error"
            // rather than null, so the equals checks below treat it as "not Y".
            String site_ver=clll.GetInfoFromTable("notes_v_info","ver","no","1",true);

            String flag1=clll.GetInfoFromTable("notes_v_info","flag","no","1",true);
            String a_flag=clll.GetInfoFromTable("notes_v_info","announce_flag","no","1",true);
            String announce=clll.GetInfoFromTable("notes_v_info","announce","no","1",true);
            // Only an exact, case-sensitive "Y" shows the announcement; its OK button does nothing
            // beyond the default dismiss, so startup continues underneath.
            if(a_flag.toString().equals("Y")){
                    AlertDialog.Builder ab = new AlertDialog.Builder(frmfirstscreen.this);
                    ab.setMessage(announce.toString());
                    ab.setTitle("Announcement!");
                    ab.setCancelable(false);
                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog dialog = ab.create();
                    dialog.show();
            }

                // The maintenance dialog is not cancelable, and its only button ends the process,
                // so a "Y" here blocks all further use.
                if(flag1.toString().equals("Y")) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(frmfirstscreen.this);
                    ab.setMessage("The App is under maintenance. Please try after some time. Sorry for Inconvenience caused.");
                    ab.setTitle("Under Maintenance!");
                    ab.setCancelable(false);
                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                            finish();


                        }
                    });
                    Dialog dialog = ab.create();
                    dialog.show();

                }

            // A non-numeric version means the server could not be reached
            try {
                // parseInt serves only as a check: "10" passes, while "error" from a failed read
                // throws and takes the error path. The return there leaves both buttons without
                // listeners.
                Integer.parseInt(site_ver);
            } catch (Exception e1) {
                AlertDialog.Builder abb = new AlertDialog.Builder(frmfirstscreen.this);
                       abb .setMessage("Temporary: Couldn't connect to the remote server. It may be temporary in nature. Kindly try after some time.");
                        abb .setTitle("Error");
                        abb .setCancelable(false);
                        abb.setPositiveButton("Okay",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                System.exit(0);
                                finish();

                            }
                        });
                        abb.create().show();
                        return;
            }

            // The version is compared as text against "10", so "9", "11" or even "010" all count
            // as a new release and show the update prompt.
            if(!site_ver.toString().equals("10")) {
                AlertDialog.Builder ab = new AlertDialog.Builder(frmfirstscreen.this);
                ab.setMessage("New update is available. Please update from the playstore.");
                ab.setTitle("Update Available!");
                ab.setCancelable(false);
                ab.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            // The market: scheme opens the store app; if no activity handles it,
                            // ActivityNotFoundException is caught and the web listing for the same
                            // package id is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
                Dialog dialog = ab.create();
                dialog.show();
            }
            setTitle("Welcome to CAIIB IT NOTES");
            cmdRegister=(Button)findViewById(R.id.cmdRegister);
            cmdLogin=(Button)findViewById(R.id.cmdLogin);
            // The version check is repeated on each tap, so after the update prompt is dismissed
            // the user still cannot reach registration until site_ver equals "10".
            cmdRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!site_ver.toString().equals("10")) {
                        AlertDialog.Builder ab = new AlertDialog.Builder(frmfirstscreen.this);
                        ab.setMessage("New update is available. Please update from the playstore.");
                        ab.setTitle("Update Available!");
                        ab.setCancelable(false);
                        ab.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        });
                        Dialog dialog = ab.create();
                        dialog.show();
                    }
                    else {
                        Intent i = new Intent(frmfirstscreen.this, frmregister.class);
                        // An empty email_id extra is passed, so the registration screen always
                        // receives the key.
                        i.putExtra("email_id", "");
                        startActivity(i);
                    }
                }
            });
            cmdLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same gate as registration: any version other than "10" shows the update
                    // prompt again instead of opening the login screen.
                    if(!site_ver.toString().equals("10")) {
                        AlertDialog.Builder ab = new AlertDialog.Builder(frmfirstscreen.this);
                        ab.setMessage("New update is available. Please update from the playstore.");
                        ab.setTitle("Update Available!");
                        ab.setCancelable(false);
                        ab.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        });
                        Dialog dialog = ab.create();
                        dialog.show();
                    }
                    else {
                        Intent i = new Intent(frmfirstscreen.this, loginmain.class);
                        startActivity(i);
                    }
                }
            });
        }
    }
    /**
     * Inner (non-static) class, so it uses the enclosing activity for system services, toasts and
     * moveTaskToBack, and stores each opened connection in the activity's con field. Its AsyncTask
     * callbacks return or do nothing; the database work runs synchronously through
     * GetInfoFromTable and ExecuteQuery.
     */
    public class CheckLogin extends AsyncTask<String,String,String>
    {
        /**
         * Status text for ExecuteQuery: set when the credentials are blank or no connection could
         * be made.
         */
        String z = "";
        Boolean isSuccess = false;
        String enteredpass="";
        /**
         * Connection settings used by both query methods, which reassign them to the same values
         * at the start of each call.
         */
        String ip = "sqlhost.example";
        String db="caiib";
        String un="DB_USER";
        String pass="DB_PASSWORD";
        String v_table,v_fieldname,v_wherevalue;
        boolean v_numvalueincluded,pass_correct=false,invalid_email=false;
        ProgressDialog progressDialog;
        String c_ans;
        String ans;
        String qno;
        String v_wherefield;
        String secondfold;
        /**
         * Context passed by the caller; the shown methods reach services through
         * frmfirstscreen.this instead.
         */
        Context cs;
        CheckLogin(Context cs)
        {
            this.cs=cs;

            // Offline here only shows a toast and moves the task to the background; the object is
            // still built and returned to the caller.
            ConnectivityManager connectivityManager = (ConnectivityManager) frmfirstscreen.this.getSystemService(Context.CONNECTIVITY_SERVICE);
            final boolean flag1 = (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
            if(flag1==false)
            {
                Toast.makeText(frmfirstscreen.this, "YOU ARE NOT CONNECTED TO INTERNET.", Toast.LENGTH_LONG).show();
                moveTaskToBack(true);             }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Returns the named column from the first matching row, or "error" when offline, when no
         * row matches or on any exception. The initial "error" is also what comes back if the
         * credentials are blank or connectionclass returns null, since those branches leave
         * returnval untouched.
         */
        public String GetInfoFromTable(String nametable,String field,String wherefield,String wherevalue,boolean NumValueIncluded)
        {
            ip = "sqlhost.example";
            db="caiib";       //dbname
            un="DB_USER";
            pass="DB_PASSWORD";

            String usernam = un;
            String passwordd = pass;
            String returnval="error";
            Boolean isSuccess=false;

            // Connectivity is checked again on every call, so each of the four startup reads can
            // raise its own toast.
            ConnectivityManager connectivityManager = (ConnectivityManager) frmfirstscreen.this.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean flag1 = (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
            if(flag1==false)
            {
                Toast.makeText(frmfirstscreen.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                moveTaskToBack(true);
                returnval="error";
            }
            else {
                Log.e("nowshowing","showed");
                // With blank credentials no connection is attempted and returnval stays "error".
                if (usernam.trim().equals("") || passwordd.trim().equals(""))
                {
                }
                else
                {
                    try
                    {
                        con = connectionclass(un, pass, db, ip);
                        if (con == null)
                        {
                        }
                        else
                        {
                            // Numeric values are compared without quotes
                            String query;
                            // NumValueIncluded picks the quoting: with false the value is wrapped
                            // in single quotes, giving "where no='1'", and with true it is
                            // inserted bare, giving "where no=1". The table, column and value are
                            // joined into the text as given.
                            if(NumValueIncluded==false) {
                                query = "select " + field + " FROM " + nametable + " where " + wherefield + "='" + wherevalue + "'";
                            }
                            else{
                                query = "select " + field + " FROM " + nametable + " where " + wherefield + "=" + wherevalue + "";
                            }
                            Log.e("querystring:","Querystring:"+query);
                            Statement stmt = con.createStatement();
                            ResultSet rs = stmt.executeQuery(query);
                            // Only the first row is read; any further matching rows are ignored.
                            if (rs.next())
                            {
                                Log.e("nowdismissing:","dismissed");
                                // The column is read by the same name that was selected, so field
                                // must be a plain column name for getString to find it.
                                returnval = rs.getString(field);
                                isSuccess=true;
                                con.close();
                            }
                            else
                            {
                                isSuccess=false;
                                returnval="error";
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        isSuccess = false;
                        Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                        returnval = "error";
                    }
                    finally
                    {
                        // Runs on every path, including no row and exceptions, so the connection
                        // opened above is always closed before returning; the close in the success
                        // branch has already run by then.
                        try { if (con != null) con.close(); } catch (SQLException se) { Log.e("doingbackground", "BACKGROUNDERROR:" + se.toString()); }
                    }
                }
            }
            return returnval;
        }

        /**
         * Opens a jTDS SQL Server connection and returns it, or null on any failure; errors are
         * only logged, so callers must test for null.
         */
        @SuppressLint("NewApi")
        public Connection connectionclass(String user, String password, String database, String server)
        {
            // A permit-all thread policy lets the network calls below run on the calling thread,
            // which for the startup reads is the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            Connection connection = null;
            try
            {
                // Loading the driver class registers it with DriverManager, so getConnection can
                // resolve the jdbc:jtds: URL.
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                // User and password are put in the URL's semicolon-separated properties, for
                // example server/database;user=...;password=...;.
                connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server +"/" + database + ";user=" + user + ";password=" + password + ";");
            }
            catch (SQLException se)
            {
                Log.e("error here 1 : ", "SQLERROR:" + se.toString());
            }
            catch (ClassNotFoundException e)
            {
                Log.e("error here 2 : ", "SQLERROR:2:" + e.toString());
            }
            catch (Exception e)
            {
                Log.e("error here 3 : ", "SQLERROR:3:" + e.toString());
            }
            return connection;
        }

        /**
         * Runs the given query text on a fresh connection and discards any result; failures are
         * only logged or left as a message in z, and nothing is returned to the caller.
         */
        private void ExecuteQuery(String qry)
        {
            ip = "sqlhost.example";         //SQL Server Name
            db="caiib";       //dbname
            un="DB_USER";
            pass="DB_PASSWORD";
            String usernam = un;
            String passwordd = pass;
            if (usernam.trim().equals("") || passwordd.trim().equals(""))
            {
                z = "Please enter Username and Password";
            }
            else
            {
                try
                {
                    // The connection goes into the shared con field, the same one GetInfoFromTable
                    // uses.
                    con = connectionclass(un, pass, db, ip);        // Connect to database
                    if (con == null)
                    {
                        z = "Check Your Internet Access!";
                    }
                    else
                    {
                        String query = qry;
                        Statement stmt = con.createStatement();
                        // executeQuery is used for every statement, so the text passed in is
                        // expected to return a result set.
                        stmt.executeQuery(query);
                    }
                }
                catch (Exception ex)
                {
                    // Sets the class field isSuccess, unlike GetInfoFromTable, which sets a local
                    // of the same name.
                    isSuccess = false;
                    Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());

                }
            }
        }
    }
}
