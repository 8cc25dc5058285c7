/*
 * Downloads an image over a plain HttpURLConnection, without Retrofit or the stored token, and
 * decodes it into a Bitmap that is downsampled when either side exceeds 512 pixels. The body is
 * read fully into memory and first decoded for its bounds only. It is then decoded again with the
 * sample size from calculateInSampleSize.
 */
package com.meldelin.beautylab.android.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class ImageService extends BaseService {

    public ImageService(Context context) {
        super(context);
    }

    public Bitmap getImage(String imageUrl) throws IOException {
        Bitmap image = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(true);

            // Any status other than 200 leaves image null. A failure at any step is printed in the
            // catch and also gives null, so callers must check for null.
            switch (conn.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    // First pass only reads the image dimensions
                    options.inJustDecodeBounds = true;

                    // The body is kept as bytes because the stream can be read only once but is
                    // decoded twice.
                    byte[] imageStream = IOUtils.toByteArray(conn.getInputStream());
                    BitmapFactory.decodeByteArray(imageStream, 0, imageStream.length, options);

                    options.inSampleSize = calculateInSampleSize(options, 512);

                    options.inJustDecodeBounds = false;
                    image = BitmapFactory.decodeByteArray(imageStream, 0, imageStream.length, options);
                    break;
            }
        } catch(Exception e){
            e.printStackTrace();
        } finally {
            // Also closes the response stream, on every path.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return image;
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int maxSize) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > maxSize || width > maxSize) {
            int max = Math.max(height, width);
            // This is integer division. For 1200x800, 1200/512 = 2, giving about half size; for
            // 600x400, 600/512 = 1, giving no downsampling.
            inSampleSize = max/maxSize;
        }
        return inSampleSize;
    }

}
