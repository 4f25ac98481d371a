/*
 * Ranking page with two tabs, an overall high-score list and a friends list. Each list is a
 * MenuList of player rows followed by a paging row. Rank data sits in static fields that outlive
 * any one instance. The top list loads in the constructor, while friends load only when the second
 * tab is first chosen. update() moves key input among the tabs and the two lists through their
 * clampSelection flags. Paging and the first friends load run on worker threads started after the
 * loading indicator is shown.
 */
package unnamed;

import java.util.Vector;

public final class RankScreen extends BasePage {
	/**
	 * Requested friend page, starting at 1. Each load replaces it with GameClient.currentPage, so
	 * the next step starts from the page the client reports.
	 */
	private static int friendPage;
	private static int friendPageSize;
	/**
	 * Holds GameClient.pageCount from the last friends load and is passed to addPageBar together
	 * with friendScrollY, the reported current page.
	 */
	private static int friendScrollX;
	private static int friendScrollY;
	private static int top10Page;
	private static int top10PageSize;
	/**
	 * Same pair as friendScrollX/friendScrollY, for the top list.
	 */
	private static int top10ScrollX;
	private static int top10ScrollY;
	/**
	 * Null until the first friends load, and loadFriendsList fetches only while it is null. Row
	 * order matches the menu rows, so a row's selectedIndex indexes this vector.
	 */
	public static Vector friends;
	/**
	 * Fetched by loadRankData whenever this or myRank is null; holds other players only once the
	 * current user's entry has been removed.
	 */
	public static Vector top10;
	public MenuList top10Menu;
	public MenuList friendMenu;
	public MenuList tabs;
	private BasePanel header;
	/**
	 * Set only when the first fetched entry has the current user's id. If that never happens it
	 * stays null, and every later loadRankData call fetches again.
	 */
	public static UserInfo myRank;
	/**
	 * Running top edge for the next component. It starts at clipY and moves past the header and
	 * then the 25-pixel tab row.
	 */
	private int yOffset = 0;

	public RankScreen() {
		// Must run first, because the header reads myRank and buildTop10Menu reads top10.
		loadRankData();
		this.font = Theme.smallFont;
		this.yOffset = this.clipY;
		this.header = new PanelBackground(this.yOffset, this.clipWidth);
		this.addComponent(this.header);
		this.header.setIcon(GameUtils.loadImage(GameClient.iconPath));
		TextPanel2 info;
		(info = new TextPanel2()).font = Theme.smallFont;
		info.paddingTop = 2;
		info.addTextItemColor(GameClient.gameName, 4158986);
		// Without myRank the header shows only the game name.
		if (myRank != null) {
			info.addTextItemColor("\u5206\u6570:" + myRank.score, 0);
			info.addTextItemColor("\u603b\u6392\u884c:" + myRank.rank, 0);
		}

		this.header.setLabel(info);
		this.yOffset += this.header.height;
		// onAction treats tab index 0 as the top list and index 1 as friends. Tabs start without
		// the flag, so the top list takes keys first.
		this.tabs = this.addTwoLabelRow("\u603b\u6392\u540d", "\u597d\u53cb\u6392\u540d", 25, this.yOffset);
		this.tabs.listener = this;
		this.tabs.clampSelection = false;
		this.yOffset += 25;
		// Built after yOffset has passed the tab row, so the list starts below it.
		this.buildTop10Menu();
		this.addComponent(this.top10Menu);
		this.top10Menu.listener = this;
		this.top10Menu.clampSelection = true;
		this.top10Menu.selectFirst();
	}

	/**
	 * Builds a new friendMenu from the static friends vector: one row per user, then either an
	 * empty-state dialog or a page bar. It only replaces the field, so a caller must first take
	 * the old list out of children.
	 */
	private void buildFriendMenu() {
		this.friendMenu = new MenuList();
		this.friendMenu.setWidth(panelWidth);
		this.friendMenu.scrollToSelected = true;
		this.friendMenu.clampSelection = false;
		this.friendMenu.listener = this;
		// Height fills what remains of the clip area. For example, clipY 20 with yOffset 80 leaves
		// clipHeight - 60.
		this.friendMenu.setBounds(0, this.yOffset, this.clipWidth, clipHeight - (this.yOffset - this.clipY));
		int count = friends.size();

		for (int i = 0; i < count; ++i) {
			UserInfo user = (UserInfo) friends.elementAt(i);
			BasePanel row;
			(row = new BasePanel()).highlighted = true;
			row.width = this.friendMenu.viewWidth;
			row.setIcon(ProfileCard.headSmallIcon);
			TextPanel2 text;
			(text = new TextPanel2()).paddingRight = (byte) (panelWidth / 12);
			text.itemSpacing = 2;
			text.paddingTop = 2;
			text.font = Theme.smallFont;
			text.useClip = false;
			row.setLabel(text);
			text.addTextItemColor(user.userName, 0);
			text.addItemOnRow("\u6392\u540d:" + user.rank, 0);
			text.addTextItemColor("\u6700\u9ad8\u5206:" + user.score, 0);
			text.addTextItemColor("\u53d1\u8d77\u6311\u6218", 4158986);
			text.visibleItems.addElement(text.items.lastElement());
			row.setLabel(text);
			this.friendMenu.addItem(row);
			row.setLabel(text);
		}

		// Either way, the list's last item is the row that onAction handles as paging. With no
		// friends that row comes from createDialog.
		if (count == 0) {
			this.friendMenu.addItem(GameUtils.createDialog(this.friendMenu.viewWidth, (byte) (panelWidth / 40)));
		} else {
			GameUtils.addPageBar(this.friendMenu, panelWidth, friendScrollX, friendScrollY);
		}

	}

	/**
	 * Same layout as buildFriendMenu, built from top10 and its page pair.
	 */
	private void buildTop10Menu() {
		this.top10Menu = new MenuList();
		this.top10Menu.setWidth(panelWidth);
		this.top10Menu.scrollToSelected = true;
		this.top10Menu.clampSelection = false;
		this.top10Menu.listener = this;
		this.top10Menu.setBounds(0, this.yOffset, this.clipWidth, clipHeight - (this.yOffset - this.clipY));
		int count = top10.size();

		for (int i = 0; i < count; ++i) {
			UserInfo user = (UserInfo) top10.elementAt(i);
			BasePanel row;
			(row = new BasePanel()).highlighted = true;
			row.width = this.top10Menu.viewWidth;
			row.setIcon(ProfileCard.headSmallIcon);
			TextPanel2 text;
			(text = new TextPanel2()).paddingRight = (byte) (panelWidth / 12);
			text.itemSpacing = 2;
			text.paddingTop = 2;
			text.font = Theme.smallFont;
			text.useClip = false;
			row.setLabel(text);
			// Blank or null names become a fixed prefix plus the row index, e.g. the third row
			// gets 2. The name is written into the shared UserInfo, so it persists across
			// rebuilds.
			if (user.userName == null || user.userName.length() == 0) {
				user.userName = "游客" + i;
			}

			text.addTextItemColor(user.userName, 0);
			text.addItemOnRow("\u6392\u540d:" + user.rank, 0);
			text.addTextItemColor("\u6700\u9ad8\u5206:" + user.score, 0);
			text.addTextItemColor("\u53d1\u8d77\u6311\u6218", 4158986);
			text.visibleItems.addElement(text.items.lastElement());
			row.setLabel(text);
			this.top10Menu.addItem(row);
			row.setLabel(text);
		}

		if (count == 0) {
			this.top10Menu.addItem(GameUtils.createDialog(this.top10Menu.viewWidth, (byte) (panelWidth / 40)));
		} else {
			GameUtils.addPageBar(this.top10Menu, panelWidth, top10ScrollX, top10ScrollY);
		}

	}

	private static void loadRankData() {
		if (top10 == null || myRank == null) {
			top10 = GameClient.getHighScores(top10Page, top10PageSize);
			top10ScrollX = GameClient.pageCount;
			// Syncs the requested page to the one the client reports, so the next ++ or -- starts
			// from it.
			top10Page = top10ScrollY = GameClient.currentPage;
			if (top10.size() > 0) {
				UserInfo first;
				// If the first entry is the current user, it becomes myRank and is removed. After
				// that, row indices line up with top10 without an offset.
				if ((first = (UserInfo) top10.elementAt(0)).userId
						.equals(GameClient.currentUser.userId)) {
					myRank = first;
					top10.removeElementAt(0);
				}

			}
		}
	}

	/**
	 * Handles selection from the tab row and from both lists. Tab changes swap which list sits in
	 * children. The last row of a list pages, and any other row picks a player.
	 */
	public final void onAction(Object source, int index) {
		super.onAction(source, index);
		if (source == this.tabs) {
			System.out.println("tab...");
			// clampSelection is moved from friendMenu to the top list.
			if (this.tabs.selectedIndex == 0) {
				if (this.friendMenu != null) {
					this.children.removeElement(this.friendMenu);
					this.friendMenu.clampSelection = false;
				}

				this.children.addElement(this.top10Menu);
				this.top10Menu.clampSelection = true;
				this.top10Menu.selectIndex(-1);
			} else if (friends == null) {
				GameClient.showLoading();
				(new SwapThread(this)).start();
			} else {
				// The old list is removed before buildFriendMenu replaces the field, otherwise it
				// would stay in children.
				this.children.removeElement(this.friendMenu);
				this.buildFriendMenu();
				this.children.removeElement(this.top10Menu);
				this.children.addElement(this.friendMenu);
				this.friendMenu.clampSelection = true;
				this.top10Menu.clampSelection = false;
				this.friendMenu.selectIndex(-1);
			}
		} else if (source == this.friendMenu) {
			TextLabel selected = this.friendMenu.getSelectedItem();
			// The last row holds the previous/next page buttons
			if (this.friendMenu.selectedIndex == this.friendMenu.items.size() - 1) {
				ActionRow pageRow = (ActionRow) selected;
				if (pageRow.textBlock.visibleItems.size() == 0) {
					return; // "暂无数据" row: nothing to page
				}
				// Only the button with the previous-page label steps back. Any other button counts
				// as next page.
				if (((TextLabel) pageRow.textBlock.visibleItems
						.elementAt(pageRow.textBlock.selectedIndex)).text
						.equals("\u4e0a\u4e00\u9875")) {
					System.out.println("...prePage friends");
					// The page changes before the reload, so the worker sees the new number.
					--friendPage;
					this.reloadFriends();
					return;
				}

				System.out.println("...nextPage friends");
				++friendPage;
				this.reloadFriends();
			} else if (selected instanceof BasePanel) {
				DurationScreen.title3 = ((UserInfo) friends
						.elementAt(this.friendMenu.selectedIndex)).userId;
				GameClient.instance.nextState = 32;
			}
		} else if (source == this.top10Menu) {
			TextLabel selected = this.top10Menu.getSelectedItem();
			// The last row holds the previous/next page buttons
			if (this.top10Menu.selectedIndex == this.top10Menu.items.size() - 1) {
				ActionRow pageRow = (ActionRow) selected;
				if (pageRow.textBlock.visibleItems.size() == 0) {
					return; // "暂无数据" row: nothing to page
				}
				if (((TextLabel) pageRow.textBlock.visibleItems
						.elementAt(pageRow.textBlock.selectedIndex)).text
						.equals("\u4e0a\u4e00\u9875")) {
					System.out.println("...prePage top10");
					--top10Page;
					this.reloadTop10();
					return;
				}

				System.out.println("...nextPage top10");
				++top10Page;
				this.reloadTop10();
			} else if (selected instanceof BasePanel) {
				DurationScreen.title3 = ((UserInfo) top10
						.elementAt(this.top10Menu.selectedIndex)).userId;
				GameClient.instance.nextState = 32;
			}
		}

	}

	/**
	 * The caller has already moved top10Page. This only shows the loading indicator and starts the
	 * worker.
	 */
	private void reloadTop10() {
		GameClient.showLoading();
		(new ShowPageThread(this)).start();
	}

	/**
	 * The caller has already moved friendPage. This only shows the loading indicator and starts
	 * the worker.
	 */
	private void reloadFriends() {
		GameClient.showLoading();
		(new RemoveFriendThread(this)).start();
	}

	/**
	 * Sends the current key to the first of tabs, top10Menu or friendMenu whose clampSelection is
	 * set. Keys 98 and 99 are then checked in every case.
	 */
	public final void update() {
		super.update();
		if (this.tabs.clampSelection) {
			switch (GameCanvas.keyCode) {
			case 2:
			case 5:
				this.tabs.update();
				break;
			// Moves input from the tabs into the selected tab's list and selects its first row.
			case 6:
				if (this.tabs.selectedIndex == 0) {
					this.tabs.clampSelection = false;
					this.top10Menu.clampSelection = true;
					this.top10Menu.selectFirst();
				} else if (this.tabs.selectedIndex == 1) {
					this.tabs.clampSelection = false;
					this.friendMenu.clampSelection = true;
					this.friendMenu.selectFirst();
					return;
				}
			}
		} else {
			if (this.top10Menu.clampSelection) {
				// Key 1 on the first row gives input back to the tabs. It clears the row's inner
				// label selection and leaves the list with no selection (-1).
				if (GameCanvas.keyCode == 1 && this.top10Menu.selectedIndex == 0) {
					BasePanel selectedPanel;
					if (this.top10Menu.getSelectedItem() instanceof BasePanel) {
						(selectedPanel = (BasePanel) this.top10Menu.getSelectedItem()).label.clampSelection = false;
						selectedPanel.label.selectIndex(-1);
					}

					this.tabs.clampSelection = true;
					this.top10Menu.clampSelection = false;
					this.top10Menu.selectIndex(-1);
				} else {
					this.top10Menu.update();
				}
			} else if (this.friendMenu.clampSelection) {
				if (GameCanvas.keyCode == 1 && this.friendMenu.selectedIndex == 0) {
					System.out.println("..............friendList.hasFocus");
					BasePanel selectedPanel;
					if (this.friendMenu.getSelectedItem() instanceof BasePanel) {
						(selectedPanel = (BasePanel) this.friendMenu.getSelectedItem()).label.clampSelection = false;
						selectedPanel.label.selectIndex(-1);
					}

					this.tabs.clampSelection = true;
					this.friendMenu.clampSelection = false;
					this.friendMenu.selectIndex(-1);
				} else {
					this.friendMenu.update();
				}
			}
		}

		if (GameCanvas.keyCode == 98) {
			GameClient.instance.nextState = 0;
		} else if (GameCanvas.keyCode == 99) {
			GameClient.restoreDisplay();
		}
	}

	static {
		// Both lists start at page 1 and request 10 rows per page.
		friendPage = 1;
		friendPageSize = 10;
		top10Page = 1;
		top10PageSize = 10;
	}

	/**
	 * Fetches only while friends is null. Unlike loadRankData, it drops the user's own leading
	 * entry without setting myRank.
	 */
	public static void loadFriendsList(RankScreen screen) {
		if (friends == null) {
			friends = GameClient.getFriendScores(friendPage, friendPageSize);
			friendScrollX = GameClient.pageCount;
			friendPage = friendScrollY = GameClient.currentPage;
			if (friends.size() > 0) {
				UserInfo first;
				if ((first = (UserInfo) friends.elementAt(0)).userId
						.equals(GameClient.currentUser.userId)) {
					friends.removeElementAt(0);
				}

			}
		}
	}

	/**
	 * Static access to the private builder. The previous friendMenu stays in children unless the
	 * caller removes it.
	 */
	public static void rebuildFriendMenu(RankScreen screen) {
		screen.buildFriendMenu();
	}

	public static void rebuildTop10Menu(RankScreen screen) {
		screen.buildTop10Menu();
	}

	/**
	 * Static access to loadRankData, with the same null-based caching.
	 */
	public static void loadRankDataStatic() {
		loadRankData();
	}

}
