/*
 * Tests that ApiModule takes its base URL from the dravilia.api.base_url system property. Then
 * sends a real request to a local JDK HTTP server and checks the decoded app-version response and
 * the method, path, query and User-Agent that went out.
 */
package com.dravilia.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dravilia.data.prefs.StringPreference;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

    private HttpServer server;

    /**
     * Clears the property and stops the server after each test, so a base URL that points at a
     * stopped port can't leak into the next test.
     */
    @After
    public void tearDown() {
        System.clearProperty("dravilia.api.base_url");
        if (server != null) server.stop(0);
    }

    @Test
    public void baseUrlIsTheCodesUnlessTheSettingNamesAnother() {
        System.clearProperty("dravilia.api.base_url");
        assertEquals("https://api.lockservice.example", new ApiModule().provideBaseUrl());
        System.setProperty("dravilia.api.base_url", "http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/", new ApiModule().provideBaseUrl());
    }

    @Test
    public void appVersionIsAskedOfTheServerTheSettingNames() throws Exception {
        final List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same JSON reply. Each request is recorded as method, URI with query,
        // and User-Agent, in a thread-safe list because the server runs the handler on its own
        // thread.
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] body = "{\"success\":true,\"version_code\":7,\"update_url\":\"https://app.example/store/\"}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The property has to be set before provideBaseUrl reads it below, so the service targets
        // the local server.
        System.setProperty("dravilia.api.base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences("dravilia", Context.MODE_PRIVATE);
        StringPreference accessToken = new StringPreference(preferences, "access_token");
        StringPreference userAgent = new StringPreference(preferences, "user_agent");
        // These stored values are what the request interceptor should put into the query and the
        // User-Agent header, as the final assertion expects.
        accessToken.setValue("token1");
        userAgent.setValue("Dravilia/test");
        // Built as BuildTypeModule builds it, over a plain builder: the server here speaks HTTP.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new DraviliaRequestInterceptor(new AndroidEnvironment(app), accessToken, userAgent))
                .addInterceptor(new DraviliaErrorHandler(app))
                .build();
        ApiModule module = new ApiModule();
        DraviliaService service = module.provideDraviliaService(module.provideBaseUrl(), client,
                module.provideGson(), accessToken, new StringPreference(preferences, "refresh_token"),
                new StringPreference(preferences, "user_id"));

        DraviliaService.GetAppVersionResponse response = service.getAppVersion().toBlocking().first();

        assertEquals(7, response.getVersionCode());
        assertEquals("https://app.example/store/", response.getUpdateUrl().toString());
        // A single entry shows exactly one request went out: a GET with the stored token as a
        // query parameter and the stored user agent as its User-Agent header.
        assertEquals("[GET /v1/app_version?access_token=token1 Dravilia/test]", requests.toString());
    }
}
