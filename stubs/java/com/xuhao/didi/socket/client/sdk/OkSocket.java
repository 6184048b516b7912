// Stand-in for OkSocket (com.xuhao.didi, not served by any registry): a TCP client over
// java.net.Socket. Frames on the wire are a 4-byte big-endian body length followed by the body, in
// both directions (the sender's ISendable.parse() writes the header). Callbacks go through the
// options' ThreadModeToken when one is set, else run on the socket's own thread.
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OkSocket {
    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    public static final String ACTION_DISCONNECTION = "action_disconnection";
    public static final String ACTION_READ_COMPLETE = "action_read_complete";
    public static final String ACTION_WRITE_COMPLETE = "action_write_complete";

    public static IConnectionManager open(ConnectionInfo info) {
        return new Connection(info);
    }

    static class Connection implements IConnectionManager {
        private final ConnectionInfo info;
        private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
        private final ExecutorService writer = Executors.newSingleThreadExecutor();
        private OkSocketOptions options = new OkSocketOptions.Builder().build();
        private volatile Socket socket;
        private volatile boolean connected;
        private volatile boolean closing;

        Connection(ConnectionInfo info) {
            this.info = info;
        }

        @Override
        public IConnectionManager option(OkSocketOptions options) {
            this.options = options;
            return this;
        }

        @Override
        public void connect() {
            if (socket != null) {
                return;
            }
            closing = false;
            Thread reader = new Thread(this::run, "OkSocket-" + info.getIp() + ":" + info.getPort());
            reader.setDaemon(true);
            reader.start();
        }

        private void run() {
            Socket s = new Socket();
            socket = s;
            try {
                s.connect(new InetSocketAddress(info.getIp(), info.getPort()),
                        options.getConnectTimeoutSecond() * 1000);
            } catch (IOException | RuntimeException e) {
                socket = null;
                dispatch(a -> a.onSocketConnectionFailed(info, ACTION_CONNECTION_FAILED, e));
                return;
            }
            connected = true;
            dispatch(a -> a.onSocketConnectionSuccess(info, ACTION_CONNECTION_SUCCESS));
            Exception cause = null;
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] head = new byte[4];
                while (true) {
                    in.readFully(head);
                    int length = ((head[0] & 0xff) << 24) | ((head[1] & 0xff) << 16)
                            | ((head[2] & 0xff) << 8) | (head[3] & 0xff);
                    if (length < 0) {
                        throw new IOException("bad frame length " + length);
                    }
                    byte[] body = new byte[length];
                    int read = 0;
                    int chunk = Math.max(1, options.getReadPackageBytes());
                    while (read < length) {
                        int n = in.read(body, read, Math.min(chunk, length - read));
                        if (n < 0) {
                            throw new EOFException();
                        }
                        read += n;
                    }
                    final OriginalData data = new OriginalData(head.clone(), body);
                    dispatch(a -> a.onSocketReadResponse(info, ACTION_READ_COMPLETE, data));
                }
            } catch (IOException e) {
                // A close we asked for is a normal disconnection (no exception); anything else,
                // the peer going away included, is reported with its cause.
                cause = closing ? null : e;
            }
            connected = false;
            closeQuietly();
            final Exception reported = cause;
            dispatch(a -> a.onSocketDisconnection(info, ACTION_DISCONNECTION, reported));
        }

        @Override
        public void disconnect() {
            closing = true;
            closeQuietly();
        }

        private void closeQuietly() {
            Socket s = socket;
            socket = null;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }

        @Override
        public boolean isConnect() {
            return connected;
        }

        @Override
        public void registerReceiver(SocketActionAdapter adapter) {
            if (adapter != null && !receivers.contains(adapter)) {
                receivers.add(adapter);
            }
        }

        @Override
        public void unRegisterReceiver(SocketActionAdapter adapter) {
            receivers.remove(adapter);
        }

        @Override
        public IConnectionManager send(final ISendable sendable) {
            writer.execute(() -> {
                Socket s = socket;
                if (s == null || !connected) {
                    return;
                }
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(sendable.parse());
                    out.flush();
                    dispatch(a -> a.onSocketWriteResponse(info, ACTION_WRITE_COMPLETE, sendable));
                } catch (IOException e) {
                    closeQuietly();
                }
            });
            return this;
        }

        private interface Event {
            void fire(SocketActionAdapter adapter);
        }

        private void dispatch(final Event event) {
            ActionDispatcher.ActionRunnable runnable = new ActionDispatcher.ActionRunnable() {
                @Override
                public void run() {
                    for (SocketActionAdapter adapter : receivers) {
                        event.fire(adapter);
                    }
                }
            };
            OkSocketOptions.ThreadModeToken token = options.getCallbackThreadModeToken();
            if (token != null) {
                token.handleCallbackEvent(runnable);
            } else {
                runnable.run();
            }
        }
    }
}
