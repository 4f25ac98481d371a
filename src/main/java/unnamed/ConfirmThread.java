package unnamed;

public final class ConfirmThread extends Thread {
	private SearchPage session;
	public ConfirmThread(SearchPage session) {
		this.session = session;
	}

	public final void run() {
		String searchKey = session.keyword.result != null ? session.keyword.result.trim() : "";
		if (searchKey == null)
			searchKey = "";
		String searchScope;
		if (session.searchType.result == null)
			searchScope = "";
		else
			searchScope = session.searchType.result.trim();
		SearchResultPage.setSearchArgs(searchKey, searchScope);
		GameClient.instance.nextState = 8;
		GameClient.hideLoading();
	}
}
