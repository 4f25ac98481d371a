package unnamed;

// 发起挑战 (state 32): the player picks how long the challenge runs and sends it to the
// player chosen on the leaderboard (title3); success shows WaitState, whose OK opens the challenge page
public final class DurationScreen extends BasePage {
	// uid of the challenged player, set by RankScreen
	public static String title3;
	// 挑战时长 (seconds), sent as timeLong
	private static String[] durations = new String[] { "60", "120", "180" };
	/**
	 * Rows are added in the order of durations, so selectedIndex indexes durations directly.
	 */
	private MenuList durationList;

	public DurationScreen() {
		this.font = Theme.smallFont;
		int rowY = this.clipY + 6;
		TextLabel promptLabel = new TextLabel(0, "发起挑战, 选择挑战时长:", this.font);
		promptLabel.x = this.clipX + 6;
		promptLabel.y = rowY;
		this.addComponent(promptLabel);
		rowY += this.font.getHeight() + 6;
		this.durationList = new MenuList();
		this.durationList.itemSpacing = 6;
		// Selection stops at the first and last rows instead of wrapping.
		this.durationList.wrapSelection = false;
		// The list fills the clip below the prompt: height = clipHeight - (rowY - clipY).
		this.durationList.setBounds(0, rowY, this.clipWidth, this.clipHeight - rowY + this.clipY);
		for (int i = 0; i < durations.length; i++) {
			this.durationList.addItem(new TextButton(durations[i] + "秒", this.font));
		}
		this.durationList.selectIndex(0);
		this.addComponent(this.durationList);
	}

	public final void onAction(Object source, int index) {
		super.onAction(source, index);
		if (source == this.durationList) {
			// Sends the chosen length in seconds as a string, e.g. "120".
			ChallengeEntry result = GameClient.sponsorChallenge(1, durations[this.durationList.selectedIndex], title3);
			// Status "0" means sent; any other status shows the server's extraInfo, and a null
			// result shows nothing.
			if (result != null && "0".equals(result.status)) {
				WaitState dialog = new WaitState();
				dialog.setMessage("挑战已发出, 等待对方应战");
				GameClient.screens[1] = dialog;
			} else if (result != null) {
				GameClient.showMessage(result.extraInfo);
			}
		}
	}

	public final void update() {
		super.update();
		if (GameCanvas.keyCode == 98) {
			GameClient.instance.nextState = 1;
		}
		this.durationList.update();
	}
}
