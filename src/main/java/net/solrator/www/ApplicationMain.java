/*
 * Application class that keeps settings in the private preferences file MAIN_PREF: an app token, a
 * push token and a web version number. All of them are read and written through getMainPrefs. It
 * also keeps a static handle to the same file, set in onCreate.
 */
package net.solrator.www;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

public class ApplicationMain extends MultiDexApplication {
	public static SharedPreferences sharedPreferences;

	public final int getVersionCode() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			// On P and later the long version code is read; either way the value is cast to int.
			// Any failure in the lookup returns -1.
			return (int) ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? pi.getLongVersionCode() : (long) pi.versionCode);
		}
		catch (Exception e) {
			return -1;
		}
	}

	public final SharedPreferences getMainPrefs() {
		return getSharedPreferences("MAIN_PREF", MODE_PRIVATE);
	}

	public final String getAppToken() {
		return getMainPrefs().getString("KEY_TOKENAPP", "");
	}

	public final void setAppToken(String token) {
		// commit writes synchronously before returning.
		getMainPrefs().edit().putString("KEY_TOKENAPP", token).commit();
	}

	/**
	 * The web version is kept as the int that SplashActivity compares; text that is not a whole
	 * number is not stored.
	 */
	public final void setWebVersion(String version) {
		try {
			getMainPrefs().edit().putInt("KEY_WEB_VERISION", Integer.parseInt(version.trim())).commit();
		} catch (NumberFormatException e) {
		}
	}

	public final String getWebVersion() {
		// Returns "-1" when no version has been stored.
		return String.valueOf(getMainPrefs().getInt("KEY_WEB_VERISION", -1));
	}

	public final String getPushToken() {
		// This class reads FCM_TOKEN but never writes it; it is an empty string when unset.
		return getMainPrefs().getString("FCM_TOKEN", "");
	}

	@Override
	public final void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		// The static field stays null until onCreate has run.
		sharedPreferences = getSharedPreferences("MAIN_PREF", MODE_PRIVATE);
	}
}
