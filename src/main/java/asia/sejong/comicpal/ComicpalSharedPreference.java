/*
 * Stores AppConfiguration in the app's default shared preferences as one Base64 string of its
 * Parcel bytes, and reads it back. Reading never returns null: a missing, undecodable or
 * unparsable value yields a new AppConfiguration with default settings.
 */
package asia.sejong.comicpal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import asia.sejong.android.common.util.ParcelUtil;

public class ComicpalSharedPreference {
	private static final String TAG = ComicpalSharedPreference.class.getName();
	private static final boolean D = ComicpalDebugOption.DEBUG;

	private static final String APP_CONFIGURATION_KEY = "APP_CONFIGURATION_KEY";

	private SharedPreferences sharedPreference;

	ComicpalSharedPreference(Context context) {
		sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Any error is swallowed and the boolean from commit is ignored, so the caller is never told
	 * that a write failed.
	 */
	void writeAppConfiguration(AppConfiguration appConfiguration) {
		try {
			SharedPreferences.Editor edit = sharedPreference.edit();
			byte[] serialize = ParcelUtil.serialize(appConfiguration);
			String encodeString = Base64.encodeToString(serialize, Base64.DEFAULT);
			edit.putString(APP_CONFIGURATION_KEY, encodeString);
			edit.commit();
		} catch (Throwable ignore) {
		}
	}

	AppConfiguration readAppConfiguration() {
		AppConfiguration result = null;
		// A null default tells a key that was never written apart from a stored value.
		String encodedConfiguration = sharedPreference.getString(APP_CONFIGURATION_KEY, null);

		if (encodedConfiguration != null) {
			try {
				byte[] decode = Base64.decode(encodedConfiguration, Base64.DEFAULT);
				result = ParcelUtil.deserialize(decode, AppConfiguration.CREATOR);
			} catch (Throwable ignore) {
			}
		}

		if (result == null) {
			result = new AppConfiguration();
		}

		return result;
	}
}
