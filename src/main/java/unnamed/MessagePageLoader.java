/*
 * Constructs a MessagePage on its own thread and makes it the current screen, shows a message if
 * that fails, and always hides the loading indicator afterwards.
 */
package unnamed;

public final class MessagePageLoader extends Thread {
	private GameClient game;

	public MessagePageLoader(final GameClient activity) {
		game = activity;
	}

	public final void run() {
		try {
			GameClient.setCurrentScreen(new MessagePage());
		} catch (Exception e) {
			GameClient.showMessage(GameClient.pageLoadFailedMessage);
			e.printStackTrace();
		}
		GameClient.hideLoading();
	}
}
