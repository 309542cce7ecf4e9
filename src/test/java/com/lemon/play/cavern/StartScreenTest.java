/*
 * Checks MainUI's start screen and the settings activity it opens, on one MainUI built per test.
 * Each setting is driven by calling the preference's change listener directly instead of through
 * its dialog. The result is then read back from ui.settings, the CardTable's bitmaps, the
 * SoundPool shadow or the shared preferences.
 */
package com.lemon.play.cavern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.tiles.BitmapTiles;
import app.tiles.DownloadDbHelper;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * JUnit makes a new instance per test, so each test starts from a fresh MainUI. table is read
     * only once, so checks made after a restart assume MainUI keeps the same CardTable.
     */
    private final ActivityController<MainUI> main = Robolectric.buildActivity(MainUI.class).setup();
    private final MainUI ui = main.get();
    private final CardTable table = ui.gameView.table;

    /**
     * Robolectric only records the start intent, so the settings activity is built by hand. MainUI
     * is first paused and stopped, as a covered activity would be, which lets a test call restart
     * on it later.
     */
    private TestPreferenctScreenActivity openSettings() {
        ui.findViewById(R.id.settingsButton).performClick();
        assertEquals(TestPreferenctScreenActivity.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
        main.pause().stop();
        return Robolectric.buildActivity(TestPreferenctScreenActivity.class).setup().get();
    }

    /** What the list's dialog does with a choice. */
    private static void choose(ListPreference list, String value) {
        // Calls the listener and stores the value only when it returns true; this throws if no
        // listener is set.
        if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) {
            list.setValue(value);
        }
    }

    private void startGame() {
        // A single ACTION_DOWN at (640, 648): the horizontal centre, 90% of the way down a
        // 1280x720 view. No ACTION_UP follows.
        ui.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1280 * 0.5f, 720 * 0.9f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startScreenShowsBackgroundHintLabelAndLoadedCards() {
        // Before any game starts the background index is -1, yet a background is already drawn, as
        // wide as the 1280-pixel view.
        assertEquals(-1, ui.settings.backgroundIndex);
        assertEquals(1280, table.viewWidth);
        assertEquals(0xFF7B1F1F, table.backgroundBitmap.getPixel(10, 10));
        assertEquals(1280, table.backgroundBitmap.getWidth());
        assertEquals(0xFFFFD54F, table.hintBitmap.getPixel(1, 1));
        assertEquals(View.VISIBLE, ui.startPanel.getVisibility());
        assertEquals(512f, ui.startPanel.getX(), 1f);
        assertEquals(11, table.loadStep);
        for (Bitmap face : table.cardFaces) {
            assertEquals(table.cardWidth, face.getWidth());
        }
    }

    @Test
    public void settingsListenersReachTheGame() {
        TestPreferenctScreenActivity screen = openSettings();
        String[] voices = {"self", "left", "right"};
        for (String key : voices) {
            Preference pref = screen.findPreference(key);
            // Each voice listener must accept "1" and set the summary to 女声. After all three, no
            // male-voice flag may be left on.
            assertTrue(pref.getOnPreferenceChangeListener().onPreferenceChange(pref, "1"));
            assertEquals("女声", pref.getSummary());
        }
        assertFalse(ui.settings.selfMaleVoice || ui.settings.leftMaleVoice || ui.settings.rightMaleVoice);

        Preference hand = screen.findPreference("hand");
        hand.getOnPreferenceChangeListener().onPreferenceChange(hand, true);
        assertTrue(ui.settings.handMode);
        // Calling the listener directly skips the Preference's own saving, so finding "hand"
        // stored here shows the listener writes it itself.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ui).getBoolean("hand", false));
        Preference sound = screen.findPreference("shengyin");
        sound.getOnPreferenceChangeListener().onPreferenceChange(sound, false);
        assertFalse(ui.settings.soundEnabled);
        Preference ads = screen.findPreference("pre_key");
        ads.getOnPreferenceChangeListener().onPreferenceChange(ads, false);
        // personalizedAdEnabled starts true in MiMoNewSdk, so false here means the choice was
        // passed on.
        assertFalse(MiMoNewSdk.personalizedAdEnabled);
    }

    @Test
    public void settingsScreenRestoredWithoutTheGameStillTakesChoices() {
        // With no MainUI instance, as when the settings screen is restored alone, every listener
        // must still accept its value.
        MainUI.instance = null;
        TestPreferenctScreenActivity screen = Robolectric.buildActivity(TestPreferenctScreenActivity.class).setup().get();
        Object[][] choices = {{"self", "1"}, {"left", "0"}, {"right", "1"}, {"hand", true}, {"shengyin", false}};
        for (Object[] choice : choices) {
            Preference pref = screen.findPreference((String) choice[0]);
            assertTrue(pref.getOnPreferenceChangeListener().onPreferenceChange(pref, choice[1]));
        }
        assertEquals("女声", screen.findPreference("self").getSummary());
    }

    @Test
    public void chosenCardStyleAndBackgroundShowOnTheTable() {
        Bitmap oldFace = table.cardFaces[0];
        TestPreferenctScreenActivity screen = openSettings();
        ListPreference cards = (ListPreference) screen.findPreference("iViewCardIndex");
        ListPreference background = (ListPreference) screen.findPreference("iBgIndex");
        choose(cards, "2");
        choose(background, "3");
        assertEquals("闪亮", cards.getSummary());
        assertEquals("黑布", background.getSummary());
        Preference hand = screen.findPreference("hand");
        hand.getOnPreferenceChangeListener().onPreferenceChange(hand, true);

        // Returns to MainUI. The card style applies on resume, but the background index stays -1
        // until a game starts and then becomes 3.
        main.restart().start().resume();
        assertEquals(2, ui.settings.cardStyleIndex);
        assertFalse(table.cardFaces[0].sameAs(oldFace));
        assertEquals(-1, ui.settings.backgroundIndex);
        startGame();
        assertEquals(3, ui.settings.backgroundIndex);
        assertEquals(0xFF111111, table.backgroundBitmap.getPixel(10, 10));
    }

    @Test
    public void soundsPlayOnlyWhileSoundIsOn() {
        ui.settings.prepareGame();
        ui.settings.playMaleSound(5);
        ui.settings.playFemalePass(2);
        ui.settings.playEffect(3);
        assertTrue(shadowOf(ui.settings.soundPool).wasResourcePlayed(R.raw.male_5));
        assertTrue(shadowOf(ui.settings.soundPool).wasResourcePlayed(R.raw.female_pass_2));
        assertTrue(shadowOf(ui.settings.soundPool).wasResourcePlayed(R.raw.effect_3));
        ui.settings.soundEnabled = false;
        ui.settings.playFemaleBeatSound();
        // female_beat was not played earlier, so only this call could have marked it as played.
        assertFalse(shadowOf(ui.settings.soundPool).wasResourcePlayed(R.raw.female_beat));
    }

    @Test
    public void multiplierDigitsAreCutFromNumberImage() {
        List tiles = BitmapTiles.split(table.numberBitmap, 10, 1);
        assertEquals(10, tiles.size());
        // Three characters give two bitmaps, the first being tile 3's, so either "x" or "0" adds
        // no tile. The other bitmap is 20 pixels wide.
        List digits = BitmapTiles.pickTiles("3x0", tiles);
        assertEquals(2, digits.size());
        assertEquals(((BitmapTiles.Tile) tiles.get(3)).bitmap, digits.get(0));
        assertEquals(20, ((Bitmap) digits.get(1)).getWidth());
    }

    @Test
    public void downloadDatabaseHasItsTable() {
        // sqlite_master keeps each table's CREATE statement under the table's name. The cursor has
        // a row only if opening the database created "jdwakengd", and column 0 holds that SQL.
        Cursor c = new DownloadDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select sql from sqlite_master where name = ?", new String[]{"jdwakengd"});
        assertTrue(c.moveToFirst());
        assertTrue(c.getString(0).contains("downloadlength integer"));
    }
}
