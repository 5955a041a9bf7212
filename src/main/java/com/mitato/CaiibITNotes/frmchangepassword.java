/*
 * Lets a registered user change the password stored in notes_reg_data for the reg_no passed in the
 * launching Intent. The button handler checks the three fields in a fixed order, then reads the
 * stored pw synchronously through the helper instance ck and compares it with the entered current
 * password. Only when they match does it start a fresh CheckLogin task, which shows a spinner,
 * runs the UPDATE in the background and hands the outcome to the UI through result_change. Each
 * database call opens its own connection and closes it in a finally block.
 */
package com.mitato.CaiibITNotes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class frmchangepassword extends AppCompatActivity {
    /**
     * Besides the connection settings, these hold reg_no and full_name from the Intent and the
     * three password strings read on each click.
     */
    String pass,db,un,ip,reg_no,full_name,old_pass,s_cur_pass,s_new_pass,s_newpass;
    EditText cur_pass,new_pass,c_newpass;
    Button changepass;
    /**
     * Used only for ShowAlert, GetInfoFromTable and its isSuccess flag; this instance is never
     * executed.
     */
    CheckLogin ck;
    Connection con;
    ProgressDialog progressDialog;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the main thread.
     * It records whether the UPDATE ran without an exception.
     */
    boolean result_change = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frmchangepassword);
        setTitle("Change Password");
        ip = "db.example";
        db = "caiib";
        un = "db_user";
        pass = "DB_PASSWORD";
        // reg_no must be present, because later code calls toString on it and throws if the extra
        // was missing.
        reg_no = getIntent().getStringExtra("reg_no");
        full_name = getIntent().getStringExtra("full_name");
        cur_pass = (EditText) findViewById(R.id.txtcurrpass);
        new_pass = (EditText) findViewById(R.id.txtpass);
        c_newpass = (EditText) findViewById(R.id.txtcpass);
        changepass = (Button) findViewById(R.id.cmdchange);
        ck = new CheckLogin();
        // These reads run before the user has typed anything; the click handler reads the fields
        // again, and only those later values are used.
        s_cur_pass = cur_pass.getText().toString();
        s_new_pass = new_pass.getText().toString();
        s_newpass = c_newpass.getText().toString();
        changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_cur_pass = cur_pass.getText().toString();
                s_new_pass = new_pass.getText().toString();
                s_newpass = c_newpass.getText().toString();
                // The checks run in order and stop at the first failure: empty current password,
                // empty new password, empty re-entry, a new password not exactly 8 characters
                // long, a new password containing whitespace, then a mismatch. For example, "abc
                // d123" has 8 characters, so it passes the length check and is then rejected by
                // the whitespace check.
                if (s_cur_pass.toString().trim().equals("")){
                    ck.ShowAlert("Current password must be entered","Oops!");
                }else if (s_new_pass.toString().trim().equals("")){
                    ck.ShowAlert("New password must be entered","Oops!");
                }
                else if (s_newpass.toString().trim().equals("")){
                    ck.ShowAlert("Re-enter password must be entered","Oops!");
                }else if (s_new_pass.toString().length()!=8){
                    ck.ShowAlert("Password length must only 8 characters.","Oops!");
                }else if (s_new_pass.toString().matches(".*\\s.*")){
                    ck.ShowAlert("Password must not contain space characters.","Oops!");
                }else if (!s_new_pass.toString().equals(s_newpass.toString())){
                    ck.ShowAlert("Both passwords don't match.","Oops!");
                }else{
                        // This runs on the main thread, so the UI waits for the read to finish.
                        // connectionclass sets StrictMode to permit everything first, so the
                        // network access is allowed here.
                        old_pass = ck.GetInfoFromTable("notes_reg_data","pw","reg_no",reg_no.toString(),false);
                    // A missing row and a failed read both leave isSuccess false and old_pass set
                    // to "error", so both are reported as an invalid current password.
                    if (!ck.isSuccess || !old_pass.toString().equals(s_cur_pass.toString())){
                        ck.ShowAlert("Invalid current password entered.","Oops!");
                    }else{
                        // A new instance is needed each time because an AsyncTask instance can be
                        // executed only once.
                        new CheckLogin().execute();
                    }
                }
            }
        });
    }



    /**
     * Serves two roles: as the helper ck, whose methods run on the caller's thread, and as the
     * executed task that performs the update. isSuccess holds the outcome of the last database
     * call made on that instance.
     */
    public class CheckLogin extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        /**
         * Shows a modal dialog that back presses and outside touches cannot close. Only its OKAY
         * button dismisses it, and that button's handler adds nothing to the default dismissal.
         */
        void ShowAlert(String msg,String title){
            final android.support.v7.app.AlertDialog.Builder al = new android.support.v7.app.AlertDialog.Builder
                    (frmchangepassword.this);
            al.setMessage(msg.toString());
            al.setTitle(title.toString());
            al.setCancelable(false);
            al.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            al.create().show();
        }
        /**
         * Runs one statement on a fresh connection and closes the connection in finally on every
         * path. isSuccess becomes true whenever execute returns without throwing, whether or not
         * any row changed.
         */
        private void ExecuteQuery(String qry) {
            String usernam = un;
            String passwordd = pass;
            String query = "";
            if (usernam.trim().equals("") || passwordd.trim().equals("")) {
                z = "Please enter Username and Password";
            } else {
                try {
                    con = connectionclass(un, pass, db, ip);        // Connect to database
                    if (con == null) {
                        z = "Check Your Internet Access!";
                    } else {
                        query = qry;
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
                     * Returns the named column of the first matching row, or "error"; isSuccess is
                     * true only when a row was found. With wherevalue 12'3 and NumValueIncluded
                     * false, the condition becomes reg_no='12''3'.
                     */
                    private String GetInfoFromTable(String table, String fieldname, String wherefield, String wherevalue, boolean NumValueIncluded) {
            String usernam = un;
            String passwordd = pass;
            String query = "";
            String returnval = "error";
            if (usernam.trim().equals("") || passwordd.trim().equals("")) {
                z = "Please enter Username and Password";
            } else {
                try {
                    con = connectionclass(un, pass, db, ip);        // Connect to database
                    if (con == null) {
                        z = "Check Your Internet Access!";
                    } else {
                        // Doubling single quotes keeps a quoted value inside its literal; a value
                        // marked numeric is appended unquoted and must already be valid SQL.
                        if (NumValueIncluded == false) {
                            query = "select " + fieldname + " FROM " + table + " where " + wherefield + "='" + wherevalue.replace("'", "''") + "'";
                        } else {
                            query = "select " + fieldname + " FROM " + table + " where " + wherefield + "=" + wherevalue;
                        }
                        Log.e("querystring:", "Querystring:" + query);
                        Statement stmt = con.createStatement();
                        ResultSet rs = stmt.executeQuery(query);
                        if (rs.next()) {
                            z = "Login successful";
                            returnval = rs.getString(fieldname);
                            isSuccess = true;
                            con.close();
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
                } finally {
                    try { if (con != null) con.close(); } catch (SQLException se) { Log.e("doingbackground", "BACKGROUNDERROR:" + se.toString()); }
                }
            }
            return returnval;
        }
        @Override
        protected void onPreExecute() {
            // The dialog is created here, on the main thread before doInBackground starts, and
            // onPostExecute dismisses it on both outcomes.
            progressDialog = new ProgressDialog(frmchangepassword.this);
            progressDialog.setMessage("Changing Password..Please Wait...");
            progressDialog.setTitle("Requesting...");
            // Set cancelable as False
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Show progressdialog
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String r) {
            progressDialog.dismiss();
            // On failure the screen stays open and shows an alert; on success a toast appears and
            // finish returns to the previous screen.
            if (!result_change) {
                ShowAlert("Password could not be changed. Please try after some time.","Oops!");
                return;
            }
            Toast.makeText(getApplicationContext(), "Password has been changed succesfully."
                    , Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        protected String doInBackground(String... params) {
            // Single quotes are doubled in both values, so a new password ab'cdefg is stored
            // through pw='ab''cdefg'.
            ExecuteQuery("UPDATE notes_reg_data set pw='"+s_new_pass.toString().replace("'", "''")+"' WHERE reg_no='"+reg_no.toString().replace("'", "''")+"'");
            // Copied into the outer field so onPostExecute can read the outcome on the main
            // thread.
            result_change = isSuccess;
            return "";
        }

        @SuppressLint("NewApi")
        public Connection connectionclass(String user, String password, String database, String server) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            Connection connection = null;
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + "/" + database + ";user=" + user + ";password=" + password + ";");

            } catch (SQLException se) {
                Log.e("error here 1 : ", "SQLERROR:" + se.toString());
            } catch (ClassNotFoundException e) {
                Log.e("error here 2 : ", "SQLERROR:2:" + e.toString());
            } catch (Exception e) {
                Log.e("error here 3 : ", "SQLERROR:3:" + e.toString());
            }
            return connection;
        }
    }
}
