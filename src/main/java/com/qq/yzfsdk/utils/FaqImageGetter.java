/*
 * Supplies images for Html.fromHtml text in a TextView by handing back a placeholder URLDrawable
 * at once and downloading the picture on a background AsyncTask. When the download ends, the task
 * sizes the bitmap to fit the TextView width, puts it into the placeholder and sets the TextView's
 * text again so it is laid out with the real size. The Activity and TextView are held only through
 * weak references, so a task that outlives them finds null and stops without touching the UI.
 */
package com.qq.yzfsdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.qq.yzfsdk.ExceptionUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class FaqImageGetter implements Html.ImageGetter {
    /**
     * Read by each task before downloading, and used for the resources of the new BitmapDrawable;
     * a null or finishing Activity makes the fetch return null at once.
     */
    WeakReference<Activity> contextRefrence;
    WeakReference<TextView> tvRefrence;

    /**
     * 构造方法，设置textView用来更新UI，以及所在Activity
     *
     * @param tv
     * @param context
     */
    public FaqImageGetter(TextView tv, Activity context) {
        contextRefrence = new WeakReference<Activity>(context);
        tvRefrence = new WeakReference<TextView>(tv);
    }

    /**
     * 当解析到img时返回drawable对象，该方法会被调用多次并尽量在尽可能短的时间内返回。
     */
    @Override
    public Drawable getDrawable(String source) {
        URLDrawable drawable = new URLDrawable();

        // Each img tag starts its own task, so there is one download per image; the placeholder
        // returned below stays empty until onPostExecute fills it.
        new DownImageTask(drawable).execute(source);
        // return reference to URLDrawable which will asynchronously load the image specified in the src tag
        return drawable;
    }

    public class DownImageTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;

        public DownImageTask(URLDrawable urlDrawable) {
            this.urlDrawable = urlDrawable;
        }

        /**
         * Uses the same timeout in milliseconds for connect and read; on any failure it logs and
         * returns null, so the caller's getInputStream call throws into the caller's own catch.
         */
        private HttpURLConnection createHttpConnection(String urlString, int timeout) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.connect();
            } catch (Throwable e) {
                ExceptionUtil.print(e);
                connection = null;
            }
            return connection;
        }

        @Override
        protected Drawable doInBackground(String... strings) {
            return fetchDrawable(strings[0]);
        }

        /**
         * Runs on the background thread and returns null when the Activity or TextView is gone, or
         * when connecting, reading or decoding fails; onPostExecute then leaves the placeholder as
         * it is.
         */
        public Drawable fetchDrawable(String urlString) {
            Drawable drawable = null;
            HttpURLConnection connection = null;
            InputStream is = null;
            try {
                Activity context = contextRefrence.get();

                if (context == null || context.isFinishing()) {
                    return null;
                }

                TextView textView = tvRefrence.get();
                if (textView == null) {
                    return null;
                }
                connection = createHttpConnection(urlString, 5000);

                is = connection.getInputStream();
                // decodeStream gives null for data it cannot decode; getWidth below then throws,
                // and the catch turns the result into null.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                drawable = new BitmapDrawable(context.getResources(), bitmap);
                int preWidth = bitmap.getWidth();
                int preHeight = bitmap.getHeight();
                int width = preWidth;
                int height = preHeight;
                // Images wider than the TextView are shrunk to its width with the aspect ratio
                // kept: an 800x600 bitmap in a 400 px wide view becomes 400 by 600*400/800 = 300.
                // Narrower images keep their own size.
                if (preWidth > textView.getWidth()) {
                    width = textView.getWidth();
                    // Multiplying before dividing keeps integer precision; dividing first would
                    // give 600*(400/800) = 600*0 = 0.
                    height = preHeight * width / preWidth;
                }

                drawable.setBounds(0, 0, width, height);

                urlDrawable.setBounds(0, 0, width, height);
            } catch (Throwable e) {
                ExceptionUtil.print(e);
                drawable = null;
            } finally {
                // The stream and the connection are released whether the fetch succeeded or not; a
                // close failure is only logged, so disconnect still runs.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Throwable e) {
                    ExceptionUtil.print(e);
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (result == null) {
                return;
            }
            TextView textView = tvRefrence.get();
            if (textView == null) {
                return;
            }
            // set the bound fetchDrawable gave the result, shrunk to the TextView's width
            urlDrawable.setBounds(result.getBounds());

            // change the reference of the current drawable to the result
            // from the HTTP call
            urlDrawable.drawable = result;

            textView.invalidate();
            // Setting the same text again makes the TextView lay out its image spans anew, so the
            // placeholder's new bounds and drawable take effect.
            textView.setText(textView.getText());
        }
    }
}
