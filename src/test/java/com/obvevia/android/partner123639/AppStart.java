package com.obvevia.android.partner123639;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.StandInServer;
import standin.TestServers;

/**
 * Starts the stand-in server (stubs/), then the app as Android does, under Robolectric: the
 * manifest's application, then the main screen set up and resumed. Prints what the screen shows and saves it as target/main-screen.png.
 * The README's start command runs it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = TestServers.start();
        System.out.println("stand-in server: " + server.baseUrl());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.awaitLoad();
        File png = new File("target/main-screen.png");
        Screen.save(activity, png);
        System.out.println("==== main screen ====\n" + Screen.describe(activity) + "\nscreenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
