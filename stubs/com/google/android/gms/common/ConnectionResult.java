// Stand-in for Google Play Services' ConnectionResult, which no registry here serves: the one code GCMUtil reads.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
