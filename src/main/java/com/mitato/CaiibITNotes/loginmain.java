/*
 * Authenticates a user against a remote SQL Server table over JDBC through the jTDS driver, then
 * opens the next screen with account details as Intent extras. The login button checks
 * connectivity and blank fields. It then sends IDs without "@" to the synchronous DoLogin and IDs
 * with "@" to the CheckLogin task. That task's doInBackground fills shared activity fields (pw,
 * s_reg_no, full_name and three flags), which onPostExecute reads to pick the next dialog or
 * screen. Every lookup goes through GetInfoFromTable, which opens its own connection and returns
 * "error" when nothing is found. At startup a device-ID lookup can fill the fields and press login
 * automatically.
 */
package com.mitato.CaiibITNotes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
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

public class loginmain extends ActionBarActivity {

    public int captcha_text;
    public TextView fullname;
    /**
     * The click handler fills s_login_id and s_pass, and CheckLogin.doInBackground fills pw,
     * s_reg_no and full_name for onPostExecute to read. Each email-path run always sets pw. It
     * sets s_reg_no and full_name only on a password match, which is also the only case in which
     * onPostExecute reads them.
     */
    String ip,db,un,pass,pw,s_login_id,s_pass,s_reg_no,full_name;
    Connection con;
    ProgressDialog progressDialog;
    /**
     * wrong_pass starts true and is cleared only by a password match in doInBackground, so
     * onPostExecute shows the wrong-password alert unless the current run matched. success_login
     * and fee_paid are set on that same matching run.
     */
    boolean success_login=false,fee_paid=false,wrong_pass=true;


    Button cmdcancel, cmdforgot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginmain);

        cmdcancel=(Button)findViewById(R.id.cmdcanc);
        cmdforgot=(Button)findViewById(R.id.cmdforgot);
        cmdcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this activity, returning to whichever activity is beneath it on the back
                // stack.
                finish();
            }
        });
        cmdforgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ad = new AlertDialog.Builder(loginmain.this);
                ad.setTitle("About forgot password");
                ad.setMessage("If you've forgot password, kindly mail to caiib_it_forgotpassword");
                // Not cancelable, so the empty "GOT IT!" listener is the only way to dismiss the
                // dialog.
                ad.setCancelable(false);
                ad.setPositiveButton("GOT IT!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int arg1) {
                    }
                });

                ad.create().show();
            }
        });


        // Connection settings read by connectionclass; the CheckLogin helpers assign these same
        // values again before every query.
        ip="learning-app.example";
        db="caiib";
        un="db_user";
        pass="DB_PASSWORD";
        final TextView loginid=(TextView)findViewById(R.id.txtloginid);
        final TextView pasw=(TextView)findViewById(R.id.txtloginpass);
        TextView view=(TextView)findViewById(R.id.lblinstr);
        Button login=(Button)findViewById(R.id.cmddologin);
        Button button=(Button)findViewById(R.id.cmdforgot);


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // The device counts as online only when the mobile or Wi-Fi network reports
                // CONNECTED. Each getNetworkInfo result is null-checked first because a device may
                // not support that network type.
                boolean isConnected =(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()== NetworkInfo.State.CONNECTED) ||
                        (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()== NetworkInfo.State.CONNECTED);
                if(!isConnected) {
                    Toast.makeText(loginmain.this,"YOU ARE NOT CONNECTED TO INTERNET.",Toast.LENGTH_LONG).show();
                }
                else {
                    // IsIncomplete already shows its own alert for the first blank field, so
                    // nothing more happens here when it returns true.
                    if (IsIncomplete()==false) {
                        final TextView loginid = (TextView) findViewById(R.id.txtloginid);
                        final TextView pasw = (TextView) findViewById(R.id.txtloginpass);
                        // Kept in activity fields because the CheckLogin task reads them later
                        // from its background thread.
                        s_login_id=loginid.getText().toString();
                        s_pass=pasw.getText().toString();
                        // IDs without "@" are treated as registration numbers and checked
                        // synchronously by DoLogin on the UI thread. The return skips the async
                        // task, which only handles email IDs.
                        if (!s_login_id.contains("@")) { DoLogin(); return; }

                        // A new task is created per click because an AsyncTask instance can be
                        // executed only once; its doInBackground runs off the UI thread and
                        // onPostExecute reports back on it.
                        CheckLogin ck=new CheckLogin();
                        ck.execute();

                    }
                }
            }
        });


        // Auto-fill and log in when this device is already registered
        String c_device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // This lookup runs on the UI thread before any connectivity check. When offline,
            // connectionclass returns no connection, GetInfoFromTable yields "error" and no
            // auto-login happens.
            CheckLogin ck=new CheckLogin();
        String email_id=ck.GetInfoFromTable("notes_reg_data","email_id","fixed_device_id",c_device.toString(),false);
        // The "error" sentinel means no row matched this device ID or the lookup failed, so the
        // user must type credentials by hand.
        if (email_id.toString().equals("error")) {}
        else {
            String pw=ck.GetInfoFromTable("notes_reg_data","pw","fixed_device_id",c_device.toString(),false);
            loginid.setText(email_id.toString());
            pasw.setText(pw.toString());
            // Fields are locked so the auto-filled account cannot be edited. performClick runs the
            // same handler as a tap, including the connectivity check and the "@" routing.
            loginid.setEnabled(false);
            pasw.setEnabled(false);
            login.performClick();
        }
    }

    /**
     * Returns true after alerting for the first blank field, checking email before password;
     * because of trim, a value made only of spaces counts as blank. Example: email "a@b" with
     * password "  " shows the password alert and returns true.
     */
    public boolean IsIncomplete() {
        boolean ret_val;
        ret_val = true;
        final TextView loginid=(TextView)findViewById(R.id.txtloginid);
        final TextView pasw=(TextView)findViewById(R.id.txtloginpass);
        TextView view=(TextView)findViewById(R.id.lblinstr);
        if (loginid.getText().toString().trim().isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please enter Email Id.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else if (pasw.getText().toString().trim().isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please Enter Password in the Password field");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        else {
            ret_val = false;
        }

        return ret_val;

    }

    /**
     * ShowProgress and HideProgress only set or clear the lblinstr label text; neither shows a
     * dialog.
     */
    void ShowProgress(String msg) {
        TextView instr=(TextView)findViewById(R.id.lblinstr);
        instr.setText(msg);
    }
    void HideProgress() {
        TextView instr=(TextView)findViewById(R.id.lblinstr);
        instr.setText("");
    }
    /**
     * Shows msg in a modal alert whose OK button only dismisses it.
     */
    void ShowAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();


    }


    /**
     * Checks a login on the UI thread with one GetInfoFromTable call per value, each opening its
     * own database connection. The click handler only sends IDs without "@" here, but the method
     * still branches on "@" itself. Unlike CheckLogin it does no device-ID or fee lookup, and it
     * opens frmmenu rather than frmsubjects.
     */
    void DoLogin() {
        TextView loginid=(TextView)findViewById(R.id.txtloginid);
        TextView pasw=(TextView)findViewById(R.id.txtloginpass);
        TextView instr=(TextView)findViewById(R.id.lblinstr);
        ProgressDialog dlg=new ProgressDialog(this);
        CheckLogin chk=new CheckLogin();

        if (loginid.getText().toString().contains("@")) {
            //THIS IS EMAIL ID
            String pw=chk.GetInfoFromTable("notes_reg_data","pw","email_id",loginid.getText().toString(),false);
            Log.e("PASSWORDIS:","PASSWORDIS:"+("error".equals(pw) ? "error" : "****"));
            // isSuccess reflects the password lookup just made, so a typed password of "error"
            // cannot match the "error" sentinel returned for an unknown ID.
            if (chk.isSuccess && pw.equals(pasw.getText().toString())) {
                instr.setText("LOGIN SUCCESS");
                // reg_no and full_name need separate lookups by email because each
                // GetInfoFromTable call returns only one column.
                String regno=chk.GetInfoFromTable("notes_reg_data","reg_no","email_id",loginid.getText().toString(),false);
                String full_name=chk.GetInfoFromTable("notes_reg_data","full_name","email_id",loginid.getText().toString(),false);

                // Marks the account as migrated before leaving; a database failure here is only
                // logged, so the menu still opens.
                chk.ExecuteQuery("update notes_reg_data set migrated='Y' where reg_no=?", regno.toString());


                Intent dlg2=new Intent(getApplicationContext(),frmmenu.class);
                dlg2.putExtra("reg_no",regno);
                dlg2.putExtra("full_name",full_name);
                startActivity(dlg2);

            }
            else {
                ShowAlert("LOGIN FAILED: Either Reg. No/EMAIL ID or Password is incorrect.");
                instr.setText("LOGIN FAILED");

            }
        }

        else {
            //THIS IS REGISTERED NO
            String pw=chk.GetInfoFromTable("notes_reg_data","pw","reg_no",loginid.getText().toString(),false);
            Log.e("PASSWORDIS:","PASSWORDIS:"+("error".equals(pw) ? "error" : "****"));
            // Same guard as the email branch: isSuccess is true only if a row for this reg_no was
            // found.
            if (chk.isSuccess && pw.equals(pasw.getText().toString())) {
                instr.setText("LOGIN SUCCESS");
                String full_name=chk.GetInfoFromTable("notes_reg_data","full_name","reg_no",loginid.getText().toString(),false);

                Intent dlg2=new Intent(getApplicationContext(),frmmenu.class);
                // In this branch the typed ID was itself the lookup key, so it is passed on
                // directly as reg_no.
                dlg2.putExtra("reg_no",loginid.getText().toString());
                dlg2.putExtra("full_name",full_name);
                chk.ExecuteQuery("update notes_reg_data set migrated='Y' where reg_no=?", loginid.getText().toString());

                startActivity(dlg2);

            }
            else {
                ShowAlert("LOGIN FAILED: Either Reg. No/EMAIL ID or Password is incorrect.");
                instr.setText("LOGIN FAIL");

            }
        }

    }


    /**
     * Holds the database helpers and the email login task. As an inner class it reads and writes
     * loginmain's fields (con, pw, s_login_id and the flags) directly. onCreate and DoLogin create
     * instances only to call its helpers, without executing the task.
     */
    public class CheckLogin extends AsyncTask<String,String,String> {
        /**
         * z holds the status text last set by a helper and is never returned; isSuccess becomes
         * true only when a GetInfoFromTable call finds a row.
         */
        String z = "";
        Boolean isSuccess = false;

        /**
         * Runs qry with no bound parameters.
         */
        private void ExecuteQuery(String qry) {
            ExecuteQuery(qry, new String[0]);
        }

        /**
         * Binds each params value as a string to the ? placeholders in order, starting at JDBC
         * index 1, and runs the statement on a fresh connection that the finally block closes.
         * Nothing is returned. A missing connection is recorded in z, exceptions are logged, and
         * isSuccess is set false on failure but never set true here.
         */
        private void ExecuteQuery(String qry, String... params) {
            ip="learning-app.example";
            db="caiib";
            un="db_user";
            pass="DB_PASSWORD";
            String usernam = un;
            String passwordd = pass;
            // With the non-blank values assigned just above, the else branch always runs.
            if (usernam.trim().equals("") || passwordd.trim().equals("")) {
                z = "Please enter Username and Password";
            } else {
                try {
                    // con is the activity field shared by every helper, and each call overwrites
                    // it with a new connection, so helper calls must not overlap.
                    con = connectionclass(un, pass, db, ip);
                    if (con == null) {
                        z = "Check Your Internet Access!";
                    } else {
                        String query = qry;
                        PreparedStatement stmt = con.prepareStatement(query);
                        for (int i = 0; i < params.length; i++) {
                            stmt.setString(i + 1, params[i]);
                        }
                        ResultSet rs = stmt.executeQuery();
                        if (rs.next()) {
                            con.close();
                        } else {
                            z = "Invalid Credentials!";
                            isSuccess = false;
                        }
                    }
                } catch (Exception ex) {
                    isSuccess = false;
                    Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
                } finally {
                    // Closing in finally covers every path, including the branch that already
                    // closed after reading a row.
                    try { if (con != null) con.close(); } catch (SQLException se) { Log.e("doingbackground", "BACKGROUNDERROR:" + se.toString()); }
                }
            }
        }

        /**
         * Returns fieldname's string value from the first row where wherefield equals wherevalue.
         * It returns "error" on blank credentials, no connection, no matching row or any
         * exception. table, fieldname and wherefield are joined into the SQL text; wherevalue is
         * bound as a parameter unless NumValueIncluded is true, when it is appended as written.
         * Example: ("notes_reg_data","pw","email_id",x,false) builds select pw FROM notes_reg_data
         * where email_id=? and binds x.
         */
        private String GetInfoFromTable(String table,String fieldname,String wherefield,String wherevalue,boolean NumValueIncluded) {
            ip="learning-app.example";
            db="caiib";
            un="db_user";
            pass="DB_PASSWORD";
            String usernam = un;
            String passwordd = pass;
            String query="";
            // Starts as the sentinel so every failure path returns "error"; a stored value that is
            // itself "error" reads the same as a miss.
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
                        // Only the first row is read, and this is the only place isSuccess becomes
                        // true.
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
                } finally {
                    try { if (con != null) con.close(); } catch (SQLException se) { Log.e("doingbackground", "BACKGROUNDERROR:" + se.toString()); }
                }
            }

            return returnval;


        }
        /**
         * Runs on the UI thread before doInBackground; the non-cancelable spinner blocks input
         * until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(loginmain.this);
            progressDialog.setMessage("Authenticating...");
            progressDialog.setTitle("Login Process...");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            progressDialog.show();

        }
        /**
         * Runs on the UI thread after doInBackground and decides the outcome from the shared
         * fields rather than from r, which is always empty. Checks run in order: an unknown email
         * (pw is "error") leads to registration, then a non-matching password, then a device
         * mismatch, and only then the subjects screen.
         */
        @Override
        protected void onPostExecute(String r) {
            progressDialog.dismiss();
            // Only the length and a masked form are logged, never the password text.
            Log.e("length is:",Integer.toString(pw.toString().length()));
            Log.e("pw:",pw.toString().equals("error") ? "error" : "****");
            if (pw.toString().equals("error")) {
                AlertDialog.Builder ab = new AlertDialog.Builder(loginmain.this);
                ab.setTitle("Registration required!");
                ab.setMessage("Your email ID is not registered yet for CAIIB I.T NOTES APP. Kindly register for it in the next screen.");
                ab.setCancelable(false);
                ab.setPositiveButton("REGISTER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int arg1) {
                        Intent i=new Intent(loginmain.this,frmregister.class);
                        // The entered email is passed on as the email_id extra.
                        i.putExtra("email_id",s_login_id.toString());
                        startActivity(i);
                    }
                });

                ab.create().show();
            }
            else {
                if (wrong_pass==true) {
                    ShowAlert("You've entered invalid password. If you've forgot password, kindly mail at caiib_it_forgotpassword@learning-app.example");

                }
                else {
                    // Looks up the account's registered device ID on the UI thread, using the
                    // thread policy that connectionclass sets for its calling thread. If no row is
                    // found f_device is "error", so the mismatch dialog appears unless this
                    // device's ID is literally "error".
                    String f_device=GetInfoFromTable("notes_reg_data","fixed_device_id","reg_no",s_reg_no,false);
                    String c_device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (!f_device.toString().equals(c_device.toString())) {
                        AlertDialog.Builder ab = new AlertDialog.Builder(loginmain.this);
                        ab.setTitle("Invalid Device");
                        ab.setMessage("It has been noticed the mismatch between your account was registered, and current device upon which you are using this App. Please run the App over device you originally registered and activated. Invalid device combination. Unable to continue.");
                        ab.setCancelable(false);
                        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        ab.create().show();
                    }

                   else {
                    // doInBackground sets success_login together with wrong_pass=false, so it is
                    // true whenever this branch is reached; the else alert only covers it being
                    // false.
                    if (success_login == true) {
                        Toast.makeText(loginmain.this, "LOGIN SUCCESSFUL!!", Toast.LENGTH_LONG).show();
                        Intent dlg = new Intent(getApplicationContext(), frmsubjects.class);

                        // Marks the account migrated before opening the subjects screen; a failure
                        // here is only logged.
                        ExecuteQuery("update notes_reg_data set migrated='Y' where reg_no=?", s_reg_no.toString());

                        dlg.putExtra("reg_no", s_reg_no);
                        dlg.putExtra("email",s_login_id);
                        // fee_paid is sent as the string "y" or "n", not as a boolean extra.
                        if (fee_paid==true) {
                            dlg.putExtra("fee_paid", "y");
                        } else {
                            dlg.putExtra("fee_paid", "n");
                        }
                        dlg.putExtra("full_name", full_name);

                        startActivity(dlg);
                    } else {
                        ShowAlert("LOGIN FAILED. INVALID Email ID / Password.");
                    }
                }
                }

            }

        }



        /**
         * Builds a display name from Build.MANUFACTURER and Build.MODEL without repeating the
         * maker's name; startsWith is case-sensitive. Example: maker "acme" with model "acme one"
         * gives "Acme one", and with model "X1" gives "Acme X1".
         */
        public String getDeviceName() {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.startsWith(manufacturer)) {
                return capitalize(model);
            } else {
                return capitalize(manufacturer) + " " + model;
            }
        }


        /**
         * Uppercases only the first character and leaves the rest unchanged; null or empty input
         * gives an empty string.
         */
        private String capitalize(String s) {
            if (s == null || s.length() == 0) {
                return "";
            }
            char first = s.charAt(0);
            if (Character.isUpperCase(first)) {
                return s;
            } else {
                return Character.toUpperCase(first) + s.substring(1);
            }
        }


        /**
         * Runs on a worker thread and acts only on IDs containing "@", which matches the click
         * handler sending all others to DoLogin. On a password match it sets success_login, clears
         * wrong_pass, sets fee_paid (true only when fee_status is "paid", ignoring case), fills
         * s_reg_no and full_name, and stores this device's name against the account. onPostExecute
         * ignores the returned "".
         */
        @Override
        protected String doInBackground(String... params) {
            if (s_login_id.toString().contains("@")) {
                //THIS IS EMAIL ID
                pw=GetInfoFromTable("notes_reg_data","pw","email_id",s_login_id.toString(),false);
                Log.e("PASSWORDIS:","PASSWORDIS:"+("error".equals(pw) ? "error" : "****"));
                // On a mismatch wrong_pass becomes true. When pw is "error", onPostExecute shows
                // the registration dialog before looking at any flag.
                if (pw.equals(s_pass.toString())) {
                    success_login=true;
                    wrong_pass=false;
                    String fee_status=GetInfoFromTable("notes_reg_data","fee_status","email_id",s_login_id.toString(),false);
                    if (fee_status.toString().toLowerCase().equals("paid")) {
                        fee_paid=true;
                    }
                    else {
                        fee_paid=false;
                    }

                    s_reg_no=GetInfoFromTable("notes_reg_data","reg_no","email_id",s_login_id.toString(),false);
                    full_name=GetInfoFromTable("notes_reg_data","full_name","email_id",s_login_id.toString(),false);
                    // getDeviceName() binds to the first ? and s_reg_no to the second.
                    ExecuteQuery("UPDATE notes_reg_data SET device_name=? where reg_no=?", getDeviceName(), s_reg_no);
                    Log.e("DEVICENAME:",getDeviceName());
                }
                else {
                    wrong_pass=true;
                    success_login=false;
                }
            }
            return "";
        }



        /**
         * Returns an open connection or null; every failure is logged under its own tag and never
         * thrown, so callers must test for null. The policy change applies to whichever thread
         * calls this, including the UI thread in onCreate, DoLogin and onPostExecute.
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
                // Credentials travel inside the jTDS URL as ;user= and ;password= properties, so
                // getConnection takes the URL alone.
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






}
