/*
 * On a background thread, reads the trimmed nickname and phone field texts, using empty strings
 * when they are null. It passes them to SearchResultPage.setSearchArgs, sets
 * GameClient.instance.nextState to 8 and hides the loading indicator.
 */
package unnamed;

public final class ConfirmThread extends Thread {
	private SearchPage session;
	public ConfirmThread(SearchPage session) {
		this.session = session;
	}

	public final void run() {
		String searchKey = ((TextLabel) session.nickField).text != null ? ((TextLabel) session.nickField).text.trim() : "";
		if (searchKey == null)
			searchKey = "";
		String searchScope;
		if (((TextLabel) session.phoneField).text == null)
			searchScope = "";
		else
			searchScope = ((TextLabel) session.phoneField).text.trim();
		SearchResultPage.setSearchArgs(searchKey, searchScope);
		GameClient.instance.nextState = 8;
		GameClient.hideLoading();
	}
}
