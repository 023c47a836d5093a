/*
 * Serves one connection at a time on a free loopback port, in its own thread, and hands each
 * message to the test thread through a queue. reply is volatile because tests change it between
 * commands from their own thread while serve reads it.
 */
package loadconfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A loopback device for the tests: records each message that arrives (all bytes until 200 ms pass
 * with none, or the connection closes) and answers it with reply, or stays silent when reply is null.
 */
class Device implements AutoCloseable {

    final ServerSocket server;
    /**
     * Filled by serve and drained by next. Unread messages wait in order, so a test that skips one
     * sees it on its following next call.
     */
    final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    volatile String reply;

    Device(String reply) throws IOException {
        this.reply = reply;
        // Port 0 lets the system pick a free port, and binding to loopback keeps it off other
        // interfaces.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve);
        // A daemon thread blocked in accept does not keep the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    /** The next message that arrived, or null when none came within 5 s. */
    String next() throws InterruptedException {
        return received.poll(5, TimeUnit.SECONDS);
    }

    private void serve() {
        // accept throws once close shuts the server, which ends this loop.
        while (!server.isClosed()) {
            try (Socket sc = server.accept()) {
                InputStream in = sc.getInputStream();
                ByteArrayOutputStream msg = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                while (true) {
                    int n;
                    try {
                        // The first read of a message blocks without limit. Once bytes arrive, a
                        // 200 ms timeout is set, and its expiry marks the message's end.
                        n = in.read(buf);
                    } catch (SocketTimeoutException e) {
                        received.add(msg.toString(StandardCharsets.UTF_8));
                        msg.reset();
                        // Cleared before answering so that the wait for the next message, however
                        // long, cannot fire a timeout with nothing read.
                        sc.setSoTimeout(0);
                        // With a null reply the connection stays open and silent, which is what
                        // gives SendCmd its timeout.
                        if (reply != null) sc.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                        continue;
                    }
                    if (n < 0) break;
                    msg.write(buf, 0, n);
                    sc.setSoTimeout(200);
                }
                // Bytes that arrived just before the peer closed, with no 200 ms pause, still
                // count as one message.
                if (msg.size() > 0) received.add(msg.toString(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // closed by the test or by the tool
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
