package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import hosts.HostServer;

/**
 * Starts the MIDlet once per test JVM as the emulator does, with the memory card root E: in a
 * temporary user.home and stubs/hosts as the web and the HTTP proxy.
 */
public abstract class AppTest {

    static File card;

    static File web;

    static String site;

    @BeforeClass
    public static void startApp() throws Exception {
        if (card != null)
            return;
        File home = Files.createTempDirectory("phone").toFile();
        card = new File(home, ".microemulator/filesystem/E:");
        card.mkdirs();
        System.setProperty("user.home", home.getPath());
        web = Files.createTempDirectory("web").toFile();
        int port = HostServer.start(0, web).getAddress().getPort();
        site = "localhost:" + port;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
        Headless.main(new String[] {"--propertiesjad", "src/main/resources/DataEntry.jad", "--rms", "memory",
            "--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem", "unnamed.DataEntry"});
        waitFor(DataEntry.urlBox);
    }

    /** Each test starts at the URL box, as a user does after an alert times out. */
    @Before
    public void showUrlBox() throws Exception {
        DataEntry.display.setCurrent(DataEntry.urlBox);
        waitFor(DataEntry.urlBox);
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Presses the command with this label on the current screen. */
    static void press(String label) throws Exception {
        Displayable displayable = current();
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(displayable);
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (command.getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, displayable);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + displayable);
    }

    /** Waits up to ten seconds for the screen to be shown, and fails without it. */
    static void waitFor(Displayable displayable) throws InterruptedException {
        for (int i = 0; i < 200 && current() != displayable; i++)
            Thread.sleep(50);
        if (current() != displayable)
            throw new AssertionError("shown: " + current() + ", status: " + DownloadCanvas.statusText);
    }

    static File serve(String name, byte[] data) throws Exception {
        File file = new File(web, name);
        Files.write(file.toPath(), data);
        return file;
    }
}
