package unnamed;

import java.util.Vector;

/** 玩家动态列表页面 */
public final class PlayerListPage extends BasePage {
    
    public MenuList menu;
    
    private int rowY;
    private static int pageNo = 1, pageSize = 10, pageCount, currentPage;
    public static String title2;
    public static String subtitle;
    
    private Vector players;    // 当前页的玩家动态
    private BasePanel header;  // 标题

    public PlayerListPage() {
        reloadPlayers();

        font = Theme.font;
        rowY = y;
        header = new HighlightPanel(rowY, width);
        addComponent(header);
        header.setIcon(GameUtils.loadAvatar(GameClient.currentName));

        TextBlock text = new TextBlock();
        text.textFont = Theme.font;
        text.x = 20;

        text.setText(subtitle, 0x3F760A);
        header.setContent(text);

        rowY += header.height;
        addMenuItem("玩家动态", 25, rowY, 6);

        rowY += 25;
        
        loadPlayers();
        
        addComponent(menu);
        menu.focused = true;
        menu.relayout();
    }
    
    // 根据已加载的玩家动态生成列表
    private void loadPlayers() {
    	
        menu = new ListPanel();// 列表菜单
        menu.setScreenWidth(screenWidth);
        menu.paged = true;
        menu.focused = false;
        menu.setBounds(0, rowY, width, height - (rowY - y));

        final int size = players.size();
        BasePanel row = null;
        TextBlock text = null;

        for (int i = 0; i < size; i++) {
            final FeedEntry entry = (FeedEntry) players.elementAt(i);
            row = new BasePanel();
            row.fitContent = true;
            row.width = menu.contentWidth;
            row.setIcon(ProfileCard.defaultIcon);
            text = new TextBlock();
            text.lineGap = (byte) (screenWidth / 40);
            text.y = 2;
            text.x = 2;
            text.textFont = Theme.font;
            text.autoWrap = false;
            row.setContent(text);
            GameUtils.wrapText(text, entry.text, text.maxWidth, 0);
            row.setContent(text);

            menu.add(row);
            row.setContent(text);
        }

        if (size == 0) {
            menu.add(GameUtils.createEmptyRow(menu.contentWidth, (byte) (screenWidth / 40)));
            return;
        }
        GameUtils.addPager(menu, screenWidth, pageCount, currentPage);
    }
    
    // 加载玩家动态
    private void reloadPlayers() {
    	
        players = new Vector();
        players = GameClient.loadPlayerFeed(title2, pageNo, pageSize);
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
            GameClient.instance.nextGui = 8;
        } else if (GameCanvas.keyCode == 99) {
            GameClient.close();
        }
        menu.update();
        menu.focused = true;
    }

    // 操作按钮
    public final void onAction(Object source, int type) {
        super.onAction(source, type);
        // 点击下一页/上一页
        if (source == menu) {
            final TextLabel selected = menu.getSelected();
            if (menu.selectedIndex == menu.items.size() - 1) { // 最后一个按钮
                final ActionRow row = (ActionRow) selected;

                TextLabel text = (TextLabel) row.buttons.cells.elementAt(row.buttons.selectedIndex);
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
