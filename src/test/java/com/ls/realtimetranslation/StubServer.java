package com.ls.realtimetranslation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the stub server (stubs/server/stub_server.py) once per test JVM as a child process, ends
 * it with the JVM, and keeps what it prints (the SMS codes of the sign-in stand-in).
 */
public final class StubServer {
    private static Process process;
    /**
     * StringBuffer because the reader thread appends while test threads search it.
     */
    private static final StringBuffer output = new StringBuffer();

    private StubServer() {
    }

    public static synchronized void start() {
        // Only one server per JVM; a call while it still runs returns at once.
        if (process != null && process.isAlive()) {
            return;
        }
        try {
            // Error output joins standard output, so a server that fails leaves its message in
            // output.
            process = new ProcessBuilder("/usr/bin/python3", "stubs/server/stub_server.py").redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        final Process started = process;
        // Ends the child with the JVM so no server outlives the test run.
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(started.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    output.append(line).append('\n');
                }
            } catch (IOException ignored) {
                // the server ended
            }
        });
        // A daemon, so the reader alone never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Ready means loopback port 8099 accepts a connection. It is polled about every 100 ms,
        // plus up to 200 ms per connect, for at most 30 s.
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (System.nanoTime() < deadline) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", 8099), 200);
                return;
            } catch (IOException notYet) {
                // A server that has already exited fails at once, with what it printed, instead of
                // after the full 30 s.
                if (!started.isAlive()) {
                    throw new IllegalStateException("stub server ended: " + output);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("stub server did not start: " + output);
    }

    /** Ends the server, for a test of the app with no server to answer; start() brings it back. */
    public static synchronized void stop() throws InterruptedException {
        // process stays set, but start sees it is not alive and launches a new one.
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }

    /** The last SMS code the server printed for this phone; waits up to 10 s for it to appear. */
    public static String smsCode(String phone) {
        // quote makes the phone number match literally.
        Pattern pattern = Pattern.compile("SMS code for " + Pattern.quote(phone) + ": (\\d+)");
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            Matcher matcher = pattern.matcher(output);
            String code = null;
            // The last match wins, so a code sent again replaces the earlier one.
            while (matcher.find()) {
                code = matcher.group(1);
            }
            // Returns null once 10 s pass with no code printed for this phone.
            if (code != null || System.nanoTime() > deadline) {
                return code;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
