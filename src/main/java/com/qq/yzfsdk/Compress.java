package com.qq.yzfsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Compress {
    /**
     * Returns the picture's MIME type read from its first bytes, or "" when it is none of these.
     */
    public static String getImageType(String path) {
        String ret = "";
        byte[] head = new byte[12];
        try {
            InputStream is = new FileInputStream(path);
            int n = is.read(head);
            is.close();
            if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
                ret = "image/jpeg";
            } else if (n >= 8 && (head[0] & 0xff) == 0x89 && new String(head, 1, 3, "US-ASCII").equals("PNG")) {
                ret = "image/png";
            } else if (n >= 6 && new String(head, 0, 4, "US-ASCII").equals("GIF8")) {
                ret = "image/gif";
            } else if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
                ret = "image/bmp";
            } else if (n >= 12 && new String(head, 0, 4, "US-ASCII").equals("RIFF")
                    && new String(head, 8, 4, "US-ASCII").equals("WEBP")) {
                ret = "image/webp";
            }
        } catch (Throwable e) {
            ExceptionUtil.print(e);
        }
        return ret;
    }

    /**
     * Writes a copy of the picture re-encoded at the given quality (PNG stays PNG, anything else
     * becomes JPEG) to dst and returns dst.
     */
    public static String compressImage(String src, String dst, int quality) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            throw new Exception("not a picture: " + src);
        }
        Bitmap.CompressFormat format = "image/png".equals(getImageType(src))
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream os = new FileOutputStream(dst);
        try {
            bitmap.compress(format, quality, os);
        } finally {
            os.close();
            bitmap.recycle();
        }
        return dst;
    }
}
