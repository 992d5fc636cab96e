/*
 * Checks the volume the music fades to on the menu and under the Settings dialog, and that the
 * dialog's music and sound switches silence both. Played sounds are counted through the list that
 * Robolectric's SoundPool shadow keeps, read by reflection from the pool behind messageS.
 */
package com.galtarix.adventurerlumberjack;

import android.media.SoundPool;

import com.badlogic.gdx.audio.Music;
import com.galtarix.adventurerlumberjack.screens.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class SoundSettingsTest {

    @Test
    public void musicFadesToScreenVolumeAndSettingsSilenceMusicAndSound() {
        Player.agreedToday();
        Phone phone = Player.toMenu();
        Main main = phone.main();
        Music music = main.assets.activeMusic;
        // The result of until is not asserted; the equality right after fails if the fade did not
        // reach 0.5.
        Player.until(phone, 3, () -> music.getVolume() == main.MUSIC_VOLUME);
        assertEquals("menu volume", 0.5f, music.getVolume(), 0);
        assertTrue(music.isPlaying());
        SoundPool pool = getField(main.assets.messageS, "soundPool");
        List<?> plays = getField(shadowOf(pool), "playedSounds");

        int before = plays.size();
        phone.tap(579, 41);
        assertEquals("the Settings dialog sounds its message", before + 1, plays.size());
        Player.until(phone, 3, () -> music.getVolume() == 0.1f);
        // MUSIC_VOLUME itself drops from 0.5 to 0.1 while the dialog is open.
        assertEquals("volume under a game dialog", 0.1f, main.MUSIC_VOLUME, 0);
        assertEquals(0.1f, music.getVolume(), 0);

        phone.tap(400, 315);
        assertFalse(main.menu.settings[Select.MUSIC]);
        assertFalse("Music off pauses the music", music.isPlaying());
        phone.tap(400, 255);
        assertFalse(main.menu.settings[Select.SOUND]);
        before = plays.size();
        phone.tap(400, 115);
        phone.run(1);
        assertEquals("Sound off: closing the dialog is silent", before, plays.size());
        // With sound off, playing a sound directly adds nothing either.
        main.playSound(main.assets.coinS, 1);
        assertEquals(before, plays.size());
        assertFalse(music.isPlaying());
        assertEquals(0.1f, music.getVolume(), 0);
    }
}
