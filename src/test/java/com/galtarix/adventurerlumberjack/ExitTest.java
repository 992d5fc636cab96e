/*
 * Exits from the menu through BACK and the Exit dialog, then checks the reminder alarms the app
 * leaves behind. With notifications on, exiting schedules two alarms, more than 16 h and 64 h
 * ahead. Firing each one through its PendingIntent posts a notification that opens
 * AndroidLauncher. With notifications switched off in the menu first, no alarm is scheduled.
 */
package com.galtarix.adventurerlumberjack;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /** BACK on the menu, then "yes" in the game's Exit dialog; waits until the app has exited. */
    private static void backAndConfirm(Phone phone) {
        phone.key("BACK");
        assertEquals("Exit", Player.dialogTitle(phone));
        assertEquals("Quit the game?", Player.dialog(phone, "task"));
        // Lets 0.6 s pass before the tap on the dialog's yes button.
        phone.run(0.6f);
        phone.tap(485, 115);
        // Polls for up to 3 s; the assert below fails if the app has not finished.
        Player.until(phone, 3, phone::finished);
        assertTrue("the app exited", phone.finished());
    }

    @Test
    public void backOnMenuExitsAndSetsRemindersThatOpenTheGame() throws PendingIntent.CanceledException {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        long now = System.currentTimeMillis();
        backAndConfirm(phone);
        List<ScheduledAlarm> alarms = phone.alarms();
        assertEquals(2, alarms.size());
        long hours = 3600 * 1000L;
        assertTrue(alarms.get(0).getTriggerAtMs() - now > 16 * hours);
        assertTrue(alarms.get(1).getTriggerAtMs() - now > 64 * hours);

        // the alarm goes off: its broadcast posts the notification that opens the game
        String[] texts = {"Ready for new Adventure?", "Claim your 30,000 coins now!"};
        for (int i = 0; i < 2; i++) {
            // Sending the alarm's PendingIntent delivers its broadcast, and idling the main looper
            // lets the receiver run and post.
            alarms.get(i).operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            List<Notification> posted = phone.notifications();
            // Checks the newest notification, the one this alarm just posted.
            Notification note = posted.get(posted.size() - 1);
            assertEquals(phone.activity.getString(R.string.app_name), note.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(texts[i], note.extras.getString(Notification.EXTRA_TEXT));
            assertTrue(shadowOf(note.contentIntent).isActivity());
            assertEquals(AndroidLauncher.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void notificationSwitchedOffExitSetsNoReminder() {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        phone.tap(579, 41);
        phone.run(0.6f);
        phone.tap(400, 195);
        // notifOn() confirms the taps above turned notifications off.
        assertFalse(phone.main().notifOn());
        phone.tap(400, 115);
        phone.run(0.8f);
        backAndConfirm(phone);
        // An empty list shows that exiting scheduled nothing.
        assertTrue(phone.alarms().isEmpty());
    }
}
