/*
 * Lets the user pick a background picture for the screensaver and stores it in the private
 * "mhdprefs" file that the dream reads. A button starts the image picker with crop extras that ask
 * for the result to be written to mhd/mhd_bg.jpg on external storage. onActivityResult then
 * records that file under "mhd_picuri", or the picked image's own file when the picker returned a
 * content Uri, and sets "mhd_custompic" to "1". The stored picture, if any, is shown as a preview
 * on open and after each choice.
 */
package com.galrovel.holo.daydream;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class MHDaydreamPictureselection extends Activity {

	private ImageView img;
	private static final int SELECT_PICTURE = 1;
	private static final String TEMP_PHOTO_FILE = "mhd_bg.jpg";
	DisplayMetrics metrics;
	SharedPreferences mhdPrefs;
	String pictureuri, picturecustom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mhdaydream_pictureselection);

		img = findViewById(R.id.background_layout);

		mhdPrefs = getSharedPreferences("mhdprefs", Context.MODE_PRIVATE);

		pictureuri = mhdPrefs.getString("mhd_picuri", "-1337");
		picturecustom = mhdPrefs.getString("mhd_custompic", "0");

		// Creates the mhd folder so the temp file can later be created inside it; mkdirs does
		// nothing if the folder already exists.
		File directory = new File(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "mhd");
		directory.mkdirs();

		if (picturecustom.equals("1")) {
			try {
				img.setImageDrawable(Drawable
						.createFromPath(pictureuri));
			} catch (Exception e) {
			}
		}

		metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Button picButton = findViewById(R.id.picButton);
		picButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				// The crop extras are requests that a picker may or may not follow; aspect 1 by 1
				// asks for a square crop.
				intent.putExtra("crop", "true");
				intent.putExtra("scale", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scaleUpIfNeeded", true);

				// If building the output Uri throws, the picker is started without an output
				// target.
				try {
					intent.putExtra("output", getTempUri());
				} catch (Exception e) {
				}

				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());

				startActivityForResult(
						Intent.createChooser(intent, "Select picture"),
						SELECT_PICTURE);
			}
		});

	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Returns null when external storage is not mounted. Otherwise it creates the empty file if it
	 * is absent, so the picker has a file to write into; every call gives the same path.
	 */
	private File getTempFile() {
		File file = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "mhd" + File.separator, TEMP_PHOTO_FILE);

			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		return file;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode) {
		case SELECT_PICTURE:
			if (resultCode == RESULT_OK && imageReturnedIntent != null) {
				// getTempFile returns null when storage is not mounted; the picker then had no
				// output to write, so nothing is stored.
				File tempFile = getTempFile();
				if (tempFile == null) {
					break;
				}
				String filePath = tempFile.getAbsolutePath();
				// A picker that ignores the crop and output extras answers with the chosen image's
				// content Uri and leaves the temp file as it was; that image's file is used instead.
				Uri picked = imageReturnedIntent.getData();
				if (picked != null
						&& ContentResolver.SCHEME_CONTENT.equals(picked.getScheme())) {
					try {
						filePath = getPath(picked);
					} catch (Exception q) {
					}
				}
				// commit writes synchronously, so the dream reads the new path the next time it
				// attaches.
				SharedPreferences.Editor e = mhdPrefs.edit();

				e.putString("mhd_picuri", "" + filePath);
				e.putString("mhd_custompic", "1");
				e.commit();

				// img is looked up again and the preview updated; the toast shows only if decoding
				// and display raise no exception.
				try {
					Bitmap selectedImage = BitmapFactory.decodeFile(filePath);
					img = findViewById(R.id.background_layout);
					Drawable d = new BitmapDrawable(getResources(),
							selectedImage);
					img.setImageDrawable(d);
					Toast.makeText(getApplicationContext(),
							"Saved", Toast.LENGTH_SHORT).show();
				} catch (Exception q) {
				}

			}
			break;
		}

	}

	/**
	 * Looks up the file path for a media Uri in the DATA column; managedQuery ties the cursor to
	 * the activity's lifecycle. An empty result makes getString throw, and the caller then keeps
	 * the temp file path.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

}
