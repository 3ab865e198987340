/*
 * Reads a script of device steps from a system property and replays them in order on a simulated
 * device, stopping at the first step that fails.
 */
package com.ralrozo.jmxmas;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as a launcher would and plays the device's part, taking its steps from the
 * system property "play": wait MS; tap X Y; drag X1 Y1 X2 Y2; back; type TEXT; yes; no; ok;
 * shot FILE. Steps are separated by ";" and points are in the game's 320x480 units.
 * Run: mvn -q test -Dtest=Play -Dplay="wait 5000; tap 253 163; shot menu.png"
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() throws Exception {
        Device device = new Device();
        // With no play property set, the default script waits eight seconds and saves start.png;
        // ";;" or a blank after the last ";" gives an empty step, which the empty case skips.
        for (String step : System.getProperty("play", "wait 8000; shot start.png").split(";")) {
            // Splits at most once, so w[1] keeps the rest word for word for type and shot; for
            // example "type Jo Bo" gives w[1] = "Jo Bo".
            String[] w = step.trim().split("\\s+", 2);
            // A missing argument throws ArrayIndexOutOfBoundsException and a non-number throws
            // NumberFormatException, and either one fails the test at that step.
            String[] a = w.length > 1 ? w[1].split("\\s+") : new String[0];
            switch (w[0]) {
                case "wait": device.run(Long.parseLong(a[0])); break;
                case "tap": device.tap(Float.parseFloat(a[0]), Float.parseFloat(a[1])); break;
                case "drag": device.drag(Float.parseFloat(a[0]), Float.parseFloat(a[1]),
                        Float.parseFloat(a[2]), Float.parseFloat(a[3])); break;
                case "back": device.back(); break;
                // A bare "type" with no text has no w[1] and throws here.
                case "type": device.type(w[1]); break;
                case "yes": case "ok": device.answer(AlertDialog.BUTTON_POSITIVE); break;
                case "no": device.answer(AlertDialog.BUTTON_NEGATIVE); break;
                case "shot": System.out.println("frame: " + device.shot(w[1])); break;
                case "": break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
        }
    }
}
