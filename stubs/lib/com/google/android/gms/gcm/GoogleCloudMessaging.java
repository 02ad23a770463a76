// Stand-in for Google Cloud Messaging: register() gives this process a registration id of its own making; no
// messages arrive through it.
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;
	private String registrationId;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/**
	 * Ignores sender ids; real GCM asks its servers.
	 */
	public synchronized String register(String... senderIds) throws IOException {
		if (registrationId == null) {
			registrationId = "gcm-" + UUID.randomUUID();
		}
		return registrationId;
	}
}
