package unnamed;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Requests the URL that Next took, shows it meanwhile, and proposes the file name in Save File As.
 */
public class PageFetcher extends Canvas implements Runnable {

    private String url;

    public PageFetcher(final String url) {
        this.url = url;
    }

    protected void paint(final Graphics g) {
        DownloadCanvas.paintText(this, g, (new StringBuffer()).append("Connecting...\n").append(url).toString());
    }

    public void run() {
        HttpConnection connection = null;
        try {
            // commandAction shows this canvas after it starts the thread, and the screen shown
            // at the end must come after it
            while (!isShown())
                Thread.sleep(50);
            connection = DownloadCanvas.request(url, DataEntry.cookiesField.getString(), null, 0);
            DownloadCanvas.check(connection);
            String name = connection.getHeaderField("Content-Disposition");
            int i = name == null ? -1 : name.indexOf("filename=");
            if (i != -1) {
                name = name.substring(i + 9);
                if (name.indexOf(';') != -1)
                    name = name.substring(0, name.indexOf(';'));
                name = name.replace('"', ' ').trim();
            } else {
                name = url;
                if (name.indexOf('?') != -1)
                    name = name.substring(0, name.indexOf('?'));
                name = name.substring(name.lastIndexOf('/') + 1);
            }
            // The folder already in the field stays in front of the name
            String folder = DataEntry.saveAsField.getString();
            DataEntry.saveAsField.setString((new StringBuffer()).append(folder.substring(0, folder.lastIndexOf('/') + 1)).append(name).toString());
            DataEntry.display.setCurrent(DataEntry.mainForm);
        } catch (Exception exception) {
            DataEntry.display.setCurrent(AlertFactory.createAlert("Error", exception.toString(), AlertType.ERROR), DataEntry.urlBox);
        }
        try {
            if (connection != null)
                connection.close();
        } catch (Exception exception) {}
    }
}
