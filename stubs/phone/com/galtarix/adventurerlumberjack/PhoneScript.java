// The start on the stand-in phone: runs AndroidLauncher and plays the script named by -Dscript, one action
// a line: tap X Y, hold X Y SECONDS, down F X Y, move F X Y, up F (finger F, 0-4), key NAME, keydown NAME,
// keyup NAME, wait SECONDS, press TEXT, home. Lines starting with # are notes.
// At the end it prints the game's saved preferences.
package com.galtarix.adventurerlumberjack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PhoneScript {

    @Test
    public void play() throws Exception {
        Phone phone = new Phone(System.out);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            String[] word = line.trim().split("\\s+", 2);
            String[] arg = word.length > 1 ? word[1].split("\\s+") : new String[0];
            if (word[0].isEmpty() || word[0].startsWith("#")) continue;
            System.out.println("PHONE > " + line.trim());
            switch (word[0]) {
                case "tap": phone.tap(Float.parseFloat(arg[0]), Float.parseFloat(arg[1])); break;
                case "hold": phone.hold(Float.parseFloat(arg[0]), Float.parseFloat(arg[1]), Float.parseFloat(arg[2])); break;
                case "down": phone.down(Integer.parseInt(arg[0]), Float.parseFloat(arg[1]), Float.parseFloat(arg[2])); break;
                case "move": phone.move(Integer.parseInt(arg[0]), Float.parseFloat(arg[1]), Float.parseFloat(arg[2])); break;
                case "up": phone.up(Integer.parseInt(arg[0])); break;
                case "key": phone.key(arg[0]); break;
                case "keydown": phone.keyDown(arg[0]); break;
                case "keyup": phone.keyUp(arg[0]); break;
                case "wait": phone.run(Float.parseFloat(arg[0])); break;
                case "press": phone.press(word[1]); break;
                case "home": phone.home(); break;
                default: throw new IllegalArgumentException("unknown action: " + line);
            }
        }
        phone.printPreferences();
    }
}
