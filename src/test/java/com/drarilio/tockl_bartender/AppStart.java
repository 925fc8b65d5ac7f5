package com.drarilio.tockl_bartender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here (no test: the test command leaves it out). It
 * starts the launcher activity, lets the splash's 5 s pass and prints each screen that shows, then
 * takes the steps given in -Dsteps="click ...; type ID TEXT; ...", printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppDriver app = new AppDriver(true);
        app.start();
        app.advance(5000);
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("> " + step.trim());
                app.step(step);
                app.waitUntil(() -> true);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                app.waitUntil(() -> true);
                System.out.println(app.screen());
            }
        }
    }
}
