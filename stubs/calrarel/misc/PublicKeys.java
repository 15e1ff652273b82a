/*
 * Stand-in for the calrarel layer (misc.PublicKeys): the key entry points that CalraRel calls on
 * every canvas of CyveTia.
 */
package calrarel.misc;

public interface PublicKeys {
	void __keyPressed(int key);

	void __keyRepeated(int key);

	void __keyReleased(int key);
}
