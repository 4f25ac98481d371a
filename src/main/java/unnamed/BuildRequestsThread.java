/*
 * Background thread that runs the owner's buildRequests and then hides the loading indicator.
 */
package unnamed;

public final class BuildRequestsThread extends Thread {

	private FriendRequestPage owner;

	public BuildRequestsThread(FriendRequestPage owner) {
		this.owner = owner;
	}

	public final void run() {

		owner.buildRequests();

		GameClient.hideLoading();
	}
}
