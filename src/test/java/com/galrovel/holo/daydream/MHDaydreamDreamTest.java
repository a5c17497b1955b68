/*
 * Checks MHDaydreamDream under Robolectric by storing settings first, starting the dream through
 * DreamSystem and then reading the dream's package-visible view fields. Settings go into the
 * "mhdprefs" store as strings, except the overlay level, which goes into the default preferences
 * as an int. Timed behaviour is driven by advancing the paused main looper's clock with idle. The
 * clock text comes from a task on another thread, so awaitClock polls for it. The default time
 * zone is JVM-wide, so restoreZone puts back the zone captured before each test.
 */
package com.galrovel.holo.daydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galrovel.holo.daydream.stubs.Battery;
import com.galrovel.holo.daydream.stubs.DreamSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MHDaydreamDreamTest {

	/**
	 * The test application, which both the preference helpers and the settings calls use.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a fresh instance per test, so this is the zone in force before the test's own
	 * localHour calls.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		// Without this, a zone set by localHour would leak into every later test in the same JVM.
		TimeZone.setDefault(zone);
	}

	private SharedPreferences.Editor mhdPrefs() {
		// A new editor on each call. Callers end with commit, which writes at once, so the values
		// are stored before start reads them.
		return app.getSharedPreferences("mhdprefs", Context.MODE_PRIVATE).edit();
	}

	private static MHDaydreamDream start() throws Exception {
		// The dream reads its settings while it is attached inside DreamSystem.start, so they must
		// be committed before this call.
		return DreamSystem.start(MHDaydreamDream.class).get();
	}

	private static void idle(long seconds) {
		// Runs every main-looper task that falls due within the given seconds of fake time, such
		// as the one-second slide-in and the hide timeout.
		shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
	}

	private static int color(View view) {
		// Fails with ClassCastException if the view's background is not a plain colour.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** The alpha that an animation holds once it has run to its end. */
	private static float endAlpha(Animation animation) {
		// The call at time 0 fixes the start time if the animation has none, and the call at
		// 100000 ms then reads it long after that start.
		Transformation t = new Transformation();
		animation.getTransformation(0, t);
		animation.getTransformation(100000, t);
		return t.getAlpha();
	}

	@Test
	public void settingsAreAppliedOnAttach() throws Exception {
		// Booleans are stored as the strings "true" and "false", the form in which MHDaydreamPrefs
		// copies them. Colour "2" gives the red pair and size "4" gives 142 and 58.
		mhdPrefs().putString("mhd_color", "2").putString("mhd_textsize", "4")
				.putString("mhd_battery", "false").putString("mhd_shadow", "false")
				.putString("mhd_blackwhite", "true").putString("mhd_fullscreen", "false")
				.putString("mhd_nightmode", "false").putString("mhd_touchable", "false").commit();
		MHDaydreamDream dream = start();

		assertEquals(0xffe53333, color(dream.clockBackgroundMain));
		assertEquals(0xffcc0003, color(dream.clockBackgroundTop));
		assertEquals(142f, dream.clockText.getTextSize(), 0.1f);
		assertEquals(142f, dream.clockTextLight.getTextSize(), 0.1f);
		assertEquals(58f, dream.dateText.getTextSize(), 0.1f);
		assertEquals(View.GONE, dream.batText.getVisibility());
		assertEquals(View.GONE, dream.shadowLeft.getVisibility());
		// A non-null colour filter on the image shows that the black and white setting took
		// effect.
		assertNotNull(dream.mainImg.getColorFilter());
		assertFalse(dream.isFullscreen());
		// Screen brightness is the inverse of mhd_nightmode: "false" here gives a bright screen,
		// while the defaults give a dim one.
		assertTrue(dream.isScreenBright());
		assertFalse(dream.isInteractive());
	}

	@Test
	public void withNoStoredSettingsTheDefaultsHold() throws Exception {
		MHDaydreamDream dream = start();

		// With nothing stored, the blue pair, sizes 84 and 24, battery, shadow, fullscreen and
		// touch are all in effect.
		assertEquals(0xff33b5e5, color(dream.clockBackgroundMain));
		assertEquals(0xff0099cc, color(dream.clockBackgroundTop));
		assertEquals(84f, dream.clockText.getTextSize(), 0.1f);
		assertEquals(24f, dream.dateText.getTextSize(), 0.1f);
		assertEquals(View.VISIBLE, dream.batText.getVisibility());
		assertEquals(View.VISIBLE, dream.shadowLeft.getVisibility());
		assertNull(dream.mainImg.getColorFilter());
		assertTrue(dream.isFullscreen());
		assertFalse(dream.isScreenBright());
		assertTrue(dream.isInteractive());
	}

	@Test
	public void unknownColourAndSizeKeepTheLayouts() throws Exception {
		// Colour "9" and size "3" give grey and 72 and 20, values that match neither the defaults
		// nor the first test.
		mhdPrefs().putString("mhd_color", "9").putString("mhd_textsize", "3").commit();
		MHDaydreamDream dream = start();

		assertEquals(0xffb0bec5, color(dream.clockBackgroundMain));
		assertEquals(72f, dream.clockText.getTextSize(), 0.1f);
		assertEquals(20f, dream.dateText.getTextSize(), 0.1f);
	}

	/** Sets the zone so that the local hour is the one given, and the 12- or 24-hour setting. */
	private void localHour(int hour, String format) {
		// The offset is the given hour minus the current UTC hour. For example, UTC hour 20 and
		// hour 13 give "GMT-7", so the local hour reads 13.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", hour - utcHour)));
		// "12" or "24" in the system settings picks the clock format the dream shows.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, format);
	}

	/** The clock task runs on its own thread and posts to the main looper. */
	private static void awaitClock(MHDaydreamDream dream) throws InterruptedException {
		// Polls for up to 250 × 20 ms, about 5 s. Each round idles the main looper so that posted
		// updates run. An empty date means no clock update has landed yet, and on timeout the loop
		// just ends and the asserts fail.
		for (int i = 0; i < 250 && dream.dateText.getText().length() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void clockShowsTwelveHourTimeAndDate() throws Exception {
		localHour(13, "12");
		MHDaydreamDream dream = start();
		awaitClock(dream);
		Calendar now = Calendar.getInstance();

		// Hour 13 in 12-hour form, with a leading zero.
		assertEquals(String.format("01:%02d", now.get(Calendar.MINUTE)), dream.clockText.getText());
		assertEquals(dream.clockText.getText(), dream.clockTextLight.getText());
		assertEquals("PM", dream.clockPMAM.getText());
		// The expected date is the day of the month, a dot, the full month name in the default
		// locale, then the year.
		assertEquals(now.get(Calendar.DAY_OF_MONTH) + ". " + String.format("%tB", now) + " "
				+ now.get(Calendar.YEAR), dream.dateText.getText());
	}

	@Test
	public void twelveHourClockShowsTwelveAtNoonAndFollowsAmPm() throws Exception {
		localHour(11, "12");
		MHDaydreamDream dream = start();
		awaitClock(dream);
		assertEquals("AM", dream.clockPMAM.getText());

		localHour(12, "12");
		// Clearing the date makes awaitClock wait for the new run rather than return at once.
		// doTimerTaskClock is called directly so the new zone is shown without waiting for the
		// timer.
		dream.dateText.setText("");
		dream.doTimerTaskClock();
		awaitClock(dream);
		// At noon the 12-hour clock shows 12, not 00, and switches to PM.
		assertEquals(String.format("12:%02d", Calendar.getInstance().get(Calendar.MINUTE)),
				dream.clockText.getText());
		assertEquals("PM", dream.clockPMAM.getText());
	}

	@Test
	public void clockInTwentyFourHourModeHasNoAmPm() throws Exception {
		localHour(13, "24");
		MHDaydreamDream dream = start();
		awaitClock(dream);

		assertEquals(String.format("13:%02d", Calendar.getInstance().get(Calendar.MINUTE)),
				dream.clockText.getText());
		assertEquals(View.GONE, dream.clockPMAM.getVisibility());
	}

	@Test
	public void batteryLevelShowsUntilTheDreamEnds() throws Exception {
		// The broadcast is sticky and sent before the start, so the receiver registered on attach
		// gets 42 at once. 41 arrives live once the looper idles.
		Battery.broadcast(app, 42);
		ServiceController<MHDaydreamDream> controller = DreamSystem.start(MHDaydreamDream.class);
		MHDaydreamDream dream = controller.get();
		assertEquals("42%", dream.batText.getText());
		Battery.broadcast(app, 41);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("41%", dream.batText.getText());

		controller.destroy();
		// Sent after destroy, 40 never reaches the view, so the receiver is gone.
		Battery.broadcast(app, 40);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("41%", dream.batText.getText());
		// TimerTask.cancel returns false for a task that was already cancelled, which shows that
		// destroy stopped the clock task.
		assertFalse("the clock task was cancelled", dream.mTimerTaskClock.cancel());
	}

	@Test
	public void batteryOffRegistersNoReceiver() throws Exception {
		mhdPrefs().putString("mhd_battery", "false").commit();
		Battery.broadcast(app, 42);
		MHDaydreamDream dream = start();

		// Even with the sticky level waiting, nothing is shown when the battery setting is off.
		assertEquals("", dream.batText.getText().toString());
	}

	@Test
	public void itemsSlideInAfterOneSecondAndOutAfterTheTimeout() throws Exception {
		MHDaydreamDream dream = start();
		// Before the one-second delay the items are hidden, with alpha 0.
		assertEquals(0f, dream.clock.getAlpha(), 0f);
		assertEquals(0, dream.itemsvisible);

		idle(1);
		assertEquals(1, dream.itemsvisible);
		assertEquals(1f, dream.clock.getAlpha(), 0f);
		assertEquals(1f, dream.date.getAlpha(), 0f);
		assertSame(dream.slideInAnimationClock, dream.clock.getAnimation());
		assertSame(dream.slideInAnimationDate, dream.date.getAnimation());
		// By default the overlay image fades to alpha 0.7.
		assertEquals(0.7f, endAlpha(dream.mainImg.getAnimation()), 0.001f);

		// 1 + 9 = 10 s after the start, the default timeout hides the items and fades the light
		// clock in.
		idle(9);
		assertEquals(0, dream.itemsvisible);
		assertSame(dream.slideOutAnimationClock, dream.clock.getAnimation());
		assertSame(dream.slideOutAnimationDate, dream.date.getAnimation());
		assertSame(dream.lightClockShow, dream.clockTextLight.getAnimation());
	}

	@Test
	public void timeoutAndOverlayFollowTheirSettings() throws Exception {
		// Timeout "5" makes the items hide 300 s after the start: still shown at 1 + 298 = 299 s,
		// hidden at 300 s. Overlay level 8 makes the image end at alpha 0.2.
		mhdPrefs().putString("mhd_timeout", "5").commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("mhd_overlay", 8).commit();
		MHDaydreamDream dream = start();
		idle(1);
		assertEquals(0.2f, endAlpha(dream.mainImg.getAnimation()), 0.001f);
		idle(298);
		assertEquals(1, dream.itemsvisible);
		idle(1);
		assertEquals(0, dream.itemsvisible);
	}

	@Test
	public void neverTimeoutKeepsTheItems() throws Exception {
		// Timeout "6" never hides the items, even after an hour.
		mhdPrefs().putString("mhd_timeout", "6").commit();
		MHDaydreamDream dream = start();
		idle(3600);
		assertEquals(1, dream.itemsvisible);
	}

	@Test
	public void tapBringsHiddenItemsBack() throws Exception {
		MHDaydreamDream dream = start();
		idle(10);
		assertEquals(0, dream.itemsvisible);

		// A tap on hidden items slides them in at once, hides the light clock and starts a new
		// 10-second countdown: still shown 9 s later, hidden at 10 s.
		dream.main.performClick();
		assertEquals(1, dream.itemsvisible);
		assertSame(dream.slideInAnimationClock, dream.clock.getAnimation());
		assertSame(dream.lightClockHide, dream.clockTextLight.getAnimation());
		idle(9);
		assertEquals(1, dream.itemsvisible);
		idle(1);
		assertEquals(0, dream.itemsvisible);
	}

	@Test
	public void tapWhileItemsShowOnlyRestartsTheCountdown() throws Exception {
		MHDaydreamDream dream = start();
		idle(5);
		// Taken at 5 s, while the items still show.
		Animation lightClock = dream.clockTextLight.getAnimation();

		dream.main.performClick();
		// The same animation object shows that the tap replayed no animation. The countdown
		// restarts, so the items hide at 5 + 10 = 15 s instead of 10 s.
		assertSame(lightClock, dream.clockTextLight.getAnimation());
		idle(9);
		assertEquals(1, dream.itemsvisible);
		idle(1);
		assertEquals(0, dream.itemsvisible);
	}

	/**
	 * A blank ARGB bitmap saved as JPEG at quality 90. MHDaydreamPictureselectionTest uses it too,
	 * and it needs NATIVE graphics for real encoding.
	 */
	static void writeJpeg(File file, int width, int height) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chosenPictureShowsAndIsDecodedAgainOnConfigurationChange() throws Exception {
		File picture = new File(app.getCacheDir(), "picture.jpg");
		writeJpeg(picture, 30, 20);
		// mhd_custompic "1" selects the picture whose file path is stored under mhd_picuri.
		mhdPrefs().putString("mhd_custompic", "1").putString("mhd_picuri", picture.getPath())
				.commit();
		MHDaydreamDream dream = start();
		Bitmap shown = ((BitmapDrawable) dream.mainImg.getDrawable()).getBitmap();
		assertEquals(30, shown.getWidth());
		assertEquals(20, shown.getHeight());

		// The file is rewritten at 16 × 16, so a width of 16 after the change proves the dream
		// decoded the file again rather than keeping the first bitmap.
		writeJpeg(picture, 16, 16);
		dream.onConfigurationChanged(new Configuration());
		assertEquals(16, ((BitmapDrawable) dream.mainImg.getDrawable()).getBitmap().getWidth());
	}
}
