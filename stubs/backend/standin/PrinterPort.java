package standin;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-in for the shop's backend web service, the vendor's address directory and the
 * receipt printer's raw port: the receipt printer's raw TCP port on this machine. A client connects,
 * sends one or more receipts and closes; each receipt is UTF-8 text ending with the cut command
 * GS V 0 (bytes 1D 56 00). The stream is split on that command and every piece that is not blank
 * is kept as one receipt.
 */
final class PrinterPort implements Closeable {
    private static final byte[] CUT = {0x1D, 0x56, 0x00};

    private final ServerSocket socket;
    private final List<String> receipts = new ArrayList<>();
    /** When set (the command-line server), each receipt is also printed to stdout. */
    volatile boolean echo;

    private PrinterPort(ServerSocket socket) {
        this.socket = socket;
        Thread t = new Thread(this::acceptLoop, "standin-printer");
        t.setDaemon(true);
        t.start();
    }

    /** Opens the port on 127.0.0.1, or reports on stderr and answers null when it is taken. */
    static PrinterPort open(int port) {
        ServerSocket s = null;
        try {
            s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            return new PrinterPort(s);
        } catch (IOException e) {
            System.err.println("Printer port " + port + " is not available (" + e.getMessage()
                    + "); going on without the printer.");
            try {
                if (s != null) {
                    s.close();
                }
            } catch (IOException ignored) {
                // nothing more to release
            }
            return null;
        }
    }

    int port() {
        return socket.getLocalPort();
    }

    synchronized List<String> receipts() {
        return new ArrayList<>(receipts);
    }

    synchronized void clear() {
        receipts.clear();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> read(client), "standin-printer-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.err.println("Printer port: " + e.getMessage());
                }
            }
        }
    }

    private void read(Socket client) {
        byte[] buf = new byte[4096];
        int n = 0;
        try (Socket c = client; InputStream in = new BufferedInputStream(c.getInputStream())) {
            for (int b = in.read(); b != -1; b = in.read()) {
                if (n == buf.length) {
                    buf = Arrays.copyOf(buf, n * 2);
                }
                buf[n++] = (byte) b;
                if (n >= CUT.length && buf[n - 3] == CUT[0] && buf[n - 2] == CUT[1] && buf[n - 1] == CUT[2]) {
                    keep(new String(buf, 0, n - CUT.length, StandardCharsets.UTF_8));
                    n = 0;
                }
            }
        } catch (IOException e) {
            System.err.println("Printer port: " + e.getMessage());
        }
        keep(new String(buf, 0, n, StandardCharsets.UTF_8));
    }

    private void keep(String receipt) {
        if (receipt.isBlank()) {
            return;
        }
        synchronized (this) {
            receipts.add(receipt);
        }
        if (echo) {
            System.out.println("---- receipt ----\n" + receipt + "\n---- end of receipt ----");
        }
    }
}
