/*
 * Wraps the application's database adapter so favorites, settings, partner and global records load
 * and save without throwing. Loaders start from a freshly built default object and return it when
 * the adapter throws, while savers log the failure and drop it.
 */
package com.obvevia.android.lib.util;

import android.util.Log;

import com.obvevia.android.lib.application.RBBaseApplication;
import com.obvevia.lib.to.FavoritesTO;
import com.obvevia.lib.to.GlobalTO;
import com.obvevia.lib.to.PartnerTO;
import com.obvevia.lib.to.SettingsTO;

public class DBUtil {

	public static FavoritesTO loadFavorites(RBBaseApplication context) {
		FavoritesTO favorites = new FavoritesTO();
		try {
			favorites = context.dbAdapter.getFavorites();
		} catch (Throwable e) {
			Logger.e(Log.getStackTraceString(e));
		}
		return favorites;
	}

	public static void saveFavorites(RBBaseApplication context,
			FavoritesTO favorites) {
		// Save methods catch Exception, not Throwable, so an Error from the adapter still reaches
		// the caller.
		try {
			context.dbAdapter.setFavorites(favorites);
		} catch (Exception e) {
			Logger.e("set favs : " + Log.getStackTraceString(e));
		}
	}

	public static SettingsTO loadSettings(RBBaseApplication context) {
		// Built only to be returned if getSettings throws; whatever the adapter returns, null
		// included, replaces it.
		SettingsTO settings = new SettingsTO();
		try {
			settings = context.dbAdapter.getSettings();
		} catch (Throwable e) {
			Logger.e(Log.getStackTraceString(e));
		}
		return settings;
	}

	public static void saveSettings(RBBaseApplication context,
			SettingsTO settings) {
		try {
			context.dbAdapter.setSettings(settings);
		} catch (Exception e) {
			Logger.e("savesettings: " + Log.getStackTraceString(e));
		}
	}

	public static PartnerTO loadPartner(RBBaseApplication context) {
		PartnerTO partner = new PartnerTO();
		try {
			partner = context.dbAdapter.getPartner();
		} catch (Throwable e) {
			Logger.e(Log.getStackTraceString(e));
		}
		return partner;
	}

	public static void savePartner(RBBaseApplication context, PartnerTO partner) {
		try {
			context.dbAdapter.setPartner(partner);
		} catch (Exception e) {
			Logger.e("savepartner: " + Log.getStackTraceString(e));
		}
	}

	public static void saveGlobal(RBBaseApplication context, GlobalTO global) {
		try {
			context.dbAdapter.setGlobal(global);
		} catch (Exception e) {
			// Logged at debug level, unlike the other failures here.
			Logger.d("saveGLobal :" + Log.getStackTraceString(e));
		}
	}

	public static GlobalTO loadGlobal(RBBaseApplication context,
			int defaultNumberOfFavorites) {
		// defaultNumberOfFavorites is passed both to the fallback object and to the adapter's
		// getGlobal.
		GlobalTO global = new GlobalTO(defaultNumberOfFavorites);
		try {
			global = context.dbAdapter.getGlobal(defaultNumberOfFavorites);
		} catch (Throwable e) {
			Logger.e(Log.getStackTraceString(e));
		}
		return global;
	}

}
