package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/** Base of the game's screens (GamePlay, PrefaceScreen, ScreenSlots, MainScreen): cached images, strip drawing, keys and the saved progress. */
public abstract class GameRenderer {

	/**
	 * Progress is kept in one record, record id 1.
	 */
	private static final String RECORD_STORE = "game6";

	public static int screenWidth;
	public static int screenHeight;
	public static Font smallFont;
	public static Font largeFont;
	/** story chapter 0..3, or 10..13 for the boy */
	public static int level;
	/** challenge save slot 0..2 */
	public static int slot;
	/** challenge level 1..20 */
	public static int stepIndex;
	/** true while a sequence runs (preface scroll, item reward, bomb) */
	public static boolean effectRunning;
	/** show the upload tip before a score is submitted, until it is confirmed once */
	public static boolean askBeforeUpload = true;
	/** challenge save slot i in use */
	public static boolean[] unlocked = new boolean[3];

	/**
	 * Keyed by name without the ".png"; a failed load is not cached, so it is tried again next
	 * time.
	 */
	private static Hashtable images = new Hashtable();
	private static Random random = new Random();

	// saved progress: the highest story level reached (1 = new game), the character (true = boy), points, items and the challenge slots
	public int storyProgress = 1;
	public boolean isBoy;
	public int coins;
	public int[] stats = new int[4];
	public int[] wins = new int[3];
	public int[][] history = new int[3][5];
	public boolean[] flags;

	public int counter;
	public int timer;
	public int mode;
	public int frame;
	public int selIndex;
	public int passBonus;
	public byte state;
	private int frameCounter;
	private int scrollY;

	public abstract void paint(Graphics g);

	public abstract void update();

	public abstract void onKey(int keyCode);

	/** the canvas was hidden */
	public abstract void onPause();

	/** the canvas is shown again */
	public abstract void onResume();

	public static Image loadImage(String name) {
		Image image = (Image) images.get(name);
		if (image == null) {
			try {
				// e.g. "dialog/c1" loads "/dialog/c1.png"; a missing image returns null.
				image = Image.createImage("/" + name + ".png");
				images.put(name, image);
			} catch (IOException e) {
				System.out.println("no image " + name);
			}
		}
		return image;
	}

	public static void clearImageCache() {
		images.clear();
	}

	/** draws frame n of a horizontal strip */
	public static void drawDigit(Graphics g, Image img, int x, int y, int frameW, int n) {
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		// clipRect intersects with the current clip, and the old clip is restored afterwards.
		g.clipRect(x, y, frameW, img.getHeight());
		// Shifts the strip left by n frames, e.g. frameW 8 and n 3 draws the image at x - 24.
		g.drawImage(img, x - n * frameW, y, 0);
		g.setClip(cx, cy, cw, ch);
	}

	/** draws frame n of a vertical strip */
	public static void drawDigitVertical(Graphics g, Image img, int x, int y, int frameH, int n) {
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(x, y, img.getWidth(), frameH);
		g.drawImage(img, x, y - n * frameH, 0);
		g.setClip(cx, cy, cw, ch);
	}

	public static void drawImageClipped(Graphics g, Image img, int sx, int sy, int w, int h, int x, int y) {
		g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** draws value with the digits of a 10-frame strip, gap px apart */
	public static void drawNumber(Graphics g, Image digits, int value, int x, int y, int gap) {
		String text = String.valueOf(value);
		// Frame width is a tenth of the strip, e.g. a 100 px strip gives 10 px digits.
		int w = digits.getWidth() / 10;
		for (int i = 0; i < text.length(); i++) {
			drawDigit(g, digits, x + i * (w + gap), y, w, text.charAt(i) - '0');
		}
	}

	/** draws the first width px of img (the time bar) */
	public static void drawTiledRow(Graphics g, Image img, int x, int y, int width) {
		if (width <= 0) {
			return;
		}
		// Clipping frame 0 to width px shows just the left part of the bar.
		drawDigit(g, img, x, y, width, 0);
	}

	/** device key code to -1..-4 arrows, -5 fire, -6/-7 soft keys, 48..57 digits, else 0 */
	public static int mapKeyCode(int keyCode) {
		// 48..57 are the ASCII digits '0'..'9'; -1..-7 pass through unchanged.
		if ((keyCode >= 48 && keyCode <= 57) || (keyCode <= -1 && keyCode >= -7)) {
			return keyCode;
		}
		switch (keyCode) {
		case -21:
			return -6;
		case -22:
			return -7;
		default:
			return 0;
		}
	}

	public static int randomInt(int n) {
		// n must be positive, or Random.nextInt throws IllegalArgumentException.
		return random.nextInt(n);
	}

	/** splits text into lines at most width px wide (maxLines -1: no limit) */
	public static String[] wrapText(String text, Font font, int width, int maxLines) {
		Vector lines = new Vector();
		int start = 0;
		for (int end = start + 1; end <= text.length(); end++) {
			// Breaks before the character that overflows; a single character wider than width
			// still gets a line of its own.
			if (end - start > 1 && font.substringWidth(text, start, end - start) > width) {
				lines.addElement(text.substring(start, end - 1));
				start = end - 1;
			}
		}
		// The rest is always added, so empty text gives one empty line.
		lines.addElement(text.substring(start));
		if (maxLines > 0 && lines.size() > maxLines) {
			// Lines past maxLines are dropped, not joined.
			lines.setSize(maxLines);
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/** the game plays no music */
	public static void stopPlayer() {
	}

	public void setState(byte s) {
		this.state = s;
	}

	/** reads the saved progress; defaults when nothing is saved yet */
	public void loadRecords() {
		// Defaults come first, so a missing or short record leaves the fields it lacks at their
		// defaults.
		storyProgress = 1;
		isBoy = false;
		coins = 0;
		stats = new int[4];
		unlocked = new boolean[3];
		wins = new int[3];
		history = new int[3][5];
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(RECORD_STORE, false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			// layout: storyProgress, isBoy, coins, stats[4], unlocked[3], wins[3], history[3][5]
			storyProgress = in.readInt();
			isBoy = in.readBoolean();
			coins = in.readInt();
			for (int i = 0; i < 4; i++) {
				stats[i] = in.readInt();
			}
			for (int i = 0; i < 3; i++) {
				unlocked[i] = in.readBoolean();
			}
			for (int i = 0; i < 3; i++) {
				wins[i] = in.readInt();
			}
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 5; j++) {
					history[i][j] = in.readInt();
				}
			}
		} catch (Exception e) {
			// nothing saved yet
		} finally {
			try {
				if (store != null) {
					store.closeRecordStore();
				}
			} catch (Exception e) {
			}
		}
	}

	public void saveRecords() {
		RecordStore store = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The write order must match the read order in loadRecords exactly.
			out.writeInt(storyProgress);
			out.writeBoolean(isBoy);
			out.writeInt(coins);
			for (int i = 0; i < 4; i++) {
				out.writeInt(stats[i]);
			}
			for (int i = 0; i < 3; i++) {
				out.writeBoolean(unlocked[i]);
			}
			for (int i = 0; i < 3; i++) {
				out.writeInt(wins[i]);
			}
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 5; j++) {
					out.writeInt(history[i][j]);
				}
			}
			byte[] data = bytes.toByteArray();
			store = RecordStore.openRecordStore(RECORD_STORE, true);
			// The first save creates record 1; later saves overwrite it.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			// A failed save is only logged; the record keeps its earlier contents.
			e.printStackTrace();
		} finally {
			try {
				if (store != null) {
					store.closeRecordStore();
				}
			} catch (Exception e) {
			}
		}
	}

	/** toggles frame every few ticks and scrolls the background */
	public void advanceAnimation() {
		// frame flips every third call, since the counter counts 1, 2, 3 and resets at 3.
		if (++frameCounter > 2) {
			frameCounter = 0;
			frame = (frame + 1) % 2;
		}
		// Wraps at 32, the period of the background stripes.
		scrollY = (scrollY + 1) % 32;
	}

	/** marks the won challenge level; five won levels open the slot's next stage (returns true then) */
	public boolean completeRound() {
		// Only the slot's current stage counts: levels 1-5 are stage 0, levels 6-10 stage 1, e.g.
		// level 7 with wins 1 marks history[slot][1].
		if ((stepIndex - 1) / 5 != wins[slot]) {
			return false;
		}
		history[slot][(stepIndex - 1) % 5] = 10;
		for (int i = 0; i < 5; i++) {
			if (history[slot][i] != 10) {
				return false;
			}
		}
		// wins stops at 3; after that the full history stays as it is and every later call returns
		// true.
		if (wins[slot] < 3) {
			wins[slot]++;
			for (int i = 0; i < 5; i++) {
				history[slot][i] = 0;
			}
		}
		return true;
	}

	public void drawScrollingBackground(Graphics g) {
		g.setColor(0xFFEFC8);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xF8DFA0);
		// Starts one period above so the top stays covered while the stripes scroll.
		for (int y = scrollY - 32; y < screenHeight; y += 32) {
			g.fillRect(0, y, screenWidth, 16);
		}
	}

	/** backdrop of the dialogue scenes (one for every variant) */
	public static void drawDialogFrame(Graphics g, int variant) {
		g.setColor(0xC8E0F0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(loadImage("dialog/c1"), 0, 0, 0);
	}

	/** the dialogue box at the bottom and the name plate above it, left or right */
	public static void drawDialogBackground(Graphics g, boolean leftPlate) {
		Image box = loadImage("dialog/dialog2");
		Image plate = loadImage("dialog/dialog3");
		int y = screenHeight - box.getHeight();
		// The box image holds a left and a right half, drawn at the two screen edges.
		drawDigit(g, box, 0, y, box.getWidth() / 2, 0);
		drawDigit(g, box, screenWidth - box.getWidth() / 2, y, box.getWidth() / 2, 1);
		g.drawImage(plate, leftPlate ? 0 : screenWidth - plate.getWidth(), y - plate.getHeight(), 0);
	}

	/** OK at the bottom left, back at the bottom right */
	public static void drawOkButtons(Graphics g) {
		Image img = loadImage("game/ok_back");
		// ok_back holds two frames stacked vertically: 0 is OK, 1 is back.
		drawDigitVertical(g, img, 8, screenHeight - 28, img.getHeight() / 2, 0);
		drawDigitVertical(g, img, screenWidth - 8 - img.getWidth(), screenHeight - 28, img.getHeight() / 2, 1);
	}

	public void drawUserAvatar(Graphics g, int x, int level) {
		drawUserAvatarFrame(g, x, 60, level);
	}

	public void drawUserAvatarFrame(Graphics g, int x, int y, int level) {
		Image img = loadImage("tz/user" + level);
		// Two frames side by side, alternated by frame.
		drawDigit(g, img, x, y, img.getWidth() / 2, frame);
	}
}
