/*
 * Runs a screensaver that shows a clock, the date, the battery level and a background picture, all
 * styled from the "mhdprefs" settings. onAttachedToWindow builds every view, animation and timer.
 * A one-second countdown then slides the clock and date in, and a second countdown slides them out
 * again after the chosen timeout; each tap on the main layout restarts that second countdown. The
 * shared itemsvisible flag tells the tap handler whether it must bring the items back. A Timer
 * refreshes the text every ten seconds through handlerClock, and onDestroy cancels the timers and
 * the battery receiver.
 */
package com.galrovel.holo.daydream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.dreams.DreamService;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MHDaydreamDream extends DreamService {

	TextView clockText, clockPMAM, clockTextLight, dateText, batText;
	RelativeLayout clock, date, main, clockBackgroundMain, clockBackgroundTop,
			shadowLeft;
	Animation slideInAnimationClock, slideInAnimationDate,
			slideOutAnimationClock, slideOutAnimationDate,
			fadeInAnimationOverlay, fadeOutAnimationOverlay,
			fadeInAnimationOverlayComplete, fadeOutAnimationOverlayComplete,
			animation_fadeinImage, animation_fadeoutImage,
			animation_hideClockLight, lightClockHide, lightClockShow;
	Typeface tfClockDate;
	CountDownTimer timeoutHideItems, timeoutShowItems;
	SharedPreferences mhdPrefs, sp;
	/**
	 * Settings are kept as strings, either "true"/"false" or numbered choices. Some are read again
	 * after setup: batterystring in onDestroy, timeoutvalue in the tap handler, and picturecustom
	 * and pictureuri in onConfigurationChanged.
	 */
	String timeoutvalue, batterystring, shadowstring, blackwhitestring,
			landscapestring, pictureuri, picturecustom;
	/**
	 * timeoutval is the hide delay in milliseconds. itemsvisible is 1 while clock and date are
	 * shown and 0 otherwise. overlayalpha is the raw overlay setting in tenths.
	 */
	int timeoutval, itemsvisible, overlayalpha;
	ImageView mainImg;

	ColorMatrix matrix;
	ColorMatrixColorFilter filter;

	/**
	 * On a rotation or other configuration change, the custom picture is decoded again from its
	 * stored file path and put back into mainImg; any exception is only logged. This relies on
	 * pictureuri and picturecustom having been read in onAttachedToWindow.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (picturecustom.equals("1")) {
			try {
				Log.v("fefe", "ok " + pictureuri);
				Bitmap selectedImage = BitmapFactory.decodeFile(pictureuri);
				Drawable d = new BitmapDrawable(getResources(), selectedImage);
				mainImg.setImageDrawable(d);
				Log.v("fefe", "orientation");
			} catch (Exception e) {
				Log.v("fefe", "nok");
			}
		}

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		setContentView(R.layout.activity_mhdaydream_dream);

		// Items start hidden; the show countdown sets this to 1.
		itemsvisible = 0;

		clockText = findViewById(R.id.clockTextX);
		clockPMAM = findViewById(R.id.clockPMAM);
		dateText = findViewById(R.id.dateText);
		clockTextLight = findViewById(R.id.clockTextLight);
		batText = findViewById(R.id.batText);
		clock = findViewById(R.id.clock);
		date = findViewById(R.id.date);
		main = findViewById(R.id.main);
		shadowLeft = findViewById(R.id.shadowLeft);

		clockBackgroundMain = findViewById(R.id.clockBackgroundMain);
		clockBackgroundTop = findViewById(R.id.clockBackgroundTop);

		mainImg = findViewById(R.id.mainImg);

		slideInAnimationClock = AnimationUtils.loadAnimation(this,
				R.anim.slideinanimationclock);
		slideInAnimationDate = AnimationUtils.loadAnimation(this,
				R.anim.slideinanimationdate);
		slideOutAnimationClock = AnimationUtils.loadAnimation(this,
				R.anim.slideoutanimationclock);
		slideOutAnimationDate = AnimationUtils.loadAnimation(this,
				R.anim.slideoutanimationdate);
		fadeInAnimationOverlay = AnimationUtils.loadAnimation(this,
				R.anim.fadeinanimationoverlay);
		fadeOutAnimationOverlay = AnimationUtils.loadAnimation(this,
				R.anim.fadeoutanimationoverlay);
		fadeInAnimationOverlayComplete = AnimationUtils.loadAnimation(this,
				R.anim.fadeinanimationoverlaycomplete);
		fadeOutAnimationOverlayComplete = AnimationUtils.loadAnimation(this,
				R.anim.fadeoutanimationoverlaycomplete);
		lightClockShow = AnimationUtils.loadAnimation(this,
				R.anim.lightclockshow);
		lightClockHide = AnimationUtils.loadAnimation(this,
				R.anim.lightclockhide);

		tfClockDate = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Thin.ttf");

		clockTextLight.setTypeface(tfClockDate);

		// Clock and date start fully transparent so nothing is seen before the first slide-in; the
		// show countdown sets their alpha to 1.
		date.setAlpha(0.0f);
		clock.setAlpha(0.0f);

		// Fill-after keeps each animation's end state on the view, so a slid-out clock stays out
		// instead of snapping back when the animation ends.
		slideInAnimationClock.setFillAfter(true);
		slideInAnimationDate.setFillAfter(true);
		slideOutAnimationClock.setFillAfter(true);
		slideOutAnimationDate.setFillAfter(true);
		fadeInAnimationOverlay.setFillAfter(true);
		fadeOutAnimationOverlay.setFillAfter(true);
		lightClockShow.setFillAfter(true);
		lightClockHide.setFillAfter(true);
		fadeInAnimationOverlayComplete.setFillAfter(true);
		fadeOutAnimationOverlayComplete.setFillAfter(true);

		// Most settings come from the private "mhdprefs" file, which the picture selection screen
		// also writes; only the overlay amount comes from the default preferences.
		mhdPrefs = getSharedPreferences("mhdprefs", Context.MODE_PRIVATE);
		sp = PreferenceManager.getDefaultSharedPreferences(this);

		String nightstring = mhdPrefs.getString("mhd_nightmode", "true");
		String fullstring = mhdPrefs.getString("mhd_fullscreen", "true");
		String touchstring = mhdPrefs.getString("mhd_touchable", "true");
		String colorvalue = mhdPrefs.getString("mhd_color", "1");
		String textsize = mhdPrefs.getString("mhd_textsize", "2");
		timeoutvalue = mhdPrefs.getString("mhd_timeout", "1");
		batterystring = mhdPrefs.getString("mhd_battery", "true");
		shadowstring = mhdPrefs.getString("mhd_shadow", "true");
		blackwhitestring = mhdPrefs.getString("mhd_blackwhite", "false");
		landscapestring = mhdPrefs.getString("mhd_landscape", "false");
		pictureuri = mhdPrefs.getString("mhd_picuri", "-1337");
		picturecustom = mhdPrefs.getString("mhd_custompic", "0");
		overlayalpha = sp.getInt("mhd_overlay", 3);
		// The overlay setting becomes the picture's peak alpha: the default 3 gives 3/10 = 0.3,
		// and 1 − 0.3 = 0.7.
		float overlayalphanew = (float) overlayalpha / 10;
		overlayalphanew = 1.0F - overlayalphanew;
		Log.v("fefefe", overlayalphanew + "");

		// Sets the first AM/PM label: hours 12 to 23 give PM and 0 to 11 give AM. setTime
		// overwrites it on every refresh. In 24-hour mode the label is removed from the layout
		// instead.
		if (!DateFormat.is24HourFormat(this)) {
			int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

			if (hourOfDay > 12) {
				clockPMAM.setText("PM");
			}
			if (hourOfDay == 12) {
				clockPMAM.setText("PM");
			}
			if (hourOfDay < 12) {
				clockPMAM.setText("AM");
			}
		} else {
			clockPMAM.setVisibility(View.GONE);
			Log.v("Knock-LOG", "24h");
		}

		// Each numbered color choice sets a pair of backgrounds, main and top. A value outside 1
		// to 8 matches no branch and keeps the layout's colors.
		if (colorvalue.equals("1")) {
			clockBackgroundMain.setBackgroundColor(0xff33b5e5);
			clockBackgroundTop.setBackgroundColor(0xff0099CC);
		}

		if (colorvalue.equals("2")) {
			clockBackgroundMain.setBackgroundColor(0xffe53333);
			clockBackgroundTop.setBackgroundColor(0xffcc0003);
		}

		if (colorvalue.equals("3")) {
			clockBackgroundMain.setBackgroundColor(0xff33d9e5);
			clockBackgroundTop.setBackgroundColor(0xff00c2cc);
		}

		if (colorvalue.equals("4")) {
			clockBackgroundMain.setBackgroundColor(0xff33e54e);
			clockBackgroundTop.setBackgroundColor(0xff00cc0e);
		}

		if (colorvalue.equals("5")) {
			clockBackgroundMain.setBackgroundColor(0xffe53392);
			clockBackgroundTop.setBackgroundColor(0xffcc0077);
		}

		if (colorvalue.equals("6")) {
			clockBackgroundMain.setBackgroundColor(0xffca33e5);
			clockBackgroundTop.setBackgroundColor(0xffaa00cc);
		}

		if (colorvalue.equals("7")) {
			clockBackgroundMain.setBackgroundColor(0xfff59527);
			clockBackgroundTop.setBackgroundColor(0xffd97d14);
		}

		if (colorvalue.equals("8")) {
			clockBackgroundMain.setBackgroundColor(0xfff2f2f2);
			clockBackgroundTop.setBackgroundColor(0xffd3d3d3);
		}

		// Sizes are in scaled pixels. Choice "3", or any other value, matches no branch and keeps
		// the sizes from the layout.
		if (textsize.equals("1")) {
			clockText.setTextSize(62.0F);
			clockTextLight.setTextSize(62.0F);
			dateText.setTextSize(18.0F);
		}

		if (textsize.equals("4")) {
			clockText.setTextSize(142.0F);
			clockTextLight.setTextSize(142.0F);
			dateText.setTextSize(58.0F);
		}

		if (textsize.equals("2")) {
			clockText.setTextSize(84.0F);
			clockTextLight.setTextSize(84.0F);
			dateText.setTextSize(24.0F);
		}

		// Maps the timeout choice to milliseconds; for example "2" gives 30000, which is 30 s.
		// Choice "6" gets a large value, but the hide countdown is never started for it, so the
		// items stay shown. An unmatched value leaves timeoutval at 0.
		if (timeoutvalue.equals("1")) {
			timeoutval = 10000;
		}

		if (timeoutvalue.equals("2")) {
			timeoutval = 30000;
		}

		if (timeoutvalue.equals("3")) {
			timeoutval = 60000;
		}

		if (timeoutvalue.equals("4")) {
			timeoutval = 120000;
		}

		if (timeoutvalue.equals("5")) {
			timeoutval = 300000;
		}

		if (timeoutvalue.equals("6")) {
			timeoutval = 999999999;
		}

		Log.v("timeout", timeoutval + "");

		// The picture is loaded only when the selection screen has stored one. An exception is
		// logged and leaves the layout's picture in place.
		if (picturecustom.equals("1")) {
			try {
				Log.v("fefe", "ok " + pictureuri);
				Bitmap selectedImage = BitmapFactory.decodeFile(pictureuri);
				Drawable d = new BitmapDrawable(getResources(), selectedImage);
				mainImg.setImageDrawable(d);
			} catch (Exception e) {
				Log.v("fefe", "nok");
			}
		}

		// The picture fades between 0 and the computed overlay alpha over 800 ms, so when fully
		// shown it sits at 0.7 with the default setting.
		animation_fadeinImage = new AlphaAnimation(0.0f, overlayalphanew);
		animation_fadeinImage.setDuration(800);
		animation_fadeinImage.setFillAfter(true);

		animation_fadeoutImage = new AlphaAnimation(overlayalphanew, 0.0f);
		animation_fadeoutImage.setDuration(800);
		animation_fadeoutImage.setFillAfter(true);

		// A 10 ms fade to 0 that, with fill-after, hides the light clock at start; the hide
		// countdown shows it again while the main clock is slid out.
		animation_hideClockLight = new AlphaAnimation(1.0F, 0.0F);
		animation_hideClockLight.setDuration(10);
		animation_hideClockLight.setFillAfter(true);

		if (fullstring.equals("true")) {
			setFullscreen(true);
		}

		if (nightstring.equals("true")) {
			setScreenBright(false);
		}

		if (touchstring.equals("true")) {
			setInteractive(true);
		}

		if (batterystring.equals("false")) {
			batText.setVisibility(View.GONE);
		}

		if (shadowstring.equals("false")) {
			shadowLeft.setVisibility(View.GONE);
		}

		// Saturation 0 turns the picture grayscale; the filter is applied only when the
		// black-and-white option is on.
		matrix = new ColorMatrix();
		matrix.setSaturation(0.0f);
		filter = new ColorMatrixColorFilter(matrix);

		if (blackwhitestring.equals("true")) {
			mainImg.setColorFilter(filter);
		}

		clockTextLight.startAnimation(animation_hideClockLight);

		// Fires once after 1000 ms; the 100 ms ticks do nothing.
		timeoutShowItems = new CountDownTimer(1000, 100) {
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				// This undoes the initial zero alpha so the slide-in can be seen. Setting
				// itemsvisible to 1 then makes later taps only restart the hide timer.
				mainImg.setAlpha(1.0f);
				date.setAlpha(1.0f);
				clock.setAlpha(1.0f);
				clock.startAnimation(slideInAnimationClock);
				date.startAnimation(slideInAnimationDate);
				mainImg.startAnimation(animation_fadeinImage);
				batText.setAlpha(0.3F);
				batText.startAnimation(fadeOutAnimationOverlay);

				itemsvisible = 1;
			}
		};

		timeoutShowItems.start();

		// Created even for choice "6", so onDestroy can always cancel it, but started below only
		// for the other choices.
		timeoutHideItems = new CountDownTimer(timeoutval, 100) {
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				// Slides clock and date out, fades the picture to 0 and shows the light clock in
				// their place, then marks the items hidden.
				clockTextLight.startAnimation(lightClockShow);
				clock.startAnimation(slideOutAnimationClock);
				date.startAnimation(slideOutAnimationDate);
				mainImg.startAnimation(animation_fadeoutImage);
				batText.startAnimation(fadeInAnimationOverlay);
				batText.setAlpha(0.0F);

				itemsvisible = 0;
			}
		};

		if (!timeoutvalue.equals("6")) {
			timeoutHideItems.start();
		}

		main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tap restarts the full timeout, so the items stay up while the user keeps
				// touching. With the touchable option off the dream is not interactive, and a
				// touch ends it instead of reaching this listener.
				if (!timeoutvalue.equals("6")) {
					timeoutHideItems.cancel();
					timeoutHideItems.start();
				}

				// When the items are already visible, the tap only restarts the timer.
				if (itemsvisible == 0) {
					clockTextLight.startAnimation(lightClockHide);
					clock.startAnimation(slideInAnimationClock);
					date.startAnimation(slideInAnimationDate);
					mainImg.startAnimation(animation_fadeinImage);
					batText.startAnimation(fadeOutAnimationOverlay);
					batText.setAlpha(0.3F);
					itemsvisible = 1;
				}
			}

		});

		// Starts the clock refresh; the first setTime runs at once.
		doTimerTaskClock();

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
		// right after registering. onDestroy unregisters under the same setting.
		if (batterystring.equals("true")) {
			try {
				registerReceiver(batteryLevelReceiver, new IntentFilter(
						Intent.ACTION_BATTERY_CHANGED));
			} catch (Exception e) {

			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer ends its thread. The catch covers mTimerTaskClock and the countdowns
		// still being null when the dream never attached.
		tClock.cancel();
		try {
			mTimerTaskClock.cancel();
			timeoutShowItems.cancel();
			timeoutHideItems.cancel();
		} catch (Exception e) {
		}

		// The receiver was registered only when this setting was "true"; the catch also covers a
		// registration that failed.
		if (batterystring.equals("true")) {
			try {
				unregisterReceiver(batteryLevelReceiver);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * In 12-hour mode Calendar.HOUR runs 0–11, and 0 shows as 12; the AM/PM label follows the
	 * time. Each number is split into two digits so it is zero-padded. For example, 9:05 gives h1=0,
	 * h2=9, m1=0, m2=5, which shows "09:05".
	 */
	private void setTime() {
		int minutes = Calendar.getInstance().get(Calendar.MINUTE);

		int hours;

		if (!DateFormat.is24HourFormat(this)) {
			hours = Calendar.getInstance().get(Calendar.HOUR);
			if (hours == 0) {
				hours = 12;
			}
			clockPMAM.setText(Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
		} else {
			hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		}

		int h1 = hours / 10;
		int h2 = hours - h1 * 10;
		int m1 = minutes / 10;
		int m2 = minutes - m1 * 10;

		Calendar calendar = Calendar.getInstance();

		int month = calendar.get(Calendar.MONTH);
		int daym = calendar.get(Calendar.DAY_OF_MONTH);
		int year = calendar.get(Calendar.YEAR);
		String monthName = null;

		// Month names come from string resources, so they follow the device language. The date
		// then reads as the day, a period, the name and the year.
		switch (month) {
		case Calendar.JANUARY:
			monthName = getString(R.string.jan);
			break;
		case Calendar.FEBRUARY:
			monthName = getString(R.string.feb);
			break;
		case Calendar.MARCH:
			monthName = getString(R.string.mar);
			break;
		case Calendar.APRIL:
			monthName = getString(R.string.apr);
			break;
		case Calendar.MAY:
			monthName = getString(R.string.may);
			break;
		case Calendar.JUNE:
			monthName = getString(R.string.jun);
			break;
		case Calendar.JULY:
			monthName = getString(R.string.jul);
			break;
		case Calendar.AUGUST:
			monthName = getString(R.string.aug);
			break;
		case Calendar.SEPTEMBER:
			monthName = getString(R.string.sep);
			break;
		case Calendar.OCTOBER:
			monthName = getString(R.string.oct);
			break;
		case Calendar.NOVEMBER:
			monthName = getString(R.string.nov);
			break;
		case Calendar.DECEMBER:
			monthName = getString(R.string.dec);
			break;
		}

		dateText.setText(daym + ". " + monthName + " " + year);
		clockText.setText(h1 + "" + h2 + ":" + m1 + "" + m2);
		clockTextLight.setText(h1 + "" + h2 + ":" + m1 + "" + m2);
	}

	/**
	 * The Handler is bound to the looper of the thread that creates the service, so setTime runs
	 * there and can touch views. tClock runs its tasks on its own background thread.
	 */
	final Handler handlerClock = new Handler();
	Timer tClock = new Timer();
	TimerTask mTimerTaskClock;

	/**
	 * Schedules setTime every 10000 ms, starting immediately. The TimerTask only posts to
	 * handlerClock because views must be updated on the handler's thread. As a result, the clock
	 * can show a new minute up to 10 s late.
	 */
	public void doTimerTaskClock() {
		mTimerTaskClock = new TimerTask() {
			public void run() {
				handlerClock.post(new Runnable() {
					public void run() {
						setTime();
					}
				});
			}
		};
		tClock.schedule(mTimerTaskClock, 0, 10000);
	}

	private BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Shows EXTRA_LEVEL as delivered, or 0 when the extra is absent.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			batText.setText(String.valueOf(level) + "%");
		}
	};

}
