/*
 * Shows one message: a header naming its sender and the wrapped text of messageSource.detail.
 * messageSource and senderMode are static and are read during construction, so they must be set
 * first.
 */
package unnamed;

public final class MessageScreen extends BasePage {

	private TextPanel2 messageBody;

	public static CommentInfo messageSource;
	public static int senderMode;

	public MessageScreen() {
		String senderName = "";
		int y = this.clipY;
		// Mode 0 uses the message's userName, or the current user's name when it is null; mode 1
		// shows "我"; any other mode leaves the name empty.
		if (senderMode == 0) {
			senderName = (messageSource.userName == null
					? GameClient.currentUser.userName
					: messageSource.userName);
		} else if (senderMode == 1) {
			senderName = "我";
		}
		this.addMenuItem(senderName + "说:", 25, y, 10);
		// The text wraps at 10/11 of the clip width, e.g. 220 gives 200.
		int contentWidth = this.clipWidth * 10 / 11;
		this.messageBody = TextPanel2.createWrapped(messageSource.detail, contentWidth, 0);
		this.messageBody.font = Theme.smallFont;
		this.messageBody.setBounds(this.clipX, this.clipY + 25, this.clipWidth, this.clipHeight);
		super.addComponent(messageBody);
		this.messageBody.clampSelection = true;
		this.messageBody.selectedIndex = 0;
	}

	public final void update() {
		int keyCode;
		super.update();
		if ((keyCode = GameCanvas.keyCode) == 98) {
			GameClient.instance.nextState = 4;
		} else {
			if (keyCode == 99) {
				GameClient.restoreDisplay();
			}
		}
	}

}
