/*
 * Wraps common Android platform calls in static helpers: device identity and build info, the
 * debuggable flag, and intents that open the dialer, a browser or a mail app. Most helpers catch
 * their own exceptions, log the stack trace through Logger and return a neutral value (an empty or
 * null string, 0 or false) instead of throwing, so callers check the result rather than catch. The
 * helpers share no state beyond the two scheme prefixes that launchUrl uses.
 */
package com.obvevia.android.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Log;

import com.obvevia.android.lib.R;
import com.obvevia.android.lib.application.RBBaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SystemUtil {

	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";

	/**
	 * Tries the telephony device id first and falls back to the Wi-Fi MAC address if that throws
	 * or yields null or empty. If both fail, the result is the empty string, or null when a lookup
	 * returned null and nothing replaced it.
	 */
	public static String getUUID(RBBaseApplication app) {
		String uuid = "";

		try {
			TelephonyManager tm = (TelephonyManager) app.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

			uuid = tm.getDeviceId();
		} catch (Throwable tr) {
			Logger.e(Log.getStackTraceString(tr));
		}

		// Fall back to the Wi-Fi MAC address when no device id is available
		if (uuid == null || uuid.length() == 0) {
			try {
				final WifiManager wm =
					(WifiManager) app.getSystemService(Context.WIFI_SERVICE);

				uuid = wm.getConnectionInfo().getMacAddress();
			} catch (Throwable tr) {
				Logger.e(Log.getStackTraceString(tr));
			}
		}

		Logger.d("uuid = " + uuid);

		return uuid;
	}

	// Get the device model
	public static String getDeviceModel() {

		return Build.MODEL;
	}

	// Get manufacturer
	public static String getManufacturer() {

		return Build.BRAND;
	}

	// Get SDK version
	public static String getSDKVersion() {

		// Build.VERSION.SDK holds the API level as a decimal string, which getSDKVersionNumber
		// parses.
		return Build.VERSION.SDK;
	}

	// Get SDK version as a number
	public static int getSDKVersionNumber() {

		int SDKVersion = 0;
		try {
			// A string that fails to parse leaves the result at 0.
			SDKVersion = Integer.parseInt(getSDKVersion());
		} catch (Exception e) {
			// not a show stopper, log only.
			Logger.e(Log.getStackTraceString(e));
		}
		return SDKVersion;
	}

	public static boolean isDebugableModeOn(Context context) {
		boolean debugMode;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);
			// Tests the FLAG_DEBUGGABLE bit of the application flags; a failed lookup counts as
			// not debuggable.
			debugMode = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0;
		} catch (Exception e) {
			debugMode = false;
			Logger.e(Log.getStackTraceString(e));
		}
		return debugMode;
	}

	public static void call(Context context, String number) {

		try {

			// Maps keypad letters to digits, e.g. "ABC" becomes "222", so a number written with
			// letters still dials.
			String formattedNumber = PhoneNumberUtils.convertKeypadLettersToDigits(number);

			// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
			// the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:" + formattedNumber));
			context.startActivity(callIntent);

		} catch (Exception e) {

			Logger.e(Log.getStackTraceString(e));
		}
	}

	public static boolean launchUrl(Activity activity, String url) {

		boolean flag = false;

		try {

			if (!url.startsWith(HTTP) && !url.startsWith(HTTPS)) {
				url = HTTP + url;
			}
			Uri myurl = Uri.parse(url);

			Intent intent = new Intent(Intent.ACTION_VIEW, myurl);
			activity.startActivity(intent);

			// True only means startActivity returned; a null url or no matching activity lands in
			// the catch and yields false.
			flag = true;

		} catch (Exception e) {

			Logger.e("error for url = " + url);
			Logger.e(Log.getStackTraceString(e));
		}

		return flag;
	}


	public static String[] getArrayListAsStringArray(ArrayList<String> list) {

		// Copies the references in list order; an empty list gives a zero-length array.
		String[] results = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {

			results[i] = list.get(i);
		}

		return results;
	}

	public static boolean sendEmail(
		Context ctx,
		String body,
		String subject,
		String recipient) {

		boolean flag = false;
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			String[] emails = {recipient};
			// EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in a
			// one-element array.
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
			ctx.startActivity(emailIntent);

			flag = true;

		} catch (Throwable tr) {
			Logger.e(Log.getStackTraceString(tr));
		}

		return flag;
	}


	public static boolean sendEmailWithLink(
		Activity activity,
		String subject,
		String text1,
		String text2,
		String link) {

		boolean flag = false;

		try {
			final SpannableString styledtext2 = new SpannableString(text2);
			final URLSpan span = new URLSpan(link);
			// The span covers the whole of text2, so all of it becomes the link, while text1 and
			// the separating space stay plain.
			styledtext2.setSpan(span, 0, styledtext2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			final SpannableStringBuilder sb = new SpannableStringBuilder(text1)
				.append(' ').append(styledtext2);

			final Intent i = new Intent(Intent.ACTION_SEND)
				.putExtra(Intent.EXTRA_TEXT, sb).putExtra(Intent.EXTRA_SUBJECT, subject)
				.setType("message/rfc822");

			// Shows a chooser titled by the select_program string instead of launching one app
			// directly.
			activity.startActivity(Intent.createChooser(i,
					activity.getResources().getString(R.string.select_program)));

			flag = true;

		} catch (Throwable tr) {
			Logger.e(Log.getStackTraceString(tr));
		}

		return flag;
	}

	public static String loadRawResource(Context context, int resource) {

		InputStream inStream = context.getResources().openRawResource(resource);
		InputStreamReader inReader = new InputStreamReader(inStream);
		BufferedReader rd = new BufferedReader(inReader);
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			// readLine drops line terminators, so the lines are joined with no separator between
			// them; on a read error the text read so far is returned.
			while ((line = rd.readLine()) != null) {

				sb.append(line);
			}
			rd.close();
		} catch (IOException e) {

			Logger.e("Unable to load raw resource: " + Log.getStackTraceString(e));
		}

		return sb.toString();
	}
}
