/*
 * Turns a Uri into a file path string. getPath first tries getDocumentPath, which handles
 * document-provider Uris by authority and handles two Uri schemes, reading a column through
 * getDataColumn where needed. When that yields null, it copies the Uri's content into a new temp
 * file in the app cache directory and returns that file's path, or null if the copy fails.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public
class UriFileUtils {

	/**
	 * Copies in 4096-byte chunks until read returns -1, writing only the n bytes read, so 10000
	 * bytes go as 4096, 4096 and 1808. Flushes but closes neither stream.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException
	{
		byte[] buffer = new byte[4096]; 
		int n = 0;
		
		while ((n = input.read(buffer)) != -1) {
			output.write(buffer, 0, n);
		}
		
		output.flush();
	}
	
	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri carries its path in the last path segment.
	 */
	public static boolean isLastSegmentUri(Uri uri) {
		return StringDecoder._se_v1("").intern().equals(uri.getAuthority());
	}
	
	public static String copyUriToCache(Context context, Uri uri)
	{
		String out = null;
		// Success flag: set only after a full copy and cleared again if closing the output fails;
		// the temp path is returned only while it is true.
		boolean b = false;
		InputStream is = null;
		OutputStream os = null;
		File temp = null;
		
		try
		{
			is = context.getContentResolver().openInputStream(uri);
			temp = File.createTempFile(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), context.getCacheDir());
			os = new FileOutputStream(temp);
			
			// openInputStream can return null, in which case nothing is copied and null is
			// returned.
			if (is != null)
			{
				copyStream(is,  os);
				b = true;
			}
		} catch (IOException e) { 
			// The copy failed, no path is returned
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e2) {
					// Ignored
				}
			}
			
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					// An incompletely written copy is not returned
					b = false;
				}
			}
		}
		
		if (b) {
			out = temp.getPath();
		}
		
		return out;
	}
	
	/**
	 * Reads one column from the first row of a query and returns null for a null or empty cursor.
	 * The cursor is closed in finally even if getColumnIndexOrThrow throws for an absent column.
	 */
	public static
	String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = StringDecoder._se_v1("").intern();
		String[] projection = { column };
		String result = null;
		
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndexOrThrow(column);
				result = cursor.getString(index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return result;
	}
	
	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is the external storage documents one.
	 */
	public static
	boolean isExternalStorageDocument(Uri uri) {
		return StringDecoder._se_v1("").intern().equals(uri.getAuthority());
	}
	
	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is one whose document ids are numeric row ids.
	 */
	public static
	boolean isNumericIdDocument(Uri uri) {
		return StringDecoder._se_v1("").intern().equals(uri.getAuthority());
	}

	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is the media documents one.
	 */
	public static
	boolean isMediaDocument(Uri uri) {
		return StringDecoder._se_v1("").intern().equals(uri.getAuthority());
	}
	
	@SuppressLint("NewApi")
	public final
	String getDocumentPath(Context context, Uri uri)
	{
		String result = null;
		
		// DocumentProvider
		if (DocumentsContract.isDocumentUri(context, uri)) {
			if (isExternalStorageDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				// The document id is split into a leading type and a remainder. Only a matching
				// type yields a path, which is the external storage directory joined to the
				// remainder.
				final String[] split = docId.split(StringDecoder._se_v1("").intern());
				final String type = split[0];
				
				if (StringDecoder._se_v1("").intern().equalsIgnoreCase(type)) {
					result = Environment.getExternalStorageDirectory() + StringDecoder._se_v1("").intern() + split[1];
				}
				
			} else if (isNumericIdDocument(uri)) {
				final String id = DocumentsContract.getDocumentId(uri);
				if (!TextUtils.isEmpty(id)) {
					try {
						// The numeric id is appended to the base Uri as a row id, so an id of 42
						// reads the data column of row 42; Long.valueOf rejects a non-numeric id.
						final Uri contentUri = ContentUris.withAppendedId(Uri.parse(StringDecoder._se_v1("").intern()), Long.valueOf(id));
						result = getDataColumn(context, contentUri, null, null);
					} catch (NumberFormatException e) {
						// A non-numeric id yields no path
					}
				}
				
			} else if (isMediaDocument(uri)) {
				// The type before the separator picks the images, video or audio table, and the
				// remainder is the single selection argument. Any other type leaves contentUri
				// null and the result null.
				final String[] split = DocumentsContract.getDocumentId(uri).split(StringDecoder._se_v1("").intern());
				final String type = split[0];
				Uri contentUri = null;
				if (StringDecoder._se_v1("").intern().equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if (StringDecoder._se_v1("").intern().equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if (StringDecoder._se_v1("").intern().equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				final String selection = StringDecoder._se_v1("").intern();
				final String[] selectionArgs = new String[] { split[1] };
				if (contentUri != null) {
					result = getDataColumn(context, contentUri, selection, selectionArgs);
				}
			}
		} else if (StringDecoder._se_v1("").intern().equalsIgnoreCase(uri.getScheme())) {
			// For non-document Uris of the first scheme, an authority matched by isLastSegmentUri
			// supplies the path as its last segment; others are queried for the data column.
			if (isLastSegmentUri(uri)) {
				result = uri.getLastPathSegment();
			} else {
				result = getDataColumn(context, uri, null, null);
			}
		} else if (StringDecoder._se_v1("").intern().equalsIgnoreCase(uri.getScheme())) {
			result = uri.getPath();
		}
		
		return result;
	}
	
	public
	String getPath(Context context, Uri uri)
	{
		String path = getDocumentPath(context, uri);
		
		if (path == null) {
			// Each fallback creates a new temp file, and the result is still null if the copy
			// fails.
			path = copyUriToCache(context, uri);
		}
		
		return path;
	}
}
