/*
 * Background thread that builds an AchievementMenu and makes it the current screen. On any
 * exception it shows the page-load-failed message instead.
 */
package unnamed;

public final class LoaderThread extends Thread {

	private GameClient owner;

	public LoaderThread(GameClient instance) {
		this.owner = instance;
	}

	public final void run() {
		try {
			AchievementMenu screen = new AchievementMenu();
			GameClient.setCurrentScreen(screen);
		} catch (Exception ex) {
			GameClient.showMessage(GameClient.pageLoadFailedMessage);
			ex.printStackTrace();
		}
		// Runs on both the success and failure paths, so the loading indicator is dismissed either
		// way.
		GameClient.hideLoading();
	}

}
