/*
 * Alternate MIDlet entry that starts on a GameLauncher screen and passes pause and resume on to
 * whichever AppScreens was showing. pauseApp remembers the current screen if it is an AppScreens
 * and calls hideNotify on it. startApp calls showNotify on that screen and sets the launcher only
 * when nothing is current yet. destroyApp clears running.
 */
package game6;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AppScreens;
import unnamed.GameLauncher;

public class GameMidlet extends MIDlet {

	public static GameMidlet instance;

	public static boolean running = true;

	public static AppScreens currentCanvas;

	public static Displayable displayable;

	public GameMidlet() {
		instance = this;
		displayable = new GameLauncher(this, displayable);
	}

	public void startApp() {
		System.out.println("------startApp--------");
		if (currentCanvas != null) {
			currentCanvas.showNotify();
		}
		if (Display.getDisplay(this).getCurrent() == null) {
			Display.getDisplay(this).setCurrent(displayable);
		}
	}

	public void pauseApp() {
		System.out.println("------pauseApp--------");
		currentCanvas = Display.getDisplay(this).getCurrent() instanceof AppScreens ? (AppScreens) Display.getDisplay(this).getCurrent() : null;
		if (currentCanvas != null) {
			currentCanvas.hideNotify();
		}
	}

	public void destroyApp(boolean unconditional) {
		System.out.println("------destroyApp--------");
		running = false;
	}

	/**
	 * Requires instance to be set, and clears it after the platform has been notified.
	 */
	public static void exitApp() {
		System.out.println("------exitApp--------");
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

}
