package unnamed;

public final class ExitThread extends Thread {

	private GameClient client;

	public ExitThread(GameClient client) {
		this.client = client;
	}

	public final void run() {
		try {
			GameClient.open(new ListScreen());
		} catch (Exception e) {
			GameClient.showError(GameClient.errorMessage);
			e.printStackTrace();
		}

		GameClient.hideLoading();
	}
}
