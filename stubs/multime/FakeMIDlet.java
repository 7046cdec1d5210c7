// Stand-in for the MultiME launcher's FakeMIDlet: here it is a plain MIDlet, so the emulator runs
// the MIDlet itself.
package multime;

import javax.microedition.midlet.MIDlet;

public abstract class FakeMIDlet extends MIDlet {
}
