package com.mitato.CaiibITNotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest extends AppTestBase {

    @Test
    public void splashOpensFirstScreenAfterThreeSeconds() throws Exception {
        frmsplash splash = Robolectric.buildActivity(frmsplash.class).setup().get();
        idle();
        assertEquals(null, nextStarted());
        Thread.sleep(2500);
        idle();
        frmfirstscreen first = follow(frmfirstscreen.class);
        assertTrue(splash.isFinishing());
        assertEquals("Welcome to CAIIB IT NOTES", first.getTitle().toString());
        assertEquals(Arrays.asList(), showingTitles());
    }
}
