/*
 * Drives the whole game through Play scripts to check two server links. The first is the boot
 * version check: with no version set, or a version that is no number, the game goes straight to
 * the title; with 118 it shows an update notice whose OK opens the market page for this package.
 * The second is a ticket code entered in the shop: the server answers either with a message shown
 * in a SubForm or with a gift shown on the report page. shownTexts reads a shop page by capturing
 * the strings its drawForm hands to drawText.
 */
package net.kairosoft.android.school1_ja;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import app.billing.PurchaseRequest;
import app.billing2.BillingForm;
import app.screen.GameLoop;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;
import ralrarex.android.util.EncodedString;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The server link played from the start: the boot version check, a ticket code redeemed in the shop. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    @After
    public void tearDown() {
        // Clearing the property keeps a version set in one test from leaking into later tests in
        // the same JVM.
        System.clearProperty("gameserver.version");
    }

    @Test
    public void aNewerVersionShowsTheUpdateAndOpensTheMarketWhile117GoesOnToTheTitle() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // With no version property set, the boot reaches TitleForm without starting any activity.
        new Play().run("until TitleForm");
        assertNull(app.getNextStartedActivity());
        System.setProperty("gameserver.version", "beta"); // a version that is no number goes on as 117 does
        new Play().run("until TitleForm");
        assertNull(app.getNextStartedActivity());

        System.setProperty("gameserver.version", "118");
        new Play().run("until SubForm; key OK; wait 1000; until SubForm"); // the market opens once, then the notice again
        // getNextStartedActivity pops started intents in order, so the assertNull below proves the
        // market was opened exactly once.
        Intent market = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().startsWith("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName()));
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void aTicketCodeDeliversTheServersGiftOrShowsItsMessage() throws Exception {
        Play play = new Play();
        try {
            // Each until step waits for the named form or scene before the next keys and text go
            // in. The script starts a new game, opens the menu and walks down into the shop's
            // BillingForm pages.
            play.play("until TitleForm:0; key OK; until TitleForm:2; key OK; until scene=33; key OK; key OK; text 桜;"
                + "key UP; key OK; key UP; key OK; until GameState; key SOFT1; key UP; key OK; key DOWN; key DOWN; key OK;"
                + "until BillingForm:5; key DOWN; key OK; until BillingForm:2; wait 1500");
            // "|10|" matches only a whole drawn string, because shownTexts puts '|' on both sides
            // of each text.
            assertTrue("the list's ticket row", shownTexts().contains("|10|"));
            play.play("key DOWN; key OK; until BillingForm:3");
            assertTrue("the item page", shownTexts().contains("|10|チケット|"));
            play.play("key SOFT2; until BillingForm:2");
            // A giftMessage makes the server answer the code with that message instead of gifts,
            // and the count check proves that exactly one gift.php request was made.
            play.server.giftMessage = "このコードは使用済みです";
            play.play("key SOFT1; text USED1; until SubForm:1");
            assertEquals(1, play.server.count("gift.php"));
            // Clearing the message and setting giftLines switches the server to delivering
            // ticket_10, which the form turns into a ticketRecord with name "ticket" and level 10.
            play.server.giftMessage = null;
            play.server.giftLines = "ticket_10";
            play.play("key OK; until BillingForm:2; key SOFT1; text GIFT10; until BillingForm:4");
            PurchaseRequest gift = ((BillingForm) GameLoop.getInstance().getCurrentTask()).ticketRecord;
            assertEquals("ticket", EncodedString.textOf(gift.name));
            assertEquals(10, gift.level.getValue());
            String shown = shownTexts(); // the report page's texts: the count once, from the catalogue's title
            assertTrue(shown, shown.contains("|10枚|"));
        } finally {
            // end runs in finally so the Play is ended even when an assertion fails.
            play.end();
        }
    }

    /** The texts that the shop's page on top draws in a font, each followed by '|'. */
    private static String shownTexts() {
        // Starting with '|' puts every drawn text between two separators, e.g. "10" then "チケット"
        // gives "|10|チケット|", so contains checks match whole strings.
        StringBuilder shown = new StringBuilder("|");
        ((BillingForm) GameLoop.getInstance().getCurrentTask()).drawForm(new Graphics(Bitmap.createBitmap(320, 414, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(Font f, String t, float x, float y, int a) {
                shown.append(t).append('|');
            }
        });
        return shown.toString();
    }
}
