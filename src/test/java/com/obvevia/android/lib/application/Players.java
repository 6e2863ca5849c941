package com.obvevia.android.lib.application;

import java.io.InputStream;
import java.net.Socket;
import java.net.URL;

/**
 * Reads the app's stream as the device's player would: Robolectric's MediaPlayer is told the
 * local server's URL but never reads it.
 */
public class Players {

    /** Starts reading the local server's URL of the current player; close the socket to stop. */
    public static Socket listen(RBBaseApplication app) throws Exception {
        URL url = new URL(app.player.getLocalServer().toString());
        final Socket socket = new Socket("localhost", url.getPort());
        socket.getOutputStream().write(("GET / HTTP/1.0\r\nHost: localhost\r\n\r\n").getBytes());
        Thread reader = new Thread() {
            public void run() {
                byte[] buffer = new byte[4096];
                try (InputStream in = socket.getInputStream()) {
                    while (in.read(buffer) >= 0) {
                        // a player plays what it reads
                    }
                } catch (Exception e) {
                    // the socket was closed
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        return socket;
    }
}
