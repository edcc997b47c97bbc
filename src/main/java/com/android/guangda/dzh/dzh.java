/*
 * Launcher entry activity. It records the app version and debuggable flag in AppState. While a
 * stored flag is 0, it adds a home-screen shortcut if the launcher reports none. It then opens
 * NewInitScreen and finishes itself. hasShortcut asks the launcher's favorites provider, which is
 * found by scanning installed packages for a provider guarded by a settings permission.
 */
package com.android.guangda.dzh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.view.screen.NewInitScreen;

import java.util.List;

public class dzh extends Activity {
	/**
	 * Broadcast action a launcher receives to install a shortcut.
	 */
	private final String installShortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT";
	private final String createShortcutAction = "android.intent.action.CREATE_SHORTCUT";

	private void createShortcut(String shortcutName) {
		Intent shortcut = new Intent(installShortcutAction);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
		// With duplicate set to false, the launcher is asked not to add a second shortcut with the
		// same name.
		shortcut.putExtra("duplicate", false);
		Intent temp = new Intent(Intent.ACTION_MAIN);
		temp.addCategory(Intent.CATEGORY_LAUNCHER);
		temp.putExtra("tName", shortcutName);
		// Tapping the shortcut relaunches this activity, with the label passed as tName.
		temp.setClassName("com.android.guangda", "com.android.guangda.dzh.dzh");
		temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, temp);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
		sendBroadcast(shortcut);
	}

	/**
	 * Returns the authority of the first provider, in installed-package order, whose read or write
	 * permission contains the given text. Matching is by substring, so "READ_SETTINGS" matches any
	 * name containing it. Returns null if there is no match or the package list cannot be fetched.
	 */
	private String findProviderAuthority(Context context, String permission) {
		if (permission == null)
			return null;

		List<PackageInfo> packInfos;
		try {
			packInfos = context.getPackageManager().getInstalledPackages(
					PackageManager.GET_PROVIDERS);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (packInfos != null) {
			for (PackageInfo info : packInfos) {
				ProviderInfo[] providers = info.providers;
				if (providers != null) {
					for (ProviderInfo provider : providers) {
						if (provider.readPermission != null
								&& provider.readPermission.contains(permission)) {
							return provider.authority;
						}
						if (provider.writePermission != null
								&& provider.writePermission.contains(permission)) {
							return provider.authority;
						}
					}
				}
			}
		}
		return null;
	}

	public boolean hasShortcut(Context context, String title) {
		boolean result = false;
		Cursor c = null;

		try {
			// The read permission is tried first, the write permission as a fallback.
			String AUTHORITY = findProviderAuthority(context, "READ_SETTINGS");
			if (AUTHORITY == null) {
				AUTHORITY = findProviderAuthority(context, "WRITE_SETTINGS");
			}
			// With no provider found, or on any error below, a shortcut is reported as present, so
			// onCreate creates none.
			if (AUTHORITY == null) {
				return true;
			}
			Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
					+ "/favorites?notify=true");

			// Any favorites row whose title equals the given name counts as an existing shortcut.
			c = context.getContentResolver().query(CONTENT_URI, null,
					"title=?", new String[] { title }, null);
			if (c != null && c.getCount() > 0) {
				result = true;
			}
		} catch (Exception ex) {
			result = true;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final PackageManager pm = getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			AppState.currentVersion = info.versionName;
			ApplicationInfo appinfo = pm.getApplicationInfo(getPackageName(),
					0);
			// AppState.running is set only for a build with the debuggable flag; otherwise it
			// keeps its prior value.
			if ((appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				AppState.running = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		RmsAdapter rms = RmsAdapter.getInstance();
		// The shortcut check runs only while this stored value is 0.
		int createShortCut = rms.getInt("hascreateshortcut");

		rms.commit();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		if (createShortCut == 0) {
			if (!hasShortcut(this, this.getResources().getString(
					R.string.app_name))) {
				createShortcut(this.getResources().getString(R.string.app_name));
			}
		}
		intent.setClass(this, NewInitScreen.class);
		startActivity(intent);
		// Set after the first launch whether or not a shortcut was made, so later launches skip
		// the check.
		rms.putInt("hascreateshortcut", 1);
		rms.commit();
		// Finishing removes this activity from the back stack, so pressing back from NewInitScreen
		// does not return here.
		finish();
	}
}
