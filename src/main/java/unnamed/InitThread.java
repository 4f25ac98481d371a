package unnamed;

public final class InitThread extends Thread {
	private GameClient game;

	public InitThread(final GameClient activity) {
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
