/*
 * Drives the screen that lists a user's finished online tests, which the menu opens from both its
 * results and its solutions buttons. Before each test, a registered user is given two tests and a
 * per-user results table holding one completed row for each. fromMenu opens the list from a chosen
 * menu button, and tap picks a row and returns the dialog it raises, whose title and message the
 * tests then check.
 */
package com.mitato.CaiibITNotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoneTestListTest extends AppTestBase {

    @Before
    public void twoTestsTaken() throws Exception {
        user("1001", "asha@bank.test", "secret12", "A", 0, DEVICE);
        // The ppb_1 questions are inserted with number 2 first, so the solutions check proves they
        // are listed by question number rather than by insertion order.
        sql("INSERT INTO tests VALUES ('ppb_1', 'Banking test 1', '2', '30', '01/11/2026')",
                "INSERT INTO tests VALUES ('acc_3', 'Accounting test 3', '2', '30', '01/11/2026')",
                "INSERT INTO ppb_1 VALUES (2, 'CRR is kept with?', 'A RBI B SBI', 'A')",
                "INSERT INTO ppb_1 VALUES (1, 'RBI was set up in?', 'A 1935 B 1949', 'B')",
                "CREATE TABLE reg_1001_ctest (test_id VARCHAR(20), q_attempted INT, q_total INT, q_mark_obtained INT, test_date VARCHAR(10), test_status VARCHAR(3))",
                "INSERT INTO reg_1001_ctest VALUES ('ppb_1', 2, 2, 50, '03/12/2026', 'com')",
                "INSERT INTO reg_1001_ctest VALUES ('acc_3', 1, 2, 49, '04/12/2026', 'com')");
    }

    static frmdonetestlist fromMenu(int button) {
        click(OnlineTestScreensTest.menu(), button);
        return follow(frmdonetestlist.class);
    }

    /**
     * performItemClick runs the list's click listener as a touch would, and idle lets the dialog
     * be posted before latestDialog reads it.
     */
    static Dialog tap(frmdonetestlist screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.lsttests);
        list.performItemClick(null, position, position);
        idle();
        return latestDialog();
    }

    @Test
    public void resultsShowPassFromFiftyMarksElseFail() {
        frmdonetestlist screen = fromMenu(R.id.cmdresults);
        ListView list = (ListView) screen.findViewById(R.id.lsttests);
        // Items are numbered from the results rows in the order they were inserted, each as its
        // position plus one followed by the test name.
        assertEquals("1.  Banking test 1", list.getItemAtPosition(0));
        assertEquals("2.  Accounting test 3", list.getItemAtPosition(1));

        // 50 marks gives PASS and 49 gives FAIL in the checks below, so fifty itself counts as a
        // pass.
        Dialog pass = tap(screen, 0);
        assertEquals("Test Result", title(pass));
        assertTrue(message(pass).contains("TEST NAME: Banking test 1\n\nTEST CONDUCTED ON 03/12/2026\n\nYOU HAVE SECURED 50 MARKS"));
        assertTrue(message(pass).contains("YOUR RESULT STATUS: PASS"));
        // The message also carries the attempted count and the total, taken from q_attempted and
        // q_total of the row.
        assertTrue(message(tap(screen, 1)).contains("YOU HAVE SECURED 49 MARKS\n\nYOU HAVE ATTEMPTED 1 Questions\n\nTOTAL QUESTIONS:2\n\nYOUR RESULT STATUS: FAIL"));
    }

    @Test
    public void solutionsShowEachQuestionWithItsAnswer() {
        Dialog solutions = tap(fromMenu(R.id.cmdsolutions), 0);
        assertEquals("Solutions", title(solutions));
        assertEquals("Q.1 RBI was set up in?\nANSWER: B\n\nQ.2 CRR is kept with?\nANSWER: A\n\n", message(solutions));
    }
}
