/*
 * Shows four module buttons and a case-study button. Each click checks for a mobile or Wi-Fi
 * connection, looks up the user's notes_seen count and payment state in a SQL Server database over
 * JDBC, and then either shows a purchase dialog or loads that module's note names and starts lv
 * with them. The click handlers call CheckLogin.GetInfoFromTable synchronously, which replaces the
 * shared con connection. They then set var_note_id and run CheckLogin as an AsyncTask, whose
 * doInBackground reads var_note_id, fills the shared topics list, and whose onPostExecute forwards
 * topics, the subject code, email and fee_paid as extras. The connection stays open between clicks
 * and is closed in onDestroy.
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
 * Every field below is shared between the click handlers on the UI thread and CheckLogin, whose
 * doInBackground runs on a worker thread.
 */
public class i_modules extends AppCompatActivity {
    /**
     * Read from the launching intent in onCreate, used as the key for every notes_reg_data lookup,
     * and forwarded to lv.
     */
    String email;

    /**
     * Server, database, user and password passed to connectionclass. They are reassigned to the
     * same values in onCreate, in both connectionclass methods, in GetInfoFromTable and in
     * ExecuteQuery, so any change must be made in every one of those places.
     */
    String ip ;
    String db;
    String un ;
    String pass ;
    /**
     * Single connection shared by the activity and CheckLogin. GetInfoFromTable closes and
     * replaces it on every call, doInBackground opens it only if it is still null, and onDestroy
     * closes it.
     */
    Connection con;
    /**
     * Module code (it1 to it5) that doInBackground puts into its query. It must be set before
     * CheckLogin.execute(), because the task reads this field rather than its own subject.
     */
    String var_note_id;


    /**
     * Filled by doInBackground with the note_name values of the chosen module and passed whole to
     * lv.
     */
    ArrayList<String> topics;

    Button module_a, module_b, module_c, module_d;
    Button studynotes;
    String full_name;
    String fee_paid;
    String fee_status;
    Button casestudy;

    /**
     * Set only by the module_a handler, and true only when the fee_paid extra equals "y". The
     * case-study button checks it, so case studies open only after module_a has been tapped by a
     * paying user in this activity instance.
     */
    boolean paid_ver=false;

    /**
     * Mirror of var_note_id for the activity. CheckLogin has its own subject field, and that one
     * is what gets sent to lv.
     */
    String subject;

    /**
     * s_count holds the raw notes_seen text from the database, and i_count holds its parsed value,
     * which is compared with the limit of 20.
     */
    String s_count="";
    int i_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_modules);
        casestudy = (Button) findViewById(R.id.casestudy);
        // Created before any handler can run, so doInBackground can always clear and refill it.
        topics=new ArrayList<String>();

        ip ="notes-portal.example";
        db = "caiib";
        un = "notes_user";
        pass = "DB_PASSWORD_PLACEHOLDER";

        // Both extras are read once here and later dereferenced without null checks, so the
        // launching intent must supply fee_paid and email.
        fee_paid=getIntent().getStringExtra("fee_paid");
        email=getIntent().getStringExtra("email");


        module_a = (Button) findViewById(R.id.i_mod_1);
        module_b = (Button) findViewById(R.id.i_mod_2);
        module_c = (Button) findViewById(R.id.i_mod_3);
        module_d = (Button) findViewById(R.id.i_mod_4);
        // studynotes is bound to the same view id as casestudy, so both fields refer to the
        // case-study button.
        studynotes=(Button)findViewById(R.id.casestudy);


        // The module handlers share one flow: check connectivity, read notes_seen, decide whether
        // the user may read, and if so set the module code and start CheckLogin. Only module_a
        // decides payment from the fee_paid extra and records it in paid_ver; the others ask the
        // database for fee_status.
        module_a.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                connected = false;
                // getNetworkInfo returns null for a radio the device lacks, which is why both
                // types are null-checked. Only mobile and Wi-Fi count, so any other network type
                // is treated as offline.
                ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                if ( (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) ) {
                    // if connected with internet
                    connected = true;
                } else {
                    connected = false;
                }
                if (connected) {
                    CheckLogin chklogin;
                    // The task is built with module code it1, which becomes the SUBJECT extra. Its
                    // GetInfoFromTable runs right here on the UI thread, before the task starts.
                    chklogin=new CheckLogin("it1",i_modules.this);
                    // A fee_paid of exactly "y" means paid and skips the view limit. Any other
                    // value, including "Y", falls into the free path.
                    if (!fee_paid.toString().equals("y")) {

                        paid_ver = false;
                        // Returns the first notes_seen value for this email, or "error" when there
                        // is no row, no connection or an exception. The call also opens a new
                        // connection and stores it in con.
                        s_count=chklogin.GetInfoFromTable("notes_reg_data","notes_seen","email_id",email.toString(),false);
                        // A non-numeric result such as "error" makes Integer.valueOf throw
                        // NumberFormatException here.
                        i_count=Integer.valueOf(s_count);
                        // Free users may read while notes_seen is below 20: a stored 19 loads the
                        // module, while 20 or more shows the purchase dialog instead. This
                        // activity only reads the count and never changes it.
                        if(i_count >= 20) {

                            AlertDialog.Builder ad = new AlertDialog.Builder(i_modules.this);
                            // Not cancelable, so the dialog closes only through OK, which always
                            // leads to the store page.
                            ad.setCancelable(false);
                            ad.setMessage("Thank you for trying the App. \n\n" +
                                    " Get Unlimited access to CAIIB I.T. NOTES App, you need to purchase/buy this App @ just Rs. 300/-. " +
                                    "Get Unlimited reading of notes of CAIIB I.T. (INFORMATION TECHNOLOGY) subject Rs. 300/-(Very affordable). \n\n" +
                                    "For more details, contact +910000000000, Thank you for using the App.");
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The market: scheme opens an installed store app. When no
                                    // activity handles it, ActivityNotFoundException falls back to
                                    // the https store page.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO")));
                                    }
                                    catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mitato.CaiibITNotesPRO")));
                                    }

                                }
                            });
                            ad.create().show();
                        }else{
                            // var_note_id must be set before execute(), because doInBackground
                            // builds its query from this field.
                            var_note_id = "it1";
                            subject = var_note_id;
                            // execute() runs onPreExecute on the UI thread, then doInBackground on
                            // a worker, then onPostExecute, which starts lv. An AsyncTask instance
                            // can run only once, so each click builds a new one.
                            chklogin.execute();
                        }
                    } else {
                        // Paying users bypass the notes_seen check entirely, and this is the only
                        // place paid_ver becomes true.
                        paid_ver = true;
                        var_note_id="it1";
                        subject=var_note_id;
                        chklogin.execute();
                    }
                }else{
                    Toast toast=Toast.makeText(i_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.",Toast.LENGTH_LONG);
                    toast.show();
                }

            }
        });

        // Same flow as module_a, except that payment comes from fee_status in notes_reg_data
        // rather than the fee_paid extra, and paid_ver is left unchanged.
        module_b.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){

                connected = false;
                ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                if ( (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) ) {
                    // if connected with internet
                    connected = true;
                } else {
                    connected = false;
                }
                if (connected) {
                    CheckLogin chklogin;
                    chklogin = new CheckLogin("it2",i_modules.this);


                    // notes_seen is read and parsed before fee_status, so the count is fetched for
                    // paid users too and must still parse as a number.
                    s_count = chklogin.GetInfoFromTable("notes_reg_data", "notes_seen", "email_id", email.toString(), false);
                    i_count = Integer.valueOf(s_count);

                    // A second GetInfoFromTable call, which again closes and reopens con before
                    // reading fee_status.
                    fee_status=chklogin.GetInfoFromTable("notes_reg_data", "fee_status", "email_id", email.toString(), false);
                    // Payment is matched case-insensitively against "paid", so "PAID" or "Paid"
                    // unlock the module. An "error" result from a failed lookup counts as unpaid.
                    if (!fee_status.toLowerCase().toString().equals("paid")) {

                        if (i_count >= 20) {

                            AlertDialog.Builder ad = new AlertDialog.Builder(i_modules.this);
                            ad.setCancelable(false);
                            ad.setMessage("Thank you for trying the App. \n\n" +
                                    " Get Unlimited access to CAIIB I.T. NOTES App, you need to purchase/buy this App @ just Rs. 300/-. " +
                                    "Get Unlimited reading of notes of CAIIB I.T. (INFORMATION TECHNOLOGY) subject Rs. 300/-(Very affordable). \n\n" +
                                    "For more details, contact +910000000000, Thank you for using the App.");
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO")));
                                    }
                                    catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mitato.CaiibITNotesPRO")));
                                    }

                                }
                            });
                            ad.create().show();
                        } else {

                            var_note_id = "it2";
                            subject = var_note_id;
                            chklogin.execute();
                        }
                    } else {


                        // Paid users load the module whatever notes_seen holds, but this path
                        // never sets paid_ver, so it does not unlock case studies.
                        var_note_id = "it2";
                        subject = var_note_id;
                        chklogin.execute();
                    }
                }else{
                    Toast toast=Toast.makeText(i_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.",Toast.LENGTH_LONG);
                    toast.show();
                }

            }
        });

        // Same flow as module_b, with module code it3.
        module_c.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                connected = false;
                ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                if ( (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) ) {
                    // if connected with internet
                    connected = true;
                } else {
                    connected = false;
                }
                if (connected) {
                    CheckLogin chklogin;
                    chklogin = new CheckLogin("it3",i_modules.this);

                    s_count = chklogin.GetInfoFromTable("notes_reg_data", "notes_seen", "email_id", email.toString(), false);
                    i_count = Integer.valueOf(s_count);

                    fee_status=chklogin.GetInfoFromTable("notes_reg_data", "fee_status", "email_id", email.toString(), false);
                    if (!fee_status.toLowerCase().toString().equals("paid")) {

                        if (i_count >= 20) {

                            AlertDialog.Builder ad = new AlertDialog.Builder(i_modules.this);
                            ad.setCancelable(false);
                            ad.setMessage("Thank you for trying the App. \n\n" +
                                    " Get Unlimited access to CAIIB I.T. NOTES App, you need to purchase/buy this App @ just Rs. 300/-. " +
                                    "Get Unlimited reading of notes of CAIIB I.T. (INFORMATION TECHNOLOGY) subject Rs. 300/-(Very affordable). \n\n" +
                                    "For more details, contact +910000000000, Thank you for using the App.");
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO")));
                                    }
                                    catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mitato.CaiibITNotesPRO")));
                                    }
                                }
                            });
                            ad.create().show();
                        } else {
                            var_note_id = "it3";
                            subject = var_note_id;
                            chklogin.execute();
                        }
                    } else {
                        var_note_id = "it3";
                        subject = var_note_id;
                        chklogin.execute();
                    }
                }else{
                    Toast toast=Toast.makeText(i_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.",Toast.LENGTH_LONG);
                    toast.show();
                }

            }
        });

        // Same flow as module_b, with module code it4.
        module_d.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                connected = false;
                ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                if ( (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) ) {
                    // if connected with internet
                    connected = true;
                } else {
                    connected = false;
                }
                if (connected) {
                    CheckLogin chklogin;
                    chklogin = new CheckLogin("it4",i_modules.this);
                    s_count = chklogin.GetInfoFromTable("notes_reg_data", "notes_seen", "email_id", email.toString(), false);
                    i_count = Integer.valueOf(s_count);

                    fee_status=chklogin.GetInfoFromTable("notes_reg_data", "fee_status", "email_id", email.toString(), false);
                    if (!fee_status.toLowerCase().toString().equals("paid")) {

                        if (i_count >= 20) {

                            AlertDialog.Builder ad = new AlertDialog.Builder(i_modules.this);
                            ad.setCancelable(false);
                            ad.setMessage("Thank you for trying the App. \n\n" +
                                    " Get Unlimited access to CAIIB I.T. NOTES App, you need to purchase/buy this App @ just Rs. 300/-. " +
                                    "Get Unlimited reading of notes of CAIIB I.T. (INFORMATION TECHNOLOGY) subject Rs. 300/-(Very affordable). \n\n" +
                                    "For more details, contact +910000000000, Thank you for using the App.");
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO")));
                                    }
                                    catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mitato.CaiibITNotesPRO")));
                                    }
                                }
                            });
                            ad.create().show();
                        } else {
                            var_note_id = "it4";
                            subject = var_note_id;
                            chklogin.execute();
                        }
                    } else {
                        var_note_id = "it4";
                        subject = var_note_id;
                        chklogin.execute();
                    }
                }else{
                    Toast toast=Toast.makeText(i_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.",Toast.LENGTH_LONG);
                    toast.show();
                }

            }
        });

        // The case-study button first requires paid_ver, then repeats the module_b checks with
        // module code it5.
        studynotes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                connected = false;
                ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                if ( (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) ) {
                    // if connected with internet
                    connected = true;
                } else {
                    connected = false;
                }
                if (connected) {
                    // paid_ver is false in a fresh activity, so until module_a has confirmed
                    // payment this dialog appears even for users whose fee_status is paid.
                    if (!paid_ver) {
                        AlertDialog.Builder ad = new AlertDialog.Builder(i_modules.this);
                        ad.setCancelable(false);
                        ad.setMessage("Case studies are only available in premium / PRO Version.");
                        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO")));
                                }
                                catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mitato.CaiibITNotesPRO")));
                                }
                            }
                        });
                        ad.create().show();
                    } else {

                        CheckLogin chklogin2;
                        // Builds the task for it5. The checks below are reached only when paid_ver
                        // is true.
                        chklogin2 = new CheckLogin("it5",i_modules.this);
                        s_count = chklogin2.GetInfoFromTable("notes_reg_data", "notes_seen", "email_id", email.toString(), false);
                        i_count = Integer.valueOf(s_count);

                        fee_status=chklogin2.GetInfoFromTable("notes_reg_data", "fee_status", "email_id", email.toString(), false);
                        // Even after paid_ver, the case study loads only if fee_status reads paid
                        // or notes_seen is below 20.
                        if (!fee_status.toLowerCase().toString().equals("paid")) {

                            if (i_count >= 20) {

                                AlertDialog.Builder add = new AlertDialog.Builder(i_modules.this);
                                add.setCancelable(false);
                                add.setMessage("Thank you for trying the App. \n\n" +
                                        " Get Unlimited access to CAIIB I.T. NOTES App, you need to purchase/buy this App @ just Rs. 300/-. " +
                                        "Get Unlimited reading of notes of CAIIB I.T. (INFORMATION TECHNOLOGY) subject Rs. 300/-(Very affordable). \n\n" +
                                        "For more details, contact +910000000000, Thank you for using the App.");
                                add.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO")));
                                        }
                                        catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mitato.CaiibITNotesPRO")));
                                        }
                                    }
                                });
                                add.create().show();
                            } else {
                                var_note_id = "it5";
                                subject = var_note_id;
                                chklogin2.execute();
                            }
                        } else {


                            var_note_id = "it5";
                            subject = var_note_id;
                            chklogin2.execute();
                        }
                    }
                }else{
                    Toast toast=Toast.makeText(i_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.",Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });




    }



    /**
     * Closes the shared connection when the activity is destroyed. A failure to close is only
     * logged.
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
     * Opens a jTDS SQL Server connection from the given arguments and returns it, or null when
     * loading the driver or connecting fails, so callers must test for null. The field assignments
     * inside do not affect this call, because the URL is built from the parameters.
     */
    public Connection connectionclass(String user, String password, String database, String server) {
        // permitAll lifts StrictMode thread restrictions for the calling thread, so the network
        // I/O of connecting is allowed even on the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        ip = "notes-portal.example";
        db = "caiib";
        un = "notes_user";
        pass = "DB_PASSWORD_PLACEHOLDER";
        Connection connection = null;
        try {

            // Loading the class registers the jTDS driver with DriverManager. If the driver is not
            // on the classpath, the ClassNotFoundException branch logs the error and null is
            // returned.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + "/" + database + ";user=" + user
                    + ";password=" + password + ";");
        } catch (SQLException se) {
            Log.e("error here 1 : ", "SQLERROR:"+ se.toString());
        } catch (ClassNotFoundException e) {
            Log.e("error here 2 : ", "SQLERROR:2:"+ e.toString());
        } catch (Exception e) {
            Log.e("error here 3 : ", "SQLERROR:3:"+e.toString());
        }
        return connection;
    }

    /**
     * AsyncTask that loads a module's note names and starts lv. It also holds the synchronous
     * lookup helpers that the click handlers call before starting it. z and isSuccess record the
     * outcome of those helpers as a message and a flag.
     */
    class CheckLogin extends AsyncTask<String,String,String>
    {
        String z = "";
        /**
         * Module code given to the constructor. It shadows the activity's subject and is what
         * onPostExecute sends as SUBJECT.
         */
        String subject = "";
        String note_name = "";
        Boolean isSuccess = false;
        /**
         * Spinner shown while the task runs. It is created in onPreExecute and dismissed in
         * onPostExecute.
         */
        ProgressDialog pd;
        /**
         * Context used to build the progress dialog; the handlers pass the activity.
         */
        Context c;

        CheckLogin(){

        }

        public CheckLogin(String Subject, Context c){
            this.c=c;
            subject = Subject;
        }

        @Override
        protected void onPreExecute()
        {
            pd=new ProgressDialog(c);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setTitle("Working.. Please wait..");
            // Cancelable, so Back can dismiss the spinner, but the task keeps running and still
            // starts lv.
            pd.setCancelable(true);
            pd.show();
        }


        /**
         * Runs on the UI thread after doInBackground. The result s is always empty and is ignored.
         */
        @Override
        protected void onPostExecute(String s)
        {
            Intent i = new Intent(i_modules.this, lv.class);
            Log.e("logged", "yes");
            // Sends the activity's shared topics list as filled by doInBackground. If the query
            // failed, this is whatever the list held at that point.
            i.putExtra("topics",topics);
            // Uses the task's own subject from the constructor, so it matches the button pressed,
            // even though the query used var_note_id.
            i.putExtra("SUBJECT",subject.toString());
            Log.e("subject is:",subject.toString());
            // email must be non-null here, since toString() is called on it.
            i.putExtra("email",email.toString());
            i.putExtra("full_name",full_name);
            i.putExtra("fee_paid",fee_paid);
            // doInBackground catches its own exceptions and always returns, so this dismiss is
            // always reached.
            pd.dismiss();

            startActivity(i);

        }

        /**
         * Runs on a worker thread. It opens con only if no connection exists yet, then replaces
         * topics with every note_name whose note_id equals var_note_id. Any failure is logged, and
         * the task still completes and starts lv.
         */
        @Override
        protected String doInBackground(String... params)
        {
            String query ="";

                int cnt=0;

            // Example: var_note_id it3 gives SELECT * FROM it_notes where note_id='it3'. Only the
            // note_name column of the result is used.
            query ="SELECT * FROM it_notes where note_id='"+var_note_id+"'";

                // After a click handler's GetInfoFromTable, con already holds a fresh connection
                // and is reused. It is null here only when that lookup failed to connect, and this
                // tries again.
                if (con == null) {
                    con = connectionclass(un, pass, db, ip);
                }
                try {
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    // Cleared only after the query succeeds. A failure before this point, such as
                    // a null con, keeps the previous module's list.
                    topics.clear();
                    // Each row adds one note_name, in the order the server returns them, since the
                    // query has no ORDER BY.
                    while (rs.next()) {
                        String nt_name = rs.getString("note_name");
                        topics.add(nt_name);
                        cnt++;
                    }
                } catch (Exception e) {
                    Log.e("APPLICATION ERROR:",e.toString());
                }

            return  "";
        }


        /**
         * Synchronous lookup of one column value. It closes any current con, opens a new one into
         * the shared field, and returns fieldname from the first row where wherefield matches
         * wherevalue. It returns "error" when no row matches, the connection cannot be made or any
         * exception occurs. Example: ("notes_reg_data","notes_seen","email_id",email,false) runs
         * select notes_seen FROM notes_reg_data where email_id=? with the email bound.
         */
        public String GetInfoFromTable(String table, String fieldname, String wherefield, String wherevalue, boolean NumValueIncluded){
            ip ="notes-portal.example";
            db = "caiib";
            un = "notes_user";
            pass = "DB_PASSWORD_PLACEHOLDER";
            String usernam=un;
            String passwordd=pass;
            String query = "";
            String returnval = "error";
            // un and pass were just assigned non-empty values, so the else branch always runs.
            if(usernam.trim().equals("")|| passwordd.trim().equals(""))
                z = "Please enter Username and Password";
            else
            {
                try
                {
                    // Closing first keeps only one connection open. The new one stays in con for
                    // doInBackground and onDestroy to use.
                    if (con != null) con.close();
                    con = connectionclass(un, pass, db, ip);
                    // A null connection leaves returnval at "error".
                    if (con == null) {
                        z = "Check Your Internet Access!";
                    }
                    else {

                        // With NumValueIncluded true, wherevalue is written into the text
                        // unquoted, which suits numeric columns. With false it is bound through
                        // setString below.
                        if(NumValueIncluded==false) {
                            // text values are bound as a parameter
                            query = "select " + fieldname + " FROM " + table + " where " + wherefield + "=?";
                        }else{
                            query = "select " + fieldname + " FROM " + table + " where " + wherefield + "=" + wherevalue ;
                        }
                        Log.e("querystring:", "Querystring:" + query);
                        PreparedStatement stmt = con.prepareStatement(query);
                        if(NumValueIncluded==false) {
                            stmt.setString(1, wherevalue);
                        }
                        ResultSet rs = stmt.executeQuery();

                        // Only the first matching row is read; any further rows are ignored.
                        if(rs.next())
                        {
                            z = "Login successful";

                            // getString returns null for a SQL NULL column, and the click handlers
                            // dereference the returned value.
                            returnval = rs.getString(fieldname);
                            isSuccess=true;
                        }
                        else
                        {
                            z = "Invalid Credentials!";
                            isSuccess = false;
                            returnval = "error";
                        }
                    }
                }
                catch (Exception ex)
                {
                    isSuccess = false;
                        Log.e("doingbackground", "BACKGROUNDERROR:"+ ex.toString());
                    returnval = "error";
                }
            }
            return returnval;
        }

        /**
         * Runs the given statement text on the existing con without opening one; if con is null,
         * only z is set. The result set from executeQuery is discarded, and any exception is
         * logged.
         */
        public void ExecuteQuery(String qry){
            ip ="notes-portal.example";
            db = "caiib";
            un = "notes_user";
            pass = "DB_PASSWORD_PLACEHOLDER";

            boolean connected;
            // Same mobile-or-Wi-Fi check as the click handlers. When offline it shows a toast and
            // runs nothing.
            ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            if ( (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                    (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) ) {
                // if connected with internet
                connected = true;
            } else {
                connected = false;
            }
            if(!connected){
                Toast toast=Toast.makeText(i_modules.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.",Toast.LENGTH_LONG);
                toast.show();
            }else {
                String usernam = un;
                String passwordd = pass;
                String query = "";
                // As in GetInfoFromTable, the values just assigned make this check pass.
                if (usernam.trim().equals("") || passwordd.trim().equals(""))
                    z = "Please enter Username and Password";
                else {
                    try {
                        if (con == null) {
                            z = "Check Your Internet Access!";
                        } else {
                            query = qry;
                            Statement stmt = con.createStatement();
                            stmt.executeQuery(query);
                        }
                    }catch (Exception ex) {
                        isSuccess = false;
                        Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                    }
                }
            }
        }
        /**
         * The task's methods call this one rather than the activity's identical connectionclass,
         * because the inner declaration shadows it. The contract is the same: it returns null on
         * failure.
         */
        public Connection connectionclass(String user, String password, String database, String server) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            ip ="notes-portal.example";
            db = "caiib";
            un = "notes_user";
            pass = "DB_PASSWORD_PLACEHOLDER";
            Connection connection = null;
            try {

                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + "/" + database + ";user=" + user
                        + ";password=" + password + ";");
            } catch (SQLException se) {
                Log.e("error here 1 : ", "SQLERROR:"+ se.toString());
            } catch (ClassNotFoundException e) {
                Log.e("error here 2 : ", "SQLERROR:2:"+ e.toString());
            } catch (Exception e) {
                Log.e("error here 3 : ", "SQLERROR:3:"+e.toString());
            }
            return connection;
        }
    }
    /**
     * Result of the most recent connectivity check. Each click handler resets it to false and then
     * sets it before branching.
     */
    boolean connected = false;


}
