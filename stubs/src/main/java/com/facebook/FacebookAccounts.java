// Stand-in's account book (the setting a run or test gives): Facebook accounts, which one this device signs in with, and the app's token cache.
package com.facebook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FacebookAccounts {

	public static final class Account {
		public final String id, firstName, middleName, lastName, accessToken, pictureUrl;
		/** The picture at pictureUrl is Facebook's default silhouette (no photo of its own). */
		public boolean silhouette;

		private Account(String id, String firstName, String middleName, String lastName, String accessToken, String pictureUrl) {
			this.id = id;
			this.firstName = firstName;
			this.middleName = middleName;
			this.lastName = lastName;
			this.accessToken = accessToken;
			this.pictureUrl = pictureUrl;
		}

		public String getName() {
			return firstName + " " + lastName;
		}
	}

	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static String signedInId;
	/** The app's token cache: the account whose token the app keeps between starts. */
	private static Account cached;

	private FacebookAccounts() {
	}

	/** Issues a fresh random access token (a new one on each call), stores and returns the account. */
	public static synchronized Account register(String id, String firstName, String middleName, String lastName, String pictureUrl) {
		Account account = new Account(id, firstName, middleName, lastName, UUID.randomUUID().toString(), pictureUrl);
		accounts.put(id, account);
		return account;
	}

	/** Null when unknown. */
	public static synchronized Account get(String id) {
		return accounts.get(id);
	}

	/** This device's Facebook app is signed in with that registered account, and the app has its token cached. */
	public static synchronized void signIn(String id) {
		signedInId = id;
		cached = accounts.get(id);
	}

	/** Null unless signIn was called. */
	public static synchronized Account getSignedIn() {
		return (signedInId != null) ? accounts.get(signedInId) : null;
	}

	public static synchronized void signOut() {
		signedInId = null;
	}

	/** Null when the app has no token cached. */
	static synchronized Account getCached() {
		return cached;
	}

	/** Fills the app's token cache with that account, or empties it with null. */
	public static synchronized void cache(Account account) {
		cached = account;
	}

}
