/*
 * Stand-in for a device's mounted external storage: Robolectric starts with it removed. Mounted,
 * Environment's external storage directory is a folder that Robolectric makes for the test.
 */
package com.galrovel.holo.daydream.stubs;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

public final class Storage {

	private Storage() {
	}

	public static void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}
}
