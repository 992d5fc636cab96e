package com.galtarix.adventurerlumberjack;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** What a player does again and again in the tests: starts the app, waits for the menu, opens a level. */
public class Player {

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("akvtnqpx", Context.MODE_PRIVATE);
    }

    /** The day number that AndroidLauncher.currentTime gives for today. */
    public static int today() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) * 365 + cal.get(Calendar.DAY_OF_YEAR);
    }

    /** Privacy agreed and today's gift taken, as on any later start of the same day. */
    public static void agreedToday() {
        prefs().edit().putBoolean("agreement", true).putInt("lastOpen", today()).commit();
    }

    /** Starts the app and runs the loading screen until the menu has settled. */
    public static Phone toMenu() {
        Phone phone = new Phone(System.out);
        while (!phone.main().assets.done) phone.frame();
        phone.run(2.5f);
        return phone;
    }

    /** From the settled menu, taps a level of the first world (0..9) and waits until it plays. */
    public static void openLevel(Phone phone, int level) {
        phone.tap(160 + 120 * (level % 5), level < 5 ? 315 : 165);
        phone.run(2.5f);
    }
}
