/*
 * Stand-in for the calrarel layer (FakeDisplay): wraps the host's Display of a MIDlet.
 */
package calrarel;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class FakeDisplay {
	private static Hashtable displays = new Hashtable();

	/** The host's Display this one hands on to. */
	public final Display display;

	private FakeDisplay(Display display) {
		this.display = display;
	}

	public static synchronized FakeDisplay getDisplay(MIDlet midlet) {
		Display real = Display.getDisplay(midlet);
		FakeDisplay wrapper = (FakeDisplay) displays.get(real);
		if (wrapper == null) {
			wrapper = new FakeDisplay(real);
			displays.put(real, wrapper);
		}
		return wrapper;
	}

	public void setCurrent(Displayable screen) {
		display.setCurrent(screen);
	}
}
