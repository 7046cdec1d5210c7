// Stand-in for the web: a small HTTP server, started with a port and a folder, that answers the
// folder's files by name, and by the request's Host plays the file hosts the app names: the
// premium login and files of rapidshare.com, and the share pages of www.mediafire.com,
// www.4shared.com and www.plunder.com. Start: java -cp target/classes hosts.HostServer PORT FOLDER
package hosts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HostServer implements HttpHandler {

    // The last request's line, the headers the app sets, and its body, as the server printed it
    public static String lastRequest;

    private File folder;

    // The premium cookies that the login gave out
    private Set<String> issued = new HashSet<String>();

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
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (host.equals("rapidshare.com"))
            rapidshare(exchange, path, name, body);
        else if ((host.equals("www.mediafire.com") || host.equals("www.4shared.com") || host.equals("www.plunder.com"))
                && !path.startsWith("/download/"))
            send(exchange, 200, "text/html", (new File(folder, name).isFile()
                    ? "<html><a href=\"http://" + host + "/\">Home</a> <a href=\"http://" + host + "/download/" + name + "\">Download " + name + "</a></html>"
                    : "<html>The file " + name + " was not found.</html>").getBytes("UTF-8"));
        else
            sendFile(exchange, name);
    }

    private void rapidshare(HttpExchange exchange, String path, String name, String body) throws IOException {
        if (path.equals("/cgi-bin/premiumzone.cgi")) {
            String login = "", password = "";
            for (String pair : body.split("&")) {
                String[] parts = pair.split("=", 2);
                String value = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
                if (parts[0].equals("login"))
                    login = value;
                else if (parts[0].equals("password"))
                    password = value;
            }
            // Any login succeeds here as long as both the login and password fields are non-empty,
            // and it gets a fresh random cookie; the password is never compared with anything,
            // unlike a real premium login, which rejects wrong credentials.
            if (login.length() == 0 || password.length() == 0) {
                send(exchange, 200, "text/html", "<html>Login failed.</html>".getBytes("UTF-8"));
                return;
            }
            String cookie = "enc=" + Long.toHexString(new Random().nextLong() & Long.MAX_VALUE);
            issued.add(cookie);
            exchange.getResponseHeaders().set("Set-Cookie", cookie + "; path=/");
            send(exchange, 200, "text/html", ("<html>Welcome, " + login + ".</html>").getBytes("UTF-8"));
            return;
        }
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*"))
            if (path.startsWith("/files/") && issued.contains(cookie)) {
                sendFile(exchange, name);
                return;
            }
        send(exchange, 200, "text/html", "<html>A premium account is needed to download this file.</html>".getBytes("UTF-8"));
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
        // Only the open-ended form bytes=N- is honoured here; other Range forms such as bytes=0-99
        // or several ranges are ignored, and the whole file is sent with 200, whereas a standard
        // HTTP server would send just the asked range with 206.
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
