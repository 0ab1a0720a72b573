package com.alnovel.bangbang.context;

/**
 * Provides basic package information methods.
 *
 */
public interface PackageInfoProvider {
	
	public String getPackageName();
	
	/**
	 * Returned as a String, unlike the Integer version code in BaseActivity.
	 */
	public String getVersionNumber();
	
}
