/*
 * Shares one downloaded avatar image per URL among any number of ImageViews. getInstance keeps one
 * cache object per URL in a static map. addView either sets the drawable already loaded or queues
 * the view and starts one background download. When the download ends, every queued view still
 * alive gets the drawable. A failed download clears the loading flag but keeps the queue, so the
 * next addView retries and fills the earlier views too.
 */
package com.qq.yzfsdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class KfAvatarCache {
    /**
     * Entries live until clear() drops them all; a task already running still finishes into the
     * object it was started from.
     */
    private static HashMap<String, KfAvatarCache> instances = new HashMap<String, KfAvatarCache>();

    private Context context;
    private String url;

    /**
     * Held weakly, and only the application context is kept, so the static map does not keep a
     * closed Activity alive through a queued view.
     */
    private ArrayList<WeakReference<ImageView>> lists = new ArrayList<WeakReference<ImageView>>();

    private Drawable imgSource;
    /**
     * True while a download task runs, so views added before it ends share that one task instead
     * of starting more.
     */
    private Boolean isLoading;


    private KfAvatarCache(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;

        isLoading = false;
    }

    public static void clear() {
        instances.clear();
    }

    /**
     * The first caller's application context is kept for a URL; later calls with the same URL get
     * the existing object and their context is ignored.
     */
    public static KfAvatarCache getInstance(Context context, String url) {
        KfAvatarCache ret;

        if (instances.containsKey(url)) {
            ret = instances.get(url);
        } else {
            ret = new KfAvatarCache(context, url);
            instances.put(url, ret);
        }

        return ret;
    }

    public void addView(ImageView iv) {
        // Until a drawable exists views wait in the queue; after that each new view is set at once
        // with the shared drawable.
        if (imgSource == null) {
            lists.add(new WeakReference<ImageView>(iv));

            if (!isLoading) {
                // AsyncTask.execute must be called on the UI thread, so addView must be too.
                new KfAvstarLoader().execute(this.url);
                isLoading = true;
            }
        } else {
            iv.setImageDrawable(imgSource);
        }
    }

    private class KfAvstarLoader extends AsyncTask<String, Void, Drawable> {
        @Override
        protected Drawable doInBackground(String... urls) {
            String url = urls[0];
            Drawable ret = null;
            InputStream is = null;
            HttpURLConnection conn = null;

            try {
                // createHttpConnection logs its own failures and returns null, and getInputStream
                // on null then throws into the catch below, so ret stays null.
                conn = createHttpConnection(url, 5000);
                is = conn.getInputStream();
                ret = Drawable.createFromStream(is, "src");
            } catch (Throwable e) {
                ExceptionUtil.print(e);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Throwable e) {
                    ExceptionUtil.print(e);
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return ret;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // Runs on the UI thread and clears the flag even on failure, which lets a later
            // addView try again.
            isLoading = false;

            if (result != null) {
                imgSource = result;

                for (WeakReference<ImageView> ref : lists) {
                    ImageView iv = ref.get();
                    if (iv != null) {
                        iv.setImageDrawable(imgSource);
                    }
                }

                // The queue is emptied only on success, so views from a failed attempt wait for
                // the next one.
                lists.clear();
            }
        }

        private HttpURLConnection createHttpConnection(String url, int timeout) {
            HttpURLConnection conn = null;

            try {
                conn = (HttpURLConnection) (new URL(url)).openConnection();
                // The same 5000 ms limit applies to connecting and to each read.
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.connect();
            } catch (Throwable e) {
                ExceptionUtil.print(e);
            }

            return conn;
        }
    }
}
