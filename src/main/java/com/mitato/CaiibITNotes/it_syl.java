/*
 * Shows a read-only syllabus screen and opens a SQL Server connection over jTDS in the background,
 * keeping it in the field con until the activity is destroyed. onCreate starts a thread that
 * stores the result of connectionclass in con, fills two text views from the launching intent, and
 * blocks screenshots. The inner CheckLogin task reuses that shared con to run ad-hoc statements or
 * fetch one column value by key. Because con is filled asynchronously, CheckLogin methods called
 * before the thread finishes see null and fall into their no-connection branches.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class it_syl extends AppCompatActivity {
    /**
     * Returns an open connection, or null when loading the driver or connecting fails; every
     * failure is only logged, so callers must check for null.
     */
    public Connection connectionclass(String user, String password, String database, String server) {
        // Lifting the thread policy lets the blocking network call run even if this is called on
        // the main thread.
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
     * Shared by onCreate's thread, onDestroy and CheckLogin; stays null until the connect thread
     * finishes or when connecting failed.
     */
    Connection con;
    /**
     * These fields are not set by onCreate, whose same-named locals shadow them; CheckLogin's own
     * fields of the same names shadow them inside that class too.
     */
    String un,pass,db,ip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_frmdesc);
        String ip = "db.example";
        String db = "caiib";
        String un = "app_user";
        String pass = "PASSWORD_PLACEHOLDER";
        // The runnable captures the effectively final locals above, so the connect attempt runs
        // off the main thread while the UI is built.
        new Thread(new Runnable() {
            @Override
            public void run() {
                con = connectionclass(un, pass, db, ip);
            }
        }).start();
        String your_device_id=  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("your_device_id",your_device_id);
        Intent i = getIntent();
        setTitle("CAIIB IT NOTES By JANE DOE");
        TextView txttopic = (TextView) findViewById(R.id.lbltopic);
        TextView txtdesc = (TextView) findViewById(R.id.txtdesc);
        txtdesc.setMovementMethod(new ScrollingMovementMethod());
        // Expects the launching intent to carry a desc string extra; if it is missing
        // getStringExtra returns null and the toString call below throws NullPointerException.
        String desc = i.getStringExtra("desc");
        txttopic.setText("CAIIB INFORMATION TECHNOLOGY SYLLABUS:");
        txtdesc.setText(desc.toString());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // con may still be null if the connect thread failed or has not finished; a close
            // error is logged and otherwise ignored.
            if (con != null) con.close();
        } catch (SQLException e) {
            Log.e("error here 4 : ", "SQLERROR:4:" + e.toString());
        }
    }

    /**
     * Non-static inner class, so its methods read the enclosing activity's con rather than opening
     * their own connection.
     */
    public class CheckLogin extends AsyncTask<String, String, String>
    {
        String z = "";
        Boolean isSuccess = false;
        String enteredpass="";
        String ip = "db.example";
        String db = "caiib";
        String un = "app_user";
        String pass = "PASSWORD_PLACEHOLDER";
        boolean pass_correct=false;
        boolean invalid_email=false;
        Context cs;
        String v_table;
        String v_fieldname;
        String v_wherefield;
        String v_wherevalue;
        boolean v_numvalueincluded;
        CheckLogin()
        {

        }

        /**
         * Each constructor fills a different subset of fields; the rest keep their defaults, such
         * as v_table being null.
         */
        CheckLogin(Context cs)
        {
            this.cs = cs;
        }

        public CheckLogin(String EnterendPass) {
            enteredpass=EnterendPass;
        }

        /**
         * The constructor arguments are only stored here; GetInfoFromTable takes its own
         * parameters and does not read these fields.
         */
        public CheckLogin(String table,String fieldname,String wherefield,String wherevalue,boolean NumValueIncluded)
        {
            this.v_table=table;
            this.v_fieldname=fieldname;
            this.v_wherefield=wherefield;
            this.v_wherevalue=wherevalue;
            this.v_numvalueincluded=NumValueIncluded;
            Log.e("v_wherefield",this.v_wherefield);
        }


        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected void onPostExecute(String r)
        {


        }

        // Ignores its arguments and always connects with the built-in account.
        @SuppressLint("NewApi")
        public Connection connectionclass(String user, String password, String database, String server)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            Connection connection = null;
            String ConnectionURL = null;
            String serverName = "db.example";
            String databaseName = "caiib";
            String userName = "app_user";
            String userPassword = "PASSWORD_PLACEHOLDER";
            try
            {
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                ConnectionURL = "jdbc:jtds:sqlserver://" + serverName + "/" + databaseName + ";user=" + userName + ";password=" + userPassword + ";";
                connection = DriverManager.getConnection(ConnectionURL);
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


        private void ExecuteQuery(String qry)
        {
            ip = "db.example";
            db = "caiib";
            un = "app_user";
            pass = "PASSWORD_PLACEHOLDER";
            // The credential fields were just assigned above, so the blank check depends only on
            // those assigned values.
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

                    if (con == null)
                    {
                        z = "Check Your Internet Access!";
                    }
                    else
                    {

                        String query = qry;
                        // The query result is not read and the statement is not closed; any SQL
                        // error only clears isSuccess and is logged.
                        Statement stmt = con.createStatement();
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

        @Override
        protected void onProgressUpdate(String... values)
        {

        }

        @Override
        protected String doInBackground(String... strings)
        {
            ip = "db.example";
            db = "caiib";
            un = "app_user";
            pass = "PASSWORD_PLACEHOLDER";
            // This local z shadows the field, so doInBackground always returns an empty string and
            // onPostExecute receives it.
            String z="";


            return z;
        }
        /**
         * Returns the fieldname column of the first matching row, or "error" when con is null, no
         * row matches or any exception occurs.
         */
        public String GetInfoFromTable(String table,String fieldname,String wherefield,String wherevalue,boolean NumValueIncluded)
        {
            ip = "db.example";
            db = "caiib";
            un = "app_user";
            pass = "PASSWORD_PLACEHOLDER";
            String usernam = un;
            String passwordd = pass;
            // This local shadows the field isSuccess, so the task-level flag is left unchanged by
            // this method.
            Boolean isSuccess=false;
            String returnval="error";
            Log.e("nowshowing","showed");
            if (!usernam.trim().equals("") && !passwordd.trim().equals(""))
            {
                try
                {
                    if (con != null)
                    {
                        String query="";
                        // Only wherevalue is bound as a parameter; table, fieldname and wherefield
                        // are joined into the SQL text as given, for example
                        // ("users","name","id","7") gives "select name FROM users where id=?" with
                        // 7 bound as a string.
                        query = "select " + fieldname + " FROM " + table + " where " + wherefield + "=?";
                        Log.e("querystring:","Querystring:"+query);


                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setString(1, wherevalue);
                        ResultSet rs = stmt.executeQuery();

                        // Only the first row is read, so with duplicate keys the database's row
                        // order decides which value comes back.
                        if(rs.next()){
                            Log.e("nowdismissing:","dismissed");
                            // A SQL NULL in that column makes getString return null, which callers
                            // cannot tell apart from a missing row by the "error" marker.
                            returnval= rs.getString(fieldname);
                            isSuccess=true;


                        }

                        else{
                            isSuccess=false;
                            returnval="error";
                        }
                    }
                }
                catch (Exception ex)
                {
                    isSuccess=false;
                    Log.e("doingbackground","BACKGROUNDERROR:"+ex.toString());
                    returnval="error";
                    return returnval;


                }
            }
            return returnval;


        }
    }
}
