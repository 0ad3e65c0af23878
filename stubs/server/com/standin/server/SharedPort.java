/*
 * Part of the stand-in server: one loopback port that speaks both http and https, so a URL of the
 * server still works after the app turns its "http://" into "https://" (picture downloads). Each
 * connection is relayed to the plain server; one that opens with a TLS handshake is first
 * decrypted with a self-signed key for 127.0.0.1, made once per run with the JDK's keytool. The
 * JVM's https connections (the app's and Glide's) are set to trust that key.
 */
package com.standin.server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

class SharedPort {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static SSLContext tls;

    private final ServerSocket socket;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** The app's open connections, closed at stop so that none waits on a stopped server. */
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    /** Starts accepting on a free loopback port, relaying to the plain server's port. */
    SharedPort(final int plainPort) throws IOException {
        final SSLContext context = tls();
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        executor.execute(() -> {
            while (!socket.isClosed()) {
                Socket client = null;
                try {
                    client = socket.accept();
                    clients.add(client);
                    if (socket.isClosed()) {
                        close(client);
                    }
                    final Socket accepted = client;
                    executor.execute(() -> relay(accepted, plainPort, context));
                } catch (IOException e) {
                    // closed by stop()
                } catch (RejectedExecutionException e) {
                    // accepted while stopping: refused like the plain server does
                    close(client);
                }
            }
        });
    }

    int getPort() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        executor.shutdownNow();
        for (Socket client : clients) {
            close(client);
        }
    }

    private void relay(Socket client, int plainPort, SSLContext context) {
        try (Socket server = new Socket(InetAddress.getLoopbackAddress(), plainPort)) {
            int first = client.getInputStream().read();
            if (first < 0) {
                return;
            }
            Socket front = client;
            if (first == 0x16) {
                SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(client,
                        new ByteArrayInputStream(new byte[]{(byte) first}), true);
                ssl.setUseClientMode(false);
                front = ssl;
            } else {
                server.getOutputStream().write(first);
            }
            final Socket in = front;
            executor.execute(() -> copy(in, server));
            copy(server, front);
        } catch (IOException | RejectedExecutionException e) {
            // the peer went away, or the server stops
        } finally {
            close(client);
            clients.remove(client);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Copies until either side ends, then closes both. */
    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the peer went away
        } finally {
            close(from);
            close(to);
        }
    }

    /** The key (made on first use) and the JVM's https trust in it. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            try {
                File file = File.createTempFile("standin", ".p12");
                file.delete();
                file.deleteOnExit();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                        "-keystore", file.getPath(), "-storepass", "standin", "-keypass", "standin")
                        .redirectErrorStream(true).start();
                while (keytool.getInputStream().read() >= 0) {
                    // its messages
                }
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(file)) {
                    keyStore.load(in, PASSWORD);
                }
                KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                keys.init(keyStore, PASSWORD);
                TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
                trust.init(keyStore);
                SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
                context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
                tls = context;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return tls;
    }
}
