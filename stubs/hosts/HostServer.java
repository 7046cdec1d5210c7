// Stand-in for the web: a small HTTP server, started with a port and a folder, that answers the
// folder's files by name. Start: java -cp target/classes hosts.HostServer PORT FOLDER
package hosts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HostServer implements HttpHandler {

    // The last request's line, the headers the app sets, and its body, as the server printed it
    public static String lastRequest;

    private File folder;

    public HostServer(File folder) {
        this.folder = folder;
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HostServer(folder));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("serving " + args[1] + " on port " + server.getAddress().getPort());
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + "\nHost: " + exchange.getRequestHeaders().getFirst("Host")
                + "\nX-Online-Host: " + exchange.getRequestHeaders().getFirst("X-Online-Host")
                + "\nCookie: " + exchange.getRequestHeaders().getFirst("Cookie")
                + "\n\n" + body;
        System.out.println(lastRequest);
        sendFile(exchange, path.substring(path.lastIndexOf('/') + 1));
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(folder, name);
        if (name.length() == 0 || !file.isFile()) {
            send(exchange, 404, "text/plain", ("No file " + name).getBytes("UTF-8"));
            return;
        }
        byte[] data = readAll(new FileInputStream(file));
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-"))
            from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), data.length);
        byte[] part = new byte[data.length - from];
        System.arraycopy(data, from, part, 0, part.length);
        if (from > 0)
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        send(exchange, from > 0 ? 206 : 200, "application/octet-stream", part);
    }

    static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
