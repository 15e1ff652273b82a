/*
 * Splash screen that passes its splash string to app.SplashScreen and, when run, waits 2300
 * milliseconds before switching the owner's display to IrcProtocol.mainMenu.
 */
package CyveTia;

import calrarel.CalraRel;

final class SplashTask  extends app.SplashScreen
{

	static { CalraRel.classLoaded("CyveTia.be"); }

	private final IrcProtocol owner;

	/**
	 * Constructor
	 * @param owner calling protocol object
	 */
	SplashTask(IrcProtocol owner, String splash)
	{
		super(splash);
		this.owner=owner;
	}

	public void run() 
	{
		waitFor(2300L);
		IrcProtocol.getDisplay(owner).setCurrent(IrcProtocol.mainMenu);
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("CyveTia.be");
	}

	public static void staticSuperCleaningRoutine() {
	}

}
