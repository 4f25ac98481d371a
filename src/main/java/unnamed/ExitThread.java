/*
 * Background thread that builds a new RankScreen and makes it current. On any exception it shows
 * the page-load-failure message instead, and in both cases it hides the loading indicator.
 */
package unnamed;

public final class ExitThread extends Thread {

	private GameClient client;

	public ExitThread(GameClient client) {
		this.client = client;
	}

	public final void run() {
		try {
			GameClient.setCurrentScreen(new RankScreen());
		} catch (Exception e) {
			GameClient.showMessage(GameClient.pageLoadFailedMessage);
			e.printStackTrace();
		}

		GameClient.hideLoading();
	}
}
