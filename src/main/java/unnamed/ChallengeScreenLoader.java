/*
 * Builds the challenge screen on its own thread and reports any failure. The loading indicator is
 * hidden afterwards either way.
 */
package unnamed;

// 加载挑战页面的线程
public final class ChallengeScreenLoader extends Thread {
	
	private GameClient owner;

	public ChallengeScreenLoader(final GameClient owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			// 载入挑战界面
			GameClient.setCurrentScreen(new ChallengeScreen());
		} catch (Exception e) {
			GameClient.showMessage(GameClient.pageLoadFailedMessage);
			e.printStackTrace();
		}
		// 隐藏加载动画
		GameClient.hideLoading();
	}
}
