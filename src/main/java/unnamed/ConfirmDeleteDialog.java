/*
 * When the result is 1, asks GameClient to delete the selected friend. Only if that call succeeds
 * is the friend removed from the static friend list, the owner's shown list and its list view.
 */
package unnamed;

public final class ConfirmDeleteDialog extends TextPanel {

	private FriendListScreen owner;

	public ConfirmDeleteDialog(FriendListScreen screen) {
		this.owner = screen;
	}

	public final void onEnter() {
		switch (result) {
			case 1 : {
				if (GameClient
						.deleteFriend(FriendListScreen.selectedFriend.userId)) {
					FriendListScreen.friends.removeElement(FriendListScreen.selectedFriend);
					this.owner.shownFriends.removeElement(FriendListScreen.selectedFriend);
					this.owner.friendListView.removeSelectedItem();
					// Once the last friend is gone, the owner's friend rows are reloaded and
					// rebuilt.
					if (FriendListScreen.friends.size() == 0) {
						FriendListScreen.reloadFriendsStatic();
						FriendListScreen.detachStatic(this.owner);
						this.owner.buildFriendRows(FriendListScreen.friends);
					}
				}
				break;
			}
		}
	}

}
