/*
 * Builds the settings screen from R.xml.settings, shows each list's chosen entry as its summary
 * and attaches one change listener per control. When MainUI exists, hand mode, card style and
 * background are first copied from its in-memory settings into the controls. Every listener
 * returns true, so the preference framework stores each new value itself. The listeners only add
 * side effects: updating summaries, MainUI's fields, or the ad SDK's personalised-ad switch.
 */
package com.lemon.play.cavern;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

/**
 * Settings screen. Its listeners also write into MainUI.instance.settings while MainUI exists;
 * without it (the screen restored after the process was recreated) only the stored preferences
 * change, which MainUI loads when it starts.
 */
public class TestPreferenctScreenActivity extends PreferenceActivity {
    ListPreference selfGenderPref;
    ListPreference leftGenderPref;
    ListPreference rightGenderPref;
    ListPreference cardViewPref;
    ListPreference backgroundPref;
    SharedPreferences prefs;
    CheckBoxPreference soundPref;
    CheckBoxPreference handPref;
    SwitchPreference personalizedAdPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys looked up below (self, left, right, iViewCardIndex, iBgIndex, shengyin, hand,
        // pre_key) must exist in this XML, or the casts and calls on the null result fail.
        this.addPreferencesFromResource(R.xml.settings);
        if (MainUI.instance != null) {
            // MainUI's settings are reloaded before the controls below are filled from them.
            MainUI.instance.settings.loadSettings();
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        selfGenderPref = (ListPreference) findPreference("self");
        // getEntry gives the label of the stored value, or null when none matches, which leaves
        // the summary empty.
        selfGenderPref.setSummary(selfGenderPref.getEntry());

        leftGenderPref = (ListPreference) findPreference("left");
        leftGenderPref.setSummary(leftGenderPref.getEntry());

        rightGenderPref = (ListPreference) findPreference("right");
        rightGenderPref.setSummary(rightGenderPref.getEntry());

        cardViewPref = (ListPreference) findPreference("iViewCardIndex");
        cardViewPref.setSummary(cardViewPref.getEntry());

        backgroundPref = (ListPreference) findPreference("iBgIndex");
        backgroundPref.setSummary(backgroundPref.getEntry());

        soundPref = (CheckBoxPreference) findPreference("shengyin");
        handPref = (CheckBoxPreference) findPreference("hand");
        personalizedAdPref = (SwitchPreference) findPreference("pre_key");
        // Only this listener reaches the ad SDK.
        personalizedAdPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (personalizedAdPref.equals(preference)) {
                    // A SwitchPreference reports its new state as a Boolean, so the cast unboxes
                    // it and the result goes straight to setPersonalizedAdEnabled.
                    boolean b = (boolean) newValue;
                    if (b) {
                        MiMoNewSdk.setPersonalizedAdEnabled(true);
                    } else {
                        MiMoNewSdk.setPersonalizedAdEnabled(false);
                    }
                }
                String key = preference.getKey(); //获取当前点击的key 值，标识不同的开关
                    if (key.equals("pre_key")) {
                    }
                return true;
            }
        });
        // setValue and setChecked also store what they set, so MainUI's in-memory hand mode, card
        // style and background replace the saved ones. The summaries are read again afterwards so
        // they name the new entries.
        if (MainUI.instance != null) {
            handPref.setChecked(MainUI.instance.settings.handMode);
            cardViewPref.setValue(Integer.toString(MainUI.instance.settings.cardStyleIndex));
            cardViewPref.setSummary(cardViewPref.getEntry());
            backgroundPref.setValue(Integer.toString(MainUI.instance.settings.backgroundIndex));
            backgroundPref.setSummary(backgroundPref.getEntry());
        }
        handPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Hand mode is written through saveSettings right away (without MainUI, the
                // checkbox stores it). The other listeners here change only in-memory fields or
                // summaries.
                if (MainUI.instance == null) {
                    return true;
                }
                boolean b = (boolean) newValue;
                if (b) {
                    MainUI.instance.settings.handMode = true;
                } else {
                    MainUI.instance.settings.handMode = false;
                }
                MainUI.instance.settings.saveSettings();
                return true;
            }
        });
        // Sound changes only the in-memory flag here; the stored copy comes from the checkbox
        // itself, and advanceGameState, playSelected, callScore and passTurn read soundEnabled
        // before playing voices.
        soundPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                System.out.println("newValue" + newValue);
                if (MainUI.instance == null) {
                    return true;
                }
                boolean b = (boolean) newValue;
                if (b) {
                    MainUI.instance.settings.soundEnabled = true;
                } else {
                    MainUI.instance.settings.soundEnabled = false;
                }
                return true;
            }
        });
        // The voice lists treat value 1 as female (male flag false) and any other value as male;
        // without MainUI only the summary changes.
        rightGenderPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = (String) newValue;
                if (value == "1" || value.equals("1")) {
                    rightGenderPref.setSummary("女声");
                    if (MainUI.instance != null) {
                        MainUI.instance.settings.rightMaleVoice = false;
                    }
                } else {
                    rightGenderPref.setSummary("男声");
                    if (MainUI.instance != null) {
                        MainUI.instance.settings.rightMaleVoice = true;
                    }
                }
                return true;
            }
        });
        leftGenderPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = (String) newValue;
                if (value == "1" || value.equals("1")) {
                    leftGenderPref.setSummary("女声");
                    if (MainUI.instance != null) {
                        MainUI.instance.settings.leftMaleVoice = false;
                    }
                } else {
                    leftGenderPref.setSummary("男声");
                    if (MainUI.instance != null) {
                        MainUI.instance.settings.leftMaleVoice = true;
                    }
                }
                return true;
            }
        });
        // The player's own voice uses the same mapping; playSelected, callScore and passTurn read
        // selfMaleVoice.
        selfGenderPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = (String) newValue;
                if (value == "1" || value.equals("1")) {
                    selfGenderPref.setSummary("女声");
                    if (MainUI.instance != null) {
                        MainUI.instance.settings.selfMaleVoice = false;
                    }
                } else {
                    selfGenderPref.setSummary("男声");
                    if (MainUI.instance != null) {
                        MainUI.instance.settings.selfMaleVoice = true;
                    }
                }
                return true;
            }
        });
        // Only the summary changes for card style; a value other than 0, 1 or 2 keeps the previous
        // summary.
        cardViewPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = (String) newValue;
                if (value == "0" || value.equals("0")) {
                    cardViewPref.setSummary("大字(小屏用)");
                } else if (value == "1" || value.equals("1")) {
                    cardViewPref.setSummary("厚重");
                } else if (value == "2" || value.equals("2")) {
                    cardViewPref.setSummary("闪亮");
                }
                return true;
            }
        });
        // Background values 0 to 6 each get their own summary, any other value keeps the previous
        // one, and no MainUI field is set here.
        backgroundPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = (String) newValue;
                if (value == "0" || value.equals("0")) {
                    backgroundPref.setSummary("经典草地绿");
                } else if (value == "1" || value.equals("1")) {
                    backgroundPref.setSummary("科技蓝");
                } else if (value == "2" || value.equals("2")) {
                    backgroundPref.setSummary("木纹");
                } else if (value == "3" || value.equals("3")) {
                    backgroundPref.setSummary("黑布");
                } else if (value == "4" || value.equals("4")) {
                    backgroundPref.setSummary("蓝石纹");
                } else if (value == "5" || value.equals("5")) {
                    backgroundPref.setSummary("唯美绿");
                } else if (value == "6" || value.equals("6")) {
                    backgroundPref.setSummary("炫彩");
                }
                return true;
            }
        });
    }
}
