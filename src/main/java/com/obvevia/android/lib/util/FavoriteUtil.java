/*
 * Adds a station to a favorites list after a capacity check and a duplicate check, marking it as a
 * favorite, and hands removal to the list itself.
 */
package com.obvevia.android.lib.util;

import com.obvevia.android.lib.R;
import com.obvevia.android.lib.application.RBBaseApplication;
import com.obvevia.lib.to.FavoritesTO;
import com.obvevia.lib.to.StationTO;
import com.obvevia.lib.util.StationUtil;

public class FavoriteUtil {

	public static boolean addStation(RBBaseApplication context,
			FavoritesTO favorites, StationTO station) throws Exception {

		boolean bAdded = false;

		Logger.d("favs util : status = " + context.getVersionNameFromManifest() + ", fav size : " + favorites.size() );
		
		// Capacity is checked first, so a full list throws with the localized message even for a
		// station that is already present.
		if( favorites.size() >= context.getGlobalTO().getMaxFavorites() ) {
			String msg = context.getResources().getString(R.string.can_not_add_more_favorites);
			throw new Exception( msg );
		}
		
		// An empty station is neither added nor reported as a duplicate, and the method returns
		// false.
		if( StationUtil.isEmptyStation(station) == false ) {
			for (int i = 0; i < favorites.size(); i++) {
				if (StationUtil.areEqualStations(station, favorites.get(i))) {
					// already in the favorites, nothing is added
					return false;
				}
			}
			bAdded = true;
		}

		if (bAdded) {
			station.setAsFavorite(true);
			favorites.add(station);
		}

		return bAdded;
	}

	public static boolean removeStation(RBBaseApplication context,
			FavoritesTO favorites, StationTO station) {
		return favorites.remove(station);
	}

}
