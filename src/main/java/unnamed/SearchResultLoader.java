/*
 * Builds the search result page on its own thread, shows the load-failed message if that throws,
 * and hides the loading animation either way.
 */
package unnamed;

// 加载搜索结果页面的线程 (state 8)
public final class SearchResultLoader extends Thread {

	private GameClient owner;

	public SearchResultLoader(final GameClient owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			// 载入搜索结果界面
			GameClient.setCurrentScreen(new SearchResultPage());
		} catch (Exception e) {
			GameClient.showMessage(GameClient.pageLoadFailedMessage);
			e.printStackTrace();
		}
		// 隐藏加载动画
		GameClient.hideLoading();
	}
}
