/*
 * Picks the active VersionTypeTO by comparing each entry's package name with pkg regardless of
 * case, keeping the first match. When nothing matches, it falls back to the first list entry.
 */
package com.obvevia.android.lib.version;

import com.obvevia.android.lib.util.Logger;

import java.util.ArrayList;

public class VersionController {

	private VersionTypeTO currentVersionTO;
	private ArrayList<VersionTypeTO> versions;

	public VersionController(String pkg, ArrayList<VersionTypeTO> versions) {

			this.versions = versions;
			setCurrentVersion(pkg);
	}

	private void setCurrentVersion(String pkg) {

		currentVersionTO = null;

		for (int i = 0; i < versions.size(); i++) {

			VersionTypeTO workTO = versions.get(i);
			if (workTO.getVersionPackage().equalsIgnoreCase(pkg)) {

				currentVersionTO = workTO;
				Logger.d("Current version package set to " + currentVersionTO.getVersionPackage());
				break;
			}
		}

		if (currentVersionTO == null) {

			// The list must not be empty: get(0) on an empty list throws IndexOutOfBoundsException
			// out of the constructor.
			currentVersionTO = versions.get(0);
			Logger.e("version not found, set package to the first one - " + currentVersionTO.getVersionPackage());
		}
	}

	public VersionTypeTO getCurrentVersion() {

		return currentVersionTO;
	}
}
