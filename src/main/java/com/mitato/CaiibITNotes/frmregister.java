/*
 * Runs the registration screen. The form fields and a numeric captcha are checked on the main
 * thread, and remote SQL Server lookups through the jTDS driver reject an email or device already
 * on record. Only then does a CheckLogin task write the new user. DoRegister copies the field
 * texts into the s_ fields before starting the task, doInBackground reads them and stores the new
 * number in regno, and onPostExecute shows that number. Every lookup and write opens its own
 * connection through connectionclass, keeps it in the shared con field and closes it before
 * returning.
 */
package com.mitato.CaiibITNotes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class frmregister extends ActionBarActivity {
Button cmdcancel;
    String db;
    String ip;
    String un;
    String pass;
    EditText fullname;
    EditText pasw;
    EditText cpasw;
    EditText email;
    EditText city;
    EditText mno;
    EditText bank;
    String s_fullname;
    String s_pass;
    String s_email;
    String s_city;
    String s_mno;
    String s_bank;
    /**
     * Holds the counter read at the start of doInBackground, then the newly assigned number that
     * onPostExecute displays.
     */
    String regno;
    /**
     * Shared by every CheckLogin call; each call overwrites it with a fresh connection and closes
     * it in its finally block.
     */
    Connection con;
    ProgressDialog progressDialog;
    /**
     * Drawn once per screen in onCreate, in the range 0 to 69999, and compared as text in
     * IsIncomplete.
     */
    public int captcha_text;
    /**
     * Wires the form, fills the email field from the launching Intent and draws the captcha shown
     * to the user.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frmregister);
        cmdcancel=(Button) findViewById(R.id.cmdcancel);
        cmdcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.setTitle("Registration: CAIIB INFORMATION TECHNOLOGY NOTES");
        ip="sqlserver.example";
        db="caiib";
        un="dbuser";
        pass="DB_PASSWORD";
        fullname=(EditText) findViewById(R.id.txtfullname);
        pasw=(EditText) findViewById(R.id.txtpass);
        cpasw=(EditText) findViewById(R.id.txtcpassword);
        email=(EditText) findViewById(R.id.txtemail);

        city=(EditText) findViewById(R.id.txtcity);
        mno=(EditText) findViewById(R.id.txtmno);


        bank=(EditText) findViewById(R.id.txtbank);
        // The launching Intent must carry an email_id extra: getStringExtra returns null when it
        // is absent, and the length call then throws. An empty value leaves the email field blank.
        if(getIntent().getStringExtra("email_id").length()>0){
            email.setText(getIntent().getStringExtra("email_id").toString());
        }
        TextView instr=(TextView) findViewById(R.id.txtinstr);
        Button register=(Button) findViewById(R.id.cmdregister);

        TextView randtxt=(TextView)  findViewById(R.id.txtrand);
        TextView erandtxt=(TextView) findViewById(R.id.txterandtxt);
        Random r=new Random();
        // nextInt(70000) yields 0 to 69999. A draw of 4521 shows as "Captcha Text:4521", and only
        // "4521" passes because the check compares strings, so "04521" is rejected.
        captcha_text=r.nextInt(70000);
        randtxt.setText("Captcha Text:"+String.valueOf(captcha_text));

        Log.e("captcha is:",String.valueOf(captcha_text));

        // DoRegister runs only when IsIncomplete found nothing wrong; IsIncomplete has already
        // shown the alert for the first failed check.
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsIncomplete() == false){
                    DoRegister();
                }
            }
        });
    }
    /**
     * Shows msg in a dialog that only its button closes; the button does nothing else, and show()
     * returns at once without waiting for the user.
     */
    public void ShowAlert(String msg){
        AlertDialog.Builder ad=new AlertDialog.Builder(this);
        ad.setTitle("Details Required!");
        ad.setMessage(msg.toString());
        ad.setCancelable(false);
        ad.setPositiveButton("GOT IT!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alrt=ad.create();
        alrt.show();
    }
    /**
     * Returns true when registration must not proceed. The checks are nested so that only the
     * first failing one raises an alert, in this order: empty fields, password match, numeric
     * mobile number, ten characters, captcha, and finally a remote lookup of the email. Each later
     * step runs only after the earlier ones passed.
     */
    public boolean IsIncomplete(){
        boolean retval=false;
        TextView erandtxt=(TextView) findViewById(R.id.txterandtxt);
        TextView randtxt=(TextView)findViewById(R.id.txtrand);
        TextView instr=(TextView) findViewById(R.id.txtinstr);



        if(fullname.getText().toString().trim().isEmpty()){
            retval=true;
            ShowAlert("Please enter the full name.");
        }else{
            if(pasw.getText().toString().trim().isEmpty()){
                retval=true;
                ShowAlert("Please enter Password.");
            }else{
                if(cpasw.getText().toString().trim().isEmpty()){
                    retval=true;
                    ShowAlert("Please enter confirm password.");
                }else{
                    if(email.getText().toString().trim().isEmpty()){
                        retval=true;
                        ShowAlert("Please enter the EMail Address:");
                    }else{
                        if(city.getText().toString().trim().isEmpty()){
                            retval=true;
                            ShowAlert("Please enter the city name.");
                        }else{
                            if(mno.getText().toString().trim().isEmpty()){
                                retval=true;
                                ShowAlert("Please enter Mobile no.");
                            }else{
                                // Compares the untrimmed texts, so "abc " and "abc" do not match
                                // even though both passed the emptiness checks above.
                                if(pasw.getText().toString().equals(cpasw.getText().toString())==false){
                                    retval=true;
                                    ShowAlert("Password and Confirm password doesn't match.");
                                }else{
                                    double d=0;
                                    // The parse only screens out text that is not a number,
                                    // returning true directly; "98765abcde" stops here, while
                                    // "9876543210" parses and goes on to the length check.
                                    try{
                                        d=Double.parseDouble(mno.getText().toString());
                                    }catch(Exception ex){
                                        ShowAlert("Please enter a valid mobile number. Don't prefix your number with +");
                                        return true;
                                    }
                                    // Counts characters of the raw text, so "9876543210" passes,
                                    // while "+919876543210" (13 characters) parses above but fails
                                    // here.
                                    if((mno.getText().toString().length()!=10)){
                                        retval=true;
                                        ShowAlert("Mobile number must be of 10 digits.");
                                    }else{
                                        if(erandtxt.getText().toString().trim().isEmpty()){
                                            retval=true;
                                            ShowAlert("Please enter captcha text:");
                                        }else{
                                            if(erandtxt.getText().toString().trim().equals(String.valueOf(captcha_text))==false){
                                                retval=true;
                                                ShowAlert("Invalid Captcha Text!!");
                                            }else{
                                                //check whether email id exists or not
                                                CheckLogin chklogin=new CheckLogin();
                                               // Runs a network query on the main thread, which the
                                               // permissive StrictMode policy set inside
                                               // connectionclass allows. Any result other than
                                               // "error" means a row with this email was found; no
                                               // matching row yields "error".
                                               String registration = chklogin.GetInfoFromTable("notes_Reg_data","reg_no","email_id",email.getText().toString(),false);
                                                Log.e("registration;","registrationis:"+registration);
                                                if(registration.equals("error")==false){
                                                    //email id already registered
                                                    retval=true;
                                                    ShowAlert("The EMail ID is already registered. If you forgot the password, the click the forgot password on the Login screen.");
                                                }

                                        }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        return  retval;
    }
    /**
     * Copies the form texts into the s_ fields that doInBackground reads, then checks the
     * lowercased ANDROID_ID against tried_devices; the background task starts only when that row's
     * flag is not "Y".
     */
    void DoRegister(){
        s_fullname=fullname.getText().toString();
        s_pass=pasw.getText().toString();
        s_email=email.getText().toString();
        s_city=city.getText().toString();
        s_mno=mno.getText().toString();
        s_bank=bank.getText().toString();

        CheckLogin ckk=  new CheckLogin();
        //check device id if exists prohibit it
        String d_id=GetDeviceID().toLowerCase().toString();
        String registered=ckk.GetInfoFromTable("tried_devices","flag","device_id",d_id,false);
      // Looks up the email already tied to this device; it is used only in the refusal message
      // below.
      String prev_email=ckk.GetInfoFromTable("notes_reg_data","email_id","device_id",d_id,false);
        if(registered.equals("Y")==false){
            // execute() runs doInBackground off the main thread on this same CheckLogin instance,
            // which has just done the two lookups; an AsyncTask instance can be executed only
            // once.
            ckk.execute();
        }else{
            ShowAlert("Your device has already been registered with Email ID:<"+prev_email+">. You can't register again. In case you've forgot the password click on the forgot password from the login screen. Unable to proceed.");
        }
    }
    /**
     * Returns the Settings.Secure ANDROID_ID; the lookups and the main insert lowercase it before
     * use.
     */
    public String GetDeviceID(){
        String retval="";
        retval=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return retval;
    }
    @SuppressLint("NewApi")
    public Connection connectionclass(String user, String password, String database, String server)
    {
        // A permitAll policy lets network calls run on the calling thread without StrictMode
        // objecting, which the lookups made from IsIncomplete and DoRegister on the main thread
        // rely on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection connection = null;
        try
        {
            // Loads the jTDS driver class so DriverManager can match it to the jdbc:jtds URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://"+server+"/"+database+";user="+user+";password="+password+";");
        }
        catch (java.sql.SQLException se)
        {Log.e("error here 1 : ", "SQLERROR:"+se.toString());}
        catch (ClassNotFoundException e){Log.e("error here 2 : ", "SQLERROR:2:"+e.toString());}
        catch (Exception e)
        {Log.e("error here 3 : ", "SQLERROR:3:"+e.toString());}
        return connection;
    }

    /**
     * The settings item is consumed with no action; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Combines the GetInfoFromTable helper, which the activity also calls directly on the main
     * thread, with the background registration started by execute(). isSuccess carries the outcome
     * from one helper call to the next within doInBackground.
     */
    public class CheckLogin extends AsyncTask<String,String,String>
    {
        String z = "";
        /**
         * Set true only by a GetInfoFromTable call that finds a row; ExecuteQuery only ever clears
         * it, so after a successful lookup it stays true until a statement fails.
         */
        Boolean isSuccess = false;
        // values are bound in order to the ? placeholders of qry
        private void ExecuteQuery(String qry, String... values){
            String usernam = un;
            String passwordd = pass;
            if(usernam.trim().equals("")|| passwordd.trim().equals(""))
                z = "Please enter Username and Password";
            else
            {
                try
                {
                    // Opens a fresh connection for each statement and closes it in finally, so the
                    // three writes in doInBackground run on separate connections with no shared
                    // transaction.
                    con = connectionclass(un, pass, db, ip);
                    if (con == null)
                    {
                        z = "Check Your Internet Access!";
                        isSuccess = false;
                    }
                    else
                    {
                        PreparedStatement stmt = con.prepareStatement(qry);
                        // JDBC parameters are 1-based, so values[0] fills the first ?; a call with
                        // no values, like the counter update, binds nothing.
                        for(int i=0;i<values.length;i++){
                            stmt.setString(i+1, values[i]);
                        }
                        // Success leaves isSuccess untouched; only the catch below sets it to
                        // false.
                        stmt.execute();

                    }
                }
                catch (Exception ex)
                {
                    isSuccess = false;
                    Log.e("doingbackground","BACKGROUNDERROR:"+ex.toString());


                }
                finally
                {
                    try { if (con != null) con.close(); } catch (java.sql.SQLException se) { Log.e("doingbackground","BACKGROUNDERROR:"+se.toString()); }
                }
            }
        }
        /**
         * Builds a readable device label. Manufacturer "acme" with model "X1" gives "Acme X1", and
         * model "acme X1", which already starts with the manufacturer, also gives "Acme X1"
         * instead of repeating the name.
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
         * Uppercases only the first character and leaves the rest as is; null or empty input gives
         * an empty string.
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
         * Returns the fieldname column of the first row of table whose wherefield equals
         * wherevalue, or "error" when there is no such row, no connection or any exception. With
         * NumValueIncluded false the value is bound as a string parameter; with true it is pasted
         * into the SQL text, which the counter read uses for the number 1.
         */
        public String GetInfoFromTable(String table ,String fieldname,String wherefield, String wherevalue,boolean NumValueIncluded){
            // Sets the activity's connection fields again, to the same values onCreate assigns,
            // before every lookup.
            ip="sqlserver.example";
            db="caiib";
            un="dbuser";
            pass="DB_PASSWORD";
            String retval="error";
            String usernam = un;
            String passwordd = pass;
            if(usernam.trim().equals("")|| passwordd.trim().equals(""))
                z = "Please enter Username and Password";
            else
            {
                try
                {
                    con = connectionclass(un, pass, db, ip);
                    if (con == null)
                    {
                        z = "Check Your Internet Access!";
                    }
                    else
                    {
                        String query = "";

                        // Table and column names are always concatenated, because JDBC
                        // placeholders can stand only for values.
                        if(NumValueIncluded==false){
                            query= "select " + fieldname + " FROM " + table + " where " + wherefield + "=?";
                        }else{
                            query= "select " + fieldname + " FROM " + table + " where " + wherefield + "=" + wherevalue;
                        }
                        Log.e("querystring:","Querystring:"+query);
                        PreparedStatement stmt = con.prepareStatement(query);
                        if(NumValueIncluded==false){
                            stmt.setString(1, wherevalue);
                        }
                        ResultSet rs = stmt.executeQuery();
                        // Only the first row is read; any further matches are ignored.
                        if(rs.next())
                        {
                            z = "Login successful";
                            retval=rs.getString(fieldname);
                            isSuccess = true;
                        }
                        else
                        {
                            z = "Invalid Credentials!";
                            isSuccess = false;
                            retval="error";
                        }
                    }
                }
                catch (Exception ex)
                {
                    isSuccess = false;
                    Log.e("doingbackground","BACKGROUNDERROR:"+ex.toString());
                    retval="error";
                }
                finally
                {
                    try { if (con != null) con.close(); } catch (java.sql.SQLException se) { Log.e("doingbackground","BACKGROUNDERROR:"+se.toString()); }
                }
            }

            return retval;
        }
        /**
         * Runs on the main thread before doInBackground and shows a spinner that the user cannot
         * cancel; onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(frmregister.this);
            progressDialog.setMessage("Processing....");
            progressDialog.setTitle("Registering..");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
        /**
         * r is "error" when the counter read or the main insert failed, and "" otherwise; in that
         * case regno holds the new number.
         */
        @Override
        protected void onPostExecute(String r)
        {
            progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(frmregister.this);
            if (r.equals("error")) {
                builder.setMessage("REGISTRATION FAILED!! Your details could not be stored. Kindly try after some time.");
                builder.create().show();
                return;
            }
            builder.setMessage("REGISTERATION COMPLETED!! \n YOUR REGISTRATION NUMBER IS:"+regno+"\n Please Login using the Email ID.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // finish() only schedules this screen's closing, so the login screen still
                    // starts, and back navigation does not return to the form.
                    finish();

                    Intent i=new Intent(frmregister.this,loginmain.class);
                    startActivity(i);
                }
            });
            AlertDialog alert=builder.create();
            alert.show();
        }
        /**
         * Assigns the next registration number and writes the user. The counter is read first, the
         * new row is inserted with counter plus one, then the device is flagged in tried_Devices,
         * and last the counter is written back with the new value.
         */
        @Override
        protected String doInBackground(String... params)
        {
            // NumValueIncluded is true, so the query ends in where no=1 with the 1 written into
            // the SQL text.
            regno=GetInfoFromTable("notes_reg_table","reg_no","no","1",true);
            if (regno.equals("error")) return "error";
            // A stored counter "1041" gives rno 1042, which becomes the new row's reg_no and the
            // counter's new value.
            long rno=Long.valueOf(regno)+1;

            Calendar cal=Calendar.getInstance();
            SimpleDateFormat sdformat = new SimpleDateFormat("dd/MM/yyyy");
            // Stores the registration date as zero-padded day/month/four-digit-year text.
            String strDate=sdformat.format(cal.getTime());
            String device_id=GetDeviceID();
            String q="INSERT INTO notes_reg_data (reg_no,full_name, pw,email_id,city,mno,bank,fee_status,reg_date,device_name,notes_seen, first_device_id,device_id,fixed_device_id)" +
                    " VALUES (?,?,?,?,?,?,?,'A',?,?,'0',?,?,?)";
            Log.e("QUERYIS:","qUERYIS:"+q);
            // Twelve values fill the twelve ? placeholders in column order; fee_status 'A' and
            // notes_seen '0' are fixed in the SQL. The same lowercased device id goes into all
            // three device columns.
            ExecuteQuery(q, String.valueOf(rno), s_fullname, s_pass, s_email, s_city, s_mno, s_bank, strDate.toString(), getDeviceName(), device_id.toLowerCase().toString(), device_id.toLowerCase().toString(), device_id.toLowerCase().toString());
            // isSuccess is still true from the counter lookup unless this insert failed, so this
            // test reflects the insert alone.
            if (!isSuccess) return "error";
            //add device id to given table
            q="INSERT INTO tried_Devices (device_id,flag) VALUES (?,'Y')";
            // Records the device with flag 'Y', the value DoRegister checks before it starts
            // another registration.
            ExecuteQuery(q, device_id.toString());
            // The new number is concatenated into the SQL, so ExecuteQuery is called with no
            // values to bind.
            q="Update notes_reg_table set reg_no='"+String.valueOf(rno)+"' where no=1;";
            ExecuteQuery(q);
            //end adding device id
            String retval=String.valueOf(rno);
            // regno now holds the new number instead of the old counter, which is what
            // onPostExecute displays; the empty return signals success.
            regno=retval;
            return "";
        }
    }
}
