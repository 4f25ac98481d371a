/*
 * On its own thread, tries auto-login when no user is set, then either opens the download list or
 * hides loading.
 */
package unnamed;

public final class LoadThread extends Thread {
	private GameClient game;

	public LoadThread(GameClient activity) {
		game = activity;
	}

	public final void run() {

		if (GameClient.currentUser == null) {
			GameClient.autoLogin();
		}
		if (GameClient.currentUser != null) {
			game.contentScreen = new DownloadListScreen();
			return;
		}
		GameClient.hideLoading();
	}
}
