package com.telrivan.skillbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric against the library server stand-in and prints the screen it
 * reaches (not a test: run it with the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost().launch().run(4000);
        System.out.println("=== screen reached ===\n" + host.screen());
    }
}
