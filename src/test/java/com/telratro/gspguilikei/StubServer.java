/*
 * Starts a separate JVM that runs a single-file Java server on the port of the app's root link,
 * with a new database path, and seeds that server by posting rows to the app's add-data endpoint.
 * restart and stop share the static process under the class lock. restart always stops the
 * previous server first and returns only once the port accepts a connection, so push should follow
 * it.
 */
package com.telratro.gspguilikei;

import com.telratro.gspguilikei.auther.AppConfig;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
        // URI.getPort returns -1 when the link has no explicit port, so the link must carry one.
        int port = URI.create(AppConfig.ROOT_LINK).getPort();
        Path db = Files.createTempFile("gsp-server", ".db");
        // The temp file only reserves a unique name. Deleting it lets the server create its
        // database from nothing, and deleteOnExit removes that file when the test JVM ends.
        Files.delete(db);
        db.toFile().deleteOnExit();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", System.getProperty("gsp.sqlite.jar"), "stubs/GspServer.java", "" + port, db.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls for up to 60 seconds, trying the loopback port every 200 ms. The first accepted
        // connection ends the wait.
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

    /** Stores rows on the server through the app's own sync (each row: the columns 1.. of the labels). */
    public static void push(String table, String[] labels, String[]... rows) throws Exception {
        StringBuilder form = new StringBuilder("bddType=1&typeReqGet=all&tblName=" + table);
        // Label 0 is skipped, so labels {id, a, b} send tbl_rowLabel[0]=a and tbl_rowLabel[1]=b.
        // Each row's values therefore line up with labels 1 onward.
        for (int k = 1; k < labels.length; k++) {
            form.append("&tbl_rowLabel[").append(k - 1).append("]=").append(labels[k]);
        }
        for (int i = 0; i < rows.length; i++) {
            form.append("&typeReqAdd[").append(i).append("]=insert&typeReqCheck[").append(i).append("]=none");
            for (int k = 0; k < rows[i].length; k++) {
                form.append("&tbl_rowValue_add[").append(i).append("][").append(k).append("]=").append(URLEncoder.encode(rows[i][k], "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.URL_ADD_DATA).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("push refused: " + connection.getResponseCode());
        }
        connection.getInputStream().close();
    }

    public static synchronized void stop() throws InterruptedException {
        if (process != null) {
            // Waiting for the exit frees the port before a restart binds it again. Clearing the
            // field makes a second stop do nothing.
            process.destroy();
            process.waitFor();
            process = null;
        }
    }
}
