// Stand-in for the ad-config server (m.adconfig.example): a plain local HTTP server, not the real
// service. POST /ibb/api/7 answers a ConfigRequest with a ConfigResponse holding the ad slots and
// settings of stubs/server/adconfig.json (read on each request, relative to the working
// directory); /ibb/api/8 answers a TimeRequest with a TimeResponse of this machine's time in ms;
// /ibb/api/9 answers with the "location" object of that file as JSON. The app reaches it through
// the system property adconfig.base.url (e.g. http://127.0.0.1:8090).
package server;

import com.galnora.ads.sync.ApiProto;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AdConfigServer {
    static final String FILE = "stubs/server/adconfig.json";

    private final HttpServer http;

    private AdConfigServer(HttpServer http) {
        this.http = http;
    }

    /** Port 0 picks a free port; getPort tells which. */
    public static AdConfigServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/ibb/api/7", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                MessageNano.mergeFrom(new ApiProto.ConfigRequest(), readBody(exchange));
                ApiProto.ConfigResponse response = new Gson().fromJson(readFile(), ApiProto.ConfigResponse.class);
                response.serverTime = System.currentTimeMillis();
                reply(exchange, MessageNano.toByteArray(response));
            }
        });
        http.createContext("/ibb/api/8", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                MessageNano.mergeFrom(new ApiProto.TimeRequest(), readBody(exchange));
                ApiProto.TimeResponse response = new ApiProto.TimeResponse();
                response.serverTime = System.currentTimeMillis();
                reply(exchange, MessageNano.toByteArray(response));
            }
        });
        http.createContext("/ibb/api/9", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                MessageNano.mergeFrom(new ApiProto.DeviceInfo(), readBody(exchange));
                JsonObject location = new Gson().fromJson(readFile(), JsonObject.class).getAsJsonObject("location");
                reply(exchange, location.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
        return new AdConfigServer(http);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    static String readFile() throws IOException {
        return new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8);
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }

    static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        AdConfigServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("ad-config stand-in: http://127.0.0.1:" + server.getPort()
                + " (run the app with -Dadconfig.base.url=http://127.0.0.1:" + server.getPort() + ")");
    }
}
