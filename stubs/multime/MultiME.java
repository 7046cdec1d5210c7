// Stand-in for the MultiME launcher, which hosts several MIDlets in one suite. Without it there is
// no launcher command to take, and each owner's record stores are kept apart by a name prefix.
package multime;

import java.io.IOException;
import java.io.PrintStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MultiME {

    public static PrintStream out = System.out;

    public static void classLoaded(String name) {
    }

    public static boolean previewCommandAction(CommandListener listener, Command command, Displayable displayable) {
        return false;
    }

    public static RecordStore openRecordStore(String name, boolean create, String owner) throws RecordStoreException {
        return RecordStore.openRecordStore(owner + name, create);
    }

    public static void deleteRecordStore(String name, String owner) throws RecordStoreException {
        RecordStore.deleteRecordStore(owner + name);
    }

    public static Image createImage(String path, String owner) throws IOException {
        return Image.createImage(path);
    }
}
