/*
 * Lists the tests a user has already taken and, on a tap, shows either that test's stored result
 * or its answer key in a dialog, as the "mode" extra chooses. onCreate reads the test ids and
 * count from the intent and looks up each test's description for the list rows. The tapped row
 * then leads to ShowResult or ShowSolutions. Every lookup opens a fresh JDBC connection through
 * connectionclass into the shared con field, closes it after reading, and runs on the calling
 * thread.
 */
package com.mitato.CaiibITNotes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class frmdonetestlist extends AppCompatActivity {
    /**
     * ip, db, un and pass are set once in onCreate and reused by every lookup; reg_no picks the
     * per-user table reg_<reg_no>_ctest.
     */
    String ip, db, un, pass, reg_no, mode;
    String[] test_id;
    int test_count;
    Connection con;
    ListView listView;
    ArrayList<String> arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frmdonetestlist);
        ip = "dbserver.example";
        db = "caiib";
        un = "db_user";
        pass = "DB_PASSWORD";
        Intent i = getIntent();
        /*the taken test ids, from index 1*/
        test_id = i.getStringArrayExtra("prev_test_list");
        // parseInt throws on a missing or non-numeric count. The loop below reads test_id[1]
        // through test_id[test_count], so the array needs at least test_count + 1 entries.
        test_count = Integer.parseInt(i.getStringExtra("test_count"));
        reg_no = i.getStringExtra("reg_no");
        mode = i.getStringExtra("mode");
        // A missing mode extra makes equals throw here; any value other than "result" gives the
        // solutions view.
        if (mode.equals("result")) {
            setTitle("Test Results");
        } else {
            setTitle("Test Solutions");
        }
        arr = new ArrayList<String>();
        for (int n = 1; n <= test_count; n++) {
            // Rows read "1.  <description>", "2.  ...". When a lookup finds nothing or fails, the
            // row shows the text "error".
            arr.add(String.valueOf(n) + ".  " + GetInfoFromTable("tests", "test_desc", "exam_table", test_id[n], false));
        }
        listView = (ListView) findViewById(R.id.lsttests);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.activity_listview, R.id.lbl, arr));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode.equals("result")) {
                    // List positions start at 0 and test ids at 1, so tapping row 0 opens
                    // test_id[1].
                    ShowResult(test_id[position + 1]);
                } else {
                    ShowSolutions(test_id[position + 1]);
                }
            }
        });
    }

    /**
     * Gathers five values with separate lookups, each on its own connection: four come from the
     * user's reg_<reg_no>_ctest row for this test and one from the tests table. Each lookup
     * returns the first matching row's value or "error".
     */
    void ShowResult(String test) {
        String q_attempted = GetInfoFromTable("reg_" + reg_no + "_ctest", "q_attempted", "test_id", test, false);
        String q_total = GetInfoFromTable("reg_" + reg_no + "_ctest", "q_total", "test_id", test, false);
        String q_marks = GetInfoFromTable("reg_" + reg_no + "_ctest", "q_mark_obtained", "test_id", test, false);
        String q_name = GetInfoFromTable("tests", "test_desc", "exam_table", test, false);
        String conducted_date = GetInfoFromTable("reg_" + reg_no + "_ctest", "test_date", "test_id", test, false);
        String rslt;
        // Pass needs at least 50 marks: 49 shows FAIL and 50 shows PASS. If the marks lookup
        // returned "error", valueOf throws NumberFormatException.
        if (Integer.valueOf(q_marks) < 50) {
            rslt = "YOUR RESULT STATUS: FAIL";
        } else {
            rslt = "YOUR RESULT STATUS: PASS";
        }
        String result_info = "";
        result_info = result_info + "\n\nTEST NAME: " + q_name;
        result_info = result_info + "\n\nTEST CONDUCTED ON " + conducted_date;
        result_info = result_info + "\n\nYOU HAVE SECURED " + q_marks + " MARKS";
        result_info = result_info + "\n\nYOU HAVE ATTEMPTED " + q_attempted + " Questions";
        result_info = result_info + "\n\nTOTAL QUESTIONS:" + q_total;
        result_info = result_info + "\n\n" + rslt;
        result_info = result_info + "\n\n\nALL THE BEST FOR YOUR UPCOMING MITATO EXAMS!!!";
        AlertDialog.Builder ad = new AlertDialog.Builder(frmdonetestlist.this);
        ad.setTitle("Test Result");
        ad.setMessage(result_info);
        ad.create().show();
    }

    /** Each question of the test's paper table with its correct answer. */
    void ShowSolutions(String test) {
        String solutions = "";
        try {
            con = connectionclass(un, pass, db, ip);
            if (con != null) {
                Statement stmt = con.createStatement();
                // The test id is used as the table name. Bracket quoting with "]" doubled keeps an
                // id such as a]b as one identifier, [a]]b]. Rows arrive ordered by qno.
                ResultSet rs = stmt.executeQuery("select qno, secondfold, c_ans from [" + test.replace("]", "]]") + "] order by qno");
                while (rs.next()) {
                    // Each question adds "Q.<qno> <secondfold>", then "ANSWER: <c_ans>" on the
                    // next line, then a blank line.
                    solutions = solutions + "Q." + rs.getString("qno") + " " + rs.getString("secondfold") + "\nANSWER: " + rs.getString("c_ans") + "\n\n";
                }
                con.close();
            }
        } catch (Exception ex) {
            Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
        }
        // The dialog opens even after a failure, showing whatever text was gathered, which may be
        // empty.
        AlertDialog.Builder ad = new AlertDialog.Builder(frmdonetestlist.this);
        ad.setTitle("Solutions");
        ad.setMessage(solutions);
        ad.create().show();
    }

    /**
     * Relaxes StrictMode for this thread so network I/O is allowed on the calling thread, loads
     * the jTDS driver and opens a SQL Server URL built from the four parts. Any failure is logged
     * and null is returned, so callers check for null.
     */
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

    /**
     * Builds "select <fieldname> FROM <table> where <wherefield>=?" and binds wherevalue as a
     * string. When NumValueIncluded is true, wherevalue is written into the text instead. Only the
     * first row is read. "error" comes back for no match, for no connection and for an exception
     * alike, so callers cannot tell these apart.
     */
    private String GetInfoFromTable(String table, String fieldname, String wherefield, String wherevalue, boolean NumValueIncluded) {
        String returnval = "error";
        try {
            con = connectionclass(un, pass, db, ip);
            if (con != null) {
                String query;
                if (NumValueIncluded == false) {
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
                if (rs.next()) {
                    returnval = rs.getString(fieldname);
                }
                con.close();
            }
        } catch (Exception ex) {
            Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
            returnval = "error";
        }
        return returnval;
    }
}
