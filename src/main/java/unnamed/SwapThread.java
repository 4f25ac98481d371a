package unnamed;

public final class SwapThread extends Thread {

	private ListScreen owner;

	public SwapThread(ListScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			ListScreen.reloadOptions(owner);
			ListScreen.rebuildOptions(owner);

			// UI事件
			owner.components.removeElement(owner.pageList);
			owner.components.addElement(owner.optionList);
			owner.optionList.focused = true;
			owner.pageList.focused = false;
			owner.optionList.select(-1);
		} catch (Exception e) {
			GameClient.showError(GameClient.errorMessage);
		}

		GameClient.hideLoading();
	}

}
