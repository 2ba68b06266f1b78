/*
 * Small UTF-8 file helpers: saveFile writes or appends text under a folder it creates when needed,
 * getFile reads a whole file back as text, and deleteFile removes one path. saveFile and getFile
 * log errors through ExceptionUtil and return false or null instead of throwing.
 */
package com.qq.yzfsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * Writes the text as UTF-8 to dirPath/fileName, creating the folder; returns false on any error.
     */
    public static boolean saveFile(String content, String dirPath, String fileName, boolean append) {
        boolean ret = false;
        try {
            File dir = new File(dirPath);
            // mkdirs runs only when the folder is absent; if it cannot be created, nothing is
            // written and false is returned.
            if (dir.exists() || dir.mkdirs()) {
                OutputStream os = new FileOutputStream(new File(dir, fileName), append);
                os.write(content.getBytes("UTF-8"));
                os.close();
                ret = true;
            }
        } catch (Throwable e) {
            ExceptionUtil.print(e);
        }
        return ret;
    }

    /**
     * Returns the text of dirPath/fileName, or null when there is none.
     */
    public static String getFile(String dirPath, String fileName) {
        String ret = null;
        File file = new File(dirPath, fileName);
        if (file.isFile()) {
            try {
                InputStream is = new FileInputStream(file);
                // The buffer is sized from the file length, and the loop repeats because one read
                // may return fewer bytes than asked. It stops early at end of stream, so only the
                // bytes actually read are decoded.
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = is.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                is.close();
                ret = new String(data, 0, read, "UTF-8");
            } catch (Throwable e) {
                ExceptionUtil.print(e);
            }
        }
        return ret;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false when nothing exists at the path or the delete fails.
        return file.exists() && file.delete();
    }
}
