/*
 * Bound service that polls a local socket named "perfsdkmon" for a temperature and keeps the
 * latest value for clients. onCreate first connects, then starts a reader thread that parses each
 * reply into temperature, then a timer thread that sends the GETTEMP request every five seconds.
 * Neither thread starts unless both the connection and the stream setup succeeded. Clients reach
 * the instance through LocalBinder and call getTemperature, which shares a lock with the reader's
 * setter.
 */
package com.tencent.vmp.sdkproxy;

import android.app.Service;
import android.content.Intent;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.tencent.vmp.GCallBack;
import com.tencent.vmp.GPicQuality;
import com.tencent.vmp.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoService extends Service {
    private final static String TAG = VivoService.class.getSimpleName();
    private GCallBack callback;

    private LocalSocket socket = null;
    /**
     * Decides whether either thread starts; it is cleared if the connect or the stream setup
     * throws.
     */
    private boolean connected = false;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private PrintWriter writer = null;
    private Thread readThread = null;
    private Thread timerThread = null;
    /**
     * Volatile because onDestroy writes it on the main thread while the timer thread reads it.
     */
    private volatile boolean stopped = false;
    /**
     * Stays at -1 until the first reply parses; it is written on the reader thread and read by
     * clients, so both accessors are synchronized.
     */
    private int temperature = -1;
    private GPicQuality quality = null;

    /**
     * Each constant holds the raw JSON text that is written to the socket as a request.
     */
    public enum Command {
        GETTEMP("{\"10\": \"1\"}");

        private String command;

        Command(String command) {
            this.command = command;
        }

        public String getContent() {
            return this.command;
        }
    }

    private synchronized void setTemperature(int temperature){
        this.temperature = temperature;
    }

    /**
     * Expects a JSON object whose key "1" holds the temperature as a string, e.g. {"1":"38"} sets
     * 38. Malformed JSON or a missing key only logs and keeps the previous value. A non-numeric
     * string throws NumberFormatException out to the reader thread's catch, which ends the read
     * loop.
     */
    private  void parseContent(String content) {
        JSONObject json = null;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            LogUtils.error(TAG,"parseContent: exception.");
            return;
        }


        try {
            setTemperature(Integer.parseInt(json.getString("1")));
        } catch (JSONException e) {
            LogUtils.error(TAG, "parseContent: get temp exception.");
            return;
        }
    }

    private void connectLocalSocket() {
        socket = new LocalSocket();

        try {
            // The single-argument LocalSocketAddress names a socket in Android's abstract
            // namespace.
            socket.connect(new LocalSocketAddress("perfsdkmon"));
            connected = socket.isConnected();
        } catch (IOException e) {
            connected = false;
            LogUtils.error(TAG, "connectLocalSocket: exception.");
            try {
                socket.close();
            } catch (IOException ex) {
                LogUtils.error(TAG, "connectLocalSocket: close exception.");
            }
        }

        // This block runs whether or not the connect succeeded; an IOException here also clears
        // connected, which keeps both threads from starting.
        try {
            socket.setReceiveBufferSize(500000);
            socket.setSendBufferSize(500000);
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            writer = new PrintWriter(outputStream, true);
        } catch (IOException e) {
            connected = false;
            LogUtils.error(TAG, "connectLocalSocket: get io exception.");
        }
    }

    private void startLocalSocketClientTimer() {
        if (!connected) {
            return;
        }

        // The loop sleeps before each send, so the first request goes out five seconds after
        // onCreate; any Throwable ends polling for good.
        timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Polling continues until onDestroy sets stopped.
                    while (!stopped) {
                        SystemClock.sleep(5000);
                        sendDataToLocalSocketServer(Command.GETTEMP.getContent());
                    }
                } catch (Throwable e) {
                    LogUtils.error(TAG, "run: startLocalSocketClientTimer exception.");
                }
            }
        });

        timerThread.start();
    }

    private void startReadThread() {
        if (!connected) {
            return;
        }

        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int i = 0;
                    byte[] buffer = new byte[1024];
                    // Each read of up to 1024 bytes is decoded as UTF-8 and parsed as one reply;
                    // the loop runs until read returns -1 or anything throws.
                    while (-1 != i) {
                        i = inputStream.read(buffer);
                        String s = new String(buffer, 0, i, "UTF-8");
                        parseContent(s);
                    }
                } catch (Throwable e) {
                    LogUtils.error(TAG, "run: IOException.");
                }
            }
        });

        readThread.start();
    }

    public synchronized int getTemperature(){
        return temperature;
    }

    public void setCallBack(GCallBack callBack){
        callback = callBack;
    }

    /**
     * Writes the raw UTF-8 bytes with no delimiter straight to the socket stream; after onDestroy
     * closes the socket, the write fails and is only logged.
     */
    public void sendDataToLocalSocketServer(String str) {
        try {
            outputStream.write(str.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.error(TAG, "sendDataToLocalSocketServer: exception.");
        }
    }


    // Gives bound clients access to this service
    public class LocalBinder extends Binder {
        /**
         * Returns the running instance so a client bound in the same process can call setCallBack
         * and getTemperature directly.
         */
        public VivoService getService() {
            return VivoService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connectLocalSocket();
        startReadThread();
        startLocalSocketClientTimer();
    }

    /**
     * Stops the polling and closes the socket, which ends the reader thread.
     */
    @Override
    public void onDestroy() {
        // Set before the socket closes so the timer exits at its next check, though it may still
        // try one send that fails.
        stopped = true;
        try {
            socket.close();
        } catch (IOException e) {
            LogUtils.error(TAG, "onDestroy: close exception.");
        }
        super.onDestroy();
    }
}
