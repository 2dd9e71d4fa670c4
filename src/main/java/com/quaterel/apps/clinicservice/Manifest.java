/*
 * Holds the name of the custom push message permission as a constant.
 */
package com.quaterel.apps.clinicservice;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.quaterel.apps.clinicservice.permission.JPUSH_MESSAGE";
	}
}
