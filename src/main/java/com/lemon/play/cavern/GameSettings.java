/*
 * Reads and writes the player's options through the default shared preferences and plays the
 * game's effects and voices. loadSettings fills the fields, saveSettings writes back those edited
 * outside the settings screen, and prepareGame, run when a game starts, switches to the stored
 * background and builds the SoundPool once. Each play method forms a resource name and looks up
 * the id loaded for it, so nothing sounds until prepareGame has run.
 */
package com.lemon.play.cavern;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The settings kept in the default preferences that the settings screen writes, and the game's
 * sounds, played only while sound is on.
 */
public class GameSettings {
    public boolean selfMaleVoice = true;
    public boolean leftMaleVoice = true;
    public boolean rightMaleVoice = false;
    public int cardStyleIndex = 0;
    /**
     * -1 while the start screen shows; prepareGame sets the stored background.
     */
    public int backgroundIndex = -1;
    public boolean soundEnabled = true;
    /**
     * True puts the play button in the right-hand slot.
     */
    public boolean handMode = false;
    public boolean hintEnabled = true;
    public boolean smartSelect = true;
    public int scene;
    public int round;
    private final Context context;
    private final SharedPreferences prefs;
    SoundPool soundPool;
    private final Map<String, Integer> sounds = new HashMap<>();

    public GameSettings(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The start screen keeps its -1 background.
     */
    public void loadSettings() {
        // A stored "1" means a female voice and anything else male; the right seat defaults to
        // "1", so it starts female.
        selfMaleVoice = !"1".equals(prefs.getString("self", "0"));
        leftMaleVoice = !"1".equals(prefs.getString("left", "0"));
        rightMaleVoice = !"1".equals(prefs.getString("right", "1"));
        cardStyleIndex = Integer.parseInt(prefs.getString("iViewCardIndex", "0"));
        if (backgroundIndex != -1) {
            // The settings screen stores -1 when it opens over the start screen; that reads as 0.
            backgroundIndex = Math.max(0, Integer.parseInt(prefs.getString("iBgIndex", "0")));
        }
        soundEnabled = prefs.getBoolean("shengyin", true);
        handMode = prefs.getBoolean("hand", false);
    }

    /**
     * The card style and background are stored by their own lists on the settings screen, so
     * they are not written here over a newer choice.
     */
    public void saveSettings() {
        prefs.edit()
                .putString("self", selfMaleVoice ? "0" : "1")
                .putString("left", leftMaleVoice ? "0" : "1")
                .putString("right", rightMaleVoice ? "0" : "1")
                .putBoolean("shengyin", soundEnabled)
                .putBoolean("hand", handMode)
                .apply();
    }

    /**
     * Leaves the start screen's background for the stored one, and loads every sound in res/raw.
     */
    public void prepareGame() {
        // Any value but -1 lets loadSettings read the stored background, so this must come before
        // it.
        backgroundIndex = 0;
        loadSettings();
        // Later games only reload the settings; the pool and its sounds are built once.
        if (soundPool != null) {
            return;
        }
        soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        for (Field f : R.raw.class.getFields()) {
            try {
                // Keys are the raw resource names, such as male_40, which the play methods rebuild
                // from their arguments.
                sounds.put(f.getName(), soundPool.load(context, f.getInt(null), 1));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void startRound(int round) {
        this.round = round;
    }

    private void play(String name) {
        Integer id = sounds.get(name);
        // An unknown name, or any name before prepareGame, gives a null id, so soundPool is never
        // touched while it is null.
        if (soundEnabled && id != null) {
            soundPool.play(id, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    public void playEffect(int number) {
        play("effect_" + number);
    }

    public void playMaleSound(int number) {
        play("male_" + number);
    }

    public void playFemaleSound(int number) {
        play("female_" + number);
    }

    public void playMaleBid(int number) {
        // Bids use the same numbered voice files as playMaleSound, so a bid number picks male_N
        // directly.
        playMaleSound(number);
    }

    public void playFemaleBid(int number) {
        playFemaleSound(number);
    }

    public void playMalePass(int number) {
        play("male_pass_" + number);
    }

    public void playFemalePass(int number) {
        play("female_pass_" + number);
    }

    public void playMaleBeatSound() {
        play("male_beat");
    }

    public void playFemaleBeatSound() {
        play("female_beat");
    }
}
