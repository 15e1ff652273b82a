/*
 * Stand-in for the calrarel layer (FakeMIDlet): the MIDlet base class of CyveTia, so that the host
 * (MicroEmulator) loads and drives IrcProtocol as its MIDlet.
 */
package calrarel;

import javax.microedition.midlet.MIDlet;

public abstract class FakeMIDlet extends MIDlet {
}
