package unnamed;

public final class RemoveItemThread3 extends Thread {
	private ChallengeScreen screen;

	public RemoveItemThread3(ChallengeScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		ChallengeScreen.loadHistory(this.screen);
		this.screen.children.removeElement(this.screen.historyList);
		ChallengeScreen.buildHistoryList(this.screen);
		this.screen.addComponent(this.screen.historyList);
		this.screen.historyList.clampSelection = true;
		this.screen.historyList.selectFirst();
		GameClient.hideLoading();
	}
}
