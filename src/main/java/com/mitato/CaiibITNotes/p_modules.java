/*
 * Shows four module buttons. Each tap checks for a mobile or Wi‑Fi connection, reads the user's
 * notes_seen count and fee_status from notes_reg_data by email, and then either shows a purchase
 * dialog or loads that module's notes. Loading goes through the inner AsyncTask CheckLogin: its
 * GetInfoFromTable does the two lookups synchronously first, then execute() queries p_notes in the
 * background and starts lv with the rows. All database work shares the one JDBC field con, which
 * GetInfoFromTable closes and reopens, doInBackground reuses when it is non-null, and onDestroy
 * closes. The outer fields var_note_id, topics and notes_desc carry data from the click handler
 * into the task and on to the next activity.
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

/**
 * Each of the four button handlers in onCreate is a copy of the same flow with a different note id
 * (pm1 to pm4), so any change to the gate or to loading must be repeated in all four.
 */
public class p_modules extends AppCompatActivity {

    /**
     * Single connection shared by every query path here and in CheckLogin; it is null before the
     * first connect and after a failed connect attempt.
     */
    Connection con;
    /**
     * Connection settings; they are assigned in onCreate and assigned the same values again inside
     * every connect and lookup method, so the arguments passed into connectionclass are always
     * these values.
     */
    String un, pass, db, ip;

    /**
     * Parallel lists filled row by row in doInBackground: index i of topics holds note_name and
     * the same index of notes_desc holds note_desc from one p_notes row. They are cleared before
     * each query and handed to the next activity as Intent extras.
     */
    ArrayList<String> topics,notes_desc;
    /**
     * Note id of the module last tapped (pm1 to pm4); it is set on the UI thread just before
     * execute() and read in doInBackground to build the p_notes query.
     */
    String var_note_id;
    Button module_a, module_b, module_c, module_d;
    /**
     * fee_status is overwritten on every tap from the database; email comes from the launching
     * Intent and is the key for every notes_reg_data lookup.
     */
    String fee_status, email, full_name, subject;
    String fee_paid;
    /**
     * Trial gate value: s_count parsed as an int; an unpaid user at 20 or more gets the purchase
     * dialog instead of notes.
     */
    int i_count;
    String s_count = "";
    /**
     * Result of the connectivity check, reset to false at the start of every tap.
     */
    boolean connected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_modules);

        // Created once here and reused for every load, which is why the task clears them before
        // refilling.
        topics = new ArrayList<String>();
        notes_desc = new ArrayList<String>();
        ip = "notes-db.example";
        db = "caiib";
        un = "db_user";
        pass = "DB_PASSWORD";

        // fee_paid is only passed through to the next activity; the gate in the handlers decides
        // from the fee_status read from the database, not from this extra.
        fee_paid = getIntent().getStringExtra("fee_paid");
        email = getIntent().getStringExtra("email");

        // The handlers below map these buttons in order to the module ids pm1, pm2, pm3 and pm4.
        module_a = (Button) findViewById(R.id.i_mod_1);
        module_b = (Button) findViewById(R.id.i_mod_2);
        module_c = (Button) findViewById(R.id.p_mod_3);
        module_d = (Button) findViewById(R.id.p_mod_4);

        // Module A handler; the three handlers after it follow the same steps with pm2, pm3 and
        // pm4.
        module_a.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                connected = false;
                // Only the mobile and Wi‑Fi network types are checked. The device counts as online
                // when either exists and is in the CONNECTED state, so any other transport reads
                // as offline.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                    //we are connected to a network
                    connected = true;
                } else {
                    connected = false;
                }

                // When offline, the toast is the only outcome and no database call is made.
                if (connected == false)
                {
                    Toast.makeText(p_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                }
                else {

                    // The task is built with the module id, which becomes its own subject field
                    // and later the SUBJECT extra. The same instance is used first for two
                    // synchronous lookups and then, if allowed, for one execute().
                    CheckLogin chklogin = new CheckLogin("pm1", p_modules.this);
                    // This lookup runs on the UI thread inside the click handler. GetInfoFromTable
                    // closes any existing connection and opens a new one on each call, so the two
                    // lookups here open two connections in turn, and the second stays in con.
                    s_count = chklogin.GetInfoFromTable("notes_reg_data", "notes_seen", "email_id", email.toString(), false);
                    // Worked example: notes_seen stored as "19" gives 19, below the limit, so the
                    // notes load; "20" gives 20 and the dialog is shown instead.
                    i_count = (Integer) Integer.valueOf(s_count);
                    fee_status = chklogin.GetInfoFromTable("notes_reg_data", "fee_status", "email_id", email.toString(), false);

                    // Compared case-insensitively, so "Paid" or "PAID" also unlock; any other
                    // value falls through to the count check.
                    if (!fee_status.toLowerCase().toString().equals("paid")) {
                        if (i_count >= 20) {

                            // Not cancelable, so the OK button is the only way to dismiss it; the
                            // module is not loaded on this path.
                            AlertDialog.Builder ad = new AlertDialog.Builder(p_modules.this);
                            ad.setCancelable(false);
                            ad.setMessage("Thank you for trying the App. \n\n Get Unlimited access to CAIIB I.T. NOTES App, you need to purchase/buy this App @ just Rs. 300/-. Get Unlimited reading of notes of CAIIB I.T. (INFORMATION TECHNOLOGY) subject Rs. 300/-(Very affordable). \n\nFor more details, contact +910000000000, Thank you for using the App.");
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Opens the store listing through the market: scheme first; if
                                    // no installed app handles that scheme,
                                    // ActivityNotFoundException sends the user to the same listing
                                    // over https in a browser.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO")));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mitato.CaiibITNotesPRO")));
                                    }

                                }

                            });

                            ad.create().show();

                        } else {
                            // var_note_id must be set before execute(), because doInBackground
                            // reads this outer field rather than the task's constructor argument.
                            // The outer subject assigned here is not what the task sends, since
                            // the task's own subject field shadows it.
                            var_note_id = "pm1";
                            subject = var_note_id;
                            chklogin.execute();
                        }
                    } else {
                        // Paid users skip the count check entirely and always load the module.
                        var_note_id = "pm1";
                        subject = var_note_id;
                        chklogin.execute();
                    }
                }
            }
        });

        // Same flow as module A with note id pm2.
        module_b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                connected = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                    //we are connected to a network
                    connected = true;
                } else {
                    connected = false;
                }

                if (connected == false)
                {
                    Toast.makeText(p_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                }
                else {

                    CheckLogin chklogin = new CheckLogin("pm2", p_modules.this);
                    s_count = chklogin.GetInfoFromTable("notes_reg_data", "notes_seen", "email_id", email.toString(), false);
                    i_count = (Integer) Integer.valueOf(s_count);
                    fee_status = chklogin.GetInfoFromTable("notes_reg_data", "fee_status", "email_id", email.toString(), false);

                    if (!fee_status.toLowerCase().toString().equals("paid")) {
                        if (i_count >= 20) {

                            AlertDialog.Builder ad = new AlertDialog.Builder(p_modules.this);
                            ad.setCancelable(false);
                            ad.setMessage("Thank you for trying the App. \n\n Get Unlimited access to CAIIB I.T. NOTES App, you need to purchase/buy this App @ just Rs. 300/-. Get Unlimited reading of notes of CAIIB I.T. (INFORMATION TECHNOLOGY) subject Rs. 300/-(Very affordable). \n\nFor more details, contact +910000000000, Thank you for using the App.");
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO")));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mitato.CaiibITNotesPRO")));
                                    }
                                }
                            });
                            ad.create().show();
                        } else {
                            var_note_id = "pm2";
                            subject = var_note_id;
                            chklogin.execute();
                        }
                    } else {
                        var_note_id = "pm2";
                        subject = var_note_id;
                        chklogin.execute();
                    }
                }
            }
        });

        // Same flow as module A with note id pm3.
        module_c.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                connected = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                    //we are connected to a network
                    connected = true;
                } else {
                    connected = false;
                }

                if (connected == false)
                {
                    Toast.makeText(p_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                }
                else {

                    CheckLogin chklogin = new CheckLogin("pm3", p_modules.this);
                    s_count = chklogin.GetInfoFromTable("notes_reg_data", "notes_seen", "email_id", email.toString(), false);
                    i_count = (Integer) Integer.valueOf(s_count);
                    fee_status = chklogin.GetInfoFromTable("notes_reg_data", "fee_status", "email_id", email.toString(), false);

                    if (!fee_status.toLowerCase().toString().equals("paid")) {
                        if (i_count >= 20) {

                            AlertDialog.Builder ad = new AlertDialog.Builder(p_modules.this);
                            ad.setCancelable(false);
                            ad.setMessage("Thank you for trying the App. \n\n Get Unlimited access to CAIIB I.T. NOTES App, you need to purchase/buy this App @ just Rs. 300/-. Get Unlimited reading of notes of CAIIB I.T. (INFORMATION TECHNOLOGY) subject Rs. 300/-(Very affordable). \n\nFor more details, contact +910000000000, Thank you for using the App.");
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO")));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mitato.CaiibITNotesPRO")));
                                    }

                                }

                            });

                            ad.create().show();
                        } else {
                            var_note_id = "pm3";
                            subject = var_note_id;
                            chklogin.execute();
                        }
                    } else {
                        var_note_id = "pm3";
                        subject = var_note_id;
                        chklogin.execute();
                    }
                }
            }
        });


        // Same flow as module A with note id pm4.
        module_d.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                connected = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                    //we are connected to a network
                    connected = true;
                } else {
                    connected = false;
                }

                if (connected == false)
                {
                    Toast.makeText(p_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                }
                else {

                    CheckLogin chklogin = new CheckLogin("pm4", p_modules.this);
                    s_count = chklogin.GetInfoFromTable("notes_reg_data", "notes_seen", "email_id", email.toString(), false);
                    i_count = (Integer) Integer.valueOf(s_count);
                    fee_status = chklogin.GetInfoFromTable("notes_reg_data", "fee_status", "email_id", email.toString(), false);
                    if (!fee_status.toLowerCase().toString().equals("paid")) {
                        if (i_count >= 20) {

                            AlertDialog.Builder ad = new AlertDialog.Builder(p_modules.this);
                            ad.setCancelable(false);
                            ad.setMessage("Thank you for trying the App. \n\n Get Unlimited access to CAIIB I.T. NOTES App, you need to purchase/buy this App @ just Rs. 300/-. Get Unlimited reading of notes of CAIIB I.T. (INFORMATION TECHNOLOGY) subject Rs. 300/-(Very affordable). \n\nFor more details, contact +910000000000, Thank you for using the App.");
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO")));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mitato.CaiibITNotesPRO")));
                                    }
                                }
                            });
                            ad.create().show();
                        } else {
                            var_note_id = "pm4";
                            subject = var_note_id;
                            chklogin.execute();
                        }
                    } else {
                        var_note_id = "pm4";
                        subject = var_note_id;
                        chklogin.execute();
                    }
                }
            }
        });

    }



    /**
     * Closes the shared connection left open by the last lookup or load; a failure to close is
     * only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (con != null) con.close();
        } catch (SQLException e) {
            Log.e("error here 4 : ", "SQLERROR:4:" + e.toString());
        }
    }

    /**
     * Opens a jTDS connection to a SQL Server database from the given arguments and returns it, or
     * returns null after logging if the driver class is missing or the connect fails. Code inside
     * CheckLogin calls the inner method of the same name, not this one.
     */
    public Connection connectionclass(String user,String password,String database,String server) {
        // permitAll lifts the thread policy for the calling thread, so the JDBC network calls do
        // not raise a StrictMode violation when they run on the main thread, as the click-handler
        // lookups do.
        StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // These assignments change the fields but not the URL, which is built from the parameters;
        // callers pass the fields, whose values were read before this body ran.
        ip = "notes-db.example";
        db = "caiib";
        un = "db_user";
        pass = "DB_PASSWORD";

        Connection connection=null;
        try
        {
            // Loading the driver class registers it with DriverManager, which then resolves the
            // jdbc:jtds:sqlserver URL below.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + "/"+ database+";user="+user+";password="+password+";");
        }
        catch (SQLException se)
        {   Log.e("error here 1 : ", "SQLERROR:" + se.toString()); }
        catch (ClassNotFoundException e)
        {   Log.e("error here 2 : ",  "SQLERROR:2:" + e.toString()); }
        catch (Exception e)
        {   Log.e("error here 3 : ",  "SQLERROR:3:" + e.toString()); }

        // A null result means one of the three catch blocks ran; callers test for null.
        return connection;
    }

    /**
     * Used both as a helper for synchronous lookups and as a one-shot background loader. An
     * AsyncTask instance can be executed only once, which is why each tap builds a new one.
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     */
    class CheckLogin extends AsyncTask<String,String,String>
    {
        /**
         * Last status text set by the lookup methods for the case taken: match, no match, blank
         * credentials or no connection.
         */
        String z = "";
        ProgressDialog pd;
        /**
         * Module id given to the constructor; it shadows the outer subject field and is what
         * becomes the SUBJECT extra.
         */
        String subject = "";
        String note_name = "";
        /**
         * True after a lookup found a row; false after no row or an exception.
         */
        Boolean isSuccess = false;
        /**
         * Context for the progress dialog; the handlers pass the activity.
         */
        Context c;

        CheckLogin()
        {}
        public CheckLogin(String Subject,Context c)
        {
            this.c=c;
            this.subject = Subject;
        }
        @Override
        protected void onPreExecute() {
            // Spinner shown while the background query runs. It is cancelable, but cancelling only
            // hides it: the task keeps running and still starts the next activity.
            pd = new ProgressDialog(this.c);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setTitle("Working.. Please wait..");
            pd.setCancelable(true);
            pd.show();
        }
        @Override
        protected void onPostExecute(String r) {
            // Runs after doInBackground returns. The result string r is not used, and the lists
            // are sent as they stand, so they are empty when the query failed or matched nothing.
            Intent i = new Intent(p_modules.this, lv.class);
            Log.e("logged", "yes");
            // The ArrayLists go in as serializable extras under the keys topics and note_desc; the
            // second key differs from the field name notes_desc.
            i.putExtra("topics", topics);
            i.putExtra("note_desc", notes_desc);
            i.putExtra("SUBJECT", this.subject.toString());
            i.putExtra("email", email.toString());
            i.putExtra("full_name", full_name);
            i.putExtra("fee_paid",fee_paid);

            // The dialog is dismissed before the next activity starts, so it does not stay
            // attached to this activity.
            pd.dismiss();
            startActivity(i);

        }
        @Override
        protected String doInBackground(String... params) {
            int cnt = 0;

            // The id is concatenated into the SQL text; the handlers always set it to one of the
            // fixed values pm1 to pm4.
            String query="SELECT * FROM p_notes where note_id='"+var_note_id+"'";
            // Normally con is the connection left open by the second GetInfoFromTable call in the
            // click handler, so no new connection is made; one is opened here only if that lookup
            // failed to connect.
            if (con == null)
            {
                con = connectionclass(un, pass, db, ip);

            }

            try{

                Statement stmt = con.createStatement();
                ResultSet rs = stmt.executeQuery(query);

                // Clearing first keeps rows from an earlier module out of this load, since the
                // same lists are reused across taps.
                topics.clear();
                notes_desc.clear();
                // Rows are appended in the order the database returns them; the query gives no
                // ORDER BY.
                while (rs.next()) {

                    String nt_name=rs.getString("note_name");
                    String n_desc=rs.getString("note_desc");
                    topics.add(nt_name);
                    notes_desc.add(n_desc);

                    cnt+=1;



                }
            } catch (Exception e) {
                // Any failure, including a still-null connection at createStatement, is logged,
                // and the lists keep whatever rows were added before it.
                Log.e("APPLICATION ERROR:",e.toString());
            }



            // onPostExecute ignores this empty return value; the data travels through the outer
            // lists.
            return "";

        }


        // Returns the value of fieldname from the first matching row, or "error".
        public String GetInfoFromTable(String table,String fieldname, String wherefield, String wherevalue, boolean NumValueIncluded) {

            // Reassigns the outer connection settings before use; the blank check below applies to
            // these values.
            ip = "notes-db.example";
            db = "caiib";
            un = "db_user";
            pass = "DB_PASSWORD";

            String usernam = un;
            String passwordd = pass;
            String returnval = "error";

            // A blank user name or password skips the query, sets the status text and returns
            // "error".
            if (usernam.trim().equals("") || passwordd.trim().equals("")) {
                z = "Please enter Username and Password";
            } else {
                try {
                    // Any open connection is closed first and replaced, so each call works on a
                    // fresh connection, which then stays in con for the next caller.
                    if (con != null) con.close();
                    con = connectionclass(un, pass, db, ip);

                    if (con == null) {
                        z = "Check Your Internet Access!";
                    } else {
                        String query;
                        // With NumValueIncluded false the value is bound as a text parameter; with
                        // true it is written into the SQL as given, for numeric columns. Table and
                        // column names are always concatenated, and every call here passes fixed
                        // names. Example: notes_reg_data, fee_status and email_id give select
                        // fee_status FROM notes_reg_data where email_id=? with the email bound as
                        // parameter 1.
                        if (NumValueIncluded == false) {
                            // the text value is bound as a parameter below
                            query = "select " + fieldname + " FROM " + table + " where " + wherefield + "=?";
                        } else {
                            query = "select " + fieldname + " FROM " + table + " where " + wherefield + "=" + wherevalue;
                        }
                        Log.e("querystring:", "Querystring:" + query);

                        PreparedStatement stmt = con.prepareStatement(query);
                        if (NumValueIncluded == false) {
                            stmt.setString(1, wherevalue);
                        }
                        ResultSet rs = stmt.executeQuery();

                        // Only the first row is read; if several rows share the where value, the
                        // rest are ignored.
                        if (rs.next()) {
                            z = "Login successful";
                            // The column is read back by the same name that was selected.
                            returnval = rs.getString(fieldname);
                            isSuccess = true;
                        } else {
                            // No matching row gives "error", the same value as a failed connection
                            // or an exception, so callers cannot tell these cases apart from the
                            // return value.
                            z = "Invalid Credentials!";
                            isSuccess = false;
                            returnval = "error";
                        }
                    }
                } catch (Exception ex) {
                    // Any exception, including one from a dropped connection, yields "error"
                    // instead of propagating to the caller.
                    isSuccess = false;
                    Log.e("doingbackground","BACKGROUNDERROR:"+ex.toString());
                    returnval = "error";
                }


            }

            return returnval;
        }

        /**
         * Runs a caller-supplied SQL string on the current con without opening a connection. It
         * first repeats the mobile/Wi‑Fi check and shows the offline toast from the outer activity
         * when neither network is up.
         */
        public void ExecuteQuery(String qry)
        {
            ip = "notes-db.example";
            db = "caiib";
            un = "db_user";
            pass = "DB_PASSWORD";
            // This local connected shadows the outer field, so the check here does not change the
            // activity's state.
            boolean connected=false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                    (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                //we are connected to a network
                connected = true;
            } else {
                connected = false;
            }

            if (connected==false)
            {
                Toast.makeText(p_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
            }
            else {

                // Same blank-credential check as GetInfoFromTable; on blank values only the status
                // text changes and no SQL runs.
                String usernam = un;
                String passwordd = pass;

                if (usernam.trim().equals("") || passwordd.trim().equals("")) {
                    z = "Please enter Username and Password";
                } else {
                    try {
                        // Unlike GetInfoFromTable this does not connect, so con must already be
                        // open, for example from an earlier lookup.
                        if (con == null) {
                            z = "Check Your Internet Access!";
                        } else {
                            String query;

                            query = qry;

                            // The returned ResultSet is discarded; any exception is logged and
                            // sets isSuccess to false.
                            Statement stmt = con.createStatement();
                            stmt.executeQuery(query);
                        }
                    } catch (Exception ex) {
                        isSuccess = false;
                        Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                    }


                }
            }

        }

        /**
         * Same as the outer connectionclass. Calls inside CheckLogin resolve to this copy, so a
         * change to connection setup must be made in both.
         */
        public Connection connectionclass(String user,String password,String database,String server) {
            StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            ip="notes-db.example";
            db = "caiib";
            un = "db_user";
            pass = "DB_PASSWORD";

            Connection connection=null;
            try
            {
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + "/"+ database+";user="+user+";password="+password+";");
            }
            catch (SQLException se)
            {   Log.e("error here 1 : ", "SQLERROR:" + se.toString()); }
            catch (ClassNotFoundException e)
            {   Log.e("error here 2 : ",  "SQLERROR:2:" + e.toString()); }
            catch (Exception e)
            {   Log.e("error here 3 : ",  "SQLERROR:3:" + e.toString()); }

            // Returns null on any failure; GetInfoFromTable turns that into "error", while
            // doInBackground goes on and fails at createStatement, which its catch logs.
            return connection;
        }


    }



}
