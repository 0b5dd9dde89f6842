package cn.com.prirarix.ywl.service;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's local HTTP server, the far end of a speed test on the local network (the download
 * threads and the local mode of the speed-test helpers): a GET on any path streams DOWNLOAD_SIZE
 * bytes, a POST reads the upload and answers with the number of bytes it read. One request a
 * connection.
 */
public class HttpServerManager {
    private static final String TAG = "HttpServerManager";
    /** 服务端口 */
    public static final int PORT = 8080;
    /** Bytes a GET streams. */
    private static final int DOWNLOAD_SIZE = 8 * 1024 * 1024;

    private static final HttpServerManager INSTANCE = new HttpServerManager();

    private final byte[] mPayload = new byte[64 * 1024];
    private final Set<Socket> mClients = ConcurrentHashMap.newKeySet();
    private ServerSocket mServerSocket;
    private Thread mAcceptor;

    private HttpServerManager() {
        new Random().nextBytes(mPayload);
    }

    public static HttpServerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the server unless it runs already.
     *
     * @return whether the server runs after the call (false when the port can't be bound)
     */
    public synchronized boolean startService() {
        if (mServerSocket != null) {
            return true;
        }
        final ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket();
        } catch (IOException e) {
            Log.w(TAG, "no server socket", e);
            return false;
        }
        try {
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(PORT));
        } catch (IOException e) {
            Log.w(TAG, "port " + PORT + " can't be bound", e);
            close(serverSocket);
            return false;
        }
        mServerSocket = serverSocket;
        mAcceptor = new Thread(() -> accept(serverSocket), TAG);
        mAcceptor.setDaemon(true);
        mAcceptor.start();
        return true;
    }

    /** Stops the server and ends the transfers under way. */
    public synchronized void stopService() {
        if (mServerSocket == null) {
            return;
        }
        close(mServerSocket);
        mServerSocket = null;
        // The socket is let go when the accepting thread leaves accept(): only then is the port free.
        try {
            mAcceptor.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mAcceptor = null;
        for (Socket socket : mClients) {
            close(socket);
        }
        mClients.clear();
    }

    private void accept(ServerSocket serverSocket) {
        while (true) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return; // closed by stopService
            }
            mClients.add(socket);
            if (serverSocket.isClosed()) {
                close(socket);
                return;
            }
            Thread worker = new Thread(() -> serve(socket), TAG + "-client");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            long length = 0;
            boolean chunked = false;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Content-Length")) {
                    length = Long.parseLong(value);
                } else if (name.equalsIgnoreCase("Transfer-Encoding")) {
                    chunked = value.equalsIgnoreCase("chunked");
                }
            }
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            String method = requestLine.split(" ")[0];
            if (method.equals("GET")) {
                writeHead(out, "200 OK", "application/octet-stream", DOWNLOAD_SIZE);
                for (int sent = 0; sent < DOWNLOAD_SIZE; sent += mPayload.length) {
                    out.write(mPayload, 0, Math.min(mPayload.length, DOWNLOAD_SIZE - sent));
                }
            } else if (method.equals("POST")) {
                long read = chunked ? readChunked(in) : discard(in, length);
                byte[] body = String.valueOf(read).getBytes(StandardCharsets.US_ASCII);
                writeHead(out, "200 OK", "text/plain", body.length);
                out.write(body);
            } else {
                writeHead(out, "405 Method Not Allowed", "text/plain", 0);
            }
            out.flush();
        } catch (IOException | NumberFormatException e) {
            // the client went away, the server stopped, or the request was no HTTP
        } finally {
            mClients.remove(socket);
            close(socket);
        }
    }

    private static void writeHead(OutputStream out, String status, String type, long length) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
    }

    /** A line without its CR LF; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return c == -1 && line.length() == 0 ? null : line.toString();
    }

    /** Reads and drops up to length bytes; the number read. */
    private static long discard(InputStream in, long length) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long read = 0;
        int n;
        while (read < length && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length - read))) != -1) {
            read += n;
        }
        return read;
    }

    /** Reads and drops a chunked body; the number of body bytes. */
    private static long readChunked(InputStream in) throws IOException {
        long read = 0;
        String line;
        while ((line = readLine(in)) != null) {
            int end = line.indexOf(';');
            long size = Long.parseLong((end < 0 ? line : line.substring(0, end)).trim(), 16);
            if (size == 0) {
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    // trailer
                }
                break;
            }
            read += discard(in, size);
            readLine(in);
        }
        return read;
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
