// Stand-in for Google Play services: the result code of the availability check.
package com.google.android.gms.common;

public class ConnectionResult {

	/**
	 * Only SUCCESS here; the library defines the other result codes too.
	 */
	public static final int SUCCESS = 0;
}
