package com.galtarix.adventurerlumberjack;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.audio.Sound;
import com.galtarix.adventurerlumberjack.entities.Hero;
import com.galtarix.adventurerlumberjack.screens.Game;
import com.galtarix.adventurerlumberjack.utils.Dialog;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** What a player does again and again in the tests, and what they read of the game: starts the app, waits for the menu, opens a level. */
public class Player {
    /** Main.GAME, which is private. */
    private static final int GAME = 1;

    /** The game's saved preferences. */
    public static SharedPreferences prefs() {
        // Every helper here reads and writes this one preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("akvtnqpx", Context.MODE_PRIVATE);
    }

    /** An editor of the saved preferences with every setting on and the first level open, to add to and commit. */
    public static SharedPreferences.Editor saved() {
        // The caller adds more values and commits; nothing is stored until then.
        return prefs().edit().putBoolean("setting0", true).putBoolean("setting1", true).putBoolean("setting2", true)
                .putBoolean("levelUnlocked0", true);
    }

    /** The day number that AndroidLauncher.currentDay gives for today. */
    public static int today() {
        Calendar cal = Calendar.getInstance();
        // 366 per year keeps the years apart. 31 December of a leap year, Y*366+366, is still
        // below 1 January of the next, (Y+1)*366+1.
        return cal.get(Calendar.YEAR) * 366 + cal.get(Calendar.DAY_OF_YEAR);
    }

    /** Privacy agreed and today's gift taken, as on any later start of the same day. */
    public static void agreedToday() {
        prefs().edit().putBoolean("agreement", true).putInt("lastOpen", today()).commit();
    }

    /** Starts the app and runs the loading screen until the menu has settled. */
    public static Phone toMenu() {
        Phone phone = new Phone(System.out);
        while (!phone.main().assets.done) phone.frame();
        // 2.5 s lets the menu's tweens settle.
        phone.run(2.5f);
        return phone;
    }

    /**
     * From the menu, taps a level of the first world (0..9), again every few frames while the menu's tweens
     * have not taken the tap yet, and waits until the level plays with the transition faded (4 s at most).
     */
    public static void openLevel(Phone phone, int level) {
        // Five columns from x 160 in steps of 120, with y 315 for levels 0-4 and 165 for 5-9. For
        // example, level 1 is at 280,315.
        float x = 160 + 120 * (level % 5), y = level < 5 ? 315 : 165;
        BooleanSupplier up = () -> screen(phone) == GAME && transitionAlpha(phone) == 0;
        // 120 frames is 4 s at 30 fps.
        for (int i = 0; i < 120 && !up.getAsBoolean(); i++) {
            // Taps every sixth frame, but never during a locked level's bounce or once the game
            // screen is up, so no stray tap lands in the level.
            if (i % 6 == 0 && screen(phone) != GAME && !phone.main().menu.loadingWorld) phone.tap(x, y);
            else phone.frame();
        }
        assertTrue("level " + (level + 1) + " plays", up.getAsBoolean());
    }

    /** Privacy agreed, the settled menu, and a level of the first world opened: the start of a test in a level. */
    public static Phone inLevel(int level) {
        agreedToday();
        Phone phone = toMenu();
        openLevel(phone, level);
        return phone;
    }

    /** Runs frames until the condition holds, for some seconds at most; whether it holds. */
    public static boolean until(Phone phone, float seconds, BooleanSupplier condition) {
        // 30 frames per second of play, so 2 s is 60 frames. The condition is checked before each
        // frame, so one that already holds runs none.
        for (int i = Math.round(seconds * 30); i > 0 && !condition.getAsBoolean(); i--) phone.frame();
        return condition.getAsBoolean();
    }

    /** Main's screen: 1 the game, Main.MENU the menu. */
    public static int screen(Phone phone) {
        return ReflectionHelpers.getField(phone.main(), "screen");
    }

    /** Main's black overlay between screens: 0 clear, 1 black. */
    public static float transitionAlpha(Phone phone) {
        return ReflectionHelpers.getField(phone.main(), "transitionAlpha");
    }

    /** The game's own black overlay for a restart in the level: 0 clear, 1 black. */
    public static float overlayAlpha(Phone phone) {
        return ReflectionHelpers.getField(phone.main().game.overlay, "alpha");
    }

    /** Seconds played in the level, as the game's timer counts them. */
    public static float gameTimer(Phone phone) {
        return ReflectionHelpers.getField(phone.main().game, "gameTimer");
    }

    /** The scroll position of the menu's worlds: -800 per world. */
    public static float menuPos(Phone phone) {
        return ReflectionHelpers.getField(phone.main().menu, "menuPos");
    }

    /** A field of the game's own dialog (utils/Dialog), e.g. title, task, type, dialogActive, shown or not. */
    public static <T> T dialog(Phone phone, String field) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(phone.main(), "dialog"), field);
    }

    /** The type of the game's own dialog on screen (Dialog.PAUSE, ...), or -1 when none is showing. */
    public static int dialogType(Phone phone) {
        Dialog dialog = ReflectionHelpers.getField(phone.main(), "dialog");
        // The type is read only while a dialog shows.
        return dialog.hasDialog() ? ReflectionHelpers.getField(dialog, "type") : -1;
    }

    /** The title of the game's own dialog on screen, or null when none is showing. */
    public static String dialogTitle(Phone phone) {
        return dialogType(phone) < 0 ? null : dialog(phone, "title");
    }

    /** Counts the plays of one of the game's sounds, a field of Assets (the real sound still plays). */
    public static int[] spy(Phone phone, String sound) {
        Object assets = phone.main().assets;
        int[] plays = {0};
        Sound real = ReflectionHelpers.getField(assets, sound);
        // The proxy forwards every call to the real sound and counts each call named play,
        // whatever its arguments.
        ReflectionHelpers.setField(assets, sound, Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("play")) plays[0]++;
                    return method.invoke(real, args);
                }));
        return plays;
    }

    /** Puts the hero at x,y standing still, with the camera on him. */
    public static void place(Phone phone, float x, float y) {
        Game game = phone.main().game;
        Hero hero = game.player;
        hero.boundingBox.setPosition(x, y);
        // Zeroed so the hero carries no motion from before the move.
        hero.velocityX = hero.velocityY = 0;
        game.camHandler.setValues(x + 117, y + 40, 1f);
        // Updated now so the view is on the hero before the next frame.
        game.camHandler.update();
    }

    /** The last life lost in the lethal water of the upper area (column 11, rows 7-8), until the game-over dialog has shown. */
    public static void gameOver(Phone phone) {
        // One life left, so this loss ends the game.
        phone.main().player.lives = 1;
        phone.main().player.boundingBox.setPosition(790, 580);
        assertTrue(until(phone, 4, () -> dialogType(phone) == Dialog.GAMEOVER));
        // The game-over dialog takes taps only after about 0.6 s.
        phone.run(0.6f);
    }

    /** The first of the level's objects of a type, or null. */
    public static <T> T first(Phone phone, Class<T> type) {
        // The first in the level's object order.
        for (Object o : phone.main().game.objects) if (type.isInstance(o)) return type.cast(o);
        return null;
    }

    /** Whether the level has an object of a type. */
    public static boolean has(Phone phone, Class<?> type) {
        return first(phone, type) != null;
    }

    /** The activity's AdMob ads. */
    public static AdmobAds admob(Phone phone) {
        return ReflectionHelpers.getField(phone.activity, "admob");
    }

    /** AdMob's interstitial (a stand-in: only fill() loads it). */
    public static InterstitialAd interstitial(Phone phone) {
        return ReflectionHelpers.getField(admob(phone), "interstitialAd");
    }

    /** AdMob's rewarded video (a stand-in: only fill() loads it). */
    public static RewardedVideoAd rewardedVideo(Phone phone) {
        return ReflectionHelpers.getField(admob(phone), "rewardedVideoAd");
    }
}
