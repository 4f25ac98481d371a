package unnamed;

public final class RemoveItemThread2 extends Thread {
	
	private PageListScreen owner;

	public RemoveItemThread2(PageListScreen dlg) {
		this.owner = dlg;
	}
	
	public final void run() {
        PageListScreen.refresh(owner);
        owner.children.removeElement(owner.list);
        PageListScreen.rebuild(owner);
        owner.addComponent(owner.list);
        owner.list.focused = true;
        owner.list.refreshView();
		GameClient.hideLoading();
	}

}
