package unnamed;

// 消息详情页面 (state 16): sender, time and full text of a private message, with 回复 and 删除
public final class AboutScreen extends BasePage {

	private TextPanel2 messageBody;

	// 显示的消息
	public static Message message;
	// 返回的页面 (6 = 消息页面)
	public static int caller;

	/**
	 * Reads the static message, so message must be set before this page is built.
	 */
	public AboutScreen() {
		int y = this.clipY;
		this.addMenuItem(message.senderName + "说:", 25, y, 10);
		// Text wraps at ten elevenths of the clip width, e.g. 220 px gives 200 px lines.
		int contentWidth = this.clipWidth * 10 / 11;
		this.messageBody = new TextPanel2();
		this.messageBody.font2 = Theme.smallFont;
		this.messageBody.setBounds(this.clipX, this.clipY + 25, this.clipWidth, this.clipHeight - 25);
		// 时间
		this.messageBody.addTextItemColor("时间:" + message.sendTime, 0);
		// 内容
		GameUtils.addWrappedText(this.messageBody, message.content, contentWidth, 0);
		// 回复按钮
		this.messageBody.visibleItems.addElement(this.messageBody.addTextItemColor("回复", 4158986));
		// 删除按钮
		TextLabel deleteLabel = new TextLabel(4158986, "删除", this.messageBody.font2);
		this.messageBody.appendItemSameRow(deleteLabel);
		// Appended on the same row as 回复, then moved 10 px right so the two labels don't touch.
		deleteLabel.x += 10;
		this.messageBody.visibleItems.addElement(deleteLabel);
		super.addComponent(this.messageBody);
		// fire is read from the pressed key in update(); the text panel itself would act on its release
		this.messageBody.listener = null;
		this.messageBody.clampSelection = true;
		// Index 0 is 回复; update() treats any other selected index as 删除.
		this.messageBody.selectedIndex = 0;
	}

	public final void update() {
		super.update();
		// 98 is the right soft key (back to the caller), 99 the left soft key, and 8 is fire.
		if (GameCanvas.keyCode == 98) {
			GameClient.instance.nextState = caller;
		} else if (GameCanvas.keyCode == 99) {
			GameClient.restoreDisplay();
		} else if (GameCanvas.keyCode == 8) {
			if (this.messageBody.selectedIndex == 0) {
				// 回复 (ChatComposePage replies to MessagePage.selectedMsg, which is this message)
				GameClient.instance.nextState = 17;
			} else {
				// 删除前确认
				DialogAction dialog = new DialogAction(this);
				dialog.setMessage("确认删除?");
				GameClient.screens[1] = dialog;
			}
			// The panel's own update is skipped on a fire frame, so the same key is not handled
			// twice.
			return;
		}
		this.messageBody.update();
	}

	// DialogAction 确认后删除消息并返回
	public static void onConfirmed(AboutScreen screen) {
		// The local list changes only if the server delete succeeded; the caller is shown either
		// way.
		if (GameClient.deleteMessage(message.id)) {
			MessagePage.removeMessage(message);
			// 如果没有消息了，返回时重新加载
			if (MessagePage.messages != null && MessagePage.messages.size() == 0) {
				MessagePage.messages = null;
			}
		}
		GameClient.instance.nextState = caller;
	}
}
