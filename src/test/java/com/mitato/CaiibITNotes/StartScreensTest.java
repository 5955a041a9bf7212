/*
 * Checks the first screens the app shows: the splash's three-second timer and the first screen's
 * register and login buttons. It also checks the dialogs the first screen raises from the single
 * notes_v_info row, for an update, maintenance, an announcement or a missing row. showingTitles
 * gives the titles of the dialogs shown, and ShadowDialog.reset clears them between cases so that
 * each case sees only its own.
 */
package com.mitato.CaiibITNotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest extends AppTestBase {

    @Test
    public void splashOpensFirstScreenAfterThreeSeconds() throws Exception {
        // A first splash is built and destroyed at once, and the final assertion checks that it
        // never opens a screen after its timer.
        Robolectric.buildActivity(frmsplash.class).setup().pause().stop().destroy();
        frmsplash splash = Robolectric.buildActivity(frmsplash.class).setup().get();
        idle();
        // Nothing starts before the timer fires, so the real three-second sleep is needed before
        // idling.
        assertEquals(null, nextStarted());
        Thread.sleep(3000);
        idle();
        frmfirstscreen first = follow(frmfirstscreen.class);
        assertTrue(splash.isFinishing());
        assertEquals("Welcome to CAIIB IT NOTES", first.getTitle().toString());
        // A plain start raises no dialogs on the first screen.
        assertEquals(Arrays.asList(), showingTitles());
        assertEquals("a splash left early opens nothing", null, nextStarted());
    }

    @Test
    public void firstScreenOpensOnAWifiOnlyTablet() {
        wifiOnly();
        frmfirstscreen first = open(frmfirstscreen.class);
        assertEquals("Welcome to CAIIB IT NOTES", first.getTitle().toString());
        assertEquals(Arrays.asList(), showingTitles());
    }

    @Test
    public void firstScreenOpensRegisterAndLogin() {
        frmfirstscreen first = open(frmfirstscreen.class);
        click(first, R.id.cmdRegister);
        Intent register = nextStarted();
        assertEquals(frmregister.class.getName(), register.getComponent().getClassName());
        // Register is opened with an empty email_id extra.
        assertEquals("", register.getStringExtra("email_id"));
        click(first, R.id.cmdLogin);
        assertEquals(loginmain.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void firstScreenWarnsAsNotesVInfoSays() throws Exception {
        // With ver set to '11', the update dialog shows, and register is blocked and shows that
        // dialog again instead of opening.
        sql("UPDATE notes_v_info SET ver='11' WHERE no=1");
        frmfirstscreen old = open(frmfirstscreen.class);
        assertEquals(Arrays.asList("Update Available!"), showingTitles());
        click(old, R.id.cmdRegister);
        assertEquals(null, nextStarted());
        assertEquals("Update Available!", title(latestDialog()));

        ShadowDialog.reset();
        // With ver at '10', the update dialog no longer shows, so the maintenance flag decides.
        // The later cases clear flag to reach the announcement, and an empty table gives the error
        // dialog.
        sql("UPDATE notes_v_info SET ver='10', flag='Y' WHERE no=1");
        open(frmfirstscreen.class);
        assertEquals(Arrays.asList("Under Maintenance!"), showingTitles());

        ShadowDialog.reset();
        sql("UPDATE notes_v_info SET flag='N', announce_flag='Y', announce='Exam on 10 Dec' WHERE no=1");
        open(frmfirstscreen.class);
        assertEquals(Arrays.asList("Announcement!"), showingTitles());
        assertEquals("Exam on 10 Dec", message(latestDialog()));

        ShadowDialog.reset();
        sql("DELETE FROM notes_v_info");
        open(frmfirstscreen.class);
        assertEquals(Arrays.asList("Error"), showingTitles());
    }

    @Test
    public void activationAndSampleTableScreensOpen() {
        // Only checks that these two screens lay out and are shown.
        assertTrue(open(frmactivation.class).getWindow().getDecorView().isShown());
        assertTrue(open(frmsampletableview.class).getWindow().getDecorView().isShown());
    }
}
