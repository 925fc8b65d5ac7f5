package com.drarilio.tockl_bartender;

import apistub.ApiServer;

import com.drarilio.tockl_bartender.activities.AuthActivity;
import com.drarilio.tockl_bartender.activities.MainActivity;
import com.drarilio.tockl_bartender.activities.ScannerActivity;

import org.junit.After;
import org.junit.Before;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Runs each test against a fresh API stand-in on the port of the app's base URL, driving the app
 * from its start.
 */
public abstract class AppTestCase {

    protected ApiServer server;
    protected HttpServer gateway;
    protected AppDriver app;

    @Before
    public void startServer() throws IOException {
        server = new ApiServer("stubs/data");
        server.start(ApiServer.DEFAULT_PORT);
        app = new AppDriver(false);
    }

    @After
    public void stopServer() {
        server.stop();
        if (gateway != null) {
            gateway.stop(0);
        }
    }

    /** Puts a gateway that answers every call with this status, and no body, in the stand-in's place. */
    protected void answerEverythingWith(int status) throws IOException {
        server.stop();
        gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", ApiServer.DEFAULT_PORT), 0);
        gateway.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        gateway.start();
    }

    /** Starts the app and logs in from the login screen the splash opens. */
    protected void logIn(String login, String password) {
        app.start();
        app.advance(5000);
        app.waitFor(AuthActivity.class);
        app.type("input_email", login);
        app.type("input_password", password);
        app.click("btn_login");
    }

    /** Logs in as the bar's account and enters the PIN of its first subject. */
    protected void openScanner() {
        logIn("bar@example.com", "secret");
        app.waitFor(MainActivity.class);
        app.click("Ирина Петрова - Бар Север");
        for (String digit : "1234".split("")) {
            app.click(digit);
        }
        app.waitFor(ScannerActivity.class);
    }

    protected boolean shows(String text) {
        return app.screen().contains(text);
    }
}
