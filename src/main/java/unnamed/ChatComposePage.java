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
		int rowY = this.top + 6;
		String prompt = "";
		if (chatMode == 9) {
			prompt = "你想对" + targetUser.userName + "讲:";
		} else if (chatMode == 17) {
			prompt = "回复:";
		} else if (chatMode == 42) {
			prompt = "我说:";
		}

		TextLabel promptLabel;
		(promptLabel = new TextLabel(prompt)).index = 0;
		promptLabel.x = this.left + 6;
		promptLabel.y = rowY;
		promptLabel.height = this.font.getHeight();
		promptLabel.font = this.font;
		promptLabel.width = this.font.stringWidth(promptLabel.text);
		this.addComponent(promptLabel);
		rowY += this.font.getHeight() + 6;
		this.mainPanel = new MenuList();
		this.mainPanel.itemSpacing = 6;
		this.mainPanel.rowSpacing = 6;
		this.mainPanel.wrapSelection = false;
		this.mainPanel.setBounds(0, rowY, this.width, this.height - rowY + this.top);
		this.mainPanel.setListener(this.listener);
		this.mainPanel.scrollToSelected = true;
		this.inputField = new TextField2(this.mainPanel.viewWidth, this.height >> 1);
		this.inputField.x = this.left;
		this.inputField.y = rowY;
		this.mainPanel.addItem(this.inputField);
		this.sendButton = new TextButton("发送", this.font);
		this.mainPanel.addItem(this.sendButton);
		this.resetButton = new TextButton("重置", this.font);
		this.mainPanel.appendToRow(this.resetButton);
		this.resetButton.x = this.left + this.sendButton.width + 20;
		this.mainPanel.select(0);
		this.addComponent(this.mainPanel);
	}

	public final void onAction(final Object source, final int id) {
		super.onAction(source, id);
		if (source == this.mainPanel) {
			if (this.mainPanel.selectedIndex == 0) {
				InputDialog.pendingText = this.inputField.text;
				if (chatMode == 9) {
					GameClient.getInputBox().open((byte) 11);
					return;
				}

				if (chatMode == 17) {
					GameClient.getInputBox().open((byte) 13);
					return;
				}

				if (chatMode == 42) {
					GameClient.getInputBox().open((byte) 14);
					return;
				}
			} else if (this.mainPanel.selectedIndex == 1) {
				if (!this.sendButton.selected2) {
					return;
				}

				if (this.inputField.text == null
						|| "".equals(this.inputField.text.trim())) {
					GameClient.showMessage("不能为空!");
					return;
				}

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
					GameClient.instance.screenState = ChatComposePage.chatId;
					return;
				}

				if (chatMode == 17) {
					GameCanvas.statusText = "sending...begin";
					this.sendButton.selected2 = false;
					GameClient.sendMessage(
							MessagePage.selectedMsg.senderId,
							GameUtils.trimOrEmpty(this.inputField.text));
					GameCanvas.statusText = "sending...end";
					GameClient.instance.screenState = ChatComposePage.chatId;
					return;
				}

				if (chatMode == 42) {
					GameCanvas.statusText = "sending...begin";
					this.sendButton.selected2 = false;
					GameClient.sendComment(GameUtils
							.trimOrEmpty(this.inputField.text));
					GameCanvas.statusText = "sending...end";
					GameClient.instance.screenState = ChatComposePage.chatId;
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
		if (GameCanvas.keyAction == 98) {
			GameClient.instance.screenState = ChatComposePage.chatId;
		} else if (GameCanvas.keyAction == 99) {
			GameClient.restoreDisplay();
		}

		if (this.mainPanel.clampSelection) {
			if (this.mainPanel.selectedIndex == 1) {
				switch (GameCanvas.keyAction) {
				case 1:
					this.mainPanel.select(0);
					return;
				case 5:
					this.mainPanel.select(2);
					return;
				case 8:
					this.mainPanel.handleInput();
					return;
				}
			} else if (this.mainPanel.selectedIndex == 2) {
				switch (GameCanvas.keyAction) {
				case 1:
					this.mainPanel.select(0);
					return;
				case 2:
					this.mainPanel.select(1);
					return;
				case 8:
					this.mainPanel.handleInput();
					return;
				}
			} else {
				this.mainPanel.handleInput();
				this.mainPanel.clampSelection = true;
			}
		}

	}
}
