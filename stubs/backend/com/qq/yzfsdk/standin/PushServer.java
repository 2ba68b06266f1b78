/*
 * Stand-in for the help-center backend's push socket, which cannot be had here (see
 * StandInBackend): a socket with a valid userid and token is kept as that user's live socket, and
 * every message stored for the user afterwards is pushed to it as Message JSON; any other socket is
 * closed once open.
 */
package com.qq.yzfsdk.standin;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class PushServer extends WebSocketServer {
    private final StandInBackend backend;
    private final CountDownLatch ready = new CountDownLatch(1);
    private volatile boolean started;

    PushServer(StandInBackend backend, InetSocketAddress address) {
        super(address);
        this.backend = backend;
        setReuseAddr(true);
    }

    /**
     * Starts listening; false when the address cannot be bound.
     */
    boolean startAndWait() throws InterruptedException {
        start();
        ready.await(10, TimeUnit.SECONDS);
        if (!started) {
            stop(0);
        }
        return started;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String[] resource = handshake.getResourceDescriptor().split("\\?", 2);
        Map<String, String> q = StandInBackend.query(resource.length > 1 ? resource[1] : null);
        if (!"/websocket".equals(resource[0]) || !backend.attach(conn, q.get("userid"), q.get("token"))) {
            conn.close(CloseFrame.POLICY_VALIDATION, "invalid token");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        backend.detach(conn);
    }

    /**
     * The SDK sends nothing on this socket; its messages go through HTTP.
     */
    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            ready.countDown();
        }
    }

    @Override
    public void onStart() {
        started = true;
        ready.countDown();
    }
}
