/*
 * Receives stream metadata text, or the station name when none is sent.
 */
package com.obvevia.android.lib.media;

public interface MetadataListener {
  void onMetadata(String meta);
}
