/*
 * Background job that refreshes the owner PageListScreen and replaces its header list with a
 * rebuilt one. It then gives that list focus with its first entry selected and hides loading.
 */
package unnamed;

public final class RemoveItemThread2 extends Thread {
	
	private PageListScreen owner;

	public RemoveItemThread2(PageListScreen dlg) {
		this.owner = dlg;
	}
	
	public final void run() {
        PageListScreen.refresh(owner);
        owner.children.removeElement(owner.headerList);
        PageListScreen.rebuild(owner);
        owner.addComponent(owner.headerList);
        owner.headerList.clampSelection = true;
        owner.headerList.selectFirst();
		GameClient.hideLoading();
	}

}
