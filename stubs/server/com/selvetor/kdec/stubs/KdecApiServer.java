// Stand-in for the KDEC web API (<base url>/kdec_requests/*.php), whose server can't be had. It serves
// the data files in stubs/data on a free localhost port, its images included, and keeps each contact
// message that it receives in a file.
package com.selvetor.kdec.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class KdecApiServer {

    /** Where a data file names this server; replaced by its address when served. */
    static final String SERVER_PLACEHOLDER = "${server}";

    private final HttpServer server;
    private final File dataDir;
    private final File mailFile;

    public KdecApiServer(File dataDir, File mailFile) throws IOException {
        this.dataDir = dataDir;
        this.mailFile = mailFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/kdec_requests/", this::handleRequest);
        server.createContext("/images/", this::handleImage);
        server.start();
    }

    /** The host and port, as the app's base url setting takes them. */
    public String getBaseUrl() {
        return "localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** GET NAME.php answers with data/NAME.json; POST send_mail.php keeps the message. */
    private void handleRequest(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName().replace(".php", "");
        if (exchange.getRequestMethod().equals("POST") && name.equals("send_mail")) {
            byte[] message = exchange.getRequestBody().readAllBytes();
            Files.write(mailFile.toPath(), (new String(message, StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            send(exchange, 200, "application/json", "{\"status\":\"sent\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File dataFile = new File(dataDir, name + ".json");
        if (!exchange.getRequestMethod().equals("GET") || !dataFile.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String json = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)
                .replace(SERVER_PLACEHOLDER, "http://" + getBaseUrl());
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        File image = new File(new File(dataDir, "images"), new File(exchange.getRequestURI().getPath()).getName());
        if (image.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
