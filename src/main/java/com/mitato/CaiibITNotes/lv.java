/*
 * Shows a list of note topics passed in through the intent. When a topic is tapped, it checks
 * connectivity and the reader's fee or free-read count against a SQL Server database, then loads
 * the note. Every database call goes through connectionclass, which opens a fresh jTDS connection.
 * GetInfoFromTable and ExecuteQuery each close the shared con field and reopen it before querying,
 * and onDestroy closes it. A tap that passes the checks starts CheckLogin, whose background step
 * raises the read count for unpaid users, looks up the note text and then opens frmdesc with it.
 */
package com.mitato.CaiibITNotes;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class lv extends AppCompatActivity {
    ListView listView ;
    /**
     * Connection settings plus values fetched from the database; fee_status and note_desc are
     * written by the click handler and CheckLogin and read in later steps.
     */
    String ip, un, pass, db, email, note_desc,fee_paid,s_count,fee_status;
    Connection con;
    boolean con_created=false;
    /**
     * sel_pos keeps the tapped row; i_count holds the parsed notes_seen value.
     */
    int sel_pos,i_count;
    ArrayAdapter adapter;
    ArrayList<String> arr,arr_note_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps view.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_lv);
        /*connection*/
        ip="portal.example";db="caiib";un="db_user";pass="DB_PASSWORD";
        // fee_paid must be present in the intent, because every tap calls toString on it.
        fee_paid=getIntent().getStringExtra("fee_paid");
        // Opens a connection up front; each later lookup closes and replaces it.
        con=connectionclass(un, pass, db, ip);
        Intent i=getIntent();
        /*get email from intent*/
        email=i.getStringExtra("email");
        /*get subject from intent*/
        final String subject=i.getStringExtra("SUBJECT");
        /*get arraylist containing topic names from intent*/
        Bundle b = getIntent().getExtras();
        if(b != null){
            // The topic names become the list rows.
            arr = b.getStringArrayList("topics");
            arr_note_desc=b.getStringArrayList("note_desc");
            Log.i("List", "Passed Array List :: " + arr);
        }
        /*now work with list view*/
        listView=(ListView)findViewById(R.id.lstv);
        // Each row inflates activity_listview and shows the topic string in its lbl view.
        adapter = new ArrayAdapter<String>(this, R.layout.activity_listview, R.id.lbl, arr);
        // Assign adapter to ListView
        listView.setAdapter(adapter);
        /* When user clicks on any one of list item, check the fee / notes seen limit and then load the note*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,final  int position, long id) {
                final int item_pos=position;
        /*first check internet connection. if no connection then display a toast msg saying you are out of network*/
                boolean connected = false;
                ConnectivityManager connec_mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // The device counts as online when either the mobile or the Wi-Fi network reports
                // CONNECTED. Each getNetworkInfo result is null-checked because a device may lack
                // that network type.
                if((connec_mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec_mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connec_mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec_mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                    connected = true;
                }
                else {
                    connected = false;
                }
                if(connected) {
                    /*now we need to reverify that the user has paid fee or not. if not
                     check his count for notes seen.
                     if count is less than 20, then allow reading*/
                    fee_status=GetInfoFromTable("notes_reg_data","fee_status","email_id",email.toString().replace("'","''"),false);
                    boolean allow_read=false;
                    // The intent's fee_paid flag, not fee_status, decides access: "y" reads
                    // freely, and anything else falls through to the stored notes_seen count.
                    if(fee_paid.toString().equals("y")){
                        allow_read=true;
                    }else if(!fee_paid.toString().equals("y"))
                    {
                        s_count=GetInfoFromTable("notes_reg_data","notes_seen","email_id",email.toString().replace("'","''"),false);
                        i_count=Integer.valueOf(s_count);
                        // Counts 0 through 19 allow a read, so a user who has seen 19 notes gets a
                        // 20th and is blocked from then on.
                        if(i_count>=20){//dont allow him to read further
                            allow_read=false;
                        }else {
                            allow_read=true;
                        }
                    }
                    if(allow_read) {

                        String itemValue = (String) listView.getItemAtPosition(position);
                        sel_pos = item_pos;
                        // Runs the lookup with the tapped row text and the subject taken from the
                        // intent.
                        CheckLogin chklogin = new CheckLogin(lv.this, itemValue, subject);
                        chklogin.execute();
                    }/*end allow read*/
                    else if(!allow_read)
                    {
                        // The dialog cannot be dismissed. OK opens a store listing, first through
                        // the market: scheme and, if no app handles it, through the web address.
                        final android.support.v7.app.AlertDialog.Builder ad=new AlertDialog.Builder(lv.this);
                        ad.setCancelable(false);
                        ad.setMessage("Thank you for trying the App. \n\n Get Unlimited access to CAIIB I.T. NOTES App, you need to purchase/buy this App @ just Rs. 300/-. " +
                                "Get Unlimited reading of notes of CAIIB I.T. (INFORMATION TECHNOLOGY) subject Rs. 300/-(Very affordable). " +
                                "\n\nFor more details, contact +910000000000, Thank you for using the App.");
                        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitato.CaiibITNotesPRO" )));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mitato.CaiibITNotesPRO")));
                                }
                            }
                        });
                        ad.create().show();
                }
                }else
                {
                    // Shown when neither network is connected; no database call is made in that
                    // case.
                    Toast.makeText(lv.this,"YOU ARE NOT CONNECTED TO INTERNET OR A CONNECTION REQUEST FAILED.",Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Opens frmdesc with the given email, topic and description; CheckLogin builds its own intent
     * instead of calling this.
     */
    void ShowLvScreen(String email,String notename,String part)
    {
        Intent i=new Intent(this,frmdesc.class);
        i.putExtra("email",email);
        i.putExtra("topicname",notename);
        i.putExtra("desc",part);
        startActivity(i);
    }
    /**
     * Runs a statement on a freshly opened connection and discards any result. It resets the
     * connection settings, closes the previous con, and does nothing if the user or password is
     * blank or no connection can be made. Errors are only logged.
     */
    public void ExecuteQuery(String qry)
    {
        ip="portal.example";
        db="caiib";
        un="db_user";
        pass="DB_PASSWORD";

        String usernam = un;
        String passwordd = pass;
        if (usernam.trim().equals("") || passwordd.trim().equals(""))
        {

        } else
        {
            try
            {


                if (con != null) con.close();
                con = connectionclass(un, pass, db, ip);
                if (con == null)
                {

                } else
                {
                    String query = qry;
                    Statement stmt = con.createStatement();
                    stmt.executeQuery(query);

                }
            } catch (Exception ex)
            {
                Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());

            }


        }


    }
    /**
     * Builds a single-column select by string concatenation and returns the first row's value. It
     * returns "error" when the settings are blank, no connection is made, no row matches or
     * anything throws. NumValueIncluded chooses a quoted or an unquoted where value:
     * ("t","f","k","v",false) gives select f FROM t where k='v'. Callers double the quotes in
     * wherevalue themselves.
     */
    private String GetInfoFromTable(String table,String fieldname,String wherefield,String wherevalue,boolean NumValueIncluded)
    {
        ip="portal.example";
        db="caiib";
        un="db_user";
        pass="DB_PASSWORD";

        String usernam = un;
        String passwordd = pass;
        String returnval="error";
        if (usernam.trim().equals("") || passwordd.trim().equals(""))
        {

        } else
        {
            try
            {


                // Closes the shared connection before opening a new one, so each lookup uses its
                // own connection and the field always holds the latest.
                if (con != null) con.close();
                con = connectionclass(un, pass, db, ip);//getting Connection to SQL
                //con is used to send query ...
                if (con == null)//if connection not available
                {

                } else
                {
                    String query = "";
                    if(!NumValueIncluded) {
                        query = "select " + fieldname + " FROM " + table + " where " + wherefield + "='" + wherevalue + "'";
                    }
                    else
                    {
                        query = "select " + fieldname + " FROM " + table + " where " + wherefield + "=" + wherevalue;
                    }
                    Log.e("querystring:","Querystring:"+query);
                    Statement stmt = con.createStatement();//statements are used to send Queries to SQL.
                    ResultSet rs = stmt.executeQuery(query);//executing Query and saving returned values to RS

                    // Only the first row is read; further matches are ignored.
                    if (rs.next())
                    {
                        returnval = rs.getString(fieldname);
                    } else
                    {
                        returnval = "error";
                    }
                }
            } catch (Exception ex)
            {
                Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                returnval = "error";
            }


        }
        return returnval;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Releases the last connection opened by any lookup.
            if (con != null) con.close();
        } catch (SQLException e) {
            Log.e("error here 4 : ", "SQLERROR:4:" + e.toString());
        }
    }

    /**
     * Loads the jTDS driver and opens a SQL Server connection, returning null when the driver is
     * missing or the connection fails. It first sets the calling thread's StrictMode policy to
     * permitAll, which lets the click handler make these network calls on the main thread without
     * NetworkOnMainThreadException.
     */
    @SuppressLint("NewApi")
    public Connection connectionclass(String user, String password, String database, String server)
    {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection connection = null;
        String ConnectionURL;

        try
        {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnectionURL = "jdbc:jtds:sqlserver://" + server + "/"+ database + ";user=" + user+ ";password=" + password + ";";

            connection = DriverManager.getConnection(ConnectionURL);

        } catch (SQLException se)
        {
            Log.e("error here 1 : ", "SQLERROR:" + se.toString());
        } catch (ClassNotFoundException e)
        {
            Log.e("error here 2 : ", "SQLERROR:2:" + e.toString());
        } catch (Exception e)
        {
            Log.e("error here 3 : ", "SQLERROR:3:" + e.toString());
        }
        return connection;
    }
    /**
     * Loads a note off the UI thread. onPreExecute shows a blocking spinner, and doInBackground
     * updates the count and fetches the description into the outer note_desc field. onPostExecute
     * then opens frmdesc with that description and dismisses the spinner.
     */
    public class CheckLogin extends AsyncTask<String, String, String>
    {
        String z = "";
        String note_id = "", user = "",user_level_note="";
        long id;
        String itemValue,notename,part,v_email,subject;
        ProgressDialog pd;
        Context c;
        CheckLogin() {

        }
        CheckLogin(Context c,String itemValue,String subject)
        {
            this.itemValue=itemValue;
            this.subject=subject;
            this.c=c;
        }
        @Override
        protected void onPostExecute(String r)
        {
            Intent i=new Intent(lv.this,frmdesc.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("SUBJECT",subject.toString());
            // Undoes the quote doubling added for SQL so the title and text show single
            // apostrophes.
            notename=notename.toString().replace("''","'");
            note_desc=note_desc.toString().replace("''","'");
            i.putExtra("topicname",notename);
            i.putExtra("desc",note_desc);
            startActivity(i);
            pd.dismiss();
        }
        @Override
        protected void onPreExecute()
        {
            pd = new ProgressDialog(lv.this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Loading Note... Please wait..");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();

        }
        @Override
        protected String doInBackground(String... params)
        {
            Log.e("nottttt:", "posva");
            // Strips the "* " marker from the row text to get the stored note name, so "*
            // Networks" becomes "Networks".
            notename = itemValue.replace("* ", "");
            Log.e("NOTENAMEIS:",notename);
            Log.e("SUBJECT ISIS:",subject);
        /*increment if user is not paid*/
            if(!fee_status.toString().toLowerCase().equals("paid"))
            {
                /*increase the user's notes seen count*/
                s_count=GetInfoFromTable("notes_reg_data","notes_seen","email_id",email.replace("'","''"),false);
                i_count=Integer.valueOf(s_count);
                i_count=i_count+1;
                ExecuteQuery("update notes_reg_data set notes_Seen='"+String.valueOf(i_count)+"' " +
                        "where email_id='"+email.toString().replace("'","''")+"'");
            }
            // Quotes are doubled only now, after the count update, for the note_name lookups.
            notename= notename.replace("'","''");
            Log.e("NOTENAMEIS:",notename);
            Log.e("SUBJECT ISIS:",subject);
            //it notes
            if(subject.toString().contains("i")) {
                note_desc = GetInfoFromTable("it_notes", "note_desc", "note_name", notename.toString(), false);
            }
            if(subject.toString().contains("a")) {
                note_desc = GetInfoFromTable("a_notes", "note_desc", "note_name", notename.toString(), false);
            }
            if(subject.toString().contains("l")) {
                note_desc = GetInfoFromTable("l_notes", "note_desc", "note_name", notename.toString(), false);
            }
            if(subject.toString().contains("p")) {
                note_desc = GetInfoFromTable("p_notes", "note_desc", "note_name", notename.toString(), false);
            }
            // The return value is ignored; the results travel through notename and note_desc.
            return "";

        }
    }
}
