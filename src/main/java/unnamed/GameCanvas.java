package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/** The community's canvas: its loop thread ticks and paints the GameClient, and it holds the key state the widgets read. */
public class GameCanvas extends Canvas implements Runnable {

	public static int screenWidth;
	public static int screenHeight;
	public static int canvasWidth;
	public static int canvasHeight;
	public static boolean running;
	public static boolean displayRestored;
	public static long frameStart;
	public static long frameEnd;
	public static int frameCount;
	public static String lastError = "";
	public static String statusText = "";
	public static String debugState = "";
	/** states 99 and 100 wait while these are equal: the canvas changes readyState once it is shown */
	public static int readyState;
	public static int pendingState;

	/** the key pressed this frame (1 up, 2 left, 5 right, 6 down, 8 fire, 99 left soft, 98 right soft), else 0 */
	public static int keyCode;
	/** the key released this frame, else 0 */
	public static int releasedKey;
	/** the key held down, and for how many frames */
	public static int heldKey;
	public static int keyHoldCount;

	private static GameClient client;
	private static int pressed;
	/**
	 * Written by the event thread under the class lock and copied into keyCode and releasedKey
	 * once per frame.
	 */
	private static int released;

	public MIDlet midlet;

	public GameCanvas(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		screenWidth = canvasWidth = getWidth();
		screenHeight = canvasHeight = getHeight();
	}

	public static void setGameClient(GameClient gameClient) {
		client = gameClient;
	}

	public void run() {
		running = true;
		// Stops when running is cleared or the display has been restored.
		while (running && !displayRestored) {
			frameStart = System.currentTimeMillis();
			synchronized (GameCanvas.class) {
				keyCode = pressed;
				// Cleared after copying so each press is seen for exactly one frame.
				pressed = 0;
				// A release is reported only on a frame without a press; otherwise it stays in
				// released until such a frame.
				if (keyCode == 0) {
					releasedKey = released;
					released = 0;
				} else {
					releasedKey = 0;
				}
				// Counts frames while a key is held, and drops to 0 once it is released.
				keyHoldCount = heldKey == 0 ? 0 : keyHoldCount + 1;
			}
			try {
				if (client != null) {
					client.tick();
				}
			} catch (Exception e) {
				lastError = e.toString();
				e.printStackTrace();
			}
			repaint();
			serviceRepaints();
			frameEnd = System.currentTimeMillis();
			frameCount++;
			try {
				// Aims at 80 ms a frame, sleeping at least 10 ms.
				Thread.sleep(Math.max(10L, 80L - (frameEnd - frameStart)));
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (client != null) {
			client.paint(g);
		}
	}

	private int mapKey(int code) {
		// Soft keys are mapped first: -6 to 99 (left), -7 to 98 (right).
		if (code == -6) {
			return 99;
		}
		if (code == -7) {
			return 98;
		}
		int action = 0;
		try {
			action = getGameAction(code);
		} catch (Exception e) {
		}
		// getGameAction may throw for an invalid code; then the raw code is returned instead of a
		// game action.
		return action != 0 ? action : code;
	}

	protected void keyPressed(int code) {
		synchronized (GameCanvas.class) {
			pressed = heldKey = mapKey(code);
		}
	}

	protected void keyReleased(int code) {
		synchronized (GameCanvas.class) {
			released = mapKey(code);
			heldKey = 0;
		}
	}

	protected void showNotify() {
		setFullScreenMode(true);
		// Makes readyState differ from pendingState, which ends the wait in states 99 and 100.
		readyState = pendingState + 1;
	}

	protected void sizeChanged(int w, int h) {
		screenWidth = canvasWidth = w;
		screenHeight = canvasHeight = h;
	}
}
