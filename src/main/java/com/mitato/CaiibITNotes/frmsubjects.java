/*
 * A subject-menu screen that shows three subject buttons and, per button, runs a background task
 * that reads the user's seen-notes value and that subject's note names from a SQL Server database
 * over a jTDS JDBC connection, then opens that subject's module screen with the names. The
 * activity keeps one shared Connection in con: it is opened in onCreate, replaced on every task
 * run and closed in onDestroy. The inner task class reads and writes the activity's topics, email
 * and fee_paid fields directly. The options menu adds about and contact dialogs and a feedback
 * dialog that inserts text through the same connection, so con must be set before any query helper
 * runs.
 */
package com.mitato.CaiibITNotes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class frmsubjects extends AppCompatActivity {

    /**
     * Both are filled from the launching Intent in onCreate; fee_paid is later forwarded to
     * whichever module screen is opened.
     */
    String r_no, fee_paid;
    /**
     * Replaced in onCreate by the Intent extra; it is the author column of submitted feedback and
     * the lookup key for the user's notes_seen value.
     */
    String email = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_frmsubjects, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch, unknown ids included, returns true, so every menu selection is reported as
        // handled.
        switch (item.getItemId()) {
            case R.id.frm_about: {
                AlertDialog.Builder alertt = new AlertDialog.Builder(this);
                alertt.setMessage("Version 1.1\n" +
                        "MITATO IMP NOTES is a small handbook equivalent, publishes periodically useful Notes about its three online exam tests viz.\n" +
                        " 1. PRINCIPLES AND PRACTICES OF BANKING\n" +
                        " 2. ACCOUNTING AND FINANCE FOR BANKERS\n" +
                        " 3.LEGAL AND REGULATORY ASPECTS OF BANKING\n" +
                        "  and helps you to make note of important subject contents applicable in the MITATO course so that you can prepare for MITATO online test with the least effort.\n" +
                        " Developed by:\n" +
                        " \bJOHN DOE" +
                        "(A Banker)");


                alertt.setTitle("About MITATO IMP NOTES:");
                alertt.setCancelable(true);
                alertt.show();
            }
            return true;
            case R.id.frm_feedback: {
                final AlertDialog.Builder alert = new AlertDialog.Builder(this);
                final EditText edittext = new EditText(this);
                alert.setMessage("Enter your feedback:");
                alert.setTitle("SUBMIT FEEDBACK:");
                alert.setCancelable(true);
                alert.setView(edittext);

                alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        edittext.getText();
                        String fb = edittext.getText().toString();
                        // This instance is never executed as a task; it only serves as a holder
                        // for the query helpers, so its null Context and empty subject are never
                        // used.
                        CheckLogin ckk = new CheckLogin();
                        // single quotes are doubled so the text stays inside the SQL literal
                        ckk.ExecuteQuery("INSERT INTO tb_feedback (email,fb) VALUES ('" + email.toString().replace("'", "''") + "','" + fb.toString().replace("'", "''") + "')");
                        // isSuccess starts false and ExecuteQuery sets it true only after the
                        // statement runs, so being offline or having a null con shows the failure
                        // toast (offline also shows the network toast first).
                        Toast.makeText(frmsubjects.this, ckk.isSuccess ? "Feedback submitted.!" : "Feedback could not be submitted.", Toast.LENGTH_SHORT).show();

                    }
                });

                alert.show();
            }
            return true;
            case R.id.contact_us: {
                AlertDialog.Builder cnt = new AlertDialog.Builder(this);
                cnt.setTitle("CONTACT FOR A QUERY");
                cnt.setMessage("This App is developed by : JOHN DOE\n" +
                        " For any query regarding the APP you can mail us at: query\n" +
                        "" +
                        " Thank you!");

                cnt.setCancelable(true);
                cnt.show();
            }
            return true;


            default:
                return true;
        }
    }

    Button syllabus;

    /**
     * Connection settings; every helper below reassigns these four fields to the same literals
     * before use, so earlier values never reach a connection.
     */
    String ip;
    String un;
    String db;
    String pass;
    CheckLogin chk;
    /**
     * Shared list that CheckLogin.doInBackground refills and onPostExecute passes to the next
     * screen as a Serializable extra.
     */
    ArrayList<String> topics;
    Button caiibabout;
    Connection con;
    String MODE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frmsubjects);
        syllabus=(Button) findViewById(R.id.cmdcaiib_syl);
         caiibabout= (Button)findViewById(R.id.caiibabout);
        caiibabout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.app.AlertDialog.Builder ab = new android.app.AlertDialog.Builder(frmsubjects.this);
                ab.setTitle("ABOUT CAIIB I.T.Notes App");
                ab.setMessage("CAIIB I.T. Notes is the App which delivers study notes related to CAIIB I.T. elective subject of CAIIB exam conducted by IIBF for bankers.\n" +
                        " The App contains over 150 or 150++ notes about Information Technology Subject. Moreover, it also provides CASE STUDIES related the subject which imparts knowledge about the pattern and blue print of CASE STUDIES which are asked in the exam.\n" +
                        "" +
                        "\n" +
                        " It provides complete material and content matter of this subject which you can read during banking hours at free time. \n" +
                        "" +
                        "\n" +
                        " If you've these notes, you probably no need to refer to the book.\n" +
                        "" +
                        "\n" +
                        " Thank you for your interest in this App and Good luck for the exams.\n" +
                        " For more info/help: contact: +910000000000");

                ab.setCancelable(false);
                ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                ab.create().show();
            }
        });

        ip="notes-db.example";
        db="caiib";
        un="db_user";
        pass="YOUR_DB_PASSWORD";
                syllabus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs synchronously on the UI thread through the shared con; because
                        // NumValueIncluded is true, the query becomes select txt_desc FROM
                        // caiib_it_syl where no=1, and on any failure the literal "error" is what
                        // gets passed as desc.
                        chk= new CheckLogin();
                        String desc= chk.GetInfoFromTable("caiib_it_syl","txt_desc","no","1",true);
                        Intent i=new Intent(frmsubjects.this,it_syl.class  );
                        i.putExtra("desc",desc.toString());
                        startActivity(i);
                    }
                });

        email="a@a.com";
        // getStringExtra returns null when the launching Intent has no such extra, so the default
        // assigned just above does not survive this line.
        email=getIntent().getStringExtra("email");
        r_no = getIntent().getStringExtra("reg_no");
        fee_paid = getIntent().getStringExtra("fee_paid");
        // The comparison is case-insensitive, so "Y" also triggers the notice; because fee_paid is
        // then set to "n", the module screens never receive a value equal to "y" in any case.
        if (fee_paid.toString().toLowerCase().equals("y")) {
            android.app.AlertDialog.Builder ab = new android.app.AlertDialog.Builder(this);
            ab.setTitle("Please note");
            ab.setMessage("It appears that you've purchased PRO Version. Please use PRO Version for full features. You will not be able to use full version features in this version. Use CAIIB IT NOTES PRO version for full access.");
            ab.setCancelable(false);
            ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            ab.create().show();
            fee_paid = "n";
        }

        // Opens the shared connection on the UI thread; connectionclass lifts StrictMode's
        // main-thread network check first. On any failure con stays null, and the helpers then
        // only record a message in z.
        con = connectionclass(un, pass, db, ip);
            Log.e("sudhi","sudhi");
        topics = new ArrayList<String>();
        Button cmdlp = (Button) findViewById(R.id.lp);
        Button cmdla = (Button) findViewById(R.id.la);
        Button cmdll = (Button) findViewById(R.id.ll);
        Button cmdexit = (Button) findViewById(R.id.cmdexit);
        // moveTaskToBack sends the whole task to the background instead of finishing this
        // activity, so con stays open until onDestroy.
        cmdexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                moveTaskToBack(true);

            }
        });

        new CheckLogin();


//////////////////LP CASE

        cmdlp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //checking for network status
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                boolean connected = false;
                // Counts as online only when mobile or Wi-Fi network info exists and is CONNECTED;
                // any other transport is treated as offline and no task is started.
                if((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                    //we are connected to a network
                    connected = true;
                }else
                    connected = false;

                if(!connected) {

                    Toast.makeText(frmsubjects.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                }
                else {
                    // Subject code "I" makes doInBackground read table I_notes and onPostExecute
                    // open i_modules.
                    CheckLogin chklogin = new CheckLogin("I",frmsubjects.this);
                    chklogin.execute("");
                }
            }

        });
        /////////////////LA CASE

        cmdla.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //checking for network status
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                boolean connected = false;
                if((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                    //we are connected to a network
                    connected = true;
                }else
                    connected = false;

                if(!connected) {

                    Toast.makeText(frmsubjects.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                }
                else {
                    // Subject code "A" reads table A_notes and opens a_modules.
                    CheckLogin chklogin = new CheckLogin("A",frmsubjects.this);
                    chklogin.execute("");
                }
            }

        });
        /////////////////LL CASE

        cmdll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //checking for network status
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                boolean connected = false;
                if((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                    //we are connected to a network
                    connected = true;
                }else
                    connected = false;

                if(!connected) {

                    Toast.makeText(frmsubjects.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
                }
                else {
                    // Subject code "L" reads table L_notes and opens p_modules.
                    CheckLogin chklogin = new CheckLogin("L",frmsubjects.this);
                    chklogin.execute("");
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Closes whatever connection the last task run left in con; a close error is only
            // logged, so destruction always completes.
            if (con != null) con.close();
        } catch (SQLException e) {
            Log.e("error here 4 : ", "SQLERROR:4:" + e.toString());
        }
    }

    public Connection connectionclass(String user, String password, String database, String server)
    {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        ip="notes-db.example";
        db="caiib";
        un="db_user";
        pass="YOUR_DB_PASSWORD";

        Connection connection = null;
        try
        {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + "/" + database+ ";user=" + user+ ";password=" + password + ";");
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
     * AsyncTask whose execute run loads note names and opens a module screen; it also carries
     * synchronous query helpers that report their outcome through z and isSuccess and use the
     * activity's con.
     */
    class CheckLogin extends AsyncTask<String, String, String> {
        /**
         * z holds a status message and isSuccess the outcome of the latest helper call; both are
         * overwritten by each call rather than reset.
         */
        String z = "";
        Boolean isSuccess = false;
        ProgressDialog pd;
      String subject="";
        String s_count="";
        int i_count=0;
        Context c;
        String note_name="";

        /**
         * c is used only as the progress dialog's context; subject picks both the table prefix and
         * the target screen.
         */
        public CheckLogin(String Subject,Context c) {

                this.c=c;
            subject=Subject;
        }

        /**
         * Leaves c null and subject empty; instances built this way are only used for direct
         * helper calls, never executed.
         */
        CheckLogin(){

        }
        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background work; it is dismissed only inside a
            // subject branch of onPostExecute, and setCancelable lets the user close it with back.
            pd = new ProgressDialog(c);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setTitle("Working.. Please wait..");
            pd.setCancelable(true);
            pd.show();
        }


        @Override
        protected void onPostExecute(String s) {


            // Runs on the UI thread after doInBackground and ignores its result, so the screen
            // opens even when loading failed; topics is the same list doInBackground just filled.
            if(subject.toString().equals("I")){
                Intent i=new Intent(frmsubjects.this,i_modules.class  );
                i.putExtra("email",email);
                Log.e("logged","yes");
                Log.e("logged","yes");
                i.putExtra("topics", topics);
                i.putExtra("fee_paid",fee_paid);
                i.putExtra("SUBJECT",subject.toString());
                pd.dismiss();
                startActivity(i);


            }
            if(subject.toString().equals("A")){
                Intent i=new Intent(frmsubjects.this,a_modules.class  );
                i.putExtra("email",email);
                Log.e("logged","yes");
                Log.e("logged","yes");
                i.putExtra("topics", topics);
                i.putExtra("fee_paid",fee_paid);
                i.putExtra("SUBJECT",subject.toString());
                pd.dismiss();
                startActivity(i);


            }
            if(subject.toString().equals("L")){
                Intent i=new Intent(frmsubjects.this,p_modules.class  );
                i.putExtra("email",email);
                Log.e("logged","yes");
                Log.e("logged","yes");
                i.putExtra("topics", topics);
                i.putExtra("fee_paid",fee_paid);
                i.putExtra("SUBJECT",subject.toString());
                pd.dismiss();
                startActivity(i);


            }
        }

        @Override
        protected String doInBackground(String... params) {

            ip="notes-db.example";
            db="caiib";
            un="db_user";
            pass="YOUR_DB_PASSWORD";

            int cnt=0;

            // Runs before con is replaced below, so this lookup uses the previous connection; the
            // email is quoted with single quotes doubled, and "error" comes back if no row
            // matches.
            s_count=GetInfoFromTable("notes_reg_data","notes_seen","email_id",email.toString(),false);
            // The subject code becomes the table prefix, for example "A" gives SELECT * FROM
            // A_notes.
            String query= "SELECT * FROM  "+ subject +"_notes";

            // The old connection is closed before a new one is opened on this worker thread, so
            // each run ends with a fresh con that onDestroy later closes; inside this class the
            // call resolves to the inner connectionclass.
            try { if (con != null) con.close(); } catch (SQLException e) { Log.e("APPLICATION ERROR:",e.toString()); }
            con = connectionclass(un, pass, db, ip);
            Statement stmt;
            ResultSet rs;
            try {
                stmt = con.createStatement();
                rs=  stmt.executeQuery(query);
                   // Clearing happens only after executeQuery returns, so a connect or query
                   // failure keeps the previous run's names in topics, and the screen still opens
                   // with them.
                   topics.clear();
                while(rs.next()){
                    // Only the note_name column is kept; cnt counts the rows read.
                    topics.add(rs.getString("note_name"));
                    cnt++;
                }

            } catch (Exception e) {
                Log.e("APPLICATION ERROR:",e.toString());
            }



            // Always returns an empty string; errors are only logged, so onPostExecute cannot tell
            // success from failure.
            return "";

        }



        /**
         * Runs a statement that returns no rows on the caller's thread through the shared con.
         * Offline, it shows a toast and leaves isSuccess unchanged; with a null con it sets z;
         * isSuccess becomes true only after execute returns and false on any exception.
         */
        public void ExecuteQuery(String qry)
        {
            ip="notes-db.example";
            db="caiib";
            un="db_user";
            pass="YOUR_DB_PASSWORD";
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            boolean connected = false;
            if((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                    (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                //we are connected to a network
                connected = true;
            }else
                connected = false;

            if(!connected)  {

                Toast.makeText(frmsubjects.this, "YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.", Toast.LENGTH_LONG).show();
            }
            else {
                String usernam = un.toString().trim();
                String passwordd = pass.toString().trim();
                if (usernam.trim().equals("") || passwordd.trim().equals(""))
                    z = "Please enter Username and Password";
                else {
                    try {
                        if (con == null) {
                            z = "Check Your Internet Access!";
                        } else {
                            // The query text is executed exactly as the caller built it; quoting
                            // of values is the caller's job.
                            String query = qry;
                            Statement stmt = con.createStatement();
                            stmt.execute(query);
                            isSuccess = true;

                        }
                    } catch (Exception ex) {
                        isSuccess = false;
                        Log.e("doingbackground","BACKGROUNDERROR:"+ex.toString());

                    }
                }
            }
        }



        /**
         * Selects one column with one condition and returns the first row's value, or "error" when
         * no row matches, con is null or anything throws. A caller cannot tell that from a stored
         * value "error", and JDBC getString gives null for SQL NULL. Table and column names are
         * concatenated unchanged.
         */
        public String GetInfoFromTable( String table, String  fieldname, String  wherefield,String wherevalue, boolean NumValueIncluded)
        {
            ip="notes-db.example";
            db="caiib";
            un="db_user";
            pass="YOUR_DB_PASSWORD";
            String usernam = un.toString().trim();
            String passwordd = pass.toString().trim();
            String returnval="error";
            if (usernam.trim().equals("") || passwordd.trim().equals(""))
                z = "Please enter Username and Password";
            else {
                try {
                    if (con == null) {
                        z = "Check Your Internet Access!";
                    } else {
                        String query = "";
                        // single quotes are doubled so the value stays inside the SQL literal
                        if(NumValueIncluded==false)
                            query = "select " + fieldname + " FROM " + table + " where " + wherefield + "='" + wherevalue.replace("'", "''") + "'";
                        else  query = "select " + fieldname + " FROM " + table + " where " + wherefield + "=" + wherevalue ;

                        Log.e("querystring:", "Querystring:" + query);
                        Statement stmt = con.createStatement();
                        ResultSet rs = stmt.executeQuery(query);

                        // Only the first row is read, so when several rows match, the one the
                        // database returns first wins.
                        if (rs.next()) {

                            z = "Login successful";
                            returnval=rs.getString(fieldname);
                            isSuccess = true;
                        } else {
                            z = "Invalid Credentials!";
                            isSuccess = false;
                            returnval = "error";
                        }
                    }
                } catch (Exception ex) {
                    isSuccess = false;
                    Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                    returnval = "error";
                }
            }
            return returnval;
        }
        /**
         * Same URL building and null-on-failure behaviour as the activity's method; within this
         * inner class, calls to connectionclass resolve to this copy.
         */
        public Connection connectionclass(String user, String password, String database, String server)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            ip="notes-db.example";
            db="caiib";
            un="db_user";
            pass="YOUR_DB_PASSWORD";

            Connection connection = null;
            try
            {


                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + "/" + database+ ";user=" + user+ ";password=" + password + ";");
            }
            catch (SQLException se)
            {
                Log.e("error here 1 : ", "SQLERROR:"+se.toString());
            }
            catch (ClassNotFoundException e)
            {
                Log.e("error here 2 : ", "SQLERROR:2:"+ e.toString());
            }
            catch (Exception e)
            {
                Log.e("error here 3 : ", "SQLERROR:3:"+ e.toString());
            }
            return connection;
        }
    }




}
