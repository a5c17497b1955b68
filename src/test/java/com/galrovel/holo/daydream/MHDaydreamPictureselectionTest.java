/*
 * Checks MHDaydreamPictureselection, the screen that has a picker crop an image into a fixed file
 * and then stores that file's path for the dream. Before each test, external storage is mounted, a
 * media provider is installed and a Gallery holding a 40 × 20 red image is made. The button starts
 * a chooser for result with request code 1. Gallery.pick or receiveResult answers it, and the
 * screen then writes mhd_picuri and mhd_custompic, shows the picture and toasts. The last two
 * tests follow the stored path into the dream, and a picker answer that carries only the gallery's
 * content Uri.
 */
package com.galrovel.holo.daydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.galrovel.holo.daydream.stubs.DreamSystem;
import com.galrovel.holo.daydream.stubs.Gallery;
import com.galrovel.holo.daydream.stubs.MediaProvider;
import com.galrovel.holo.daydream.stubs.Storage;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MHDaydreamPictureselectionTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences mhdPrefs = app.getSharedPreferences("mhdprefs",
			Context.MODE_PRIVATE);
	/**
	 * Made fresh in device() for every test.
	 */
	private Gallery gallery;

	@Before
	public void device() throws Exception {
		// The order matters: Gallery writes under DCIM on external storage and inserts into the
		// media provider, so both must exist first.
		Storage.mount();
		MediaProvider.install();
		// A 40 × 20 image, so the 1:1 crop the screen asks for gives a 20 × 20 centre, which
		// assertRedSquare checks.
		Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		gallery = new Gallery(app, red);
	}

	private static MHDaydreamPictureselection open() {
		return Robolectric.buildActivity(MHDaydreamPictureselection.class).setup().get();
	}

	private static File savedPicture() {
		// The file that the screen names as the picker's output and later stores as mhd_picuri.
		return new File(Environment.getExternalStorageDirectory(), "mhd/mhd_bg.jpg");
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static void assertRedSquare(Bitmap bitmap) {
		assertEquals(20, bitmap.getWidth());
		assertEquals(20, bitmap.getHeight());
		// JPEG is lossy, so the centre pixel is checked against channel ranges rather than exact
		// red.
		int pixel = bitmap.getPixel(10, 10);
		assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50);
	}

	/** Opens the screen, taps the button and picks the gallery's image. */
	private MHDaydreamPictureselection pick() throws Exception {
		MHDaydreamPictureselection screen = open();
		// Gallery.pick answers the last activity started for result, so the click must come first.
		screen.findViewById(R.id.picButton).performClick();
		gallery.pick(screen);
		return screen;
	}

	@Test
	public void openingMakesTheFolderAndShowsTheSavedPicture() throws Exception {
		File picture = new File(app.getCacheDir(), "saved.jpg");
		MHDaydreamDreamTest.writeJpeg(picture, 24, 12);
		mhdPrefs.edit().putString("mhd_custompic", "1").putString("mhd_picuri", picture.getPath())
				.commit();
		// A stored custom picture is decoded when the screen opens, as the width of 24 shows.
		MHDaydreamPictureselection screen = open();

		// Opening the screen creates the mhd folder under external storage.
		assertTrue(savedPicture().getParentFile().isDirectory());
		assertEquals(24, shown(screen.findViewById(R.id.background_layout)).getWidth());
	}

	@Test
	public void buttonAsksForASquareCropIntoTheSavedPicture() {
		MHDaydreamPictureselection screen = open();
		screen.findViewById(R.id.picButton).performClick();

		// The chooser wraps the real request in EXTRA_INTENT.
		IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		assertEquals(1, chooser.requestCode);
		Intent request = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, request.getAction());
		assertEquals("image/*", request.getType());
		assertEquals("true", request.getStringExtra("crop"));
		assertEquals(1, request.getIntExtra("aspectX", 0));
		assertEquals(1, request.getIntExtra("aspectY", 0));
		// A file Uri for the saved picture, so the picker writes the cropped image where the dream
		// later reads it.
		assertEquals(Uri.fromFile(savedPicture()), request.getParcelableExtra("output"));
	}

	@Test
	public void withoutStorageTheRequestHasNoOutput() {
		// Runs after device(), so it replaces that mount with removed storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MHDaydreamPictureselection screen = open();
		screen.findViewById(R.id.picButton).performClick();

		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertFalse(request.hasExtra("output"));
	}

	@Test
	public void pickedPictureIsStoredShownAndSaved() throws Exception {
		// The 40 × 20 image is cropped 1:1 to its 20 × 20 centre, written to the saved file and
		// answered with OK.
		MHDaydreamPictureselection screen = pick();

		assertEquals(savedPicture().getPath(), mhdPrefs.getString("mhd_picuri", null));
		assertEquals("1", mhdPrefs.getString("mhd_custompic", null));
		assertRedSquare(shown(screen.findViewById(R.id.background_layout)));
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledOrEmptyAnswerStoresNothing() {
		MHDaydreamPictureselection screen = open();
		screen.findViewById(R.id.picButton).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		// Neither a cancel nor OK with null data stores a path or shows a toast.
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_CANCELED, new Intent());
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, null);

		assertNull(mhdPrefs.getString("mhd_custompic", null));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedPictureShowsInTheDreamsNextStart() throws Exception {
		pick();
		// Started after the pick, the dream reads the stored path and decodes the same cropped
		// file.
		MHDaydreamDream dream = DreamSystem.start(MHDaydreamDream.class).get();

		assertRedSquare(shown(dream.mainImg));
	}

	@Test
	public void pickerThatIgnoresTheOutputGivesTheChosenImagesFile() throws Exception {
		MHDaydreamPictureselection screen = open();
		screen.findViewById(R.id.picButton).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		// An answer with the gallery's content Uri and no written output. The screen resolves it
		// through the provider's DATA column to the DCIM file and shows it uncropped, 40 wide.
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(gallery.uri));

		File expected = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), "gallery.jpg");
		assertEquals(expected.getPath(), mhdPrefs.getString("mhd_picuri", null));
		assertEquals(40, shown(screen.findViewById(R.id.background_layout)).getWidth());
	}
}
