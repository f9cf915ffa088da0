// Stand-in for the adb server on the device the app runs on: lists the attached Android phone to ddmlib, keeps its port forwards and runs its shell commands through the root shell stand-in (stubs/device/su).
package device;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Requests and replies as adb frames them: four hex digits of length, then the text; OKAY, or FAIL and a reason. */
public class AdbServer {
    private final ServerSocket server;
    private final String shell;
    private final Set<String> forwards = ConcurrentHashMap.newKeySet();
    private final List<OutputStream> trackers = new CopyOnWriteArrayList<>();
    private volatile String serial;

    /** shell: the root shell's command line, whose "adb shell CMD" reaches the attached phone. */
    public AdbServer(String shell) throws IOException {
        this.shell = shell;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    daemon(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The phone with this serial number is plugged in and authorised ("device"). */
    public void attach(String serial) {
        this.serial = serial;
        announce();
    }

    public void detach() {
        serial = null;
        forwards.clear();
        announce();
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "adb-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void announce() {
        for (OutputStream tracker : trackers) {
            try {
                send(tracker, devices());
            } catch (IOException e) {
                trackers.remove(tracker);
            }
        }
    }

    /**
     * Only one device is ever known here, so this list has at most one line; a real adb server
     * lists every attached device, one line each.
     */
    private String devices() {
        String attached = serial;
        return attached == null ? "" : attached + "\tdevice\n";
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            String request = read(in);
            String attached = serial;
            if (request.startsWith("host:transport:")) {
                if (!request.substring(15).equals(attached)) {
                    fail(client, out, "device '" + request.substring(15) + "' not found");
                    return;
                }
                out.write("OKAY".getBytes(StandardCharsets.UTF_8));
                request = read(in);
            }
            String target = "host-serial:" + attached + ":";
            if (request.equals("host:track-devices")) {
                out.write("OKAY".getBytes(StandardCharsets.UTF_8));
                send(out, devices());
                trackers.add(out);
                return;
            } else if (request.startsWith("shell:")) {
                out.write("OKAY".getBytes(StandardCharsets.UTF_8));
                out.write(run(request.substring(6)));
            } else if (attached != null && request.startsWith(target + "forward:")) {
                // Only the local name is recorded here; adb opens a listener on that local socket
                // and relays its connections to the device, but nothing here listens on it.
                forwards.add(request.substring(target.length() + 8).split(";")[0]);
                out.write("OKAY".getBytes(StandardCharsets.UTF_8));
            } else if (attached != null && request.startsWith(target + "killforward:")) {
                String local = request.substring(target.length() + 12);
                if (!forwards.remove(local)) {
                    fail(client, out, "listener '" + local + "' not found");
                    return;
                }
                out.write("OKAY".getBytes(StandardCharsets.UTF_8));
            } else {
                fail(client, out, attached == null && request.startsWith("host-serial:")
                        ? "device not found" : "unknown host service");
                return;
            }
            client.close();
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
    }

    private byte[] run(String command) throws IOException {
        Process process = Runtime.getRuntime().exec(shell);
        try (OutputStream in = process.getOutputStream()) {
            in.write(("adb shell " + command + "\nexit\n").getBytes(StandardCharsets.UTF_8));
        }
        // The output comes back all at once, only after the command and the shell have exited,
        // whereas adb streams a shell's output as it is produced.
        return process.getInputStream().readAllBytes();
    }

    private static String read(DataInputStream in) throws IOException {
        byte[] length = new byte[4];
        in.readFully(length);
        byte[] text = new byte[Integer.parseInt(new String(length, StandardCharsets.US_ASCII), 16)];
        in.readFully(text);
        return new String(text, StandardCharsets.UTF_8);
    }

    private static void send(OutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.write(String.format("%04x", bytes.length).getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
        }
    }

    private static void fail(Socket client, OutputStream out, String reason) throws IOException {
        out.write("FAIL".getBytes(StandardCharsets.UTF_8));
        send(out, reason);
        client.close();
    }
}
