package com.telratro.gspguilikei;

import com.telratro.gspguilikei.auther.AppConfig;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

/** Runs stubs/GspServer.java, with a fresh copy of its seed, on the port of AppConfig.ROOT_LINK. */
public final class StubServer {

    private static Process process;

    private StubServer() {
    }

    public static synchronized void restart() throws Exception {
        stop();
        int port = URI.create(AppConfig.ROOT_LINK).getPort();
        Path db = Files.createTempFile("gsp-server", ".db");
        Files.delete(db);
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", System.getProperty("gsp.sqlite.jar"), "stubs/GspServer.java", "" + port, db.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("the server stand-in did not start");
    }

    public static synchronized void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }
}
