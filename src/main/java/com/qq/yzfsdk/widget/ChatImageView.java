/*
 * Displays a chat image downloaded from a URL, with a spinning loading icon until the download
 * ends. loadImage cancels any earlier download, turns on the loading state and starts a 300 ms
 * timer that redraws the view; each redraw turns the loading bitmap a further quarter turn. When
 * NetImageLoader finishes, loading is cleared, the timer stops and, if a bitmap arrived, render
 * builds a scaled BitmapShader that onDraw paints as a plain or bordered rounded rectangle. render
 * runs both on size change and on load, so the shader is built once both the view size and the
 * bitmap are known.
 */
package com.qq.yzfsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.qq.yzfsdk.ExceptionUtil;
import com.qq.yzfsdk.R;
import com.qq.yzfsdk.preview.ImageViewer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ChatImageView extends AppCompatImageView {
    public static final int ALIGN_DEFAULT = 1;
    public static final int ALIGN_LEFT_TOP = 2;
    public static final int ALIGN_RIGHT_TOP = 3;
    private static final String TAG = "ChatImageView";
    /**
     * Upper bound for loopCount; past it the count wraps to 1, so it stays bounded however long
     * the timer runs.
     */
    private static final int MAX_LOOP_COUNT = 4000;
    /**
     * Scale-only matrix that render sets on the image shader; reused on each render.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix loadingMatrix = new Matrix();
    private Paint paint;
    private float borderRadius;
    private float borderWidth;
    private RectF drawRect = new RectF();
    private Bitmap imageBitmap;
    private Boolean showBorder = false;
    private BitmapShader shader;
    /**
     * True from loadImage until the loader's onPostExecute; while set, onDraw paints only the
     * loading icon and clicks do not open the preview.
     */
    private Boolean loading = false;
    private Boolean needPreview = false;
    // loading
    private Paint loadingPaint;
    private Bitmap loadingBitmap;
    private BitmapShader loadingShader;
    private String filePath;
    private Handler handler;
    /**
     * Counts timer ticks; its value mod 4 picks the rotation of the loading icon.
     */
    private int loopCount;
    private Boolean timerRuning;
    private int align;
    private Paint borderPaint;
    private NetImageLoader loader;

    public ChatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.color.border));
        borderWidth = getResources().getDimensionPixelSize(R.dimen.borderWidth);
        borderPaint.setStrokeWidth(borderWidth);

        loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading);
        loadingPaint = new Paint();
        loadingPaint.setStyle(Paint.Style.FILL);
        loadingPaint.setAntiAlias(true);

        handler = new Handler();
        timerRuning = false;
        loopCount = 0;

        align = ALIGN_DEFAULT;
        borderRadius = getResources().getDimensionPixelSize(R.dimen.borderRadius);
    }

    /**
     * Centres the loading bitmap in the view and turns it 90 degrees per timer tick: loopCount 5
     * gives 5 % 4 = 1, so 90 degrees, and the icon cycles through 0, 90, 180 and 270. Nothing is
     * drawn before the view has a size.
     */
    private void drawLoading(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        float space = width - loadingBitmap.getWidth();
        float translateX = space / 2;

        float space1 = height - loadingBitmap.getWidth();
        float translateY = space1 / 2;

        int n = loopCount % 4;
        float rotatePoint = n * 90;

        Bitmap rotateBitmap = rotateBitmap(loadingBitmap, rotatePoint, translateX, translateY);
        canvas.drawBitmap(rotateBitmap, translateX, translateY, loadingPaint);
    }

    /**
     * Does nothing until both a bitmap and a non-zero size exist. The scale is the larger of the
     * two axis ratios, so the image covers the whole view: a 400x400 bitmap in a 200x100 view
     * gives max(0.5, 0.25) = 0.5, a 200x200 image of which the 200x100 rectangle shows the top
     * part, because the shader is anchored at the view's top-left corner.
     */
    private void render() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        if (imageBitmap != null && viewWidth > 0 && viewHeight > 0) {
            float w = imageBitmap.getWidth();
            float h = imageBitmap.getHeight();

            shader = new BitmapShader(imageBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            // 等比缩放至铺满视图
            float scale = Math.max(viewWidth / w, viewHeight / h);

            drawRect.set(0, 0, viewWidth, viewHeight);

            matrix.setScale(scale, scale);

            shader.setLocalMatrix(matrix);
            invalidate();
        }
    }

    /**
     * Returns the input turned by the given degrees, in a bitmap that createBitmap sizes to hold
     * the turned pixels; a null input gives null and a zero-sized one is returned as is.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float rotate, float dx, float dy) {
        Bitmap rotateBmp = null;

        if (bitmap == null) {
            return null;
        }

        float w = bitmap.getWidth();
        float h = bitmap.getHeight();

        if (w == 0 || h <= 0) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        matrix.setRotate(rotate);

        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, (int) w, (int) h, matrix, false);

        // createBitmap may return the source itself when the matrix changes nothing, as at 0
        // degrees; either way the bitmap to draw is returned.
        if (!bmp.equals(bitmap)) {
            rotateBmp = bmp;
        } else {
            rotateBmp = bitmap;
        }

        return rotateBmp;
    }

    /**
     * Resets the tick count and redraws at once, then posts a runnable that redraws every 300 ms
     * and reposts itself for as long as timerRuning stays true.
     */
    private void startTimer() {
        timerRuning = true;
        loopCount = 0;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                invalidate();
                loopCount++;
                if (loopCount > MAX_LOOP_COUNT) {
                    loopCount = 1;
                }
                if (timerRuning) {
                    handler.postDelayed(this, 300);
                }
            }
        };
        invalidate();
        handler.postDelayed(runnable, 300);
    }

    /**
     * Only clears the flag; a runnable already posted still runs once more, redraws, and then
     * stops reposting.
     */
    private void stopTimer() {
        timerRuning = false;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void loadImage(String filePath) {
        loadImage(filePath, false);
    }

    /**
     * The path and border choice are stored even when the path is null or empty; then nothing is
     * loaded and the current drawing stays. A previous loader is cancelled, so AsyncTask sends its
     * result to onCancelled instead of onPostExecute and it cannot replace the newer image or end
     * the new loading state.
     */
    public void loadImage(String filePath, Boolean showBorder) {
        this.filePath = filePath;
        this.showBorder = showBorder;

        if (this.filePath == null || this.filePath.isEmpty()) return;

        if (loader != null) {
            loader.cancel(true);
        }

        loading = true;
        startTimer();

        loader = new NetImageLoader();
        loader.execute(this.filePath);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loading) {
            // draw loading
            drawLoading(canvas);
        } else {
            // draw image
            paint.setShader(shader);
            // Before any image has loaded, only the base ImageView content is drawn.
            if (imageBitmap != null) {
                // The bordered form insets the rectangle by borderWidth on each side so the stroke
                // stays inside the view, fills it with the image, then strokes the same rounded
                // outline on top: a 100x100 view with a 2 px border fills 2 to 98 on both axes.
                if (showBorder) {
                    RectF rect = new RectF(drawRect.left + borderWidth, drawRect.top + borderWidth,
                            drawRect.right - borderWidth, drawRect.bottom - borderWidth);
                    canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
                    canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint);
                } else {
                    canvas.drawRect(drawRect, paint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the shader for the new size; before a bitmap is loaded this returns without
        // change.
        render();
    }

    /**
     * Values other than the three ALIGN constants are ignored and the current value is kept.
     */
    public void setAlign(int newAlign) {
        if (newAlign == ALIGN_DEFAULT || newAlign == ALIGN_LEFT_TOP || newAlign == ALIGN_RIGHT_TOP) {
            this.align = newAlign;
        }
    }

    /**
     * The listener checks needPreview, the loading flag and the bitmap on each click, so a click
     * during a download or after a failed first load does nothing.
     */
    public void setNeedPreview(Boolean needPreview) {
        this.needPreview = needPreview;
        if (this.needPreview) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ChatImageView.this.needPreview && !loading && imageBitmap != null) {
                        ImageViewer.show(imageBitmap);
                    }
                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    /**
     * Downloads and decodes one image URL off the UI thread; as an inner class its onPostExecute
     * updates this view's fields on the UI thread.
     */
    private class NetImageLoader extends AsyncTask<String, Void, Bitmap> {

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
        protected Bitmap doInBackground(String... strings) {
            return fetchBitmap(strings[0]);
        }

        /**
         * Returns null on any failure, including a failed connection, since a null connection
         * throws at getInputStream, or data decodeStream cannot read; the stream and the
         * connection are closed in every case.
         */
        public Bitmap fetchBitmap(String urlString) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            try {
                connection = createHttpConnection(urlString, 5000);
                inputStream = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Throwable e) {
                ExceptionUtil.print(e);
                bitmap = null;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Throwable e) {
                    ExceptionUtil.print(e);
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The loading state ends even on failure; a null result keeps the previous bitmap and
            // shader, so onDraw shows the earlier image, or nothing if there was none.
            loading = false;
            stopTimer();
            if (result != null) {
                imageBitmap = result;
                render();
            }
        }
    }
}
