/*
 * Stand-in for the device's media provider, which Robolectric lacks: it keeps the images added to
 * it and answers a query for an image's Uri with the columns asked for, the file path under DATA.
 */
package com.galrovel.holo.daydream.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

public class MediaProvider extends ContentProvider {

	private final List<ContentValues> images = new ArrayList<>();

	public static void install() {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		images.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, images.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Selection and sort order are ignored here; only the id in the Uri picks the row.
		MatrixCursor cursor = new MatrixCursor(projection);
		long id = ContentUris.parseId(uri);
		if (id >= 1 && id <= images.size()) {
			ContentValues image = images.get((int) id - 1);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = image.get(projection[i]);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates and deletes change nothing and report zero rows, unlike the media provider.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
