package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valravan.videorecording.screenrecorder.base.net.http.client.ApiClient;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the back-end stand-in for a test and points the app's client at it. */
public class BackendRule extends ExternalResource {
    public BackendServer server;
    private HttpServer odd;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start("limited@example.com");
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url());
    }

    @Override
    protected void after() {
        server.stop();
        if (odd != null) {
            odd.stop(0);
        }
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    /** Points the app at a back-end that answers every call with this status and body. */
    public void answerAll(int code, String body) throws IOException {
        odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", ex -> {
            ex.sendResponseHeaders(code, body.length());
            ex.getResponseBody().write(body.getBytes());
            ex.close();
        });
        odd.start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + odd.getAddress().getPort() + "/");
    }

    /** Runs main-thread work until the condition holds (network results arrive there). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
