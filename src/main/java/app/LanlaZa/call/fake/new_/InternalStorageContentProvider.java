/*
 * Serves one file, temp_photo.jpg in the app's files dir, for every Uri, opened read-write and
 * created on the first open. Queries, inserts, updates and deletes do nothing, and getType always
 * reports JPEG.
 */
package app.LanlaZa.call.fake.new_;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lets the camera app write the photo into this app's files dir when external storage is not
 * mounted. Every Uri of this authority opens temp_photo.jpg, the file FakeCallActivity crops.
 */
public class InternalStorageContentProvider extends ContentProvider {

	/**
	 * The authority in this Uri must match the provider's manifest entry, or the resolver cannot
	 * reach openFile.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://app.LanlaZa.call.fake.new_.photo/");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		// The Uri and mode are ignored: every open lands on the same file, so each new photo
		// overwrites the last.
		File photoFile = new File(getContext().getFilesDir(), "temp_photo.jpg");
		try {
			// A no-op when the file exists; needed on the first open because MODE_READ_WRITE
			// without MODE_CREATE fails on a missing file.
			photoFile.createNewFile();
		} catch (IOException e) {
			// Rethrown as FileNotFoundException, the only checked exception openFile may declare.
			throw new FileNotFoundException(e.getMessage());
		}
		return ParcelFileDescriptor.open(photoFile,
				ParcelFileDescriptor.MODE_READ_WRITE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// Fixed, whatever the Uri, matching the one file it serves.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
