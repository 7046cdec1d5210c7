package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public class AlertFactory {

    public static Alert createAlert(final String title, final String text, final AlertType type) {
        return new Alert(title, text, null, type);
    }
}
