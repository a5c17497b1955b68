/*
 * Stand-in for the gallery app that answers the picture chooser, which Robolectric lacks. It holds
 * one image, saved as a JPEG under DCIM and added to the media provider. Picked, it crops the image
 * to the aspect asked for, writes it as a JPEG to the "output" Uri that it is handed and answers
 * RESULT_OK with that Uri.
 */
package com.galrovel.holo.daydream.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.shadows.ShadowActivity.IntentForResult;

public final class Gallery {

	private final Bitmap image;
	public final Uri uri;

	public Gallery(Context context, Bitmap image) throws IOException {
		this.image = image;
		File file = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), "gallery.jpg");
		file.getParentFile().mkdirs();
		write(image, file);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}

	/** Answers the chooser that the activity started last, as the user picks the image. */
	public void pick(Activity activity) throws IOException {
		IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		Intent request = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		Bitmap picked = image;
		if ("true".equals(request.getStringExtra("crop"))) {
			int aspectX = request.getIntExtra("aspectX", image.getWidth());
			int aspectY = request.getIntExtra("aspectY", image.getHeight());
			int width = Math.min(image.getWidth(), image.getHeight() * aspectX / aspectY);
			int height = width * aspectY / aspectX;
			picked = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
					(image.getHeight() - height) / 2, width, height);
		}
		// This always answers with the output Uri, whereas a picker may return the chosen image's
		// own content Uri instead.
		Uri output = request.getParcelableExtra("output");
		write(picked, new File(output.getPath()));
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().setData(output));
	}

	private static void write(Bitmap bitmap, File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
