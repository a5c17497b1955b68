/*
 * Stand-in for the device's battery service, which Robolectric lacks: it broadcasts the battery
 * level as the system does, sticky, so a receiver registered later gets it too.
 */
package com.galrovel.holo.daydream.stubs;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public final class Battery {

	private Battery() {
	}

	public static void broadcast(Context context, int level) {
		// Sets only level and scale, unlike the system's broadcast.
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
	}
}
