/*
 * Opens a raw HTTP/1.0 connection to a stream URL, follows 3xx redirects, and keeps the open input
 * stream as the one shared source. From the response header it takes icy-metaint, Content-Type and
 * icy-name, then binds a local server socket whose URL toString returns. A background thread
 * answers local requests with a 200 header and, for GET, pipes the source through IcyPipe to the
 * listener. release stops that thread and closes both the server socket and the source.
 */
package com.obvevia.android.lib.media;

import android.util.Log;

import com.obvevia.android.lib.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/**
 * Class used to manage local connection
 */
public class LocalServer {

  private ServerSocket serverSocket;
  private InputStream source;
  private AcceptClients acceptClients;
  /**
   * Matched against the header without its first letter, so both Location and location lines are
   * found.
   */
  private String LOCATION = "ocation: ";

  /**
   * Stays -1 when the header has no icy-metaint, which makes IcyPipe copy everything without
   * stripping metadata.
   */
  private int metaint=-1;
  private String contentType;
  private MetadataListener listener;
  private String icyName = "";

  public LocalServer(String media, boolean mustRequestIcyTags) throws IOException {

    // player workaround for the redirect
    String temp = media.toLowerCase().trim();
    if (!temp.startsWith("http")) {
      media = "http://" + media;
    }
    boolean checkForRedirect = true;
    String initialHeader = "";
    while (checkForRedirect) {
      checkForRedirect = false;
      URL url = new URL(media);
      // An empty path gets a slash so the request line names a file, e.g. host:8000 becomes
      // host:8000/.
      if (url.getPath().length() == 0) {
        media = media + '/';
        url = new URL(media);
      }
      Logger.d("playtesting : " + media);
      // getPort returns -1 when the URL has no port, so 80 is used.
      Socket socket = new Socket(url.getHost(), (url.getPort() > 0) ? url.getPort() : 80);
      source = socket.getInputStream();
      final String SEND_ICY_TAGS = mustRequestIcyTags ? "1" : "0";
      final String HOST = url.getHost() + ":" + ((url.getPort() > 0) ? url.getPort() : 80);
      String request = "GET " + url.getFile() + " HTTP/1.0\r\n" +
          "Connection: Keep-Alive\r\n" +
          "Host: " + HOST + "\r\n" +
          "Icy-Metadata: " + SEND_ICY_TAGS + "\r\n" +
          "\r\n";
      socket.getOutputStream().write(request.getBytes());
      // Read initial header sent by the server
      String initialReceivedHeader = "";
      // The header is read a byte at a time up to the blank line, so no body byte is consumed and
      // the audio that follows stays in source for the pipe.
      do {
        int intRead = source.read();
        if (intRead < 0) {
          source.close();
          socket.close();
          throw new IOException("Connection closed before end of response header");
        }
        initialReceivedHeader += ((char) intRead);
      } while (!initialReceivedHeader.endsWith("\r\n\r\n"));

      Logger.d("initial response received : " + initialReceivedHeader);
      // On a 3xx reply the Location value, up to its carriage return, becomes the new URL, this
      // connection is closed, and the loop connects again.
      if (isRedirect(initialReceivedHeader)) {
        // reinitialize and close socket
        int start_location_index = initialReceivedHeader.indexOf(LOCATION);
        int end_location_index = initialReceivedHeader.indexOf("\r", start_location_index);
        media = initialReceivedHeader.
            substring(start_location_index + LOCATION.length(), end_location_index);
        checkForRedirect = true;
        initialHeader = "";
        Logger.d("New media url = " + media);
        // closing streams
        source.close();
        socket.close();
      } else {
        initialHeader = initialReceivedHeader;
      }
    } // end of loop

    // For a line icy-metaint:16000, the substring up to its CRLF has all non-digits stripped,
    // leaving 16000.
    int metaintLocation = initialHeader.toLowerCase().indexOf("icy-metaint");
    metaint = metaintLocation > -1 ? Integer.parseInt(initialHeader.substring(
        metaintLocation, initialHeader.indexOf("\r\n", metaintLocation)).replaceAll("\\D", "")) : -1; // filter out non-digits

    int contentTypeLocation = initialHeader.toLowerCase().indexOf("content-type");
    if (contentTypeLocation > -1) {
      contentType = initialHeader.substring(
          initialHeader.indexOf(":", contentTypeLocation) + 1,
          initialHeader.indexOf("\r\n", contentTypeLocation)).trim();
    }

    int icyNameLocation = initialHeader.toLowerCase().indexOf("icy-name");
    if (icyNameLocation > -1) {
      icyName = initialHeader.substring(
          initialHeader.indexOf(":", icyNameLocation) + 1,
          initialHeader.indexOf("\r\n", icyNameLocation)).trim();
    }

    serverSocket = new ServerSocket();
    // Binding to null takes an ephemeral port on a local address.
    serverSocket.bind(null);

    acceptClients = new AcceptClients();
    acceptClients.setPriority(Thread.MIN_PRIORITY);
    acceptClients.setDaemon(true);
    acceptClients.start();
  }

  /**
   * Reads the status code between the first two spaces: HTTP/1.1 302 Found gives 302, a redirect.
   * A status line not starting with http/ is never treated as one.
   */
  private boolean isRedirect(String str) {
    boolean isRedirect = false;
    String temp = str.toLowerCase().trim();
    if (temp.startsWith("http/")) {
      int firstSpaceIndex = temp.indexOf(" ");
      int secondSpaceIndex = temp.indexOf(" ", firstSpaceIndex + 1);
      String code = temp.substring(firstSpaceIndex + 1, secondSpaceIndex);
      Logger.d("redirect  check : received code = " + code);
      if (code.startsWith("3")) {
        isRedirect = true;
      }
    }
    return isRedirect;
  }

  public void release() {
    if (acceptClients != null) {
      acceptClients.interrupt();
    }
    // The interrupt does not end a blocked accept or read: closing the sockets does, and frees them.
    try {
      serverSocket.close();
      source.close();
    } catch (IOException e) {
      Logger.e(Log.getStackTraceString(e));
    }
  }

  public void setMetadataListener(MetadataListener listener) {
    this.listener = listener;
  }

  /**
   * This URL is what the media player is given as its data source.
   */
  public String toString() {
    return "http://" + serverSocket.getInetAddress().getHostName() + ":" + serverSocket.getLocalPort() + "/";
  }

  public String getIcyName() {
    return icyName;
  }

  /**
   * Serves one client at a time: a GET is piped on this thread, so the next accept waits until
   * that pipe returns, and any later client continues from wherever the shared source stream has
   * got to.
   */
  private class AcceptClients extends Thread {

    Socket clientSocket;
    BufferedReader clientReader;
    OutputStream clientOutput;
    IcyPipe pipe;

    public void run() {
      try {
        while (true) {
          clientSocket = serverSocket.accept();
          try {
            clientReader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
            clientOutput = clientSocket.getOutputStream();
            String request = "";
            String method = "";
            String connection = "Close";

            // Reads header lines until the blank one, noting GET or HEAD and echoing any
            // Connection value; a closed client makes readLine return null, which throws a
            // NullPointerException handled below.
            do {
              request = (clientReader.readLine()).toLowerCase();
              if (request.startsWith("get /"))
                method = "GET";
              if (request.startsWith("head /"))
                method = "HEAD";

              if (request.startsWith("connection:"))
                connection = request.split(":")[1].trim();
            } while (request.length() > 0);
            String response = "HTTP/1.1 404 Not found\r\n\r\n";

            // Content-Length is Integer.MAX_VALUE because a live stream has no known length.
            if (method.length() > 0)
              response = "HTTP/1.1 200 OK\r\n" +
                  "Content-Type: " + contentType + "\r\n" +
                  "Connection: " + connection + "\r\n" +
                  "Content-Length: " + Integer.MAX_VALUE + "\r\n" +
                  "\r\n";

            clientOutput.write(response.getBytes());
            clientOutput.flush();

            //start piping
            if (method.equals("GET")) {
              pipe = new IcyPipe(source, clientOutput, metaint, LocalServer.this);
              pipe.setMetadataListener(listener);
              pipe.run();
            }

            clientOutput.close();
            clientReader.close();
          } catch (IOException | NullPointerException ioe) {
            cleanup();
            break;
          }
          clientSocket.close();
        }
      } catch (IOException ioe) {
        cleanup();
      } catch (Exception e){
        cleanup();
      }
    }

    /**
     * Closing the pipe also closes source, so after this the server can serve no more audio.
     */
    void cleanup() {
      if (clientSocket != null) try {
        clientSocket.close();
      } catch (IOException e) {
        Logger.e(Log.getStackTraceString(e));
      }
      if (clientReader != null) try {
        clientReader.close();
      } catch (IOException e) {
        Logger.e(Log.getStackTraceString(e));
      }
      if (clientOutput != null) try {
        clientOutput.close();
      } catch (IOException e) {
        Logger.e(Log.getStackTraceString(e));
      }
      if (pipe != null) {
        pipe.cleanup();
      }
    }
  }
}
