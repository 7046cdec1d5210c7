/*
 * Acts as the user front end of a downloader that runs as a FakeMIDlet under MultiME. It builds a
 * URL box, an options form and a history list, and routes every command through commandAction.
 * Most commands set `mode` and then start a new Thread over the one shared DownloadCanvas, which
 * reads `mode` to pick its task. The last URL and settings, the URL history and the premium
 * account each live in their own record store. Each store is rewritten by deleting it and adding
 * records in a fixed order, and the matching loader reads them back by record ID 1..n. The two
 * static routines at the end put the class's statics back to their initial values or clear them.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

/**
 * One instance drives the UI and shares its state mostly through public statics that
 * DownloadCanvas and other classes can reach.
 */
public class DataEntry extends FakeMIDlet implements CommandListener {

    static {
        // Reports the class as loaded to MultiME under "DataEntry", the same name passed to every
        // record store and image call here; staticClinitSuperClone repeats this call.
        MultiME.classLoaded("DataEntry");
    }

    /**
     * Obtained in startPoint; every screen change goes through it.
     */
    public static FakeDisplay display;

    private PageFetcher fetcher;

    /**
     * Filled by loadRoots as quoted, comma-separated roots, e.g. roots "E:/" and "C:/" give
     * "'E:/', 'C:/', ". isAllowedDirectory substring-searches it, and on failure it holds an error
     * message instead.
     */
    public static String allowedRoots = "";

    /**
     * The loop in loadRoots sets this to the root just read, and the loop's update clause then
     * appends it to allowedRoots.
     */
    public static String currentRoot;

    private static Enumeration rootEnumeration;

    // Task selector read by the download canvas thread
    public int mode;

    /**
     * Read from saveAsField on Download or Fetch; it must start with an allowed root and is
     * persisted as record 2 of LastURL.
     */
    public static String saveFileName = "";

    /**
     * Loaded from record 1 of LastURL to seed urlBox, and reassigned from urlBox on Next. Its host
     * substrings choose the download mode.
     */
    public static String url = "";

    /**
     * Written and read as record 3 of LastURL; nothing in this class changes it otherwise.
     */
    public static boolean savedFlag = false;

    /**
     * Decides which of the two toggle commands urlBox carries, and is persisted as record 4 of
     * LastURL.
     */
    public static boolean trickOn = true;

    /**
     * Mirrors the single "Auto Resume" flag of resumeChoice; record 5 of LastURL.
     */
    public static boolean autoResume = true;

    /**
     * Replaced by a default host prefix ending in '@' in startPoint when null or empty; record 6
     * of LastURL.
     */
    public static String trickServer = "";

    /**
     * Kept in 1..10000; any parse failure or out-of-range value resets it to 5. Record 7 of
     * LastURL.
     */
    public static int bufferSize = 5;

    /**
     * Record 1 of PremiumAccount; nulled by the constructor and by clearPremiumAccount.
     */
    public static String premiumCode;

    /**
     * Record 2 of PremiumAccount; nulled together with premiumCode.
     */
    public static String premiumSeed;

    /**
     * Loaded from record 3 of PremiumAccount, which savePremiumAccount writes from
     * DownloadCanvas.accountId; it pre-fills the premium form.
     */
    public static String accountName;

    /**
     * Loaded from record 4 of PremiumAccount, written from DownloadCanvas.password; it pre-fills
     * the password field.
     */
    public static String accountPassword;

    public static Form mainForm;

    /**
     * Holds one URL per entry, saved one record each in HistoryURL in list order.
     */
    public static List historyList;

    /**
     * Holds at most 500 characters; its text, not `url`, is what saveLastUrl stores.
     */
    public static TextBox urlBox;

    public static TextField cookiesField;

    public static TextField postField;

    /**
     * Created lazily by showHtml on first use and then reused.
     */
    public static TextBox htmlBox;

    public static TextField saveAsField;

    /**
     * Rebuilt on every showPremiumForm and dropped by clearPremiumFields, so commandAction
     * compares against whichever form is current.
     */
    private static Form premiumForm;

    private static TextField accountNameField;

    private static TextField passwordField;

    private static TextField bufferSizeField;

    private static ChoiceGroup resumeChoice;

    private static TextField trickServerField;

    /**
     * Each task gets a new Thread over the same downloadWorker; the previous reference is simply
     * overwritten.
     */
    private Thread workerThread;

    private static Command exitCommand;

    private static Command backCommand;

    private static Command nextCommand;

    private static Command historyCommand;

    private static Command fetchSourceCommand;

    private static Command downloadCommand;

    private static Command premiumCommand;

    private static Command removeCommand;

    private static Command clearCommand;

    private static Command aboutCommand;

    private static Command helpCommand;

    private static Command trickOffCommand;

    private static Command trickOnCommand;

    /**
     * The single Runnable canvas that every worker thread runs; `mode` tells it which task to do.
     */
    private static DownloadCanvas downloadWorker;

    /**
     * Set in startPoint so other classes can reach the live instance.
     */
    public static DataEntry instance;

    public static String version;

    /**
     * Created in startApp.
     */
    QueryConfigForm trickMenu;

    /**
     * Clears the download statics and premium values before startPoint runs; version comes from
     * the MIDlet-Version application property.
     */
    public DataEntry() {
        version = getAppProperty("MIDlet-Version");
        DownloadCanvas.downloader = null;
        DownloadCanvas.downloadThread = null;
        downloadWorker = null;
        premiumCode = null;
        premiumSeed = null;
    }

    /**
     * Shows the canvas and starts the worker in mode 1 before any form exists, so that thread runs
     * while the rest of the UI is built. historyList is created before loadHistory, which appends
     * to it, and the loaders run before the fields that take their values as initial text.
     */
    public void startPoint() {
        display = FakeDisplay.getDisplay(this);
        instance = this;
        downloadWorker = new DownloadCanvas();
        display.setCurrent(downloadWorker);
        mode = 1;
        workerThread = new Thread(downloadWorker);
        workerThread.start();
        exitCommand = new Command("Exit", Command.EXIT, 2);
        backCommand = new Command("Back", Command.BACK, 2);
        nextCommand = new Command("Next", Command.OK, 1);
        historyCommand = new Command("History", Command.OK, 1);
        fetchSourceCommand = new Command("Fetch HTML Source", Command.OK, 1);
        downloadCommand = new Command("Download", Command.OK, 1);
        premiumCommand = new Command("RS Premium Account", Command.OK, 1);
        removeCommand = new Command("Remove", Command.OK, 1);
        clearCommand = new Command("Clear", Command.OK, 1);
        aboutCommand = new Command("About", Command.OK, 1);
        helpCommand = new Command("Help", Command.OK, 1);
        trickOffCommand = new Command("Turn off @Trick", Command.OK, 1);
        trickOnCommand = new Command("Turn on @Trick", Command.OK, 1);
        historyList = new List("Download History", List.IMPLICIT);
        historyList.addCommand(downloadCommand);
        historyList.addCommand(removeCommand);
        historyList.addCommand(clearCommand);
        historyList.addCommand(backCommand);
        historyList.setCommandListener(this);
        // Must precede the field construction below, because saveAsField, urlBox,
        // trickServerField, bufferSizeField and resumeChoice take the loaded values.
        loadLastUrl();
        loadHistory();
        loadPremiumAccount();
        // The loaders may leave these null, and later code calls url.equals and
        // saveFileName.equals on them.
        if (url == null)
            url = "";
        if (saveFileName == null)
            saveFileName = "";
        // Both null and "" fall back to the same default prefix.
        if (trickServer == null)
            trickServer = "wap3g.indosat.com@";
        else if (trickServer.length() == 0)
            trickServer = "wap3g.indosat.com@";
        saveAsField = new TextField("Save File As:", saveFileName, 100, TextField.ANY);
        cookiesField = new TextField("Cookies", "", 200, TextField.ANY);
        postField = new TextField("Post", "", 200, TextField.ANY);
        trickServerField = new TextField("@ Trick Server", trickServer, 32, TextField.URL);
        // The 5-character numeric field allows up to 99999; commandAction enforces 1..10000 when
        // the value is used.
        bufferSizeField = new TextField("Buffer Size (1 - 10000)", Integer.toString(bufferSize), 5, TextField.NUMERIC);
        // One-option MULTIPLE group so the item works as a checkbox; its icon is null if loadIcon
        // fails.
        resumeChoice = new ChoiceGroup(null, Choice.MULTIPLE, new String[] {
            "Auto Resume"
        }, new Image[] {
            loadIcon("Icon4")
        });
        resumeChoice.setSelectedFlags(new boolean[] {
            autoResume
        });
        mainForm = new Form("aED-Dloader");
        mainForm.addCommand(backCommand);
        mainForm.addCommand(downloadCommand);
        mainForm.addCommand(fetchSourceCommand);
        mainForm.addCommand(premiumCommand);
        mainForm.addCommand(aboutCommand);
        mainForm.addCommand(helpCommand);
        mainForm.setCommandListener(this);
        mainForm.append(saveAsField);
        mainForm.append(bufferSizeField);
        mainForm.append(resumeChoice);
        mainForm.append(cookiesField);
        mainForm.append(postField);
        urlBox = new TextBox("Enter URL", url, 500, TextField.ANY);
        urlBox.setInitialInputMode("MIDP_LOWERCASE_LATIN");
        urlBox.addCommand(exitCommand);
        urlBox.addCommand(nextCommand);
        urlBox.addCommand(clearCommand);
        urlBox.addCommand(historyCommand);
        // Only one of the two toggle commands is on urlBox at a time, chosen to match trickOn;
        // commandAction swaps them.
        if (trickOn)
            urlBox.addCommand(trickOffCommand);
        else
            urlBox.addCommand(trickOnCommand);
        urlBox.setCommandListener(this);
        // These are two separate Command objects that commandAction matches by label, not by
        // reference.
        urlBox.addCommand(new Command("Trick Menu", Command.ITEM, 2));
        mainForm.addCommand(new Command("Trick Menu", Command.ITEM, 2));
    }

    /**
     * Sizes the box to the text (at least 1, since setMaxSize needs a positive size) and fills it,
     * but does not display it. If that throws, it falls back to 1024 characters: the 26-character
     * "ERROR HEAPSIZE OVERFLOW : " prefix plus the first 998 characters of the HTML makes exactly
     * 1024.
     */
    public final void showHtml(final String html) {
        if (htmlBox == null)
            htmlBox = new TextBox("HTML Codes", null, 1024, TextField.ANY);
        try {
            htmlBox.setMaxSize(Math.max(html.length(), 1));
            htmlBox.setString(html);
            htmlBox.addCommand(backCommand);
            htmlBox.setCommandListener(this);
        } catch (Exception exception) {
            htmlBox.setMaxSize(1024);
            htmlBox.setString((new StringBuffer()).append("ERROR HEAPSIZE OVERFLOW : ").append(html.substring(0, 998)).toString());
        }
    }

    /**
     * Only updates the status text that DownloadCanvas shows; no thread is stopped.
     */
    public void pauseApp() {
        DownloadCanvas.statusText = "Paused...";
    }

    /**
     * Persists history and the URL/settings stores before dropping the download references.
     */
    public void destroyApp(final boolean unconditional) {
        saveHistory();
        saveLastUrl();
        DownloadCanvas.downloadThread = null;
        DownloadCanvas.downloader = null;
        downloadWorker = null;
    }

    /**
     * The first if/else-if chain does not return, so those branches fall through to the later
     * independent checks; each later check returns once it handles its command. Any exception
     * thrown while handling ends up as an error alert.
     */
    public void commandAction(final Command command, final Displayable displayable) {
        // MultiME sees the command first and can consume it, in which case nothing below runs.
        if (MultiME.previewCommandAction(this, command, displayable))return;
        // Uses ==, which holds when getLabel hands back the same interned literal the Trick Menu
        // commands were built with.
        if (command.getLabel() == "Trick Menu") {
            QueryConfigForm.showMe();
            return;
        }
        try {
            // Exit only starts the worker in mode 4 and shows the canvas; no later branch matches
            // exitCommand, so control reaches the final return.
            if (command == exitCommand && displayable == urlBox) {
                mode = 4;
                workerThread = new Thread(downloadWorker);
                workerThread.start();
                display.setCurrent(downloadWorker);
            }
            if (command == trickOnCommand) {
                urlBox.removeCommand(trickOnCommand);
                urlBox.addCommand(trickOffCommand);
                trickOn = true;
            } else if (command == premiumCommand)
                showPremiumForm();
            else if (command == backCommand && displayable == premiumForm) {
                display.setCurrent(mainForm);
                clearPremiumFields();
            } else if (command == clearCommand && displayable == premiumForm) {
                display.setCurrent(mainForm);
                clearPremiumAccount();
            } else if (command == clearCommand && displayable == urlBox)
                urlBox.setString("");
            else if (command == nextCommand && displayable == premiumForm) {
                mode = 20;
                workerThread = new Thread(downloadWorker);
                display.setCurrent(downloadWorker);
                DownloadCanvas.accountId = accountNameField.getString();
                DownloadCanvas.password = passwordField.getString();
                workerThread.start();
                workerThread.setPriority(Thread.MIN_PRIORITY);
            }
            // Checked outside the chain above, and it returns, so the toggle cannot fall into
            // later checks.
            if (command == trickOffCommand) {
                urlBox.removeCommand(trickOffCommand);
                urlBox.addCommand(trickOnCommand);
                trickOn = false;
                return;
            }
            if (command == historyCommand) {
                display.setCurrent(historyList);
                return;
            }
            if (command == clearCommand && displayable == historyList) {
                historyList.deleteAll();
                return;
            }
            if (command == removeCommand) {
                removeHistoryItem();
                return;
            }
            // Copies the selected history URL into urlBox and returns to it; no download starts
            // from here.
            if (command == downloadCommand && displayable == historyList) {
                if (historyList.size() > 0) {
                    int i = historyList.getSelectedIndex();
                    urlBox.setString(historyList.getString(i));
                }
                display.setCurrent(urlBox);
                return;
            }
            // An empty URL keeps the user on urlBox behind an alert. Otherwise the normalized URL
            // is handed to a PageFetcher that runs on its own thread and is shown as the current
            // screen.
            if (command == nextCommand && displayable == urlBox) {
                url = urlBox.getString();
                if (url.equals("")) {
                    display.setCurrent(AlertFactory.createAlert(null, "Please Enter a valid URL!", AlertType.ERROR), urlBox);
                    return;
                }
                fetcher = new PageFetcher(DownloadCanvas.normalizeUrl(url));
                new Thread(fetcher).start();
                display.setCurrent(fetcher);
                return;
            }
            // Back from the premium form is handled earlier; these three screens return to urlBox.
            if (command == backCommand && (displayable == mainForm || displayable == historyList || displayable == htmlBox)) {
                display.setCurrent(urlBox);
                return;
            }
            // The three string fields are read before parseInt, so a bad buffer size still keeps
            // the new file name, resume flag and server before resetting the size to 5.
            if ((command == fetchSourceCommand || command == downloadCommand) && displayable == mainForm) {
                try {
                    saveFileName = saveAsField.getString();
                    autoResume = resumeChoice.isSelected(0);
                    trickServer = trickServerField.getString();
                    bufferSize = Integer.parseInt(bufferSizeField.getString());
                } catch (NumberFormatException numberformatexception) {
                    bufferSize = 5;
                    bufferSizeField.setString(Integer.toString(bufferSize));
                }
                // Values outside 1 to 10000 also reset to 5. The 5-character field limits the input
                // to 99999.
                if (bufferSize > 10000 || bufferSize < 1) {
                    bufferSize = 5;
                    bufferSizeField.setString(Integer.toString(bufferSize));
                }
                // Shown without a next screen, so the alert returns to the current display.
                if (saveFileName.equals("")) {
                    display.setCurrent(AlertFactory.createAlert(null, "Please Enter a valid filename!", AlertType.ERROR));
                    return;
                }
                // The path is lower-cased before the root check; isAllowedDirectory lower-cases
                // allowedRoots in the same way.
                if (isAllowedDirectory(saveFileName.toLowerCase())) {
                    // The current urlBox text is added to history unless it is already there, and
                    // settings are saved before the worker starts, so a crash during download
                    // keeps them.
                    addToHistory(urlBox.getString());
                    saveLastUrl();
                    if (command == downloadCommand) {
                        // The substrings are tested in this order and the first match wins; any
                        // other URL uses mode 2, while Fetch HTML Source always uses mode 6.
                        if (url.indexOf("rapidshare.com/files/") != -1)
                            mode = 8;
                        else if (url.indexOf("www.mediafire.com/") != -1)
                            mode = 24;
                        else if (url.indexOf("www.4shared.com/") != -1)
                            mode = 26;
                        else if (url.indexOf("www.plunder.com/") != -1)
                            mode = 28;
                        else
                            mode = 2;
                    } else if (command == fetchSourceCommand)
                        mode = 6;
                    workerThread = new Thread(downloadWorker);
                    display.setCurrent(downloadWorker);
                    workerThread.start();
                    workerThread.setPriority(Thread.MIN_PRIORITY);
                } else {
                    // Lists whatever allowedRoots holds, which may be an error message from
                    // loadRoots.
                    display.setCurrent(AlertFactory.createAlert(null, (new StringBuffer()).append("You can only save in ").append(allowedRoots).append(" just try what works ").append(" for you!").toString(), AlertType.ERROR));
                    return;
                }
            } else if (command == aboutCommand) {
                mode = 10;
                workerThread = new Thread(downloadWorker);
                workerThread.start();
                display.setCurrent(downloadWorker);
            } else if (command == helpCommand) {
                mode = 12;
                workerThread = new Thread(downloadWorker);
                workerThread.start();
                display.setCurrent(downloadWorker);
            }
            return;
        } catch (Exception exception) {
            // Any exception from the handlers above becomes an alert that shows its toString.
            display.setCurrent(AlertFactory.createAlert(null, (new StringBuffer()).append("Error Key:").append(exception.toString()).toString(), AlertType.ERROR));
        }
    }

    /**
     * Deletes the store (ignoring failure, e.g. when it does not exist) and recreates it, so new
     * record IDs start at 1. Four UTF records are added in the order code, seed, accountId,
     * password, matching loadPremiumAccount's select(1..4). writeUTF throws NullPointerException
     * on a null string, which ends the method early with only the earlier records added.
     */
    public static void savePremiumAccount() {
        RecordStore recordstore = null;
        try {
        	MultiME.deleteRecordStore("PremiumAccount", "DataEntry");
        } catch (Exception exception) {}
        try {
            recordstore = MultiME.openRecordStore("PremiumAccount", true, "DataEntry");
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeUTF(premiumCode);
            dataoutputstream.flush();
            byte record[] = bytearrayoutputstream.toByteArray();
            recordstore.addRecord(record, 0, record.length);
            // Resetting the buffer between writes makes each record hold exactly one value.
            bytearrayoutputstream.reset();
            dataoutputstream.writeUTF(premiumSeed);
            dataoutputstream.flush();
            record = bytearrayoutputstream.toByteArray();
            recordstore.addRecord(record, 0, record.length);
            bytearrayoutputstream.reset();
            dataoutputstream.writeUTF(DownloadCanvas.accountId);
            dataoutputstream.flush();
            record = bytearrayoutputstream.toByteArray();
            recordstore.addRecord(record, 0, record.length);
            bytearrayoutputstream.reset();
            dataoutputstream.writeUTF(DownloadCanvas.password);
            dataoutputstream.flush();
            record = bytearrayoutputstream.toByteArray();
            recordstore.addRecord(record, 0, record.length);
            // Returns from inside try still run the finally block, so the store is closed on every
            // path once opened.
            return;
        } catch (RecordStoreNotFoundException recordstorenotfoundexception) {
            return;
        } catch (InvalidRecordIDException invalidrecordidexception) {
            return;
        } catch (RecordStoreException recordstoreexception) {
            return;
        } catch (Exception exception1) {
            return;
        } finally {
            try {
                if (recordstore != null)
                    recordstore.closeRecordStore();
            } catch (Exception exception) {}
        }
    }

    /**
     * Same delete-and-recreate pattern with seven records: URL text, file name, savedFlag,
     * trickOn, autoResume, trick server and buffer size. loadLastUrl reads them back by IDs 1..7
     * in that order.
     */
    public static void saveLastUrl() {
        RecordStore recordstore = null;
        try {
        	MultiME.deleteRecordStore("LastURL", "DataEntry");
        } catch (Exception exception) {}
        try {
            recordstore = MultiME.openRecordStore("LastURL", true, "DataEntry");
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            // Stores the live urlBox text, which may differ from `url` if the box was edited after
            // the last Next.
            dataoutputstream.writeUTF(urlBox.getString());
            dataoutputstream.flush();
            byte record[] = bytearrayoutputstream.toByteArray();
            recordstore.addRecord(record, 0, record.length);
            bytearrayoutputstream.reset();
            dataoutputstream.writeUTF(saveFileName);
            dataoutputstream.flush();
            record = bytearrayoutputstream.toByteArray();
            recordstore.addRecord(record, 0, record.length);
            bytearrayoutputstream.reset();
            // writeBoolean makes these one-byte records; readBoolean in loadLastUrl must be used
            // for records 3 to 5.
            dataoutputstream.writeBoolean(savedFlag);
            dataoutputstream.flush();
            record = bytearrayoutputstream.toByteArray();
            recordstore.addRecord(record, 0, record.length);
            bytearrayoutputstream.reset();
            dataoutputstream.writeBoolean(trickOn);
            dataoutputstream.flush();
            record = bytearrayoutputstream.toByteArray();
            recordstore.addRecord(record, 0, record.length);
            bytearrayoutputstream.reset();
            dataoutputstream.writeBoolean(autoResume);
            dataoutputstream.flush();
            record = bytearrayoutputstream.toByteArray();
            recordstore.addRecord(record, 0, record.length);
            bytearrayoutputstream.reset();
            dataoutputstream.writeUTF(trickServer);
            dataoutputstream.flush();
            record = bytearrayoutputstream.toByteArray();
            recordstore.addRecord(record, 0, record.length);
            bytearrayoutputstream.reset();
            // A four-byte record, read back with readInt as record 7.
            dataoutputstream.writeInt(bufferSize);
            dataoutputstream.flush();
            record = bytearrayoutputstream.toByteArray();
            recordstore.addRecord(record, 0, record.length);
            return;
        } catch (RecordStoreNotFoundException recordstorenotfoundexception) {
            return;
        } catch (InvalidRecordIDException invalidrecordidexception) {
            return;
        } catch (RecordStoreException recordstoreexception) {
            return;
        } catch (Exception exception1) {
            return;
        } finally {
            try {
                if (recordstore != null)
                    recordstore.closeRecordStore();
            } catch (Exception exception) {}
        }
    }

    /**
     * Recreates the store with one UTF record per history entry in list order; an empty list
     * leaves an empty store.
     */
    public static void saveHistory() {
        RecordStore recordstore = null;
        try {
        	MultiME.deleteRecordStore("HistoryURL", "DataEntry");
        } catch (Exception exception) {}
        try {
            recordstore = MultiME.openRecordStore("HistoryURL", true, "DataEntry");
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            for (int i = 0; i < historyList.size(); i++) {
                // The reset comes first in each pass so each record holds only its own entry.
                bytearrayoutputstream.reset();
                dataoutputstream.writeUTF(historyList.getString(i));
                dataoutputstream.flush();
                byte record[] = bytearrayoutputstream.toByteArray();
                recordstore.addRecord(record, 0, record.length);
            }

            return;
        } catch (RecordStoreNotFoundException recordstorenotfoundexception) {
            return;
        } catch (InvalidRecordIDException invalidrecordidexception) {
            return;
        } catch (RecordStoreException recordstoreexception) {
            return;
        } catch (Exception exception1) {
            return;
        } finally {
            try {
                if (recordstore != null)
                    recordstore.closeRecordStore();
            } catch (Exception exception) {}
        }
    }

    /**
     * Opens without create, so an absent store throws RecordStoreNotFoundException and the fields
     * keep their current values. A failure part way through leaves the fields read before it set.
     */
    private static void loadPremiumAccount() {
        RecordStore recordstore = null;
        try {
            recordstore = MultiME.openRecordStore("PremiumAccount", false, "DataEntry");
            RecordReader recordreader = new RecordReader(recordstore);
            recordreader.select(1);
            premiumCode = recordreader.readString();
            recordreader.select(2);
            premiumSeed = recordreader.readString();
            recordreader.select(3);
            accountName = recordreader.readString();
            recordreader.select(4);
            accountPassword = recordreader.readString();
            return;
        } catch (RecordStoreNotFoundException recordstorenotfoundexception) {
            return;
        } catch (InvalidRecordIDException invalidrecordidexception) {
            return;
        } catch (RecordStoreException recordstoreexception) {
            return;
        } catch (Exception exception) {
            return;
        } finally {
            try {
                if (recordstore != null)
                    recordstore.closeRecordStore();
            } catch (Exception exception) {}
        }
    }

    /**
     * Reads the seven records that saveLastUrl writes, in the same order; a missing store or
     * record leaves the remaining statics at their defaults.
     */
    private static void loadLastUrl() {
        RecordStore recordstore = null;
        try {
            recordstore = MultiME.openRecordStore("LastURL", false, "DataEntry");
            RecordReader recordreader = new RecordReader(recordstore);
            recordreader.select(1);
            url = recordreader.readString();
            recordreader.select(2);
            saveFileName = recordreader.readString();
            recordreader.select(3);
            savedFlag = recordreader.readBoolean();
            recordreader.select(4);
            trickOn = recordreader.readBoolean();
            recordreader.select(5);
            autoResume = recordreader.readBoolean();
            recordreader.select(6);
            trickServer = recordreader.readString();
            recordreader.select(7);
            bufferSize = recordreader.readInt();
            return;
        } catch (RecordStoreNotFoundException recordstorenotfoundexception) {
            return;
        } catch (InvalidRecordIDException invalidrecordidexception) {
            return;
        } catch (RecordStoreException recordstoreexception) {
            return;
        } catch (Exception exception) {
            return;
        } finally {
            try {
                if (recordstore != null)
                    recordstore.closeRecordStore();
            } catch (Exception exception) {}
        }
    }

    /**
     * Relies on IDs 1..getNumRecords() being contiguous, which holds because saveHistory recreates
     * the store each time. Entries are appended after any already in historyList, with no image.
     */
    private static void loadHistory() {
        RecordStore recordstore = null;
        try {
            recordstore = MultiME.openRecordStore("HistoryURL", false, "DataEntry");
            RecordReader recordreader = new RecordReader(recordstore);
            for (int i = 0; i < recordstore.getNumRecords(); i++) {
                recordreader.select(i + 1);
                historyList.append(recordreader.readString(), null);
            }

            return;
        } catch (RecordStoreNotFoundException recordstorenotfoundexception) {
            return;
        } catch (InvalidRecordIDException invalidrecordidexception) {
            return;
        } catch (RecordStoreException recordstoreexception) {
            return;
        } catch (Exception exception) {
            return;
        } finally {
            try {
                if (recordstore != null)
                    recordstore.closeRecordStore();
            } catch (Exception exception) {}
        }
    }

    // Turns a string of two-digit hex byte values into characters
    public static String decodeHex(final String text) {
        // Takes the input two characters at a time, so it expects an even length; each pair is
        // parsed as a signed byte, e.g. "41" gives 65, that is 'A'. A pair above 7f does not fit a
        // byte and throws NumberFormatException. Null input returns null.
        if (text != null) {
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < text.length(); i += 2)
                s.append((char)Byte.parseByte(text.substring(i, i + 2), 16));
            return s.toString();
        } else {
            return null;
        }
    }

    /**
     * Builds the resource path from the name, e.g. "Icon4" gives "/icons/Icon4.png". It returns
     * null when loading throws IOException, and callers must accept a null image.
     */
    public static Image loadIcon(String name) {
        Image image = null;
        try {
        	image = MultiME.createImage((new StringBuffer()).append("/icons/").append(name).append(".png").toString(), "DataEntry");
        } catch (IOException ioexception) { }
        return image;
    }

    /**
     * A linear, case-sensitive scan that stops at the first exact match; the URL is appended only
     * when no entry matches, so the list holds no duplicates added this way.
     */
    private static void addToHistory(final String u) {
        int i = -1;
        for (int j = 0; j < historyList.size() && i == -1; j++)
            if (historyList.getString(j).equals(u))
                i = j;
        if (i == -1)
            historyList.append(u, null);
    }

    /**
     * The size check avoids calling delete when the list is empty.
     */
    private static void removeHistoryItem() {
        if (historyList.size() > 0) {
            int i = historyList.getSelectedIndex();
            historyList.delete(i);
        }
    }

    /**
     * Drops any earlier form, then rebuilds the fields from the stored accountName and
     * accountPassword, which may be null and then show as empty.
     */
    private void showPremiumForm() {
        clearPremiumFields();
        accountNameField = new TextField("Account name:", accountName, 100, TextField.ANY);
        passwordField = new TextField("Password:", accountPassword, 100, TextField.ANY);
        accountNameField.setInitialInputMode("MIDP_LOWERCASE_LATIN");
        premiumForm = new Form("RS Premium Account");
        premiumForm.append(accountNameField);
        premiumForm.append(passwordField);
        premiumForm.addCommand(backCommand);
        premiumForm.addCommand(nextCommand);
        premiumForm.addCommand(clearCommand);
        premiumForm.setCommandListener(this);
        display.setCurrent(premiumForm);
    }

    /**
     * Only drops references; the next showPremiumForm builds fresh objects.
     */
    private static void clearPremiumFields() {
        accountNameField = null;
        passwordField = null;
        premiumForm = null;
    }

    /**
     * Removes the persisted account and clears the in-memory copies; a missing store is ignored.
     */
    public static void clearPremiumAccount() {
        try {
        	MultiME.deleteRecordStore("PremiumAccount", "DataEntry");
        } catch (RecordStoreNotFoundException recordstorenotfoundexception) {} 
        catch (RecordStoreException recordstoreexception) {}
        clearPremiumFields();
        accountName = null;
        accountPassword = null;
        premiumCode = null;
        premiumSeed = null;
    }

    /**
     * The for loop's update clause appends currentRoot after each nextElement in the body, so each
     * root is added once. allowedRoots is not cleared first, so a second call repeats the roots. A
     * SecurityException or any other failure replaces the text with a message.
     */
    public static void loadRoots() {
        try {
            rootEnumeration = FileSystemRegistry.listRoots();
            for (; rootEnumeration.hasMoreElements(); allowedRoots = (new StringBuffer()).append(allowedRoots).append("\'").append(currentRoot).append("\', ").toString()) {
                currentRoot = (String)rootEnumeration.nextElement();
            }
        } catch (SecurityException securityexception) {
            allowedRoots = "Please check your security settings!";
            return;
        } catch (Exception exception) {
            allowedRoots = "Unknown error or JSR75 Not Supported";
            return;
        }
    }

    // The part up to the first '/' must be one of the listed file system roots
    private static boolean isAllowedDirectory(final String pathName) {
        // The index must be greater than 1, so at least two characters must come before the first
        // '/'; the root keeps its slash. E.g. "e:/music/a.mp3" gives i = 2 and root "e:/", which
        // is found in "'e:/', ". A path starting with '/' gives i = 0 and is refused.
        boolean allowed = false;
        int i = pathName.indexOf("/");
        if (i > 1) {
            String root = pathName.substring(0, i + 1);
            if (allowedRoots.toLowerCase().indexOf(root) != -1)
                allowed = true;
        }
        return allowed;
    }
    /**
     * Builds a new QueryConfigForm with this instance each time startApp is called; the rest of
     * the UI is built in startPoint.
     */
    public void startApp(){
    	trickMenu=new QueryConfigForm(this);
    }

	/**
	 * Puts the statics that have initializers back to those initial values, such as trickOn true
	 * and bufferSize 5, after staticSuperCleaningRoutine has cleared them.
	 */
	public static void staticClinitSuperClone() {
	       MultiME.classLoaded("DataEntry");
        allowedRoots = "";
        saveFileName = "";
        url = "";
        savedFlag = false;
        trickOn = true;
        autoResume = true;
        trickServer = "";
        bufferSize = 5;		
	}

	/**
	 * Sets every static to null, false or 0, including trickOn and autoResume, whose initial
	 * values are true. loadRoots appends to allowedRoots, and appending a null String to a
	 * StringBuffer adds "null", so staticClinitSuperClone must run before the class is used again.
	 */
	public static void staticSuperCleaningRoutine() {
		display = null;
		   allowedRoots = null;
	       currentRoot = null;
	       rootEnumeration = null;
	       saveFileName = null;
	       url = null;
	       savedFlag = false;
	       trickOn = false;
	       autoResume = false;
	       trickServer = null;
	       bufferSize = 0;
	       premiumCode = null;
	       premiumSeed = null;
	       accountName = null;
	       accountPassword = null;
	       mainForm = null;
	       historyList = null;
	       urlBox = null;
	       cookiesField = null;
	       postField = null;
	       htmlBox = null;
	        saveAsField = null;
	        premiumForm = null;
	        accountNameField = null;
	        passwordField = null;
	        bufferSizeField = null;
	        resumeChoice = null;
	       trickServerField = null;
	        exitCommand = null;
	        backCommand = null;
	        nextCommand = null;
	        historyCommand = null;
	        fetchSourceCommand = null;
	        downloadCommand = null;
	        premiumCommand = null;
	        removeCommand = null;
	        clearCommand = null;
	        aboutCommand = null;
	        helpCommand = null;
	        trickOffCommand = null;
	        trickOnCommand = null;
	        downloadWorker = null;
	        instance = null;
	        version = null;
	}
}
