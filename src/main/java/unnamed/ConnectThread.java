/*
 * Background thread that builds and shows the friend screen. On any exception it shows the
 * page-load-failed message instead. It hides the loading indicator in both cases.
 */
package unnamed;

// 加载好友页面的线程
public final class ConnectThread extends Thread {
	
	private GameClient owner;

	public ConnectThread(final GameClient owner) {
		this.owner = owner;
	}
	
	public final void run() {
		try {
			GameClient.setCurrentScreen(new FriendScreen());
		} catch (final Exception e) {
			// 弹出提示对话框
			GameClient.showMessage(GameClient.pageLoadFailedMessage);
			// 异常处理
			e.printStackTrace();
		}
		// 隐藏加载动画
		GameClient.hideLoading();
	}
}
