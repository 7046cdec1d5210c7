package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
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

    /** Each test starts at the URL box, with an alert dismissed as a user does. */
    @Before
    public void showUrlBox() throws Exception {
        if (current() instanceof Alert)
            MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, current());
        DataEntry.display.setCurrent(DataEntry.urlBox);
        settle();
        waitFor(DataEntry.urlBox);
    }

    /** Ends the MIDlet as the emulator does, clears the statics as MultiME does, and starts it anew. */
    static void restart() throws Exception {
        MIDletBridge.getMIDletAccess().destroyApp(true);
        DataEntry.staticSuperCleaningRoutine();
        DataEntry.staticClinitSuperClone();
        QueryConfigForm.staticSuperCleaningRoutine();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        for (int i = 0; i < 200 && DataEntry.urlBox == null; i++)
            Thread.sleep(50);
        waitFor(DataEntry.urlBox);
    }

    /** Waits until the emulator has made the screen changes asked for so far. */
    static void settle() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay().callSerially(latch::countDown);
        latch.await(2, TimeUnit.SECONDS);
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
                settle();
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

    /** Waits up to ten seconds for an alert, and gives its text. */
    static String alertText() throws InterruptedException {
        for (int i = 0; i < 200 && !(current() instanceof Alert); i++)
            Thread.sleep(50);
        return ((Alert) current()).getString();
    }

    /** Waits up to ten seconds for the worker's status to start with this text. */
    static void waitForStatus(String start) throws InterruptedException {
        for (int i = 0; i < 200 && !DownloadCanvas.statusText.startsWith(start); i++)
            Thread.sleep(50);
        if (!DownloadCanvas.statusText.startsWith(start))
            throw new AssertionError("status: " + DownloadCanvas.statusText);
    }

    /** Next on the URL, then the command on the main form with Save File As set. */
    void fetch(String url, String saveAs, String command) throws Exception {
        showUrlBox();
        DataEntry.urlBox.setString(url);
        press("Next");
        waitFor(DataEntry.mainForm);
        DataEntry.saveAsField.setString(saveAs);
        press(command);
    }

    /** Random bytes of this size, the same for the same size. */
    static byte[] data(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    /** What the memory card root E: holds under this name. */
    static byte[] saved(String name) throws Exception {
        return Files.readAllBytes(new File(card, name).toPath());
    }

    static File serve(String name, byte[] data) throws Exception {
        File file = new File(web, name);
        Files.write(file.toPath(), data);
        return file;
    }
}
