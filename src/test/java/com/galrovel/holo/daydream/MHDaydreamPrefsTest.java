/*
 * Checks MHDaydreamPrefs, the settings screen that keeps its own keys (mhdShadow, mhdColors and so
 * on) in the default preferences and copies each one as a string into "mhdprefs" under an mhd_
 * key, which the dream reads. Copying happens when the screen opens or resumes and on every change
 * while it is in front, but not while it is paused. The overlay seek bar alone stays in the
 * default preferences as an int. The last test follows a colour chosen here into a started dream.
 */
package com.galrovel.holo.daydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SeekBarPreference;
import android.widget.ListView;

import com.galrovel.holo.daydream.stubs.DreamSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MHDaydreamPrefsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences mhdPrefs = app.getSharedPreferences("mhdprefs",
			Context.MODE_PRIVATE);

	private static ActivityController<MHDaydreamPrefs> open() {
		// setup runs create, start and resume, so the screen is in front and copying changes.
		return Robolectric.buildActivity(MHDaydreamPrefs.class).setup();
	}

	private static void check(MHDaydreamPrefs screen, String key, boolean checked) {
		((CheckBoxPreference) screen.findPreference(key)).setChecked(checked);
	}

	private static ListPreference list(MHDaydreamPrefs screen, String key) {
		return (ListPreference) screen.findPreference(key);
	}

	@Test
	public void openingCopiesEveryValueAndShowsEntries() {
		// Only these two values differ from the defaults. Every other key is copied with its
		// default, for example timeout "1".
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mhdShadow", false)
				.putString("mhdColors", "7").commit();
		MHDaydreamPrefs screen = open().get();

		String[][] expected = { { "mhd_nightmode", "true" }, { "mhd_fullscreen", "true" },
				{ "mhd_touchable", "true" }, { "mhd_battery", "true" }, { "mhd_shadow", "false" },
				{ "mhd_blackwhite", "false" }, { "mhd_color", "7" }, { "mhd_textsize", "2" },
				{ "mhd_timeout", "1" } };
		for (String[] pair : expected) {
			// The key is the message, so a failure names the setting.
			assertEquals(pair[0], pair[1], mhdPrefs.getString(pair[0], null));
		}
		// Each list shows the entry for its stored value: colour "7" shows Orange, size "2" shows
		// Medium and timeout "1" shows 10 seconds.
		assertEquals("Orange", list(screen, "mhdColors").getSummary());
		assertEquals("Medium", list(screen, "mhdTextsize").getSummary());
		assertEquals("10 seconds until clock and date hide",
				list(screen, "mhdTimeout").getSummary());
	}

	@Test
	public void changesAreCopiedOnlyWhileTheScreenIsInFront() {
		ActivityController<MHDaydreamPrefs> controller = open();
		MHDaydreamPrefs screen = controller.get();

		check(screen, "mhdBattery", false);
		list(screen, "mhdTimeout").setValue("3");
		assertEquals("false", mhdPrefs.getString("mhd_battery", null));
		assertEquals("3", mhdPrefs.getString("mhd_timeout", null));
		// Timeout "3" shows as one minute.
		assertEquals("1 minute until clock and date hide", list(screen, "mhdTimeout").getSummary());

		controller.pause();
		check(screen, "mhdShadow", false);
		// While paused, the change to mhdShadow is not copied, so mhd_shadow stays "true".
		assertEquals("true", mhdPrefs.getString("mhd_shadow", null));

		controller.resume();
		list(screen, "mhdColors").setValue("4");
		assertEquals("4", mhdPrefs.getString("mhd_color", null));
		// Resuming copies every value again, so the shadow change made while paused now reads
		// "false".
		assertEquals("false", mhdPrefs.getString("mhd_shadow", null));
		assertEquals("Green", list(screen, "mhdColors").getSummary());
	}

	@Test
	public void overlayLevelIsStoredAsAnInt() {
		MHDaydreamPrefs screen = open().get();
		((SeekBarPreference) screen.findPreference("mhd_overlay")).setProgress(8);

		assertEquals(8, PreferenceManager.getDefaultSharedPreferences(app).getInt("mhd_overlay", 0));
	}

	@Test
	public void backgroundItemOpensThePictureScreen() {
		MHDaydreamPrefs screen = open().get();
		ListView items = screen.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			Preference item = (Preference) items.getAdapter().getItem(i);
			// The item is matched by its title string. performItemClick with a null view still
			// runs the preference's click, which starts the picture screen.
			if (item.getTitle().equals(screen.getString(R.string.settings_bg))) {
				items.performItemClick(null, i, i);
			}
		}

		assertEquals(MHDaydreamPictureselection.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void colourChosenHereReachesTheDream() throws Exception {
		// Colour "2", set here and copied to mhd_color, gives the dream the red main colour, as in
		// MHDaydreamDreamTest's first test.
		list(open().get(), "mhdColors").setValue("2");
		MHDaydreamDream dream = DreamSystem.start(MHDaydreamDream.class).get();

		assertEquals(0xffe53333, ((ColorDrawable) dream.clockBackgroundMain.getBackground()).getColor());
	}
}
