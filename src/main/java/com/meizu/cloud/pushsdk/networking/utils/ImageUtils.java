/*
 * Decodes response bodies into bitmaps sized for an ImageView, builds NetworkError objects for
 * failures, looks up MIME types and streams bodies to disk. decodeBitmap reads the whole body into
 * memory and measures it with a bounds-only decode. It then sizes each axis with
 * calculateTargetSize, picks a power-of-two subsample with calculateSampleSize, and scales down
 * only if the result still exceeds the target. A null bitmap turns into a failed PushResponse
 * through setErrorAndMessage.
 */
package com.meizu.cloud.pushsdk.networking.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.NetworkOnMainThreadException;
import android.widget.ImageView;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.networking.common.Request;
import com.meizu.cloud.pushsdk.networking.error.NetworkError;
import com.meizu.cloud.pushsdk.networking.http.PushResponse;
import com.meizu.cloud.pushsdk.networking.http.Response;
import com.meizu.cloud.pushsdk.networking.io.Streams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class ImageUtils {
	public ImageUtils() {
	}

	/**
	 * Returns the largest power of two not above the smaller shrink ratio, so neither axis falls
	 * below its desired size. Example: 4000x3000 into 500x500 gives ratios 8 and 6, and the loop
	 * stops at 4 because 8 exceeds 6. Images already smaller than the target give 1.
	 */
	public static int calculateSampleSize(int width, int height, int desireWidth, int desireHeight) {
		float inSampleSize = 1.0F;

		double widthSampleSize = (double) width * 1.0D / (double) desireWidth;
		double heightSampleSize = (double) height * 1.0D / (double) desireHeight;
		double sampleSize = Math.min(widthSampleSize, heightSampleSize);
		// Largest power of two that does not exceed the smaller ratio
		while (inSampleSize * 2.0F <= sampleSize) {
			inSampleSize *= 2.0F;
		}
		return (int) inSampleSize;
	}

	/**
	 * Computes one axis of the target and is called twice with the axes swapped. A zero request
	 * means no limit on that axis: both zero keep the actual size, and one zero derives the other
	 * from the aspect ratio, except FIT_XY, which takes the request as is.
	 */
	private static int calculateTargetSize(int reqPrimary, int reqSecondary, int actualPrimary, int actualSecondary, ImageView.ScaleType scaleType) {
		if (reqPrimary == 0 && reqSecondary == 0) {
			return actualPrimary;
		} else if (scaleType == ImageView.ScaleType.FIT_XY) {
			return reqPrimary == 0 ? actualPrimary : reqPrimary;
		} else if (reqPrimary == 0) {
			double ratioSecondary = (double) reqSecondary / (double) actualSecondary;
			int derivedPrimary = (int) (ratioSecondary * (double) actualPrimary);
			return derivedPrimary;
		} else if (reqSecondary == 0) {
			return reqPrimary;
		} else {
			// CENTER_CROP grows the axis so the image covers the box, and other types shrink it so
			// the image fits. Example: a 1000x500 image with a 200x200 limit fits as 200x100 but
			// crops as 400x200.
			double ratioPrimary = (double) actualSecondary / (double) actualPrimary;
			if (scaleType == ImageView.ScaleType.CENTER_CROP) {
				if ((double) reqPrimary * ratioPrimary < (double) reqSecondary) {
					int resized = (int) ((double) reqSecondary / ratioPrimary);
					return resized;
				} else {
					return reqPrimary;
				}
			} else if ((double) reqPrimary * ratioPrimary > (double) reqSecondary) {
				int resized = (int) ((double) reqSecondary / ratioPrimary);
				return resized;
			} else {
				return reqPrimary;
			}
		}
	}

	public static PushResponse<Bitmap> decodeBitmap(Response response, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, ImageView.ScaleType scaleType) {
		byte[] data = new byte[0];
		try {
			// On IOException the data stays empty, decoding yields null, and the method returns a
			// failure.
			data = Streams.buffer(response.body().source()).readByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		Bitmap bitmap = null;
		if (maxWidth == 0 && maxHeight == 0) {
			decodeOptions.inPreferredConfig = decodeConfig;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
		} else {
			// This pass fills outWidth and outHeight without allocating pixels, so sizing is known
			// before the real decode.
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
			int actualWidth = decodeOptions.outWidth;
			int actualHeight = decodeOptions.outHeight;

			int desiredWidth = calculateTargetSize(maxWidth, maxHeight, actualWidth, actualHeight, scaleType);
			int desiredHeight = calculateTargetSize(maxHeight, maxWidth, actualHeight, actualWidth, scaleType);

			decodeOptions.inJustDecodeBounds = false;
			decodeOptions.inSampleSize = calculateSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
			Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
			// Subsampling moves in powers of two and can leave the bitmap larger than the target.
			// Only then is it scaled down and the intermediate bitmap recycled; smaller bitmaps
			// are never enlarged.
			if (needsScaling(tempBitmap, desiredWidth, desiredHeight)) {
				bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
				tempBitmap.recycle();
			} else {
				bitmap = tempBitmap;
			}
		}
		if (bitmap == null) {
			NetworkError error = new NetworkError(response);
			return PushResponse.failed(setErrorAndMessage(error));
		} else
			return PushResponse.success(bitmap);
	}

	private static boolean needsScaling(Bitmap tempBitmap, int desiredWidth, int desiredHeight) {
		if (tempBitmap == null)
			return false;
		if (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)
			return true;
		return false;
	}

	/**
	 * Mutates the passed error and returns it for chaining, with the code set to 0 and the body
	 * copied from its message.
	 */
	public static NetworkError setErrorAndMessage(NetworkError error) {
		error.setErrorCode(0);
		error.setErrorDetail(StringDecoder.decode("").intern());
		error.setErrorBody(error.getMessage());
		return error;
	}

	public static NetworkError setErrorMessage(NetworkError error) {
		error.setErrorDetail(StringDecoder.decode("").intern());
		error.setErrorCode(0);
		error.setErrorBody(error.getMessage());
		return error;
	}

	/**
	 * The request may replace the error, so the code and detail are set on whatever object
	 * parseNetworkError returns.
	 */
	public static NetworkError applyErrorCode(NetworkError error, Request request, int code) {
		error = request.parseNetworkError(error);
		error.setErrorCode(code);
		error.setErrorDetail(StringDecoder.decode("").intern());
		return error;
	}

	public static NetworkError fromException(Exception e) {
		NetworkError error = new NetworkError(e);
		if (e instanceof NetworkOnMainThreadException) {
			error.setErrorDetail(StringDecoder.decode("").intern());
		} else {
			error.setErrorDetail(StringDecoder.decode("").intern());
		}
		error.setErrorCode(0);
		return error;
	}

	public static String getMimeType(String path) {
		String contentType = URLConnection.getFileNameMap().getContentTypeFor(path);
		// Falls back to a fixed StringDecoder value when the platform file-name map has no type
		// for the path.
		return contentType == null ? StringDecoder.decode("").intern() : contentType;
	}

	/**
	 * Copies the body to path/name in 2 KB chunks, creating missing directories and overwriting
	 * any existing file. Read and write errors propagate, while close errors are only printed.
	 */
	public static void downloadToFile(Response response, String path, String name) throws IOException {
		byte buffer[] = new byte[2048];
		InputStream is = null;
		FileOutputStream output = null;

		try {
			is = response.body().source();
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File file = new File(dir, name);
			output = new FileOutputStream(file);

			int read;
			while ((read = is.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}

			output.flush();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
