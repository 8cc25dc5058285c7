package com.meldelin.beautylab.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes receipt pictures with the camera app. Each picture is a .jpg file in the app's folder
 * under the public Pictures directory; the last path made is the current one.
 */
public class GetPictureUtil {

	private static final String FOLDER_NAME = "BeautyLab";
	private String imagePath;

	public GetPictureUtil() {
	}

	/**
	 * Makes a new unique file path in the picture folder and keeps it as the current path.
	 */
	public void createNewImagePath() {
		File folder = getFolder();
		long stamp = System.currentTimeMillis();
		File file = new File(folder, "receipt_" + stamp + ".jpg");
		// A file already there, or the current path, gets the next stamp
		while (file.exists() || file.getAbsolutePath().equals(imagePath)) {
			file = new File(folder, "receipt_" + (++stamp) + ".jpg");
		}
		imagePath = file.getAbsolutePath();
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Camera intent that writes the picture to the current path.
	 */
	public Intent getImageIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		return intent;
	}

	/**
	 * Decodes the picture at the current path; null when there is none or it cannot be decoded.
	 */
	public Bitmap getBitmap(Context context) {
		return BitmapFactory.decodeFile(imagePath);
	}

	/**
	 * Scales keeping proportions so the longer side equals size: 4000x3000 with 1024 gives 1024x768.
	 */
	public Bitmap resizeBitmapProp(Bitmap bitmap, int size) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float ratio = (float) size / Math.max(width, height);
		int newWidth = Math.max(1, Math.round(width * ratio));
		int newHeight = Math.max(1, Math.round(height * ratio));
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	/**
	 * Writes the bitmap as JPEG to the current path, replacing the camera's file.
	 */
	public void saveImage(Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(imagePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes every .jpg picture in the app's folder.
	 */
	public void eraseDefaultImage() {
		File[] files = getFolder().listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().toLowerCase().endsWith(".jpg")) {
					file.delete();
				}
			}
		}
	}

	private File getFolder() {
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER_NAME);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}
}
