/*
 * Exercises the timed exam screen, where answers are typed one question at a time and next and
 * prev move between questions. Submitting, or the timer running out, scores the paper, shows a
 * score dialog and writes the user's row to reg_1001_ctest. exam opens the screen directly, with
 * the whole paper packed into three strings in which each item is led by its marker. The first
 * test instead reaches the exam from the test details screen. stored reads back one column of the
 * saved ppb_2 row.
 */
package com.mitato.CaiibITNotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamScreenTest extends AppTestBase {

    /**
     * Questions, options and answers must hold the same number of marked items, since the nth item
     * of each string belongs to question n.
     */
    static frmexamscreen exam(String questions, String options, String answers, String minutes) {
        return open(frmexamscreen.class, "test", "ppb_2", "QS", questions, "ANS", options, "C_ANS", answers,
                "reg_no", "1001", "full_name", "Asha Rao", "test_time", minutes,
                "fee_status", "A", "ad_string", "", "int_ad", "");
    }

    static String stored(String column) throws Exception {
        return query("SELECT " + column + " FROM reg_1001_ctest WHERE test_id='ppb_2'");
    }

    @Test
    public void startedTestIsAnsweredAndItsScoreStored() throws Exception {
        sql("INSERT INTO tests VALUES ('ppb_2', 'Banking test 2', '2', '30', '01/11/2026')",
                "INSERT INTO ppb_2 VALUES (1, 'RBI was set up in?', 'A 1935 B 1949', 'A')",
                "INSERT INTO ppb_2 VALUES (2, 'CRR is kept with?', 'A RBI B SBI', 'A')");
        frmstarttest details = OnlineTestScreensTest.details("ppb_2");
        click(details, R.id.cmdstarttest);
        // Starting the exam finishes the details screen, so going back does not return to it.
        assertTrue(details.isFinishing());
        frmexamscreen exam = follow(frmexamscreen.class);
        TextView question = (TextView) exam.findViewById(R.id.txtquestion);
        assertEquals("Q.1 of 2: RBI was set up in?", question.getText().toString());
        assertEquals("A 1935 B 1949", ((TextView) exam.findViewById(R.id.txtoptions)).getText().toString());
        // The 30-minute time from the tests row is shown as minutes and seconds.
        assertEquals("TIME LEFT: 30:00", ((TextView) exam.findViewById(R.id.txttime)).getText().toString());
        type(exam, R.id.txtanswer, "A");
        click(exam, R.id.cmdnext);
        assertEquals("Q.2 of 2: CRR is kept with?", question.getText().toString());
        type(exam, R.id.txtanswer, "A");
        click(exam, R.id.cmdsubmit);

        Dialog score = latestDialog();
        assertEquals("TEST SCORE:", title(score));
        // Both typed answers match the stored answers, so two right out of two gives 100 marks.
        assertTrue(message(score).contains("YOU HAVE SECURED:100 Marks"));
        assertEquals("100", stored("q_mark_obtained"));
        assertEquals("2", stored("q_attempted"));
        // The stored date is the day of submission in dd/MM/yyyy form, so it is compared with
        // today's date rather than a fixed value.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), stored("test_date"));
        clickPositive(score);
        // Confirming the score closes the exam, and reopening details for the same test now
        // reports it as already attempted.
        assertTrue(exam.isFinishing());
        assertTrue(((TextView) OnlineTestScreensTest.details("ppb_2").findViewById(R.id.txttestinfo)).getText().toString()
                .contains("ALREADY ATTEMPTED"));
    }

    @Test
    public void rightWrongAndUnansweredQuestionsAreScored() throws Exception {
        // The correct answers are B, C and D. The answer "  b " for Q1 counts as right, so answers
        // are trimmed and compared without regard to case. Q2 is answered wrongly and Q3 is left
        // blank, so one right of three gives 33 marks with two attempted.
        frmexamscreen exam = exam("question_Q1question_Q2question_Q3", "ans_o1ans_o2ans_o3", "c_ans_Bc_ans_Cc_ans_D", "20");
        type(exam, R.id.txtanswer, "  b ");
        click(exam, R.id.cmdnext);
        type(exam, R.id.txtanswer, "A");
        click(exam, R.id.cmdnext);
        // Stepping back to Q2 must show its saved answer, which proves that next keeps what was
        // typed.
        click(exam, R.id.cmdprev);
        assertEquals("A", ((TextView) exam.findViewById(R.id.txtanswer)).getText().toString());
        click(exam, R.id.cmdsubmit);
        assertEquals("33", stored("q_mark_obtained"));
        assertEquals("2", stored("q_attempted"));
        assertEquals("3", stored("q_total"));
        assertEquals("com", stored("test_status"));
    }

    @Test
    public void endOfTheTimeSubmitsThePaper() throws Exception {
        // A time of "0" leaves no minutes, so no dialog shows at the start, and within two seconds
        // the timer submits the paper with nothing attempted.
        exam("question_Q1", "ans_o1", "c_ans_B", "0");
        assertTrue(showingTitles().isEmpty());
        Thread.sleep(2000);
        idle();
        assertEquals("TEST SCORE:", title(latestDialog()));
        assertEquals("1", stored("q_total"));
        assertEquals("0", stored("q_attempted"));
    }
}
