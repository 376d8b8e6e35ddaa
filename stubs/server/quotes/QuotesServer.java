// Stand-in for the quotes server: lists a menu's GIFs and serves them, from a folder, on loopback.
// Run: java stubs/server/quotes/QuotesServer.java PORT FOLDER (FOLDER/<menu id>/<name>.gif with <name>.jpg beside it)
package quotes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class QuotesServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Quotes server on " + server.getAddress());
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, folder);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("POST") && path.equals("/quotes/inspirational.php")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String mid = "";
            for (String field : form.split("&")) {
                if (field.startsWith("mid=")) {
                    mid = URLDecoder.decode(field.substring(4), "UTF-8");
                }
            }
            String[] gifs = mid.matches("\\w+") ? new File(folder, mid).list((dir, name) -> name.endsWith(".gif")) : null;
            StringBuilder json = new StringBuilder("{\"message\":[");
            if (gifs != null) {
                Arrays.sort(gifs);
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + mid + "/";
                for (String gif : gifs) {
                    String name = gif.substring(0, gif.length() - 4);
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                            .append("{\"id\":\"").append(name).append("\",\"msg\":\"").append(base).append(gif)
                            .append("\",\"thum\":\"").append(base).append(name).append(".jpg\"}");
                }
            }
            send(exchange, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (exchange.getRequestMethod().equals("GET") && !path.contains("..") && new File(folder, path).isFile()) {
            send(exchange, path.endsWith(".gif") ? "image/gif" : "image/jpeg", Files.readAllBytes(new File(folder, path).toPath()));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
