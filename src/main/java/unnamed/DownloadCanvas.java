package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The worker: run() does the task that DataEntry.instance.mode names, and the canvas shows
 * statusText meanwhile.
 */
public class DownloadCanvas extends Canvas implements Runnable {

    // The connection of the running transfer
    public static HttpConnection downloader;

    // The running transfer's thread. A transfer stops once this is no longer its thread.
    public static Thread downloadThread;

    public static String statusText = "";

    public static String accountId;

    public static String password;

    public static String normalizeUrl(final String url) {
        String s = url.trim();
        if (s.indexOf("://") == -1)
            s = (new StringBuffer()).append("http://").append(s).toString();
        return s;
    }

    /**
     * Every request of the app goes through here: the @Trick server and the Trick Menu's queries
     * around the host and path, its Host as X-Online-Host, the cookies, a POST of post when it is
     * not empty, and a Range from byte from when from is above 0.
     */
    public static HttpConnection request(final String url, final String cookies, final String post, final long from) throws IOException {
        String s = normalizeUrl(url);
        s = s.substring(s.indexOf("://") + 3);
        int i = s.indexOf('/');
        String host = i == -1 ? s : s.substring(0, i);
        String path = i == -1 ? "" : s.substring(i);
        StringBuffer address = new StringBuffer("http://");
        if (DataEntry.trickOn)
            address.append(DataEntry.trickServer);
        address.append(QueryConfigForm.Handler[0]).append(host).append(QueryConfigForm.Handler[1]).append(path).append(QueryConfigForm.Handler[2]);
        HttpConnection connection = (HttpConnection) Connector.open(address.toString());
        if (!isEmpty(QueryConfigForm.XOnlineHandler))
            connection.setRequestProperty("X-Online-Host", QueryConfigForm.XOnlineHandler);
        if (!isEmpty(cookies))
            connection.setRequestProperty("Cookie", cookies);
        if (from > 0)
            connection.setRequestProperty("Range", (new StringBuffer()).append("bytes=").append(from).append("-").toString());
        if (!isEmpty(post)) {
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream outputstream = connection.openOutputStream();
            outputstream.write(post.getBytes());
            outputstream.close();
        }
        return connection;
    }

    /**
     * Returns the response code, and throws with the reason for an answer of 400 or more.
     */
    static int check(final HttpConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code >= 400)
            throw new IOException((new StringBuffer()).append("HTTP ").append(code).append(" ").append(connection.getResponseMessage()).toString());
        return code;
    }

    private static boolean isEmpty(final String s) {
        return s == null || s.length() == 0;
    }

    // Draws text on a white canvas, a line for each '\n'
    static void paintText(final Canvas canvas, final Graphics g, final String text) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        g.setColor(0);
        int y = 0;
        int start = 0;
        for (int end = text.indexOf('\n'); end != -1; end = text.indexOf('\n', start)) {
            g.drawString(text.substring(start, end), 0, y, Graphics.TOP | Graphics.LEFT);
            y += g.getFont().getHeight();
            start = end + 1;
        }
        g.drawString(text.substring(start), 0, y, Graphics.TOP | Graphics.LEFT);
    }

    protected void paint(final Graphics g) {
        paintText(this, g, statusText);
    }

    protected void keyPressed(final int keyCode) {
        if (downloadThread == null)
            DataEntry.display.setCurrent(DataEntry.mainForm);
    }

    private void setStatus(final String text) {
        statusText = text;
        repaint();
    }

    /**
     * Reads the whole answer of the connection, which becomes the running transfer's.
     */
    private static byte[] read(final HttpConnection connection) throws IOException {
        downloader = connection;
        check(connection);
        InputStream inputstream = connection.openInputStream();
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        byte buffer[] = new byte[1024];
        for (int i; downloadThread == Thread.currentThread() && (i = inputstream.read(buffer)) > 0;)
            bytearrayoutputstream.write(buffer, 0, i);
        inputstream.close();
        return bytearrayoutputstream.toByteArray();
    }

    /**
     * Writes the answer for url to the file DataEntry.saveFileName, bufferSize KB at a time. With
     * Auto Resume it asks for the bytes after those the file already has, and appends them on 206.
     */
    private void download(final String url, final String cookies) throws IOException {
        FileConnection fileconnection = (FileConnection) Connector.open((new StringBuffer()).append("file:///").append(DataEntry.saveFileName).toString());
        try {
            if (!fileconnection.exists())
                fileconnection.create();
            long from = DataEntry.autoResume ? fileconnection.fileSize() : 0;
            downloader = request(url, cookies, DataEntry.postField.getString(), from);
            if (check(downloader) != 206)
                from = 0;
            long length = downloader.getLength();
            InputStream inputstream = downloader.openInputStream();
            OutputStream outputstream = fileconnection.openOutputStream(from);
            byte buffer[] = new byte[DataEntry.bufferSize * 1024];
            long received = from;
            for (int i; downloadThread == Thread.currentThread() && (i = inputstream.read(buffer)) > 0;) {
                outputstream.write(buffer, 0, i);
                received += i;
                StringBuffer stringbuffer = (new StringBuffer()).append("Downloading...\n").append(received);
                if (length >= 0)
                    stringbuffer.append(" of ").append(from + length);
                setStatus(stringbuffer.append(" bytes").toString());
            }
            outputstream.close();
            inputstream.close();
            setStatus((new StringBuffer()).append(fileconnection.getName()).append("\n").append(fileconnection.fileSize()).append(" bytes").toString());
        } finally {
            fileconnection.close();
        }
    }

    /**
     * Logs in to the premium zone. The cookie the answer sets is the account's code and seed, and
     * the account is stored with it.
     */
    private void login(final String cookies) throws IOException {
        downloader = request("http://rapidshare.com/cgi-bin/premiumzone.cgi", cookies, (new StringBuffer()).append("login=").append(urlEncode(accountId)).append("&password=").append(urlEncode(password)).toString(), 0);
        check(downloader);
        String cookie = downloader.getHeaderField("Set-Cookie");
        if (cookie == null) {
            setStatus("Login failed:\nno premium account");
            return;
        }
        int i = cookie.indexOf('=');
        int j = cookie.indexOf(';');
        DataEntry.premiumCode = cookie.substring(0, i);
        DataEntry.premiumSeed = cookie.substring(i + 1, j == -1 ? cookie.length() : j);
        DataEntry.savePremiumAccount();
        DataEntry.accountName = accountId;
        DataEntry.accountPassword = password;
        setStatus((new StringBuffer()).append("Premium account\n").append(accountId).append(" stored").toString());
    }

    // The first href="..." of the page whose link contains "download", or null
    private static String findDownloadLink(final String page) {
        for (int i = page.indexOf("href=\""); i != -1; i = page.indexOf("href=\"", i + 1)) {
            int j = page.indexOf('"', i + 6);
            if (j == -1)
                break;
            String link = page.substring(i + 6, j);
            if (link.indexOf("download") != -1)
                return link;
        }
        return null;
    }

    // Form encoding of the text's UTF-8 bytes
    private static String urlEncode(final String text) throws IOException {
        StringBuffer stringbuffer = new StringBuffer();
        byte bytes[] = text.getBytes("UTF-8");
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) != -1)
                stringbuffer.append((char) c);
            else
                stringbuffer.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
        }
        return stringbuffer.toString();
    }

    public void run() {
        DataEntry entry = DataEntry.instance;
        int mode = entry.mode;
        try {
            if (mode == 1) {
                setStatus("Loading...");
                DataEntry.loadRoots();
                // startPoint builds the URL box after it starts this thread
                while (DataEntry.urlBox == null)
                    Thread.sleep(100);
                DataEntry.display.setCurrent(DataEntry.urlBox);
                return;
            } else if (mode == 4) {
                entry.destroyApp(true);
                entry.notifyDestroyed();
                return;
            } else if (mode == 10) {
                setStatus((new StringBuffer()).append(DataEntry.mainForm.getTitle()).append("\nVersion ").append(DataEntry.version).toString());
                return;
            } else if (mode == 12) {
                setStatus("Enter the URL and press Next.\nIn Save File As put the\nfolder and name under a root\nsuch as E:/, then Download.\nAny key goes back.");
                return;
            }
        } catch (Exception exception) {
            setStatus(exception.toString());
            return;
        }
        downloadThread = Thread.currentThread();
        try {
            setStatus("Connecting...");
            String cookies = DataEntry.cookiesField.getString();
            if (mode == 6) {
                entry.showHtml(new String(read(request(DataEntry.url, cookies, DataEntry.postField.getString(), 0))));
                DataEntry.display.setCurrent(DataEntry.htmlBox);
            } else if (mode == 20)
                login(cookies);
            else if (mode == 24 || mode == 26 || mode == 28) {
                String link = findDownloadLink(new String(read(request(DataEntry.url, cookies, null, 0))));
                if (link == null)
                    setStatus("No download link found");
                else {
                    downloader.close();
                    download(link, cookies);
                }
            } else {
                // A RapidShare link carries the stored premium account's cookie
                if (mode == 8 && DataEntry.premiumCode != null)
                    cookies = (new StringBuffer()).append(cookies).append(isEmpty(cookies) ? "" : "; ").append(DataEntry.premiumCode).append("=").append(DataEntry.premiumSeed).toString();
                download(DataEntry.url, cookies);
            }
        } catch (Exception exception) {
            setStatus((new StringBuffer()).append("Error:\n").append(exception.toString()).toString());
        } finally {
            try {
                if (downloader != null)
                    downloader.close();
            } catch (IOException ioexception) {}
            downloader = null;
            downloadThread = null;
        }
    }
}
