package unnamed;

public final class RemoveFriendThread extends Thread {
	
	private EntryListScreen owner;

	public RemoveFriendThread(EntryListScreen dlg) {
		this.owner = dlg;
	}

	public final void run() {
		EntryListScreen.selected = null;
		EntryListScreen.reload(owner);
		owner.children.removeElement(owner.list);
		EntryListScreen.rebuild(owner);
		owner.list.focused = true;
		owner.toolbar.focused = false;
		owner.list.refreshView();
		GameClient.hideLoading();
	}

}
