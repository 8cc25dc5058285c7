/*
 * Downloads images one at a time for URLs handed out by the shared DownloadImageController. Each
 * bitmap is stored back in the controller, then an UPDATE_IMAGE broadcast carrying the URL goes
 * out so receivers can refresh. The loop asks the controller for a new URL after every attempt and
 * stops at an empty or null one.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.meldelin.beautylab.android.controller.DownloadImageController;
import com.meldelin.beautylab.android.http.ImageService;

public class GetImagesTask extends BaseTask<String, Void, Boolean> {

    /**
     * Serves both as the broadcast action and as the extra key that holds the URL.
     */
    public static final String UPDATE_IMAGE = "UPDATE_IMAGE";

    public GetImagesTask(Context context) {
        super(context);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        ImageService imageService = new ImageService(context);

        DownloadImageController controller = DownloadImageController.getInstance();

        String url = controller.getNextUrl();

        while (!TextUtils.isEmpty(url)){
            try{
                Bitmap bitmap = imageService.getImage(url);

                // A null bitmap is neither stored nor broadcast. A thrown error is logged and the
                // loop moves on to the next URL.
                if (bitmap != null) {
                    controller.setImage(url, bitmap);

                    Intent intent = new Intent(UPDATE_IMAGE);
                    intent.putExtra(UPDATE_IMAGE, url);
                    context.sendBroadcast(intent);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            url = controller.getNextUrl();
        }

        // Always true whatever happened to the downloads, so the result carries no success
        // information.
        return true;
    }
}
