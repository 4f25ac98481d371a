/*
 * Shows one page of player activity for the name in title2. The constructor fetches a page through
 * GameClient, then builds a header with subtitle, a 25-pixel title row and a scrolling MenuList
 * with one row per entry plus a page bar. The paging fields are static and shared by every
 * instance. Picking the bar's previous or next link changes pageNo and starts a RemoveThread with
 * this page; reload and rebuild expose the fetch and the list building to such a thread.
 */
package unnamed;

import java.util.Vector;

/** 玩家动态列表页面 */
public final class PlayerListPage extends BasePage {
    
    public MenuList menu;
    
    private int rowY;
    /**
     * pageNo is the page to request, while pageCount and currentPage are copied from GameClient
     * after each fetch.
     */
    private static int pageNo = 1, pageSize = 10, pageCount, currentPage;
    public static String title2;
    public static String subtitle;
    
    private Vector players;    // 当前页的玩家动态
    private BasePanel header;  // 标题

    public PlayerListPage() {
        // Every new page starts at page 1, even though pageNo is static and may hold a later page.
        pageNo = 1;
        reloadPlayers();

        font = Theme.smallFont;
        rowY = clipY;
        header = new HighlightPanel(rowY, clipWidth);
        addComponent(header);
        header.setIcon(GameUtils.loadImage(GameClient.iconPath));

        TextPanel2 text = new TextPanel2();
        text.font2 = Theme.smallFont;
        text.paddingTop = 20;

        text.addTextItemColor(subtitle, 0x3F760A);
        header.setLabel(text);

        // Rows stack downward: the header, then the 25-pixel title row at this y, then the list
        // starting 25 pixels lower.
        rowY += header.height;
        addMenuItem("玩家动态", 25, rowY, 6);

        rowY += 25;
        
        loadPlayers();
        
        addComponent(menu);
        menu.clampSelection = true;
        menu.selectFirst();
    }
    
    // 根据已加载的玩家动态生成列表
    private void loadPlayers() {
    	
        menu = new MenuList();// 列表菜单
        menu.setWidth(panelWidth);
        menu.scrollToSelected = true;
        menu.clampSelection = false;
        // The list fills the rest of the clip area. For example, with clipY 20 and a 40-pixel
        // header, rowY is 85, so the height is clipHeight minus 65.
        menu.setBounds(0, rowY, clipWidth, clipHeight - (rowY - clipY));

        final int size = players.size();
        BasePanel row = null;
        TextPanel2 text = null;

        // Each entry becomes a highlighted row with the small head icon and the entry text wrapped
        // to the label's width.
        for (int i = 0; i < size; i++) {
            final FeedEntry entry = (FeedEntry) players.elementAt(i);
            row = new BasePanel();
            row.highlighted = true;
            row.width = menu.viewWidth;
            row.setIcon(ProfileCard.headSmallIcon);
            text = new TextPanel2();
            text.paddingRight = (byte) (panelWidth / 40);
            text.paddingBottom = 2;
            text.paddingTop = 2;
            text.font2 = Theme.smallFont;
            text.useClip = false;
            row.setLabel(text);
            GameUtils.addWrappedText(text, entry.text, text.viewWidth, 0);
            row.setLabel(text);

            menu.addItem(row);
            row.setLabel(text);
        }

        // An empty page gets a single dialog row and no page bar.
        if (size == 0) {
            menu.addItem(GameUtils.createDialog(menu.viewWidth, (byte) (panelWidth / 40)));
            return;
        }
        // The page bar is always the last item; onAction relies on that position to detect paging.
        GameUtils.addPageBar(menu, panelWidth, pageCount, currentPage);
    }
    
    // 加载玩家动态
    private void reloadPlayers() {
    	
        players = new Vector();
        players = GameClient.getUserMovementList(title2, pageNo, pageSize);
        // pageNo follows the page GameClient reports, so the next step counts from the server's
        // page rather than the requested one.
        pageCount = GameClient.pageCount;
        currentPage = GameClient.currentPage;
        pageNo = currentPage;
    }
    
    // 翻页后重新加载
    private void requestPage() {
        GameClient.showLoading();
        new RemoveThread(this).start();
    }

    public final void update() {
        super.update();

        if (GameCanvas.keyCode == 98) {
            GameClient.instance.nextState = 8;
        } else if (GameCanvas.keyCode == 99) {
            GameClient.restoreDisplay();
        }
        menu.update();
        // The list is built with clamping off; it is switched on after every update.
        menu.clampSelection = true;
    }

    // 操作按钮
    public final void onAction(Object source, int type) {
        super.onAction(source, type);
        // 点击下一页/上一页
        if (source == menu) {
            final TextLabel selected = menu.getSelectedItem();
            // Only the last item, the page bar, triggers paging, and it is cast to ActionRow.
            if (menu.selectedIndex == menu.items.size() - 1) { // 最后一个按钮
                final ActionRow row = (ActionRow) selected;
                if (row.textBlock.visibleItems.size() == 0) {
                    return; // "暂无数据" row or a page bar without links
                }

                // The selected link's text decides the direction: any label other than "上一页"
                // counts as the next page.
                TextLabel text = (TextLabel) row.textBlock.visibleItems.elementAt(row.textBlock.selectedIndex);
                if (text.text.equals("上一页")) {
                    System.out.println("...prePage");
                    pageNo--;
                    requestPage();
                } else {
                    System.out.println("...nextPage");
                    pageNo++;
                    requestPage();
                }
            }
        }
    }

    // 供翻页线程重新加载数据
    public static void reload(PlayerListPage page) {
        page.reloadPlayers();
    }

    // 供翻页线程重建列表
    public static void rebuild(PlayerListPage page) {
        page.loadPlayers();
    }

}
