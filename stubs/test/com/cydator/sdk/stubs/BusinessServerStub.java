// Stand-in for the SDK's business server (token, token check, hook config): a plain HTTP server on
// loopback that a test starts itself. Token and token check are a licence check, so this stand-in
// always refuses them. The config call answers the hook config it was started with, AES-encrypted
// as the client expects. Every request is kept (path + decoded body) for tests to look at.
package com.cydator.sdk.stubs;

import com.cydator.sdk.common.base.util.AESUtil;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BusinessServerStub {

    /** One request the server got: its path and its body, decrypted when it came encrypted. */
    public static class Request {
        public final String path;
        public final String body;

        Request(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private final String hookConfig;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public BusinessServerStub(String hookConfig) throws IOException {
        this.hookConfig = hookConfig;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Request> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        requests.add(new Request(path, body.startsWith("{") ? body : AESUtil.decrypt(body)));

        JsonObject answer = new JsonObject();
        int status = 200;
        if (path.equals("/api/token") || path.equals("/api/token/check")) {
            answer.addProperty("code", 403);
            answer.addProperty("msg", "licence refused");
        } else if (path.equals("/api/config")) {
            answer.addProperty("code", 0);
            answer.addProperty("msg", "ok");
            answer.addProperty("data", AESUtil.encrypt(hookConfig));
        } else {
            status = 404;
            answer.addProperty("code", 404);
            answer.addProperty("msg", "not found");
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
