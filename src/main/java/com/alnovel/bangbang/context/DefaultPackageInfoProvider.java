/*
 * Implements PackageInfoProvider from an Android Context. The package name comes straight from the
 * context, and the version name from the package manager's record of that same package.
 */
package com.alnovel.bangbang.context;

import android.content.Context;
import android.content.pm.PackageManager;

public class DefaultPackageInfoProvider implements PackageInfoProvider {

	private Context context;

	public DefaultPackageInfoProvider(Context context) {
		this.context = context;
	}

	@Override
	public String getPackageName() {
		return context.getPackageName();
	}

	/**
	 * Null if the package manager does not know this package name.
	 */
	@Override
	public String getVersionNumber() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

}
