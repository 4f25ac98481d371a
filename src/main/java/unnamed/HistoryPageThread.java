/*
 * Background thread that reloads a challenge screen's history. It rebuilds the history list in
 * place of the old one, selects its first row and hides the loading indicator.
 */
package unnamed;

public final class HistoryPageThread extends Thread {
	private ChallengeScreen screen;

	public HistoryPageThread(ChallengeScreen screen) {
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
