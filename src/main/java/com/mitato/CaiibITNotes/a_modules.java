/*
 * Shows four module buttons. Each click first checks for a mobile or Wi-Fi connection, then reads
 * the user's fee_status and notes_seen from notes_reg_data using the email from the launching
 * Intent. It then either shows a purchase dialog that cannot be cancelled or runs the inner
 * CheckLogin task. CheckLogin loads every note_name in a_notes whose note_id matches var_note_id
 * into the shared topics list, then starts lv with those names, the module code, email, full_name
 * and fee_paid. The activity and the task share one JDBC Connection in con.
 */
package com.mitato.CaiibITNotes;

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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class a_modules extends AppCompatActivity {
    /**
     * Single JDBC connection shared by the activity and every CheckLogin instance:
     * GetInfoFromTable replaces it on each lookup, doInBackground opens it only when null, and
     * onDestroy closes it.
     */
    Connection con;
    /**
     * Server, database and login used to build the jTDS URL, plus user data from the launching
     * Intent and values read back from notes_reg_data; only s_count starts non-null, as an empty
     * string.
     */
    String ip, db, un, pass,email,full_name,fee_status,fee_paid,s_count="";
    String subject;
    /**
     * Parsed form of s_count; a value of 20 or more blocks users who have not paid.
     */
    int i_count;
    /**
     * Note id the task queries in a_notes; every handler sets it before execute() because
     * doInBackground reads this field, not the task's own subject.
     */
    String var_note_id;
    /**
     * Result of the most recent connectivity check made in a click handler.
     */
    boolean connected=false;
    /**
     * Note names loaded by doInBackground and sent to lv as an extra; the same list is cleared and
     * refilled on each successful query, so it holds only the last module opened.
     */
    ArrayList<String> topics;
    /**
     * One button per module; the handlers differ only in the note id am1 to am4 and, for module_a,
     * in the order of the two lookups.
     */
    Button module_a,module_b,module_c,module_d;
    /**
     * Reads email and fee_paid from the Intent, fixes the connection settings and wires one
     * handler per module button; email must be present, since every handler calls
     * email.toString().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_modules);
        // Created once here; later task runs clear and refill this same list rather than replacing
        // it.
        topics=new ArrayList<String>();

        // The same values are assigned again before every connection is opened, so a change here
        // must be repeated at each of those places.
        ip="sqlserver.example";
        db="caiib";
        un="db_user";
        pass="DB_PASSWORD";
        fee_paid=getIntent().getStringExtra("fee_paid");
        email=getIntent().getStringExtra("email");
        module_a=(Button)findViewById(R.id.a_mod_1);
        module_b=(Button)findViewById(R.id.a_mod_2);
        module_c=(Button)findViewById(R.id.a_mod_3);
        module_d=(Button)findViewById(R.id.a_mod_4);

        module_a.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Reset before each check so that a true left by an earlier click cannot carry
                // over.
                connected = false;
                // Online means that either the mobile or the Wi-Fi NetworkInfo exists and is
                // CONNECTED; getNetworkInfo returns null for a type the device lacks, hence the
                // null tests before getState.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
                {
                    connected = true;
                }
                else
                {
                    connected = false;
                }
                if(!connected)
                {
                    // An offline click stops here with a toast; no lookup and no task run.
                    Toast.makeText(a_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // A new task is made on every click because an AsyncTask can execute only
                    // once; its constructor subject, am1, is what onPostExecute sends as SUBJECT,
                    // and the same instance serves the synchronous lookups below.
                    CheckLogin chklogin = new CheckLogin("am1",a_modules.this);
                    // Runs on the UI thread and returns the column text, or "error" if the
                    // connection, query or row is missing; "error" is not "paid", so a failed
                    // lookup sends the user down the unpaid path.
                    fee_status = chklogin.GetInfoFromTable("notes_reg_data", "fee_status", "email_id", email.toString(), false);
                    // The comparison ignores case, so "Paid" or "PAID" in the table also grant
                    // unlimited access.
                    if(!fee_status.toLowerCase().toString().equals("paid"))
                    {
                        // In this handler, notes_seen is fetched only for users who have not paid.
                        s_count=chklogin.GetInfoFromTable("notes_reg_data","notes_seen","email_id",email.toString(),false);
                        // If the lookup returned "error", Integer.valueOf throws
                        // NumberFormatException here.
                        i_count=Integer.valueOf(s_count);
                        // The limit is inclusive: notes_seen "19" parses to 19 and opens the
                        // module, while "20" shows the purchase dialog and the task never runs.
                        if(i_count>=20) {
                            AlertDialog.Builder ad = new AlertDialog.Builder(a_modules.this);
                            ad.setCancelable(false); // This blocks the 'BACK' button
                            // OK is the only button; it closes the dialog and opens the store
                            // listing of the PRO package, without loading any notes.
                            ad.setMessage("Thank you for trying the App. \n\n" +
                                    " Get Unlimited access to CAIIB I.T. NOTES App, you need to purchase/buy this App @ just Rs. 300/-. Get Unlimited reading of notes of CAIIB I.T. (INFORMATION TECHNOLOGY) subject Rs. 300/-(Very affordable). \n\n" +
                                    "For more details, contact +910000000000, Thank you for using the App.");
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try {
                                        // Opens the PRO package in the store app; if nothing
                                        // handles the market scheme, startActivity throws
                                        // ActivityNotFoundException and the catch opens the same
                                        // listing over https in a browser.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO")));
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mitato.CaiibITNotesPRO")));
                                    }
                                }
                            });
                            ad.create().show();
                        }
                        else
                        {
                            // Must be set before execute(), since doInBackground builds its query
                            // from var_note_id.
                            var_note_id="am1";
                            subject=var_note_id;
                            chklogin.execute();
                        }
                    }
                    else
                    {
                        // Paid users skip the notes_seen check and open the module directly.
                        var_note_id="am1";
                        subject=var_note_id;
                        chklogin.execute();
                    }
                }

            }
        });
        // Same flow as module_a with note id am2, except that notes_seen is read and parsed before
        // the fee check, so an unreadable count throws even for a paid user.
        module_b.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                connected = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                    connected = true;
                } else {
                    connected = false;
                }
                if (!connected) {
                    Toast.makeText(a_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                } else {
                    CheckLogin chklogin = new CheckLogin("am2", a_modules.this);
                    s_count=chklogin.GetInfoFromTable("notes_reg_data","notes_seen","email_id",email.toString(),false);
                    // Parsed before fee_status is known; an "error" result makes this throw
                    // whatever the payment state.
                    i_count=Integer.valueOf(s_count);
                    fee_status = chklogin.GetInfoFromTable("notes_reg_data", "fee_status", "email_id", email.toString(), false);
                    if (!fee_status.toLowerCase().toString().equals("paid")) {
                        if(i_count>=20) {
                            AlertDialog.Builder ad = new AlertDialog.Builder(a_modules.this);
                            ad.setCancelable(false); // This blocks the 'BACK' button
                            ad.setMessage("Thank you for trying the App. \n\n" +
                                    " Get Unlimited access to CAIIB I.T. NOTES App, you need to purchase/buy this App @ just Rs. 300/-. Get Unlimited reading of notes of CAIIB I.T. (INFORMATION TECHNOLOGY) subject Rs. 300/-(Very affordable). \n\n" +
                                    "For more details, contact +910000000000, Thank you for using the App.");
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO")));
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mitato.CaiibITNotesPRO")));
                                    }
                                }
                            });
                            ad.create().show();
                        }
                        else
                        {
                            var_note_id = "am2";
                            subject = var_note_id;
                            chklogin.execute();
                        }
                    }
                    else {
                        var_note_id = "am2";
                        subject = var_note_id;
                        chklogin.execute();
                    }
                }
            }
        });
        // Same flow as module_b, with note id am3.
        module_c.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                connected = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                    connected = true;
                } else {
                    connected = false;
                }
                if (!connected) {
                    Toast.makeText(a_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                } else {
                    CheckLogin chklogin = new CheckLogin("am3", a_modules.this);
                    s_count=chklogin.GetInfoFromTable("notes_reg_data","notes_seen","email_id",email.toString(),false);
                    i_count=Integer.valueOf(s_count);
                    fee_status = chklogin.GetInfoFromTable("notes_reg_data", "fee_status", "email_id", email.toString(), false);
                    if (!fee_status.toLowerCase().toString().equals("paid")) {
                        if(i_count>=20) {
                            AlertDialog.Builder ad = new AlertDialog.Builder(a_modules.this);
                            ad.setCancelable(false); // This blocks the 'BACK' button
                            ad.setMessage("Thank you for trying the App. \n\n" +
                                    " Get Unlimited access to CAIIB I.T. NOTES App, you need to purchase/buy this App @ just Rs. 300/-. Get Unlimited reading of notes of CAIIB I.T. (INFORMATION TECHNOLOGY) subject Rs. 300/-(Very affordable). \n\n" +
                                    "For more details, contact +910000000000, Thank you for using the App.");
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO")));
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mitato.CaiibITNotesPRO")));
                                    }
                                }
                            });
                            ad.create().show();
                        }
                        else
                        {
                            var_note_id = "am3";
                            subject = var_note_id;
                            chklogin.execute();
                        }
                    }
                    else {
                        var_note_id = "am3";
                        subject = var_note_id;
                        chklogin.execute();
                    }
                }
            }
        });
        // Same flow as module_b, with note id am4.
        module_d.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                connected = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                    connected = true;
                } else {
                    connected = false;
                }
                if (!connected) {
                    Toast.makeText(a_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                } else {
                    CheckLogin chklogin = new CheckLogin("am4", a_modules.this);
                    s_count=chklogin.GetInfoFromTable("notes_reg_data","notes_seen","email_id",email.toString(),false);
                    i_count=Integer.valueOf(s_count);
                    fee_status = chklogin.GetInfoFromTable("notes_reg_data", "fee_status", "email_id", email.toString(), false);
                    if (!fee_status.toLowerCase().toString().equals("paid")) {
                        if(i_count>=20) {
                            AlertDialog.Builder ad = new AlertDialog.Builder(a_modules.this);
                            ad.setCancelable(false); // This blocks the 'BACK' button
                            ad.setMessage("Thank you for trying the App. \n\n" +
                                    " Get Unlimited access to CAIIB I.T. NOTES App, you need to purchase/buy this App @ just Rs. 300/-. Get Unlimited reading of notes of CAIIB I.T. (INFORMATION TECHNOLOGY) subject Rs. 300/-(Very affordable). \n\n" +
                                    "For more details, contact +910000000000, Thank you for using the App.");
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO")));
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mitato.CaiibITNotesPRO")));
                                    }
                                }
                            });
                            ad.create().show();
                        }
                        else
                        {
                            var_note_id = "am4";
                            subject = var_note_id;
                            chklogin.execute();
                        }
                    }
                    else {
                         var_note_id = "am4";
                            subject = var_note_id;
                            chklogin.execute();
                    }

                }
            }
        });

    } //END OF ONCREATE
    //OTHER METHODS
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared connection when the activity is destroyed; con is null if no
        // connection was ever opened, and a failure to close is only logged.
        try {
            if (con != null) con.close();
        } catch (SQLException e) {
            Log.e("error here 4 : ", "SQLERROR:4:" + e.toString());
        }
    }

    /**
     * Returns a new jTDS connection for the given login, database and server, or null if the
     * driver class is missing or connecting fails, with the cause logged; callers must test for
     * null. Calls made inside CheckLogin resolve to the task's own copy of this method instead.
     */
    public Connection connectionclass(String user,String password,String database,String server)
    {

        // Permitting everything in the calling thread's StrictMode policy lets the network work of
        // connecting run from the UI thread, which is where the click handlers reach it through
        // GetInfoFromTable.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection connection = null;
        // These writes set the activity fields only; the URL is built from the method arguments.
        ip="sqlserver.example";
        db="caiib";
        un="db_user";
        pass="DB_PASSWORD";
        try {
            // Loading the class registers the jTDS driver with DriverManager, so the jdbc:jtds URL
            // below can be resolved.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // The login is carried as properties inside the URL, after the server and database
            // path, rather than passed as separate arguments.
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + "/"+ database+";user="+user+";password="+password+";");

        }
        catch (SQLException se)
        {
            Log.e("error here 1 : ", "SQLERROR:"+se.toString());
        }
        catch (ClassNotFoundException e) {
            Log.e("error here 2 : ", "SQLERROR:2:"+e.toString());
        }
        catch (Exception e) {
            Log.e("error here 3 : ", "SQLERROR:3:"+e.toString());
        }
        return connection;
    }


    //ASY TASK
    class CheckLogin extends AsyncTask<String,String,String>
    {
        /**
         * Spinner shown while the task runs; it is created in onPreExecute and dismissed in
         * onPostExecute.
         */
        ProgressDialog pd;
        /**
         * Outcome text set by GetInfoFromTable and ExecuteQuery.
         */
        String statusMessage = "";
        /**
         * subject holds the note id passed to the constructor and is what onPostExecute sends as
         * SUBJECT; inside the task it hides the activity's own subject field.
         */
        String subject = "", note_name="";
        /**
         * Owner for the progress dialog.
         */
        Context context;
        /**
         * Set by the lookups: true when GetInfoFromTable found a row, false when no row matched or
         * any exception occurred.
         */
        Boolean isSuccess=false;
        /**
         * Leaves context null and subject empty, while onPreExecute and onPostExecute rely on
         * both; the two-argument constructor sets them.
         */
        CheckLogin()
        {
        }
        public CheckLogin(String Subject,Context context) {
            this.context=context;
            this.subject=Subject;
        }
        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground, so the spinner appears before the query
            // starts.
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            pd.setTitle("Working.. Please wait..");
            // Back dismisses the spinner but does not cancel the task, since no cancel listener is
            // set; lv still opens when the query finishes.
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        protected void onPostExecute(String s)
        {
            // Runs on the UI thread after doInBackground and ignores its empty result; lv is
            // started whether or not the query succeeded.
            Intent i = new Intent(a_modules.this, lv.class);
            Log.e("logged", "yes");
            // The ArrayList goes as a Serializable extra, so lv receives the names the list holds
            // at this moment.
            i.putExtra("topics",topics);
            i.putExtra("SUBJECT",subject.toString());
            i.putExtra("email",email.toString());
            i.putExtra("full_name",full_name);
            i.putExtra("fee_paid",fee_paid);
            // Dismissed before lv starts so the spinner is not left attached to this activity's
            // window.
            pd.dismiss();
            startActivity(i);
        }

        @Override
        protected String doInBackground(String... params)
        {
            String query="";
            int cnt=0;

            // Uses the activity's var_note_id rather than this task's subject; the id is written
            // straight into the SQL text.
            query = "SELECT * FROM a_notes where note_id='"+var_note_id+"'";

            // Reuses the connection left open by GetInfoFromTable and opens one only if none
            // exists; if that also gives null, createStatement throws and the catch below handles
            // it.
            if (con == null) {
                con = connectionclass(un, pass, db, ip);
            }
            try
            {

                Statement stmt = con.createStatement();
                String nt_name;
                ResultSet rs;

                {
                    rs = stmt.executeQuery(query);
                    // Cleared only after the query has succeeded, so on failure topics keeps the
                    // previous module's names and onPostExecute passes those on.
                    topics.clear();
                    // Each matching row adds its note_name in result order; zero rows leave topics
                    // empty.
                    while ( rs.next() )
                    {
                        nt_name= rs.getString("note_name");
                        topics.add(nt_name);
                        cnt++;
                    }

                }

            }catch(Exception e)
            {
                // Errors are only logged; the task still returns normally and onPostExecute still
                // runs.
                Log.e("APPLICATION ERROR:", e.toString());
            }

            return"";
        }

        /**
         * Reads one column from the first row where wherefield equals wherevalue and returns it as
         * text, or "error" when no connection opens, no row matches or anything throws. With
         * NumValueIncluded false the value is bound as a parameter; with true it goes into the SQL
         * unquoted, so it must be numeric. Example: notes_reg_data, fee_status, email_id, an
         * email, false runs select fee_status FROM notes_reg_data where email_id=? with the email
         * bound.
         */
        public String GetInfoFromTable(String table,String fieldname,String wherefield,String wherevalue,boolean NumValueIncluded)
        {
            ip="sqlserver.example";
            db="caiib";
            un="db_user";
            pass="DB_PASSWORD";
            // Starting value, so any path that never reaches a row returns "error".
            String returnval="error";
            String usernam = un;
            String passwordd = pass;
            // Tests the login just assigned above; if either part is blank, no query runs and
            // "error" is returned.
            if(usernam.trim().equals("")|| passwordd.trim().equals(""))
            {
                statusMessage="Please enter Username and Password";
            }
            else
            {
                try
                {
                    // Each call closes the shared connection and opens a new one, so the
                    // connection doInBackground later reuses is the one from the last lookup.
                    if (con != null) con.close();
                    con = connectionclass(un, pass, db, ip);
                    // With no connection, only statusMessage is set and returnval stays "error".
                    if (con == null)
                    {
                        statusMessage = "Check Your Internet Access!";
                    }
                    else
                    {
                        String query="";
                        if(NumValueIncluded==false)
                        {
                            // text values are bound as a parameter
                            query = "select " + fieldname + " FROM " + table + " where " + wherefield + "=?";
                        }
                        else
                        {
                            query="select " + fieldname + " FROM " + table + " where " + wherefield + "=" + wherevalue;
                        }


                        Log.e("querystring:",("Querystring:"+query));
                        PreparedStatement stmt = con.prepareStatement(query);
                        if(NumValueIncluded==false)
                        {
                            stmt.setString(1, wherevalue);
                        }
                        ResultSet rs = stmt.executeQuery();
                        // Only the first row is read; further matches are ignored.
                        if (rs.next())
                        {
                            statusMessage ="Login successful";
                            // Looked up by column label, so fieldname must be a plain column name
                            // that matches the selected column.
                            returnval = rs.getString(fieldname);
                            isSuccess=true;
                        }
                        else
                        {
                            statusMessage ="Invalid Credentials!";
                            isSuccess=false;
                            returnval = "error";
                        }
                    }
                }
                catch (Exception ex)
                {
                    isSuccess = false;
                    Log.e("doingbackground","BACKGROUNDERROR:"+ex.toString());
                    returnval = "error";
                }
            }
            return returnval;
        }

        /**
         * Runs qry on the existing shared connection after a connectivity check and discards any
         * result. It never opens a connection, so an earlier lookup must have left con open.
         * Offline gives a toast, a null connection only sets statusMessage, and exceptions are
         * logged with isSuccess set to false.
         */
        public void ExecuteQuery(String qry)
        {
            ip="sqlserver.example";
            db="caiib";
            un="db_user";
            pass="DB_PASSWORD";
            // Local flag; the activity's connected field is left unchanged.
            boolean connected;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                    (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
            {
                connected = true;
            }
            else
            {
                connected = false;
            }
            if(!connected)
            {
                Toast.makeText(a_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
            }
            else
            {
                String usernam = un;
                String passwordd = pass;
                if(usernam.trim().equals("") || passwordd.trim().equals(""))
                {
                    statusMessage="Please enter Username and Password";
                }
                else
                {
                    try
                    {
                        if (con == null)
                        {
                            statusMessage = "Check Your Internet Access!";
                        }
                        else
                        {
                            String query="";
                            query=qry;
                            Statement stmt = con.createStatement();
                            // The returned result set is discarded.
                            stmt.executeQuery(query);
                        }
                    }
                    catch (Exception ex)
                    {
                        isSuccess = false;
                        Log.e("doingbackground","BACKGROUNDERROR:"+ex.toString());
                    }
                }
            }
        }

        /**
         * Copy of the activity's connectionclass; calls from inside the task resolve to this one,
         * so a change to connection setup has to be made in both.
         */
        public Connection connectionclass(String user,String password,String database,String server)
        {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            Connection connection = null;
            ip="sqlserver.example";
            db="caiib";
            un="db_user";
            pass="DB_PASSWORD";
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + "/"+ database+";user="+user+";password="+password+";");

            }
            catch (SQLException se)
            {
                Log.e("error here 1 : ", "SQLERROR:"+se.toString());
            }
            catch (ClassNotFoundException e) {
                Log.e("error here 2 : ", "SQLERROR:2:"+e.toString());
            }
            catch (Exception e) {
                Log.e("error here 3 : ", "SQLERROR:3:"+e.toString());
            }
            return connection;
        }
    }//END OF ASY TASK
}
