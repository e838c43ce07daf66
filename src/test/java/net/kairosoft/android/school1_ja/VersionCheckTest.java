package net.kairosoft.android.school1_ja;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The boot version check against the server stand-in, played from the start. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    @After
    public void tearDown() {
        System.clearProperty("gameserver.version");
    }

    @Test
    public void aNewerVersionShowsTheUpdateAndOpensTheMarketWhile117GoesOnToTheTitle() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        new Play().run("until TitleForm");
        assertNull(app.getNextStartedActivity());

        System.setProperty("gameserver.version", "118");
        new Play().run("until SubForm; key OK; until BootForm");
        Intent market = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().startsWith("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName()));
    }
}
