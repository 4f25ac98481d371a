package unnamed;

// 加载搜索结果页面的线程 (state 8; despite its name it loads SearchResultPage)
public final class AchievementScreenLoader extends Thread {

	private GameClient owner;

	public AchievementScreenLoader(final GameClient owner) {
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
