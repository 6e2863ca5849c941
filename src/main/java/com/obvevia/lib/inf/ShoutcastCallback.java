package com.obvevia.lib.inf;

/**
 * Implemented by the activity hosting the player to receive stream metadata, player state changes
 * and error notices.
 */
public interface ShoutcastCallback {

	/**
	 * Re-defined callback function. Activity in which player is used can implement these callback methods
	 * and can do whatever it wants with updated data.
	 * 
	 * @param newMetadata
	 *            metadata that changed from last time in stream
	 */
	public abstract void onMetadata(String newMetadata);

	/**
	 * Re-defined callback function. Activity in which player is used can implement these callback methods
	 * and can do whatever it wants with updated data.
	 * 
	 * @param playerState
	 *            new player state
	 */
	public abstract void onPlayerStateChanged(int playerState);

	/**
	 * Function that is called if error occured during radio stream processing
	 */
	public abstract void onPlayerError(int type);

}
