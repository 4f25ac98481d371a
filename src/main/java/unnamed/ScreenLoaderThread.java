/*
 * Background thread that builds a FriendListScreen and shows it, reporting the page-load-failed
 * message on any exception.
 */
package unnamed;

public final class ScreenLoaderThread extends Thread {
	
	private GameClient owner;

	public ScreenLoaderThread(GameClient instance) {
		this.owner = instance;
	}

	public final void run() {
		try {
			FriendListScreen screen = new FriendListScreen();
			GameClient.setCurrentScreen(screen);
		} catch (Exception ex) {
			GameClient.showMessage(GameClient.pageLoadFailedMessage);
			ex.printStackTrace();
		}
		// Reached on both paths, so loading is hidden either way.
		GameClient.hideLoading();
	}

}
