/*
 * Search form with a phone-number field, a nickname field and a search button, placed in a
 * MenuList below a 25-pixel title row. Choosing either field opens the shared input dialog in
 * state 3 (numeric) or state 6 (any text). The button shows the loading indicator and starts a
 * ConfirmThread with this page. Key codes 98 and 99 switch the client to state 5 or restore the
 * display.
 */
package unnamed;

/** 号码/昵称 查找页面 */
public final class SearchPage extends BasePage {
    
    public TextItem phoneField, nickField;
    private TextButton searchButton;
    private MenuList menu;

    public SearchPage() {
        // 标题栏
        addMenuItem("搜索", 25, clipY, 10);
        
        menu = new MenuList();
        // The list starts below the title row and takes the remaining clip height.
        menu.setBounds(clipX, clipY + 25, clipWidth, clipHeight - 25);// 列表菜单
        menu.wrapSelection = false;
        menu.paddingTop = 6;
        menu.itemSpacing = 8;

        font = Theme.smallFont;
        // 输入项宽度为列表宽度的五分之四
        int w = (menu.viewWidth << 2) / 5;

        phoneField = new TextItem("手机号码：", font, w);
        // Input widths are measured from sample strings: eleven digits for the phone field and
        // eight CJK characters for the nickname.
        phoneField.setWidth(font.stringWidth("12332123432"));
        nickField = new TextItem("昵称：", font, w);
        // 昵称输入框与号码输入框的标签宽度对齐
        int labelWidth = phoneField.textX;
        if (nickField.text != null) {
            nickField.width = ((TextLabel) nickField).width - 5 - labelWidth;
        } else {
            nickField.width = ((TextLabel) nickField).width - labelWidth - 5;
        }
        // The nickname text starts at the same x as the phone text, so both inputs line up.
        nickField.textX = labelWidth;
        nickField.setWidth(font.stringWidth("啊啊啊啊啊啊啊啊"));
        searchButton = new TextButton("搜索", font);


        menu.addItem(phoneField);
        menu.addItem(nickField);
        menu.addItem(searchButton);
        
        menu.centerItem(searchButton);
        menu.selectIndex(0);
        
        addComponent(menu);
    }

    public final void onAction(Object source, int type) {
        super.onAction(source, type);

        if (source == menu) {
            // Case 0 edits the phone field as numeric input, case 1 edits the nickname as free
            // text, and case 2 runs the search.
            switch (type) {
                case 0:
                    GameClient.getInputBox().setState((byte) 3);
                    return;
                case 1:
                    GameClient.getInputBox().setState((byte) 6);
                    return;
                case 2:
                    GameClient.showLoading();
                    // The search runs on its own thread after the loading indicator appears.
                    new ConfirmThread(this).start();
                    break;
            }
        }
    }

    public final void update() {
        super.update();
        if (GameCanvas.keyCode == 98) {
            GameClient.instance.nextState = 5;
            
        } else if (GameCanvas.keyCode == 99) {
            GameClient.restoreDisplay();
            
        }
        menu.update();
    }

}
