// Stand-in for the app's servers appdetails.example, birthdayframes.example and images.example:
// one HTTP server on 127.0.0.1 that the app reaches unchanged through the JVM's proxy settings
// (http.proxyHost=127.0.0.1, http.proxyPort=its port). It serves the files of stubs/www: the
// app details from appdetails.json (read on each request), the frame list of a category built
// from stubs/www/<host>/apps/services/frames/<category>, and every other path as the file
// stubs/www/<host><path>.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class StubServer {

    static final File WWW = new File("stubs/www");

    /** Starts the server on the given port of 127.0.0.1 (0 picks a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.endsWith("getAppDetails.php")) {
            body = Files.readAllBytes(new File(WWW, "appdetails.json").toPath());
        } else if (path.endsWith("getFrames.php")) {
            body = frameList(host, exchange.getRequestURI().getQuery().replaceFirst("^category=", ""));
        } else {
            File file = new File(WWW, host + path);
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** {"frames":[...]}: the url of each thumbnail (a file named with "thumb") of the category. */
    static byte[] frameList(String host, String category) {
        String folder = "/apps/services/frames/" + category + "/";
        String[] names = new File(WWW, host + folder).list();
        if (names == null) {
            return null;
        }
        Arrays.sort(names);
        StringBuilder json = new StringBuilder("{\"frames\":[");
        for (String name : names) {
            if (name.contains("thumb")) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("\"http://").append(host).append(folder).append(name).append('"');
            }
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on 127.0.0.1:" + server.getAddress().getPort());
    }
}
