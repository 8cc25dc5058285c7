/*
 * Queues image URLs for one background GetImagesTask and holds the finished bitmaps until they are
 * claimed. downloadImage adds a URL that is not already waiting and starts the task if none is
 * running. getNextUrl hands out the oldest queued URL, and once the queue is empty it cancels the
 * task and clears the reference, so the next downloadImage starts a new task. setImage stores a
 * result and getImage removes it.
 */
package com.meldelin.beautylab.android.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.meldelin.beautylab.android.task.GetImagesTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadImageController {

    private static DownloadImageController instance;
    private List<String> urls;
    private GetImagesTask getImagesTask;
    private Map<String, Bitmap> map;

    private DownloadImageController() {
        urls = new ArrayList<>();
        map = new HashMap<>();
    }

    public static DownloadImageController getInstance() {
        if (instance == null) {
            instance = new DownloadImageController();
        }
        return instance;
    }

    public void downloadImage(Context context, String url) {
        // Only URLs still waiting are checked, so a URL already handed out by getNextUrl can be
        // queued again.
        if (!urls.contains(url)) {
            urls.add(url);
            if (getImagesTask == null) {
                getImagesTask = new GetImagesTask(context);
                getImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }
    }

    public String getNextUrl() {
        String url = null;
        if (urls.size() > 0) {
            url = urls.remove(0);
        } else {
            getImagesTask.cancel(true);
            getImagesTask = null;
        }
        return url;
    }

    public void setImage(String url, Bitmap image) {
        map.put(url, image);
    }

    public Bitmap getImage(String url) {
        // Removing the entry means each bitmap can be fetched only once; a second call for the
        // same URL returns null.
        return map.remove(url);
    }

    public void cancelDownloads() {
        map.clear();
        urls.clear();
        if (getImagesTask != null) {
            getImagesTask.cancel(true);
            getImagesTask = null;
        }
    }
}
