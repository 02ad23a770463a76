// Stand-in for Firebase instance ids: this process's push token, of its own making.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

	private static FirebaseInstanceId instance;
	private final String token = "fcm-" + UUID.randomUUID();

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	/**
	 * Never null here; Firebase may return null.
	 */
	public String getToken() {
		return token;
	}
}
