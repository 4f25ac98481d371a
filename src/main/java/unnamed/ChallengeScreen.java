/*
 * Shows the user's challenge record and two paged lists, current challenges and challenge history,
 * below a toolbar and a two-label tab row. The constructor fetches the win/lose/rate stats and the
 * first challenge page synchronously, then builds the toolbar, the tab row and challengeList. The
 * history list is fetched and built only after its tab is first chosen. update() checks menu,
 * challengeList and historyList in that order and hands keys to the first whose clampSelection is
 * set; onAction handles tab switches, row actions and paging. A page change adjusts a static page
 * index and starts a background thread behind a loading indicator.
 */
package unnamed;

import java.util.Vector;

public final class ChallengeScreen extends BasePage {

	public ChallengeScreen() {
		// The stats array is read by position: index 0 is wins, 1 is losses and 2 is the win rate,
		// each kept as a display string.
		String stats[] = GameClient.getUserChallengeStats();
		winCount = stats[0];
		loseCount = stats[1];
		winRate = stats[2];
		loadChallenges();
		font = Theme.smallFont;
		// listY tracks the top of the next block. It starts at clipY and grows by the toolbar
		// height and the 25-pixel tab row, so clipY 20 and a 30-pixel toolbar give listY 75, where
		// both lists start.
		listY = clipY;
		toolbar = new FilledPanel(listY, clipWidth);
		addComponent(toolbar);
		toolbar.setIcon(GameUtils.loadImage(GameClient.iconPath));
		TextPanel2 tp = new TextPanel2();
		tp.font2 = Theme.smallFont;
		tp.paddingTop = 5;
		tp.addTextItemColor(GameClient.gameName, 0x3F760A);
		tp.addTextItemColor((new StringBuffer("胜:")).append(winCount).toString(), 0);
		tp.addTextItemColor((new StringBuffer("负:")).append(loseCount).toString(), 0);
		tp.addTextItemColor((new StringBuffer("胜率:")).append(winRate).toString(), 0);
		toolbar.setLabel(tp);
		listY += toolbar.height;
		menu = addTwoLabelRow("挑战动态", "挑战历史", 25, listY);
		menu.listener = this;
		// The tab row starts unfocused because focus begins in challengeList, which is set at the
		// end of the constructor.
		menu.clampSelection = false;
		listY += 25;
		buildChallengeList();
		addComponent(challengeList);
		challengeList.selectIndex(0);
		toolbar.label.clampSelection = false;
		challengeList.clampSelection = true;
	}

	private void buildChallengeList() {
		challengeList = new MenuList();
		challengeList.setWidth(panelWidth);
		challengeList.scrollToSelected = false;
		// The list fills what is left of the clip area: with clipHeight 300, clipY 20 and listY
		// 75, its height is 300 - 55 = 245.
		challengeList.setBounds(0, listY, clipWidth, clipHeight - (listY - clipY));
		int total = challenges.size();
		for (int i = 0; i < total; i++) {
			ChallengeEntry rec = (ChallengeEntry)challenges.elementAt(i);
			ActionRow row = new ActionRow();
			row.width = challengeList.viewWidth;
			TextPanel2 text = new TextPanel2();
			text.paddingRight = (byte)(panelWidth / 40);
			text.paddingBottom = 2;
			text.paddingTop = 2;
			text.font2 = Theme.smallFont;
			text.useClip = false;
			row.attachText(text);
			GameUtils.addWrappedText(text, rec.content, text.viewWidth, 0);
			TextLabel labTemp;
			// The first action label depends on who issued the challenge: someone else's challenge
			// gets 应战 and the user's own gets 继续. The right-aligned 取消 is added after it, and
			// onAction reads textBlock selection 0 as this action and 1 as cancel.
			if (!rec.challengerUid.equals(GameClient.currentUser.userId))
				labTemp = text.addTextItemColor("应战", 0x3F760A);
			else
				labTemp = text.addTextItemColor("继续", 0x3F760A);
			text.visibleItems.addElement(text.items.lastElement());
			TextLabel delTemp = text.addPlainItem("取消");
			text.visibleItems.addElement(text.items.lastElement());
			// Places the action label 10 pixels left of the right-aligned cancel label, on the
			// same row.
			labTemp.x = delTemp.x - labTemp.width - 10;
			row.attachText(text);
			challengeList.addItem(row);
			row.attachText(text);
		}

		// Either way the list ends with one extra row, which onAction treats as the pager. An
		// empty page gets a placeholder with no selectable labels; otherwise a page bar is built
		// from startIndex and endIndex.
		if (total == 0)
			challengeList.addItem(GameUtils.createDialog(challengeList.viewWidth, (byte)(panelWidth / 40)));
		else
			GameUtils.addPageBar(challengeList, panelWidth, startIndex, endIndex);
	}

	private void loadChallenges() {
		// GameClient.pageCount and currentPage are read after the fetch, so pageIndex takes the
		// page number GameClient reports rather than the one requested. startIndex and endIndex
		// feed the page bar.
		challenges = GameClient.getChallengeList(pageIndex, pageSize);
		startIndex = GameClient.pageCount;
		pageIndex = endIndex = GameClient.currentPage;
	}

	private void goNextPage() {
		// Callers change pageIndex before calling, so this one method serves both previous and
		// next.
		GameClient.showLoading();
		(new ChallengeReloadThread(this)).start();
	}

	private void goHistoryNextPage() {
		GameClient.showLoading();
		(new HistoryPageThread(this)).start();
	}

	public final void update() {
		super.update();
		// From the tab row, code 6 hands focus to the list under the chosen tab and selects its
		// first row; codes 2 and 5 stay with the tab row.
		if (menu.clampSelection) {
			switch (GameCanvas.keyCode) {
			case 2: // '\002'
			case 5: // '\005'
				menu.update();
				break;

			case 6: // '\006'
				if (menu.selectedIndex == 0) {
					menu.clampSelection = false;
					challengeList.clampSelection = true;
					challengeList.selectFirst();
				} else if (menu.selectedIndex == 1) {
					menu.clampSelection = false;
					historyList.clampSelection = true;
					historyList.selectFirst();
				}
				break;
			}
		} else if (challengeList.clampSelection) {
			// Code 1 on the first row gives focus back to the tab row. The row's inner selection,
			// or a button's focus, is cleared first so no highlight is left behind.
			if (GameCanvas.keyCode == 1 && challengeList.selectedIndex == 0) {
				System.out.println("..............movementList.hasFocus");
				if (challengeList.getSelectedItem() instanceof ActionRow) {
					ActionRow row = (ActionRow)challengeList.getSelectedItem();
					row.textBlock.clampSelection = false;
					row.textBlock.selectIndex(-1);
				} else {
					SelectableButton button = (SelectableButton)challengeList.getSelectedItem();
					button.focused = false;
				}
				menu.clampSelection = true;
				challengeList.clampSelection = false;
				challengeList.selectIndex(-1);
			} else {
				challengeList.update();
			}
		} else if (historyList.clampSelection) {
			if (GameCanvas.keyCode == 1 && historyList.selectedIndex == 0) {
				menu.clampSelection = true;
				historyList.clampSelection = false;
				historyList.selectedIndex = -1;
				historyList.refreshSelection();
			} else {
				historyList.update();
			}
		}
		// Codes 98 and 99 are checked after the focus routing, whichever component received the
		// key.
		if (GameCanvas.keyCode == 98) {
			GameClient.instance.nextState = 0;
		} else if (GameCanvas.keyCode == 99) {
			GameClient.restoreDisplay();
			return;
		}
	}

	public final void onAction(Object source, int subSource) {
		super.onAction(source, subSource);
		// Removing both lists and re-adding one leaves only the chosen list among the children.
		// removeElement on a list that is absent, or not yet built, just returns false.
		if (source == menu) {
			System.out.println("...menuAction...");
			if (menu.selectedIndex == 0) {
				children.removeElement(historyList);
				children.removeElement(challengeList);
				children.addElement(challengeList);
				challengeList.clampSelection = true;
				challengeList.selectIndex(-1);
				historyList.clampSelection = false;
			} else if (menu.selectedIndex == 1) {
				// History is fetched on first use only; later tab switches reuse the built list
				// without a new request.
				if (history == null) {
					GameClient.showLoading();
					(new SwapThread2(this)).start();
				} else {
					children.removeElement(challengeList);
					children.removeElement(historyList);
					children.addElement(historyList);
					challengeList.clampSelection = false;
					historyList.clampSelection = true;
					historyList.listener = this;
				}
			}
		} else if (source == challengeList) {
			TextLabel lab = challengeList.getSelectedItem();
			// The last row is the pager row built by buildChallengeList, and the text of its
			// selected label decides the direction. For example, on page 3 picking 上一页 sets
			// pageIndex to 2 and reloads; any other label moves to page 4.
			if (challengeList.selectedIndex == challengeList.items.size() - 1) {
				ActionRow row = (ActionRow)lab;
				if (row.textBlock.visibleItems.size() == 0)
					return; // "暂无数据" row: nothing to page
				TextLabel pageLab = (TextLabel)row.textBlock.visibleItems.elementAt(row.textBlock.selectedIndex);
				if (pageLab.text.equals("上一页")) {
					System.out.println("...prePage");
					pageIndex--;
					goNextPage();
				} else {
					System.out.println("...nextPage");
					pageIndex++;
					goNextPage();
				}
				return;
			}
			if (lab instanceof ActionRow) {
				ActionRow row = (ActionRow)lab;
				// Row i of challengeList and element i of challenges line up because rows were
				// added in vector order with the pager after them, and the delete below removes
				// from both.
				ChallengeEntry rec = (ChallengeEntry)challenges.elementAt(challengeList.selectedIndex);
				if (row.textBlock.selectedIndex == 0) {
					// Stores the chosen challenge id in GameClient before leaving the screen.
					GameClient.challengeId = rec.challengeId;
					GameClient.restoreDisplay();
					return;
				}
				if (row.textBlock.selectedIndex == 1) {
					// A failed delete changes nothing. On success the entry and its row are
					// removed together so their indexes stay aligned.
					if (!GameClient.deleteChallenge(rec.challengeId))
						return;
					challenges.removeElementAt(challengeList.selectedIndex);
					challengeList.removeSelectedItem();
					// When the last entry on a page is deleted, the screen steps back one page if
					// it can, then refetches and rebuilds the whole list in place of the old one.
					if (challenges.size() == 0) {
						if (pageIndex > 1)
							pageIndex--;
						loadChallenges();
						children.removeElement(challengeList);
						buildChallengeList();
						addComponent(challengeList);
						challengeList.selectIndex(0);
						challengeList.clampSelection = true;
					}
				}
			}
		} else if (source == historyList) {
			TextLabel lab = historyList.getSelectedItem();
			// Pages the same way as the challenge list, driven by historyPageIndex and
			// goHistoryNextPage.
			if (historyList.selectedIndex == historyList.items.size() - 1) {
				ActionRow row = (ActionRow)lab;
				if (row.textBlock.visibleItems.size() == 0)
					return; // "暂无数据" row: nothing to page
				TextLabel pageLab = (TextLabel)row.textBlock.visibleItems.elementAt(row.textBlock.selectedIndex);
				if (pageLab.text.equals("上一页")) {
					System.out.println("...prePage");
					historyPageIndex--;
					goHistoryNextPage();
				} else {
					System.out.println("...nextPage");
					historyPageIndex++;
					goHistoryNextPage();
				}
				return;
			}
		}
	}

	/**
	 * Static entry points to the private load and build steps, taking the screen as an argument.
	 */
	public static void reloadChallenges(ChallengeScreen screen) {
		screen.loadChallenges();
	}

	public static void rebuildChallengeList(ChallengeScreen screen) {
		screen.buildChallengeList();
	}

	/**
	 * Mirrors loadChallenges for history: it fetches the page for historyPageIndex, then takes the
	 * page bounds and current page from GameClient.
	 */
	public static void loadHistory(ChallengeScreen screen) {
		screen.history = GameClient.getChallengeHistory(historyPageIndex, historyPageSize);
		historyStartIndex = GameClient.pageCount;
		historyPageIndex = historyEndIndex = GameClient.currentPage;
	}

	/**
	 * Builds history rows like buildChallengeList, but without action labels. It reads
	 * challengeList.viewWidth, so challengeList must already exist, and history must already have
	 * been filled by loadHistory.
	 */
	public static void buildHistoryList(ChallengeScreen screen) {
		screen.historyList = new MenuList();
		screen.historyList.setWidth(screen.panelWidth);
		screen.historyList.scrollToSelected = false;
		screen.historyList.setBounds(0, screen.listY, screen.clipWidth, screen.clipHeight - (screen.listY - screen.clipY));
		int total = screen.history.size();
		for (int i = 0; i < total; i++) {
			ChallengeEntry rec = (ChallengeEntry)screen.history.elementAt(i);
			ActionRow row = new ActionRow();
			row.width = screen.challengeList.viewWidth;
			TextPanel2 text = new TextPanel2();
			text.paddingRight = (byte)(screen.panelWidth / 40);
			text.paddingBottom = 2;
			text.paddingTop = 2;
			text.font2 = Theme.smallFont;
			text.useClip = false;
			row.attachText(text);
			GameUtils.addWrappedText(text, rec.content, text.viewWidth, 0);
			row.attachText(text);
			screen.historyList.addItem(row);
			row.attachText(text);
		}

		if (total == 0)
			screen.historyList.addItem(GameUtils.createDialog(screen.historyList.viewWidth, (byte)(screen.panelWidth / 40)));
		else
			GameUtils.addPageBar(screen.historyList, screen.panelWidth, historyStartIndex, historyEndIndex);
	}

    /**
     * Page numbers start at 1 and are static, so every ChallengeScreen shares them and a new
     * screen opens on the last page viewed.
     */
    private static int pageIndex = 1;
    private static int pageSize = 10;
    private static int startIndex;
    private static int endIndex;
    private static int historyPageIndex = 1;
    private static int historyPageSize = 10;
    private static int historyStartIndex;
    private static int historyEndIndex;
    private String winCount = "0";
    private String loseCount = "0";
    private String winRate = "0";
    public MenuList challengeList;
    public MenuList historyList;
    private Vector challenges;
    private Vector history;
    private BasePanel toolbar;
    private MenuList menu;
    private int listY;

}
