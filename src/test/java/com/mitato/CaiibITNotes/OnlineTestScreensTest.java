/*
 * Covers the online-test side of the app. The menu shows its dialogs, takes feedback and links to
 * password change, the test list and results. The test list passes the chosen test on, and the
 * test details screen handles a new test or one already taken. nscreen loads a question file over
 * HTTP and pages through it. menu and details are shared with the other test classes as their way
 * into these screens.
 */
package com.mitato.CaiibITNotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineTestScreensTest extends AppTestBase {

    static frmmenu menu() {
        return open(frmmenu.class, "reg_no", "1001", "full_name", "Asha Rao");
    }

    /**
     * idle lets the screen's database lookups finish before the caller reads its text or its
     * connection.
     */
    static frmstarttest details(String test) {
        frmstarttest screen = open(frmstarttest.class, "TEST_ID", test, "reg_no", "1001", "full_name", "Asha Rao");
        idle();
        return screen;
    }

    @Test
    public void menuGreetsAndOpensItsScreens() throws Exception {
        user("1001", "asha@bank.test", "secret12", "A", 0, DEVICE);
        frmmenu screen = menu();
        // A fee status of A gives the VERY IMPORTANT! notice; once the status is set to Paid, a
        // new menu shows a greeting instead.
        assertEquals("VERY IMPORTANT!", title(latestDialog()));
        assertEquals("Welcome, Dear Asha Rao", ((TextView) screen.findViewById(R.id.lblwelcome)).getText().toString());

        click(screen, R.id.cmdfull);
        assertEquals("About Full Version", title(latestDialog()));
        click(screen, R.id.cmdexit);
        assertEquals("Quit?", title(latestDialog()));

        click(screen, R.id.cmdfeedback);
        Dialog feedback = latestDialog();
        assertEquals("Feedback:", title(feedback));
        findEditText(feedback.getWindow().getDecorView()).setText("More tests, please");
        clickPositive(feedback);
        assertEquals("More tests, please", query("SELECT feedback FROM tb_feedback WHERE reg_no='1001'"));

        click(screen, R.id.cmdchangepassword);
        Intent change = nextStarted();
        assertEquals(frmchangepassword.class.getName(), change.getComponent().getClassName());
        assertEquals("1001", change.getStringExtra("reg_no"));
        click(screen, R.id.cmdstarttest);
        assertEquals(frmshowtestlist.class.getName(), nextStarted().getComponent().getClassName());

        // With no results table for this user, results shows a message and opens nothing.
        click(screen, R.id.cmdresults);
        assertEquals(null, nextStarted());
        assertEquals("No onlne test has been conducted by you till now.", message(latestDialog()));

        sql("UPDATE notes_reg_data SET fee_status='Paid' WHERE reg_no='1001'");
        menu();
        assertEquals("Greeting!", title(latestDialog()));
    }

    @Test
    public void menuOpensOnAWifiOnlyTablet() throws Exception {
        wifiOnly();
        user("1001", "asha@bank.test", "secret12", "A", 0, DEVICE);
        frmmenu screen = menu();
        assertEquals("VERY IMPORTANT!", title(latestDialog()));
        click(screen, R.id.cmdresults);
        assertEquals("No onlne test has been conducted by you till now.", message(latestDialog()));
    }

    @Test
    public void testListOpensTheChosenTest() {
        frmshowtestlist screen = open(frmshowtestlist.class, "reg_no", "1001", "full_name", "Asha Rao");
        // Pressing begin with no radio button chosen only asks for a choice. Once legal_4 is
        // checked, its id is sent as TEST_ID together with the user's reg_no.
        click(screen, R.id.cmdbegintest);
        assertEquals("Select Test:", title(latestDialog()));
        assertEquals(null, nextStarted());
        ((RadioButton) screen.findViewById(R.id.legal_4)).setChecked(true);
        click(screen, R.id.cmdbegintest);
        Intent start = nextStarted();
        assertEquals(frmstarttest.class.getName(), start.getComponent().getClassName());
        assertEquals("legal_4", start.getStringExtra("TEST_ID"));
        assertEquals("1001", start.getStringExtra("reg_no"));
    }

    @Test
    public void testDetailsShowATakenTestsScore() throws Exception {
        sql("INSERT INTO tests VALUES ('acc_2', 'Accounting test 2', '25', '30', '01/11/2026')");
        frmstarttest fresh = details("acc_2");
        String info = ((TextView) fresh.findViewById(R.id.txttestinfo)).getText().toString();
        assertTrue(info, info.contains("Accounting test 2") && info.contains("NO. OF QUESTIONS: 25") && info.contains("TEST TIME: 30 Minutes"));
        assertEquals("Start test", ((Button) fresh.findViewById(R.id.cmdstarttest)).getText().toString());
        // The details screen closes the connection it used for its lookups once they are done.
        assertTrue("the lookups' connection is closed", fresh.con.isClosed());
        // With the server down, the start click must neither start the exam nor close the details
        // screen.
        serverDown(() -> click(fresh, R.id.cmdstarttest));
        assertEquals("the exam does not start without its paper", null, nextStarted());
        assertEquals(false, fresh.isFinishing());

        // A com row for acc_2 makes the screen a score view. The button reads VIEW SCORE and shows
        // the stored attempted count and marks instead of starting the exam.
        sql("CREATE TABLE reg_1001_ctest (test_id VARCHAR(20), q_attempted INT, q_total INT, q_mark_obtained INT, test_date VARCHAR(10), test_status VARCHAR(3))",
                "INSERT INTO reg_1001_ctest VALUES ('acc_2', 20, 25, 68, '02/12/2026', 'com')");
        frmstarttest taken = details("acc_2");
        assertTrue(((TextView) taken.findViewById(R.id.txttestinfo)).getText().toString().contains("ALREADY ATTEMPTED THIS TEST ON:02/12/2026"));
        assertEquals("VIEW SCORE", ((Button) taken.findViewById(R.id.cmdstarttest)).getText().toString());
        click(taken, R.id.cmdstarttest);
        Dialog score = latestDialog();
        assertEquals("TEST SCORE:", title(score));
        assertTrue(message(score).contains("YOU HAVE ATTEMPTED:20\nYOU HAVE SECURED:68 Marks"));
        assertEquals(null, nextStarted());
    }

    @Test
    public void questionFileViewerStepsThroughTheQuestions() throws Exception {
        // Port 0 lets the system pick a free port, and the handler answers /ppb_1.txt with two
        // questions, each led by Question_.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/ppb_1.txt", exchange -> {
            byte[] body = "Question_1 What is CBS?\nQuestion_2 What is an ATM?\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Pointing the JVM's HTTP proxy at the local server sends nscreen's plain HTTP request
        // there, whatever host it names. The finally block clears these settings so that later
        // tests are not affected.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            nscreen screen = open(nscreen.class);
            TextView question = (TextView) screen.findViewById(R.id.btxt);
            click(screen, R.id.acmdload);
            // Load fetches the file, next then shows question 1 as the text after its marker, and
            // prev steps back.
            click(screen, R.id.acmdnext);
            assertEquals("1 What is CBS?\n", question.getText().toString());
            click(screen, R.id.acmdnext);
            assertEquals("2 What is an ATM?", question.getText().toString());
            click(screen, R.id.acmdprev);
            assertEquals("1 What is CBS?\n", question.getText().toString());

            // Running ReadTextFileTask again fills arrQue directly, and three entries are expected
            // for this file of two questions.
            new ReadTextFileTask(screen).execute();
            idle();
            assertEquals(3, screen.arrQue.length);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
