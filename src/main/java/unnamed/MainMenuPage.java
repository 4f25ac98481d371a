/*
 * Builds the main menu page: a ProfileCard at the top and, below it, a MenuList of six text
 * buttons laid out three per row. Each button is enabled or disabled from
 * GameClient.moduleEnabled. Choosing an enabled button sets GameClient.instance.nextState to its
 * position plus one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MainMenuPage extends BasePage {

    public ProfileCard tabs;
    public MenuList headerList;
    private static String[] menuLabels = {"\u6392\u884c", "\u6210\u5c31",
            "\u6311\u6218", "\u8bc4\u8bba", "\u597d\u53cb", "\u6d88\u606f"};
    /**
     * Static, so every new page replaces the array that earlier pages filled.
     */
    private static TextButton[] menuItems;
    public MenuList menuList;

    public MainMenuPage()
    {
        super();
        initMenu();
    }

    public void initMenu()
    {
        this.tabs = new ProfileCard(this.clipY, this.panelWidth);
        addComponent(this.tabs);
        this.menuList = new MenuList();
        this.menuList.wrapSelection = false;
        menuItems = new TextButton[menuLabels.length];
        for (int idx = 0; idx < menuItems.length; idx++) {
            menuItems[idx] = new TextButton(menuLabels[idx], Theme.smallFont);
            menuItems[idx].height = 21;
            // GameClient.moduleEnabled must have at least as many entries as menuLabels, or this
            // throws an index exception.
            menuItems[idx].selected2 = GameClient.moduleEnabled[idx];
            this.menuList.addItem(menuItems[idx]);
        }
        int listY = this.tabs.y + this.tabs.height;
        // Leaves a one-pixel gap below the card, which paint fills with the divider line.
        listY++;
        int listViewY = listY;
        // Splits the width after 9-pixel side margins and two 12-pixel gaps. For a panelWidth of
        // 240, itemW is (240-42)/3 = 66, so the columns start at x 9, 87 and 165.
        int itemW = (this.panelWidth - 9 - 9 - 12 - 12) / 3;
        int btnY = 4;
        // three buttons per row
        for (int idx = 0; idx < menuItems.length; idx++) {
            TextButton btn = menuItems[idx];
            btn.x = 9 + (idx % 3) * (itemW + 12);
            btn.width = itemW;
            // The row only moves down at index 3, which gives exactly two rows of three. With
            // 21-pixel buttons the second row sits at 4+4+21 = 29.
            if (idx == 3) {
                btnY += 4 + menuItems[2].height;
            }
            btn.y = btnY;
        }
        // Covers the last row plus its 4-pixel spacing. With 21-pixel buttons this is 29+25 = 54.
        int listH = btnY + (4 + menuItems[2].height);
        this.menuList.setBounds(0, listViewY, this.panelWidth, listH);
        this.menuList.contentHeight = listH;
        this.menuList.selectIndex(0);
        addComponent(this.menuList);
    }

    public final void paint(Graphics g)
    {
        super.paint(g);
        g.setFont(Theme.smallFont);
        g.setColor(11908533);
        // Draws the divider in the one-pixel row that initMenu leaves between the card and the
        // list.
        g.fillRect(0, this.tabs.y + this.tabs.height, this.panelWidth, 1);
    }

    public void onAction(Object source, int action)
    {
        super.onAction(source, action);
        // The cast requires every list item to be a TextButton. Disabled buttons (selected2 false)
        // give no state change.
        if ((source == this.menuList)
                && (((TextButton)this.menuList.focusedItem).selected2 == true)) {
            // Maps menu position to state: index 0 gives state 1, and index 5 gives state 6.
            GameClient.instance.nextState = (this.menuList.selectedIndex + 1);
        }
    }
}
