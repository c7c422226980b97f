package com.garvatra.sais;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvatra.sais.utils.BaseUtils;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts stubs/server once for the whole run, points the app's settings at it, and seeds its store
 * again before each test.
 */
public final class StubServer {
    private static String url;

    public static synchronized String start() throws Exception {
        if (url == null) {
            Process process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
            url = line.substring(line.indexOf("http://"));
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        }
        System.setProperty("sais.api", url + "/app/");
        System.setProperty("sais.oss", url);
        post("/reset");
        return url;
    }

    /** Starts the app as the WeChat user with this openid, who is signed in against the server. */
    public static MainActivity signIn(String openid) throws Exception {
        start();
        System.setProperty("sais.signin.openid", openid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !BaseUtils.isEmpty(BaseUtils.readLocalUser(main).getUid()));
        return main;
    }

    /** Calls the server directly, as another user or a check would. */
    public static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static String post(String path) throws Exception {
        return post(path, "");
    }

    public static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Lets the main looper run, its clock with it, until the condition holds: answers arrive from
     * the server and the screens are laid out.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
