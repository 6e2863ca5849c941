/*
 * Holds the per-package settings for one app version: a favorites limit, several ids and strings,
 * and feature flags for ads, partners, buying favorites, phone functions and licensing. All values
 * are set once in the constructor and only read back through getters, since the class has no
 * setters.
 */
package com.obvevia.android.lib.version;

public class VersionTypeTO {

		private String 	versionPackage;
		private int 	maxFavorites;
		private String 	flurryId;
		private boolean showButtonsInsteadAds;
		private boolean canSelectPartner;
		private boolean canBuyFavorites;
		private String sku;
		private String marketSearchUrl;
		private boolean showPhoneFunctions;
		private boolean useLicense;
		private String licenseNumber;

	/**
	 * Arguments are positional and several booleans sit side by side. showButInsAds comes before
	 * canSelectPartner, although the fields are assigned in a different order, so callers must
	 * follow this parameter order exactly.
	 */
	public VersionTypeTO(
			String pkg,
			int maxFav,
			String fId,
			boolean showButInsAds,
			boolean canSelectPartner,
			boolean canBuyFav,
			String sku,
			String marketSearchUrl,
			boolean showPhoneFunctions,
			boolean useLicense,
			String licenseNumber) {

		// Stores each argument as given, null strings included, with no validation or range check
		// on maxFav.
		this.versionPackage = pkg;
		this.maxFavorites = maxFav;
		this.flurryId = fId;
		this.canSelectPartner = canSelectPartner;
		this.canBuyFavorites = canBuyFav;
		this.showButtonsInsteadAds = showButInsAds;
		this.sku = sku;
		this.marketSearchUrl = marketSearchUrl;
		this.showPhoneFunctions = showPhoneFunctions;
		this.useLicense = useLicense;
		this.licenseNumber = licenseNumber;
	}

	public String getVersionPackage() {

		return versionPackage;
	}

	public int getMaxFavorites() {

		return maxFavorites;
	}

	public String getFlurryId() {

		return flurryId;
	}

	public boolean canSelectPartner() {

		return canSelectPartner;
	}

	/**
	 * Reports the canBuyFavorites field, whose name differs from this getter's.
	 */
	public boolean isBuyFavoritesEnabled() {

		return canBuyFavorites;
	}

	public boolean showButtonsInsteadAds() {

		return showButtonsInsteadAds;
	}

	public String getSku() {

		return sku;
	}

	public String getMarketSearchUrl() {

		return marketSearchUrl;
	}

	public boolean showPhoneFunctions() {

		return showPhoneFunctions;
	}


	/**
	 * Reports useLicense only; licenseNumber is stored separately and is not tied to this flag
	 * here.
	 */
	public boolean isUsingLicense() {

		return useLicense;
	}

	public String getLicenseNumber() {

		return licenseNumber;
	}



}
