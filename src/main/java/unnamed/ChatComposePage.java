/*
 * Builds a chat compose screen whose prompt and send target depend on the static chatMode (9 for a
 * message to targetUser, 17 for a reply to MessagePage.selectedMsg's sender, 42 for a comment), so
 * chatMode, chatId and, for mode 9, targetUser must be set before construction. The MenuList holds
 * the input field at index 0, the send button at 1 and the reset button at 2, and both onAction
 * and update dispatch on that index. After a successful send, control returns to the screen whose
 * id is in chatId through GameClient.instance.nextState.
 */
package unnamed;

public final class ChatComposePage extends BasePage {
	public static int chatMode;
	public static int chatId;
	private MenuList mainPanel;
	public static UserInfo targetUser;
	public TextField2 inputField;
	private TextButton sendButton;
	private TextButton resetButton;

	public ChatComposePage() {
		this.font = Theme.smallFont;
		int rowY = this.clipY + 6;
		String prompt = "";
		if (chatMode == 9) {
			// Mode 9 reads targetUser here, so a null targetUser fails the constructor in that
			// mode.
			prompt = "你想对" + targetUser.userName + "讲:";
		} else if (chatMode == 17) {
			prompt = "回复:";
		} else if (chatMode == 42) {
			prompt = "我说:";
		}

		TextLabel promptLabel;
		(promptLabel = new TextLabel(prompt)).color = 0;
		promptLabel.x = this.clipX + 6;
		promptLabel.y = rowY;
		promptLabel.height = this.font.getHeight();
		promptLabel.font = this.font;
		promptLabel.width = this.font.stringWidth(promptLabel.text);
		this.addComponent(promptLabel);
		rowY += this.font.getHeight() + 6;
		this.mainPanel = new MenuList();
		this.mainPanel.itemSpacing = 6;
		this.mainPanel.paddingTop = 6;
		this.mainPanel.wrapSelection = false;
		// The list fills the rest of the clip area below the prompt row; for example, with clipY
		// 20, clipHeight 300 and rowY 40, its height is 280.
		this.mainPanel.setBounds(0, rowY, this.clipWidth, this.clipHeight - rowY + this.clipY);
		this.mainPanel.listener = this;
		this.mainPanel.scrollToSelected = true;
		// The input field is half the clip height tall and as wide as the list's view.
		this.inputField = new TextField2(this.mainPanel.viewWidth, this.clipHeight >> 1);
		this.inputField.x = this.clipX;
		this.inputField.y = rowY;
		this.mainPanel.addItem(this.inputField);
		this.sendButton = new TextButton("发送", this.font);
		this.mainPanel.addItem(this.sendButton);
		this.resetButton = new TextButton("重置", this.font);
		// Reset shares the send button's row, so it still becomes list index 2; its x is set
		// afterwards so it sits 20 pixels to the right of send.
		this.mainPanel.appendItemSameRow(this.resetButton);
		this.resetButton.x = this.clipX + this.sendButton.width + 20;
		this.mainPanel.selectIndex(0);
		this.addComponent(this.mainPanel);
	}

	public final void onAction(final Object source, final int id) {
		super.onAction(source, id);
		if (source == this.mainPanel) {
			// Acting on the field does not edit it here: the current text is handed to
			// InputDialog.pendingText and the input box is switched to a mode-specific state.
			if (this.mainPanel.selectedIndex == 0) {
				InputDialog.pendingText = this.inputField.text;
				if (chatMode == 9) {
					GameClient.getInputBox().setState((byte) 11);
					return;
				}

				if (chatMode == 17) {
					GameClient.getInputBox().setState((byte) 13);
					return;
				}

				if (chatMode == 42) {
					GameClient.getInputBox().setState((byte) 14);
					return;
				}
			} else if (this.mainPanel.selectedIndex == 1) {
				// Send proceeds only while selected2 is set, and each send path clears it before
				// sending, so the button must be set again before the next send.
				if (!this.sendButton.selected2) {
					return;
				}

				// Blank or whitespace-only input is rejected before anything is sent.
				if (this.inputField.text == null
						|| "".equals(this.inputField.text.trim())) {
					GameClient.showMessage("不能为空!");
					return;
				}

				// Text containing '&' is refused with a message.
				if (GameUtils.containsAmpersand(this.inputField.text)) {
					GameClient.showMessage("含有特殊字符");
					return;
				}

				if (chatMode == 9) {
					GameCanvas.statusText = "sending...begin";
					this.sendButton.selected2 = false;
					GameClient.sendMessage(
							targetUser.userId,
							GameUtils.trimOrEmpty(this.inputField.text));
					GameCanvas.statusText = "sending...end";
					GameClient.instance.nextState = ChatComposePage.chatId;
					return;
				}

				if (chatMode == 17) {
					GameCanvas.statusText = "sending...begin";
					this.sendButton.selected2 = false;
					GameClient.sendMessage(
							MessagePage.selectedMsg.senderId,
							GameUtils.trimOrEmpty(this.inputField.text));
					GameCanvas.statusText = "sending...end";
					GameClient.instance.nextState = ChatComposePage.chatId;
					return;
				}

				if (chatMode == 42) {
					GameCanvas.statusText = "sending...begin";
					this.sendButton.selected2 = false;
					GameClient.sendComment(GameUtils
							.trimOrEmpty(this.inputField.text));
					GameCanvas.statusText = "sending...end";
					GameClient.instance.nextState = ChatComposePage.chatId;
					return;
				}
			} else if (this.mainPanel.selectedIndex == 2) {
				this.inputField.setText("");
				return;
			}
		}
	}

	public final void update() {
		super.update();
		if (GameCanvas.keyCode == 98) {
			GameClient.instance.nextState = ChatComposePage.chatId;
		} else if (GameCanvas.keyCode == 99) {
			GameClient.restoreDisplay();
		}

		// Only while clampSelection is set does this page steer the buttons itself: key 1 always
		// goes back to the field, 5 moves from send to reset, 2 moves from reset to send, and 8 is
		// passed to the list; other keys leave the selection unchanged.
		if (this.mainPanel.clampSelection) {
			if (this.mainPanel.selectedIndex == 1) {
				switch (GameCanvas.keyCode) {
				case 1:
					this.mainPanel.selectIndex(0);
					return;
				case 5:
					this.mainPanel.selectIndex(2);
					return;
				case 8:
					this.mainPanel.update();
					return;
				}
			} else if (this.mainPanel.selectedIndex == 2) {
				switch (GameCanvas.keyCode) {
				case 1:
					this.mainPanel.selectIndex(0);
					return;
				case 2:
					this.mainPanel.selectIndex(1);
					return;
				case 8:
					this.mainPanel.update();
					return;
				}
			} else {
				this.mainPanel.update();
				this.mainPanel.clampSelection = true;
			}
		}

	}
}
