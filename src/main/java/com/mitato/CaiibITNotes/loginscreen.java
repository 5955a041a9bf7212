/*
 * Shows the start screen and starts other screens from its buttons. Login opens loginmain,
 * register opens frmregister with an empty email_id extra, and the mail button runs a SendMail
 * with fixed recipient, subject and body. It also holds a CheckLogin AsyncTask with database
 * helpers shaped like loginmain's. Those helpers use connection settings assigned in onCreate and
 * the activity's own connectionclass, and record status in z and isSuccess.
 */
package com.mitato.CaiibITNotes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class loginscreen extends ActionBarActivity {
    /**
     * CheckLogin's helpers read these at call time rather than assigning their own, so onCreate
     * must set them before any helper runs.
     */
    String ip,db,un,pass;
    Connection con;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginscreen);
        setTitle("CAIIB IT NOTES: Principles & Practices of Banking");
        final Button login=(Button)findViewById(R.id.btnlogin);
        final Button mailcmd=(Button)findViewById(R.id.cmdsendmail);
        final Button registercmd=(Button)findViewById(R.id.cmdregister);
        ip="203.0.113.10";
        db="caiib";
        un="db_user";
        pass="DB_PASSWORD";

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If starting loginmain throws, the error is only logged and the button has no
                // visible effect.
                try {
                    Intent dlg=new Intent(getApplicationContext(),loginmain.class);
                    startActivity(dlg);
                }
                catch (Exception er) {
                    Log.e("CHECKLOGINERROR:","error:"+er.toString());

                }

            }
        });

        registercmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent dlg=new Intent(getApplicationContext(),frmregister.class);
                    // Passes an empty email_id, whereas loginmain's registration dialog passes the
                    // email the user entered.
                    dlg.putExtra("email_id", "");
                    startActivity(dlg);
                }
                catch (Exception er) {
                    Log.e("registercmd:","registercmd"+er.toString());


                }

            }
        });




        mailcmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new SendMail is built on every click with the same fixed arguments.
                SendMail sm = new SendMail("user@mail.example", "trial msg", "this is anroid msg");
                //Executing sendmail to send email
                sm.execute();
            }
        });



    }



    /**
     * onPreExecute and doInBackground do nothing here, and onPostExecute only logs when an earlier
     * helper call on this same instance set isSuccess.
     */
    public class CheckLogin extends AsyncTask<String,String,String> {
        String z = "";
        Boolean isSuccess = false;

        /**
         * Runs qry only after a fixed probe query on reg_data returns a row. If the probe finds
         * none, qry is skipped, z becomes "Invalid Credentials!" and isSuccess false. Otherwise
         * qry's result set is discarded and isSuccess becomes true; reads belong in
         * GetInfoFromTable.
         */
        private void ExecuteQuery(String qry) {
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
                        String query = "select Email_id from reg_data where pw like 'PASSWORD_PLACEHOLDER'";
                        Statement stmt = con.createStatement();
                        ResultSet rs = stmt.executeQuery(query);
                        if (rs.next()) {
                            z = "Login successful";
                            rs.getString("Email_id");
                            Log.e("record:", "ubhore:" + rs.getString("Email_id").toString());
                            String query2 = qry;
                            Statement stmt2 = con.createStatement();
                            rs = stmt2.executeQuery(query2);
                            isSuccess = true;
                            con.close();
                        } else {
                            z = "Invalid Credentials!";
                            isSuccess = false;
                        }
                    }
                } catch (Exception ex) {
                    isSuccess = false;
                    Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                }
            }

        }

        /**
         * Returns fieldname's value from the first matching row, or "error" on blank credentials,
         * no connection, no row or an exception. wherevalue is bound to ? unless NumValueIncluded
         * is true, when it is appended to the SQL text. Example:
         * ("reg_data","Email_id","pw",x,false) builds select Email_id FROM reg_data where pw=? and
         * binds x.
         */
        private String GetInfoFromTable(String table,String fieldname,String wherefield,String wherevalue,boolean NumValueIncluded) {
            String usernam = un;
            String passwordd = pass;
            String query="";
            String returnval="error";
            if (usernam.trim().equals("") || passwordd.trim().equals("")) {
                z = "Please enter Username and Password";
            } else {
                try {
                    con = connectionclass(un, pass, db, ip);
                    if (con == null) {
                        z = "Check Your Internet Access!";
                    } else {

                        if (NumValueIncluded==false) {
                            query="select "+fieldname+ " FROM "+table+" where "+wherefield + "=?";

                        }
                        else {
                            query="select "+fieldname+ " FROM "+table+" where "+wherefield + "="+wherevalue ;

                        }
                        Log.e("querystring:","Querystring:"+query);

                        PreparedStatement stmt = con.prepareStatement(query);
                        if (NumValueIncluded==false) {
                            stmt.setString(1, wherevalue);
                        }
                        ResultSet rs = stmt.executeQuery();
                        // isSuccess becomes true only in this branch; every other path leaves
                        // returnval as "error".
                        if (rs.next()) {
                            z = "Login successful";
                            returnval=rs.getString(fieldname)  ;
                            isSuccess = true;
                            con.close();
                        } else {
                            z = "Invalid Credentials!";
                            isSuccess = false;
                            returnval="error";
                        }
                    }
                } catch (Exception ex) {
                    isSuccess = false;
                    Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                    returnval="error";
                }
            }

            return returnval;


        }
        @Override
        protected void onPreExecute() {

        }
        /**
         * Runs on the UI thread; r is not read, and a success is only logged.
         */
        @Override
        protected void onPostExecute(String r) {

            if(isSuccess) {
                Log.e("lognin:","SAFAD");
            }
        }

        /**
         * Does no work and returns an empty string, so executing the task by itself changes no
         * state.
         */
        @Override
        protected String doInBackground(String... params) {
            return "";
        }




    }
    /**
     * Returns a jTDS connection to server/database with the credentials inside the URL, or null
     * after logging when the driver class is missing or the connection fails. The thread-policy
     * change lets this network call run on whichever thread invokes it, including the UI thread.
     */
    @SuppressLint("NewApi")
    public Connection connectionclass(String user ,String password, String database, String server)
    {
        // Allow network access on the calling thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection connection = null;
        String ConnectionURL = null;
        try
        {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnectionURL = "jdbc:jtds:sqlserver://" + server + "/" + database + ";user=" + user+ ";password="+ password + ";";
            connection = DriverManager.getConnection(ConnectionURL);
        }
        catch (SQLException se)
        {
            Log.e("error here 1 : ", "SQLERROR:"+se.toString());
        }
        catch (ClassNotFoundException e)
        {
            Log.e("error here 2 : ",  "SQLERROR:2:"+e.toString());
        }
        catch (Exception e)
        {
            Log.e("error here 3 : ", "SQLERROR:3:"+e.toString());
        }
        return connection;
    }






}
