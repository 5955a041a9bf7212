/*
 * Runs a timed test in memory. onCreate splits the questions, options and correct answers from
 * intent extras into 1-based arrays, shows question idxQ and starts a one-second Timer whose ticks
 * are posted to the main thread through mHandler. Prev and Next save the typed answer before
 * moving, so answers[] holds every answer that was on screen. SubmitTest, reached by the button or
 * when the clock runs out, runs only once: it scores the answers, writes a row to
 * reg_<reg_no>_ctest (creating the table if absent) and shows the score in a dialog whose OK
 * button closes the screen.
 */
package com.mitato.CaiibITNotes;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class frmexamscreen extends AppCompatActivity {
    String ip, db, un, pass, test_id, reg_no, full_name;
    String[] arrQue, arrAns, arrCAns, answers;
    /**
     * idxQ is the 1-based number of the question on screen, kept within 1..q_total by the buttons;
     * seconds_left counts down to 0.
     */
    int idxQ = 1, q_total, seconds_left;
    /**
     * Set on the first SubmitTest call so a timer tick and a button press cannot score or store
     * the test twice.
     */
    boolean submitted = false;
    Connection con;
    Timer mTimer = null;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * and may touch views.
     */
    public Handler mHandler = new Handler();
    TextView txttime, txtquestion, txtoptions;
    EditText txtanswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frmexamscreen);
        setTitle("Online Test");
        ip = "db.portal.example";
        db = "caiib";
        un = "DB_USER";
        pass = "DB_PASSWORD";
        Intent i = getIntent();
        test_id = i.getStringExtra("test");
        reg_no = i.getStringExtra("reg_no");
        full_name = i.getStringExtra("full_name");
        // every item starts with its prefix, so index 0 is empty and question n is at index n
        arrQue = i.getStringExtra("QS").split("question_", -1);
        // The options and correct answers are split the same way, so index n in all three arrays
        // belongs to question n. For example, "question_Aquestion_B" gives ["", "A", "B"] and
        // q_total 2; the -1 limit keeps a trailing empty item.
        arrAns = i.getStringExtra("ANS").split("ans_", -1);
        arrCAns = i.getStringExtra("C_ANS").split("c_ans_", -1);
        q_total = arrQue.length - 1;
        // Sized like arrQue so indexes 1..q_total are valid; index 0 stays unused.
        answers = new String[arrQue.length];
        // test_time is in minutes, for example " 30 " trims and parses to 1800 seconds.
        seconds_left = Integer.parseInt(i.getStringExtra("test_time").trim()) * 60;
        txttime = (TextView) findViewById(R.id.txttime);
        txtquestion = (TextView) findViewById(R.id.txtquestion);
        txtoptions = (TextView) findViewById(R.id.txtoptions);
        txtanswer = (EditText) findViewById(R.id.txtanswer);
        Button cmdprev = (Button) findViewById(R.id.cmdprev);
        Button cmdnext = (Button) findViewById(R.id.cmdnext);
        Button cmdsubmit = (Button) findViewById(R.id.cmdsubmit);
        ShowQuestion();
        // Shows the full time at once instead of waiting for the first tick a second later.
        ShowTime();
        cmdprev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idxQ > 1) {
                    SaveAnswer();
                    idxQ = idxQ - 1;
                    ShowQuestion();
                }
            }
        });
        cmdnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idxQ < q_total) {
                    SaveAnswer();
                    idxQ = idxQ + 1;
                    ShowQuestion();
                }
            }
        });
        cmdsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitTest();
            }
        });
        mTimer = new Timer();
        // The first tick comes after 1000 ms, then one every 1000 ms on the Timer's own thread.
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops ticks once the screen is gone. SubmitTest may already have cancelled the Timer,
        // and a second cancel has no effect.
        mTimer.cancel();
        super.onDestroy();
    }

    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread, so seconds_left and the views change only there.
                    // The count drops before the check, so a tick that takes 1 to 0 submits.
                    seconds_left = seconds_left - 1;
                    ShowTime();
                    if (seconds_left <= 0) {
                        SubmitTest();
                    }
                }
            });
        }
    }

    void ShowTime() {
        // Clamped so ticks that arrive after time is up never show a negative time; for example,
        // 125 shows "02:05".
        int left = Math.max(seconds_left, 0);
        txttime.setText(String.format("TIME LEFT: %02d:%02d", left / 60, left % 60));
    }

    void ShowQuestion() {
        // With no questions, q_total is 0 and idxQ 1 exceeds it, so nothing is read from the
        // arrays.
        if (idxQ > q_total) {
            return;
        }
        txtquestion.setText("Q." + idxQ + " of " + q_total + ": " + arrQue[idxQ]);
        txtoptions.setText(arrAns[idxQ]);
        txtanswer.setText(answers[idxQ] == null ? "" : answers[idxQ]);
    }

    void SaveAnswer() {
        if (idxQ > q_total) {
            return;
        }
        answers[idxQ] = txtanswer.getText().toString();
    }

    /** Scores the paper, stores the score in the user's reg_<reg_no>_ctest table and shows it. */
    void SubmitTest() {
        if (submitted) {
            return;
        }
        submitted = true;
        mTimer.cancel();
        // Saves the field on screen first, so the current question is scored too.
        SaveAnswer();
        int q_attempted = 0, q_correct = 0;
        for (int n = 1; n <= q_total; n++) {
            // A blank or whitespace-only answer counts as not attempted. Answers match ignoring
            // case and surrounding spaces, so " b" matches "B".
            String given = answers[n] == null ? "" : answers[n].trim();
            if (!given.isEmpty()) {
                q_attempted++;
                if (given.equalsIgnoreCase(arrCAns[n].trim())) {
                    q_correct++;
                }
            }
        }
        // Marks are scaled to 100 with integer division: 7 correct of 9 gives 700 / 9 = 77. Zero
        // questions gives 0 without dividing.
        int marks = q_total == 0 ? 0 : q_correct * 100 / q_total;
        String table = "reg_" + reg_no + "_ctest";
        // Looks the name up in INFORMATION_SCHEMA.TABLES; "error" means no row or a failed lookup,
        // and either case leads to creating the table with the columns the results screen reads.
        if (GetInfoFromTable("INFORMATION_SCHEMA.TABLES", "TABLE_NAME", "TABLE_NAME", table, false).equals("error")) {
            ExecuteQuery("CREATE TABLE " + table + " (test_id VARCHAR(20), q_attempted INT, q_total INT, q_mark_obtained INT, test_date VARCHAR(10), test_status VARCHAR(3))");
        }
        // dd/MM/yyyy is always ten characters, which matches the VARCHAR(10) column.
        String strDate = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        // The five values fill the ? placeholders in order; test_status is always written as
        // 'com'.
        ExecuteQuery("INSERT INTO " + table + " (test_id, q_attempted, q_total, q_mark_obtained, test_date, test_status) VALUES (?,?,?,?,?,'com')",
                test_id, String.valueOf(q_attempted), String.valueOf(q_total), String.valueOf(marks), strDate);
        AlertDialog.Builder ad = new AlertDialog.Builder(frmexamscreen.this);
        ad.setTitle("TEST SCORE:");
        ad.setMessage("Dear " + full_name + ",\n\nTotal marks:100\n\nYOU HAVE ATTEMPTED:" + q_attempted + " of " + q_total
                + " Questions\nYOU HAVE SECURED:" + marks + " Marks out of 100 Marks.");
        // The dialog cannot be dismissed by back or outside taps; only OK, which finishes the
        // screen.
        ad.setCancelable(false);
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        ad.create().show();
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

    // values are bound in order to the ? placeholders of qry
    private void ExecuteQuery(String qry, String... values) {
        try {
            con = connectionclass(un, pass, db, ip);
            if (con != null) {
                PreparedStatement stmt = con.prepareStatement(qry);
                for (int i = 0; i < values.length; i++) {
                    stmt.setString(i + 1, values[i]);
                }
                stmt.executeQuery();
            }
        } catch (Exception ex) {
            Log.e("doingbackground", "BACKGROUNDERROR:" + ex.toString());
        }
    }

    /**
     * Same lookup as in the other screens: the value is bound as a string unless NumValueIncluded
     * is true. It returns the first row's value, or "error" for no row, no connection or an
     * exception.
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
