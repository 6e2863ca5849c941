/*
 * Copies a server stream to an output, removing interleaved ICY metadata and passing its text to a
 * listener. When metaint is positive, every metaint audio bytes are followed by one length byte
 * and then 16 times that many bytes of metadata. run counts audio bytes down to each block, reads
 * the block into the shared buffer, and then resumes copying. Otherwise every byte is copied
 * unchanged and the server's icy-name is reported once.
 */
package com.obvevia.android.lib.media;

import android.util.Log;

import com.obvevia.android.lib.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class used on streaming's response basis
 */
public class IcyPipe {

  private static final int DEFAULT_BUFFER_SIZE_IN_BYTES = 5000;
  private OutputStream out;
  private InputStream in;
  /**
   * Audio bytes between metadata blocks; zero or less means the stream carries none.
   */
  private int metaint;
  private MetadataListener listener = null;
  private byte[] buffer;
  private LocalServer localServer;

  public IcyPipe(InputStream in, OutputStream out, int metaint, LocalServer ls) {
    init(in, out, metaint, ls, DEFAULT_BUFFER_SIZE_IN_BYTES);
  }

  public IcyPipe(InputStream in, OutputStream out, int metaint, LocalServer ls, int bufferSizeInBytes) {
    init(in, out, metaint, ls, bufferSizeInBytes);
  }

  public void setMetadataListener(MetadataListener listener) {
    this.listener = listener;
  }

  private void init(InputStream in, OutputStream out, int metaint, LocalServer ls, int bufferSizeInBytes) {
    this.in = in;
    this.out = out;
    this.metaint = metaint;
    this.localServer = ls;
    buffer = new byte[bufferSizeInBytes];
  }

  public void cleanup() {
    try {
      in.close();
    } catch (Exception e) {
      Logger.e(Log.getStackTraceString(e));
    }
    try {
      out.close();
    } catch (Exception e) {
      Logger.e(Log.getStackTraceString(e));
    }
  }

  public void run() {
    int toMeta = metaint;
    try {
      int len;
      if (metaint > 0) {
        while (true) {
          if (toMeta == 0) { // read meta info
            toMeta = metaint;
            len = in.read(); // metadata length in 16-byte blocks
            // A length byte of 2 means 32 metadata bytes, and a 0 byte means no metadata this
            // time. A -1 at end of stream skips this block and falls through to the read below,
            // which then also returns.
            if (len > 0) {
              int count = 0;
              int offset = 0;
              int toReadMore = 16 * len;
              if (toReadMore > buffer.length) {
                buffer = new byte[toReadMore];
              }
              while (toReadMore > 0) {
                count = in.read(buffer, offset, toReadMore);
                if (count < 0) return;
                offset += count;
                toReadMore -= count;
              }
              if (listener != null) {
                listener.onMetadata(new String(buffer, 0, 16 * len));
              }
            }
          }

          // Reads never cross into the next metadata block: with metaint 16000 and a 5000-byte
          // buffer, reads take at most 5000 bytes, then the remainder up to the block.
          int toBuffer = (toMeta >= buffer.length) ? buffer.length : toMeta;
          len = in.read(buffer, 0, toBuffer);
          if (len < 0) return;
          out.write(buffer, 0, len);
          toMeta -= len;
        }
      } else {
        // no metadata
        if (listener != null) {
          listener.onMetadata(localServer.getIcyName());
        }
        while (true) {
          len = in.read(buffer);
          if (len < 0) return;
          out.write(buffer, 0, len);
        }
      }
    } catch (IOException e) {
      Logger.e(Log.getStackTraceString(e));
    }
  }
}
