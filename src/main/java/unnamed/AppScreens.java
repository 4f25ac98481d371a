/*
 * Queues keys pressed on the system event thread and lets its own loop thread drain them in
 * arrival order, passing each one to `current.onKey`. After the keys, the loop calls `update`,
 * `repaint` and `serviceRepaints`, so a frame paints only after its keys and update are done.
 * `showNotify` and `hideNotify` use `paused` to call `onResume` and `onPause` once per change.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import game6.GameMidlet;

/** The game's canvas: its thread hands the keys to the current screen, then updates and paints it about ten times a second. */
public class AppScreens extends Canvas implements Runnable {

	public static GameRenderer current;

	private final Vector keys = new Vector();
	private boolean paused;

	public AppScreens() {
		setFullScreenMode(true);
		GameRenderer.screenWidth = getWidth();
		GameRenderer.screenHeight = getHeight();
		GameRenderer.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		GameRenderer.largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		new Thread(this).start();
	}

	public void run() {
		while (GameMidlet.running) {
			long start = System.currentTimeMillis();
			try {
				while (keys.size() > 0) {
					int key = ((Integer) keys.elementAt(0)).intValue();
					keys.removeElementAt(0);
					if (current != null) {
						current.onKey(key);
					}
				}
				if (current != null) {
					current.update();
				}
				repaint();
				serviceRepaints();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Sleeps for the rest of a 100 ms frame, but at least 10 ms: a 30 ms frame sleeps
				// 70 ms, and a 95 ms frame sleeps 10 ms.
				Thread.sleep(Math.max(10L, 100L - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		// Reads `current` once so the null check and the paint use the same screen.
		GameRenderer screen = current;
		if (screen != null) {
			screen.paint(g);
		}
	}

	protected void keyPressed(int keyCode) {
		keys.addElement(new Integer(keyCode));
	}

	public void showNotify() {
		if (paused) {
			paused = false;
			if (current != null) {
				current.onResume();
			}
		}
	}

	public void hideNotify() {
		if (!paused) {
			paused = true;
			if (current != null) {
				current.onPause();
			}
		}
	}
}
