package unnamed;

public final class SwapThread2 extends Thread {
	
	private ChallengeScreen owner;

	public SwapThread2(final ChallengeScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			
			// 重新加载历史信息
			ChallengeScreen.loadHistory(owner);
			
			// 构建历史列表
			ChallengeScreen.buildHistoryList(owner);
			
			// 移除挑战列表
			owner.children.removeElement(owner.challengeList);
			
			// 在页面添加历史列表
			owner.children.addElement(owner.historyList);
			owner.challengeList.clampSelection = false;
			// 历史列表获得焦点
			owner.historyList.clampSelection = true;
			owner.historyList.listener = owner;
		} catch (final Exception e) {
			e.printStackTrace();
			GameClient.showMessage(GameClient.pageLoadFailedMessage);
		}
		// 隐藏加载动画
		GameClient.hideLoading();
	}
}
