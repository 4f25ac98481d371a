/*
 * Builds a new CommentScreen off the UI thread and makes it current, showing the load-failure
 * message on an exception, then hides the loading indicator.
 */
package unnamed;

// 加载评论页面的线程 (state 4)
public final class CommentScreenLoader extends Thread {
	
	private GameClient owner;

	public CommentScreenLoader(final GameClient owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			// 载入评论界面
			GameClient.setCurrentScreen(new CommentScreen());
		} catch (Exception e) {
			GameClient.showMessage(GameClient.pageLoadFailedMessage);
			e.printStackTrace();
		}
		// 隐藏加载动画
		GameClient.hideLoading();
	}
}
