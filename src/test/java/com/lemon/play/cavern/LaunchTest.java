/*
 * Launches SplashActivity and MainUI under Robolectric and follows the consent flow. Without the
 * "ysxy" flag the splash hands over to MainUI at once. With the flag set, MMUApplication records
 * consent and MainUI still opens exactly once. MainUI's dialog is what writes the flag.
 */
package com.lemon.play.cavern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is Context.MODE_PRIVATE; a value written to this file before an activity is built is
     * what that activity reads.
     */
    private final SharedPreferences consent = app.getSharedPreferences("net.uuapps.play.cavern.mi", 0);

    /**
     * Pops the first queued start intent and checks that it names MainUI, then expects the queue
     * to be empty, so a second start fails the test.
     */
    private void assertMainUIOpenedOnce() {
        assertEquals(MainUI.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutConsentMainUIOpensAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertMainUIOpenedOnce();
    }

    @Test
    public void withConsentTheAdStandInHasNoAdAndMainUIOpensOnce() {
        consent.edit().putBoolean("ysxy", true).commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        // The activity is only constructed here, not created, and a back press at this point must
        // not finish it.
        splash.get().onBackPressed();
        assertFalse(splash.get().isFinishing());

        // setup() runs create, start and resume and makes the activity visible. Since
        // MMAdSplash.load reports an error at once, the splash must still finish and start MainUI
        // only once.
        splash.setup();
        assertTrue(MMUApplication.consentGiven);
        assertTrue(splash.get().isFinishing());
        assertMainUIOpenedOnce();
    }

    @Test
    public void mainUIAsksForConsentAndStoresAgreement() {
        Robolectric.buildActivity(MainUI.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks as a message on the main looper, so the flag is
        // written only after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(consent.getBoolean("ysxy", false));

        Robolectric.buildActivity(MainUI.class).setup();
        // If no new dialog is shown, getLatestDialog still returns the first one, which the click
        // dismissed, so false here means the stored agreement kept the question away.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }
}
