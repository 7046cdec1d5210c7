/*
 * Keeps three query strings and a host string that the user edits on a form and that persist
 * across runs in a record store. The constructor opens the store and loads records 1 to 4 into the
 * text fields. It then runs the Ok path once, so the static Handler array and XOnlineHandler take
 * those values and the store is rewritten. showMe later copies the static values back into the
 * fields and remembers the current screen; Ok saves and returns there, while Cancel returns
 * without updating the static values. Everything except the store handle is static, so the
 * constructor must run before showMe.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

public class QueryConfigForm
 implements CommandListener
{

    public QueryConfigForm(FakeMIDlet midlet)
    {
        AppMidlet = (DataEntry)midlet;
        Handler = new String[3];
        BackPointBool = false;
        textFields = new TextField[3];
        textFields[0] = new TextField("Front Query:", "", 100, TextField.ANY);
        textFields[1] = new TextField("Middle Query:", "", 100, TextField.ANY);
        textFields[2] = new TextField("Back Query:", "", 100, TextField.ANY);
        TfHost = new TextField("Host:", "", 100, TextField.ANY);
        form = new Form("Operator Trick Choice");
        CmdOk = new Command("Ok", Command.OK, 1);
        CmdExit = new Command("Cancel", Command.EXIT, 2);
        form.addCommand(CmdOk);
        form.addCommand(CmdExit);
        form.setCommandListener(this);
        for(int i = 0; i < 3; i++)
            form.append(textFields[i]);

        form.append(TfHost);
        // Order matters here: read needs the store opened first, and the Ok call below needs the
        // fields that read filled.
        open();
        read();
        // Runs the Ok path while BackPointBool is still false, so after saving it calls
        // AppMidlet.startPoint instead of returning to a screen, unless the MultiME hook takes the
        // command first.
        commandAction(CmdOk, null);
    }

    public static void showMe()
    {
        for(int i = 0; i < 3; i++)
            textFields[i].setString(Handler[i]);

        TfHost.setString(XOnlineHandler);
        // The remembered screen is what goBack restores, and setting the flag makes a later Ok
        // return here instead of calling startPoint.
        BackPoint = FakeDisplay.getDisplay(AppMidlet).getCurrent();
        BackPointBool = true;
        FakeDisplay.getDisplay(AppMidlet).setCurrent(form);
    }

    public static void goBack()
    {
        FakeDisplay.getDisplay(AppMidlet).setCurrent(BackPoint);
    }

    public void commandAction(Command c, Displayable s)
    {
        // When the MultiME hook reports the command as handled, nothing below runs.
        if(MultiME.previewCommandAction(this, c, s)){
        	return;
        }
        String label = c.getLabel();
        if(label == "Ok")
        {
            for(int i = 0; i < 3; i++)
                Handler[i] = textFields[i].getString();

            XOnlineHandler = TfHost.getString();
            // Saves from the text fields, which at this point hold the same values just copied
            // into the statics.
            write();
            if(BackPointBool)
                goBack();
            else
                AppMidlet.startPoint();
        } else
        if(label == "Cancel")
            goBack();
    }

    /**
     * Walks record IDs from 1 up to the record count and treats ID n as slot n: IDs 1 to 3 fill
     * the query fields, ID 4 fills the host field, and higher IDs are skipped. A null record
     * becomes an empty string, and an error while applying one record is printed before the loop
     * moves on. Returns false when a store call throws, leaving any fields already set.
     */
    boolean read()
    {
        boolean flag;
        try
        {
            byte b[];
            int i = 1;
            do
            {
                if(i > recordStore.getNumRecords())
                    break;
                b = recordStore.getRecord(i);
                try
                {
                    String str = b != null ? new String(b) : "";
                    switch(i)
                    {
                    case 1:
                        textFields[0].setString(str);
                        break;

                    case 2:
                        textFields[1].setString(str);
                        break;

                    case 3:
                        textFields[2].setString(str);
                        break;

                    case 4:
                        TfHost.setString(str);
                        break;

                    default:
                        break;
                    }
                }
                catch(Exception e)
                {
                    MultiME.out.println(e);
                }
                i++;
            } while(true);
            flag = true;
        }
        catch(RecordStoreException ex)
        {
            ex.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Overwrites each existing record ID with its field's bytes, then appends records until there
     * are four. For example, with two stored records, IDs 1 and 2 are set and then 3 and 4 are
     * added. The second loop relies on addRecord handing out the next IDs in order.
     */
    boolean write()
    {
        boolean flag;
        try
        {
            byte b[] = {
                 0
            };
            int i = 1;
            do
            {
                if(i > recordStore.getNumRecords())
                    break;
                switch(i)
                {
                case 1:
                    b = textFields[0].getString().getBytes();
                    break;

                case 2:
                    b = textFields[1].getString().getBytes();
                    break;

                case 3:
                    b = textFields[2].getString().getBytes();
                    break;

                case 4:
                    b = TfHost.getString().getBytes();
                    break;

                default:
                    break;
                }
                recordStore.setRecord(i, b, 0, b.length);
                i++;
            } while(true);
            // add the records that do not exist yet
            for(i = recordStore.getNumRecords() + 1; i <= 4; i++)
            {
                switch(i)
                {
                case 1:
                    b = textFields[0].getString().getBytes();
                    break;

                case 2:
                    b = textFields[1].getString().getBytes();
                    break;

                case 3:
                    b = textFields[2].getString().getBytes();
                    break;

                case 4:
                    b = TfHost.getString().getBytes();
                    break;

                default:
                    break;
                }
                recordStore.addRecord(b, 0, b.length);
            }

            flag = true;
        }
        catch(RecordStoreException ex)
        {
            ex.printStackTrace();
            flag = false;
        }
        return flag;
    }

    boolean open()
    {
        boolean flag;
        try
        {
            // The true flag creates the store when it is absent, so on a first run read finds no
            // records and the fields stay blank. A failure shows only in the false result.
            recordStore = MultiME.openRecordStore("HandlerAedSave", true, "q");
            flag = true;
        }
        catch(RecordStoreException ex)
        {
            flag = false;
        }
        return flag;
    }

    /**
     * The only per-instance field; the rest is static state shared by showMe, goBack and the
     * command handler.
     */
    RecordStore recordStore;
    static DataEntry AppMidlet;
    static Displayable BackPoint;
    public static String Handler[];
    public static String XOnlineHandler;
    public static boolean BackEnd = false;
    public static boolean BackPointBool;
    static Form form;
    static Command CmdExit;
    static Command CmdOk;
    static TextField textFields[];
    static TextField TfHost;

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("q");
    }

    /**
     * Returns each static field to its starting value; recordStore is an instance field and is
     * left as it is.
     */
    public static void staticSuperCleaningRoutine()
    {
        AppMidlet = null;
        BackPoint = null;
        Handler = null;
        XOnlineHandler = null;
        BackEnd = false;
        BackPointBool = false;
        form = null;
        CmdExit = null;
        CmdOk = null;
        textFields = null;
        TfHost = null;
    }

    
    /**
     * Reports loading to MultiME with the same tag that staticClinitSuperClone uses.
     */
    static 
    {
    	MultiME.classLoaded("q");
    }
}
