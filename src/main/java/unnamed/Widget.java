/*
 * Base widget holding a font, a listener and key mappings. Each update first delivers any queued
 * key, then turns the current key into a listener action.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Widget {

	public Font font;
	public boolean visible = true;
	public OnItemListener listener;
	private boolean queueEnabled = true;
	private int pendingKey = -1;
	private byte pendingTicks;
	public int leftSoftLabel = 1;
	public int rightSoftLabel = 2;
	public int keyRightCode = -2;
	public int keyLeftCode = -3;
	public boolean enabled = true;
	private int keyBackCode = -2;

	public void paint(Graphics g) {
		if (this.font != null) {
			g.setFont(this.font);
		}
	}

	public void update() {
		this.processPendingKey();
		this.handleKeys();
	}

	/**
	 * When queueing is on and requested, the key is stored, replacing any earlier pending key, and
	 * processPendingKey delivers it later. Otherwise it goes to the listener at once, except -1,
	 * which means no action.
	 */
	public void dispatchKey(boolean queue, int keyCode) {
		if (this.queueEnabled && queue) {
			this.pendingKey = keyCode;
			return;
		}
		if (this.listener != null && keyCode != -1) {
			this.listener.onAction(this, keyCode);
		}
	}

	public final void handleKeys() {
		int keyCode = GameCanvas.keyCode;
		if (!this.enabled) {
			// A disabled widget reacts to the released key instead of the current one.
			keyCode = GameCanvas.releasedKey;
		}
		switch (keyCode) {
			default :
				break;
			case 98 :
				this.dispatchKey(false, this.keyLeftCode);
				break;
			case 99 :
				this.dispatchKey(false, this.keyRightCode);
				break;
			case 8 :
				this.dispatchKey(false, this.keyBackCode);
		}
	}

	public final void resetKeyCodes() {
		// Setting both codes to -1 makes dispatchKey ignore keys 98 and 99.
		this.keyLeftCode = -1;
		this.keyRightCode = -1;
		this.leftSoftLabel = -1;
		this.rightSoftLabel = -1;
	}

	// a queued key is delivered on the second tick after it was queued
	public final void processPendingKey() {
		if (!this.queueEnabled) {
			return;
		}
		// pendingTicks only counts while a key is pending and resets once that key is delivered.
		if (this.pendingKey != -1 && ++this.pendingTicks >= 2) {
			this.pendingTicks = 0;
			this.dispatchKey(false, this.pendingKey);
			this.pendingKey = -1;
		}
	}
}
