/*
 * The start command (see README): runs the app under Robolectric, its host here, outside the test
 * run. It opens the launcher activity, the settings screen, starts the dream through DreamSystem as
 * the system would, lets its items slide in and prints what the settings and the dream show.
 */
package com.galrovel.holo.daydream.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.TextView;

import com.galrovel.holo.daydream.MHDaydreamDream;
import com.galrovel.holo.daydream.MHDaydreamPrefs;
import com.galrovel.holo.daydream.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		PreferenceScreen screen = Robolectric.buildActivity(MHDaydreamPrefs.class).setup().get()
				.getPreferenceScreen();
		System.out.println("Settings:");
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference item = screen.getPreference(i);
			Object value = item.getKey() == null ? null
					: screen.getSharedPreferences().getAll().get(item.getKey());
			System.out.println("  " + item.getTitle() + (value == null ? "" : " [" + value + "]")
					+ (item.getSummary() == null ? "" : ": " + item.getSummary()));
		}

		// This machine has no battery: the system would report a full one on mains power.
		Battery.broadcast(RuntimeEnvironment.getApplication(), 100);
		MHDaydreamDream dream = DreamSystem.start(MHDaydreamDream.class).get();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// The clock task runs on its own thread and posts to the main looper.
		while (((TextView) dream.findViewById(R.id.dateText)).getText().length() == 0) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Dream:");
		for (int id : new int[] { R.id.clockTextX, R.id.clockPMAM, R.id.dateText, R.id.batText }) {
			TextView view = dream.findViewById(id);
			System.out.println("  " + dream.getResources().getResourceEntryName(id) + ": "
					+ view.getText() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		}
	}
}
