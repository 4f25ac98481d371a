/*
 * On a background thread, refreshes the search results and swaps the old resultView in the page's
 * children for a rebuilt one. It then focuses the first row and hides the loading indicator.
 */
package unnamed;

public final class SearchReloadThread extends Thread {
	private SearchResultPage list;
	public SearchReloadThread(SearchResultPage list) {
		this.list = list;
	}

	public final void run() {
		SearchResultPage.refreshResults();
		list.children.removeElement(list.resultView);
		SearchResultPage.rebuildResults(list);
		list.addComponent(list.resultView);
		list.resultView.clampSelection = true;
		list.resultView.selectFirst();
		GameClient.hideLoading();
	}
}
