/*
 * Covers the study-notes path, where the subjects screen's three subject buttons open module
 * screens, each module button opens a topic list, and a topic opens its note. Notes come from
 * it_notes, a_notes and p_notes. Each opened note adds one to notes_seen in notes_reg_data, and
 * that count caps a trial user. Other tests check the menu dialogs and the feedback insert, and
 * that each screen closes its earlier database connection. The rest cover a server that cannot be
 * reached, a device without a phone radio, and the plain syllabus topic screen.
 */
package com.mitato.CaiibITNotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class NotesScreensTest extends AppTestBase {

    /**
     * fee_paid is passed on unchanged to the module screens, as the p_modules intent checked below
     * shows.
     */
    private static frmsubjects subjects(String feePaid) {
        return open(frmsubjects.class, "reg_no", "1001", "email", "asha@bank.test", "fee_paid", feePaid, "full_name", "Asha Rao");
    }

    /** Taps the topic at position on the topic list, as a user does. */
    private static void tapTopic(lv topics, int position) {
        ListView list = (ListView) topics.findViewById(R.id.lstv);
        list.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void subjectScreenShowsProNoticeSyllabusAboutAndMenu() throws Exception {
        user("1001", "asha@bank.test", "secret12", "A", 0, DEVICE);
        // This syllabus row is the text that the it_syl screen is expected to show in txtdesc.
        sql("INSERT INTO caiib_it_syl (no, txt_desc) VALUES (1, 'Module A: IT in banks')");
        frmsubjects screen = subjects("y");
        assertEquals("Please note", title(latestDialog()));

        click(screen, R.id.cmdcaiib_syl);
        it_syl syllabus = follow(it_syl.class);
        assertEquals("Module A: IT in banks", ((TextView) syllabus.findViewById(R.id.txtdesc)).getText().toString());

        click(screen, R.id.caiibabout);
        assertEquals("ABOUT CAIIB I.T.Notes App", title(latestDialog()));

        // RoboMenu lets the test build the options menu and select its items without a real action
        // bar.
        RoboMenu menu = new RoboMenu(screen);
        assertTrue(screen.onCreateOptionsMenu(menu));
        screen.onOptionsItemSelected(menu.findItem(R.id.frm_about));
        assertEquals("About MITATO IMP NOTES:", title(latestDialog()));
        screen.onOptionsItemSelected(menu.findItem(R.id.contact_us));
        assertEquals("CONTACT FOR A QUERY", title(latestDialog()));
        screen.onOptionsItemSelected(menu.findItem(R.id.frm_feedback));
        Dialog feedback = latestDialog();
        assertEquals("SUBMIT FEEDBACK:", title(feedback));
        // The feedback text contains an apostrophe, so the insert into tb_feedback has to carry it
        // through intact.
        findEditText(feedback.getWindow().getDecorView()).setText("Useful notes, it's good");
        clickPositive(feedback);
        assertEquals("Useful notes, it's good", query("SELECT fb FROM tb_feedback WHERE email='asha@bank.test'"));
    }

    @Test
    public void eachSubjectButtonOpensItsModules() throws Exception {
        user("1001", "asha@bank.test", "secret12", "A", 0, DEVICE);
        frmsubjects screen = subjects("n");
        click(screen, R.id.lp);
        assertEquals(i_modules.class.getName(), nextStarted().getComponent().getClassName());
        click(screen, R.id.la);
        assertEquals(a_modules.class.getName(), nextStarted().getComponent().getClassName());
        click(screen, R.id.ll);
        Intent third = nextStarted();
        assertEquals(p_modules.class.getName(), third.getComponent().getClassName());
        // Only the third intent's extras are checked; they show that email and fee_paid are handed
        // on from the subjects screen.
        assertEquals("asha@bank.test", third.getStringExtra("email"));
        assertEquals("n", third.getStringExtra("fee_paid"));
    }

    @Test
    public void moduleTopicOpensItsNoteInEverySubject() throws Exception {
        user("1001", "asha@bank.test", "secret12", "A", 0, DEVICE);
        sql("INSERT INTO it_notes VALUES ('it1', 'Core banking', 'CBS runs all branches on one server.')",
                "INSERT INTO a_notes VALUES ('am2', 'Ratios', 'Current ratio is current assets over current liabilities.')",
                "INSERT INTO p_notes VALUES ('pm3', 'KYC', 'Know your customer norms.')",
                "INSERT INTO p_notes VALUES ('pm3', 'AML', 'Anti money laundering.')");
        // Each case gives the module button's id name, then the expected topic title and note
        // text. pm3 has two rows, KYC then AML, and tapping the last row of the list is expected
        // to open AML.
        String[][] cases = {
                {"i_mod_1", "Core banking", "CBS runs all branches on one server."},
                {"a_mod_2", "Ratios", "Current ratio is current assets over current liabilities."},
                {"p_mod_3", "AML", "Anti money laundering."}};
        Class<?>[] screens = {i_modules.class, a_modules.class, p_modules.class};
        for (int n = 0; n < cases.length; n++) {
            // Each module screen is opened directly here, not through the subjects screen.
            android.app.Activity modules = open(screens[n].asSubclass(android.app.Activity.class),
                    "email", "asha@bank.test", "fee_paid", "n");
            click(modules, moduleButton(cases[n][0]));
            lv topics = follow(lv.class);
            ListView list = (ListView) topics.findViewById(R.id.lstv);
            tapTopic(topics, list.getCount() - 1);
            frmdesc note = follow(frmdesc.class);
            assertEquals(cases[n][1], ((TextView) note.findViewById(R.id.lbltopic)).getText().toString());
            assertEquals(cases[n][2], ((TextView) note.findViewById(R.id.txtdesc)).getText().toString());
        }
        // This user starts from zero, so three notes opened across three subjects leave notes_seen
        // at three.
        assertEquals("3", query("SELECT notes_seen FROM notes_reg_data WHERE reg_no='1001'"));
    }

    @Test
    public void wifiOnlyTabletReadsNotesInEverySubject() throws Exception {
        wifiOnly();
        user("1001", "asha@bank.test", "secret12", "A", 0, DEVICE);
        sql("INSERT INTO it_notes VALUES ('it1', 'Core banking', 'CBS')",
                "INSERT INTO a_notes VALUES ('am1', 'Ratios', 'Current ratio')",
                "INSERT INTO p_notes VALUES ('pm1', 'KYC', 'Know your customer')");
        frmsubjects screen = subjects("n");
        // Each pair holds the subject button on the subjects screen and then the module button on
        // the screen that it opens.
        int[][] buttons = {{R.id.lp, R.id.i_mod_1}, {R.id.la, R.id.a_mod_1}, {R.id.ll, R.id.i_mod_1}};
        Class<?>[] screens = {i_modules.class, a_modules.class, p_modules.class};
        for (int n = 0; n < buttons.length; n++) {
            click(screen, buttons[n][0]);
            android.app.Activity modules = follow(screens[n].asSubclass(android.app.Activity.class));
            click(modules, buttons[n][1]);
            tapTopic(follow(lv.class), 0);
            follow(frmdesc.class);
        }
        assertEquals("3", query("SELECT notes_seen FROM notes_reg_data WHERE reg_no='1001'"));
    }

    @Test
    public void screensCloseTheConnectionsTheyAreDoneWith() throws Exception {
        user("1001", "asha@bank.test", "secret12", "A", 0, DEVICE);
        sql("INSERT INTO a_notes VALUES ('am2', 'Ratios', 'Current ratio')");
        frmsubjects screen = subjects("n");
        click(screen, R.id.la);
        // con is read between two clicks, because the second click must close the connection that
        // the first one opened.
        java.sql.Connection first = screen.con;
        click(screen, R.id.la);
        assertTrue("subjects: the earlier connection is closed", first.isClosed());

        // Each double click starts the next screen twice, so one start is taken off here and
        // follow opens the screen from the other.
        nextStarted();
        a_modules modules = follow(a_modules.class);
        click(modules, R.id.a_mod_2);
        first = modules.con;
        click(modules, R.id.a_mod_2);
        assertTrue("modules: the earlier connection is closed", first.isClosed());

        nextStarted();
        lv topics = follow(lv.class);
        first = topics.con;
        tapTopic(topics, 0);
        assertTrue("topics: the earlier connection is closed", first.isClosed());

        org.robolectric.android.controller.ActivityController<frmdesc> note =
                org.robolectric.Robolectric.buildActivity(frmdesc.class, nextStarted()).setup();
        // frmdesc sets con only some time after setup, so this waits up to 100 tries of 50 ms,
        // five seconds in all, before tearing the screen down.
        for (int wait = 0; note.get().con == null && wait < 100; wait++) {
            Thread.sleep(50);
        }
        note.pause().stop().destroy();
        // Destroying the note screen has to close the connection that it held.
        assertTrue("note: its connection is closed with the screen", note.get().con.isClosed());
    }

    @Test
    public void subjectButtonWithoutTheServerStillOpensItsModules() throws Exception {
        frmsubjects screen = subjects("n");
        // Even with the server unreachable, the click still has to start i_modules.
        serverDown(() -> click(screen, R.id.lp));
        assertEquals(i_modules.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Finds an R.id field by name through reflection, so that test cases can name module buttons
     * as strings; an unknown name throws NoSuchFieldException.
     */
    private static int moduleButton(String name) throws Exception {
        return R.id.class.getField(name).getInt(null);
    }

    @Test
    public void trialAllowsTwentyNotesThenAsksForThePurchase() throws Exception {
        // The user starts with 19 notes seen, so one more note brings the count to twenty.
        user("1001", "asha@bank.test", "secret12", "A", 19, DEVICE);
        sql("INSERT INTO it_notes VALUES ('it2', 'ATM', 'Automated teller machine.')");
        i_modules modules = open(i_modules.class, "email", "asha@bank.test", "fee_paid", "n");
        click(modules, R.id.i_mod_2);
        lv topics = follow(lv.class);
        tapTopic(topics, 0);
        follow(frmdesc.class);
        assertEquals("20", query("SELECT notes_seen FROM notes_reg_data WHERE reg_no='1001'"));

        // At twenty, the same topic no longer opens a note: nothing starts, the purchase message
        // shows and notes_seen stays at twenty. The module button is then blocked in the same way.
        tapTopic(topics, 0);
        assertEquals(null, nextStarted());
        assertTrue(message(latestDialog()).startsWith("Thank you for trying the App."));
        click(modules, R.id.i_mod_2);
        assertEquals(null, nextStarted());
        assertTrue(message(latestDialog()).startsWith("Thank you for trying the App."));
        assertEquals("20", query("SELECT notes_seen FROM notes_reg_data WHERE reg_no='1001'"));
    }

    @Test
    public void caseStudiesAreForTheProVersion() throws Exception {
        user("1001", "asha@bank.test", "secret12", "A", 0, DEVICE);
        i_modules modules = open(i_modules.class, "email", "asha@bank.test", "fee_paid", "n");
        // A user who has not paid gets the premium-only message for case studies, and no screen
        // opens.
        click(modules, R.id.casestudy);
        assertEquals("Case studies are only available in premium / PRO Version.", message(latestDialog()));
        assertEquals(null, nextStarted());
    }

    @Test
    public void syllabusTopicScreenShowsWhatItIsGiven() {
        // frmcaiib_syl only displays the topic name and description extras that it is given.
        frmcaiib_syl screen = open(frmcaiib_syl.class, "topicname", "Module B", "desc", "Systems and design");
        assertEquals(Arrays.asList("Module B", "Systems and design"), Arrays.asList(
                ((TextView) screen.findViewById(R.id.lbltopic)).getText().toString(),
                ((TextView) screen.findViewById(R.id.txtdesc)).getText().toString()));
    }
}
