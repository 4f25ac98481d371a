package unnamed;

/** 号码/昵称 查找页面 */
public final class SearchPage extends BasePage {
    
    public TextItem phoneField, nickField;
    private TextButton searchButton;
    private MenuList menu;

    public SearchPage() {
        // 标题栏
        addMenuItem("搜索", 25, y, 10);
        
        menu = new MenuList();
        menu.setBounds(x, y + 25, width, height - 25);// 列表菜单
        menu.drawFrame = false;
        menu.itemPadding = 6;
        menu.itemSpacing = 8;

        font = Theme.font;
        // 输入项宽度为列表宽度的五分之四
        int w = (menu.contentWidth << 2) / 5;

        phoneField = new TextItem("手机号码：", font, w);
        phoneField.setTextWidth(font.stringWidth("12332123432"));
        nickField = new TextItem("昵称：", font, w);
        // 昵称输入框与号码输入框的标签宽度对齐
        int labelWidth = phoneField.labelWidth;
        if (nickField.labelImage != null) {
            nickField.inputWidth = nickField.width - 5 - labelWidth;
        } else {
            nickField.inputWidth = nickField.width - labelWidth - 5;
        }
        nickField.labelWidth = labelWidth;
        nickField.setTextWidth(font.stringWidth("啊啊啊啊啊啊啊啊"));
        searchButton = new TextButton("搜索", font);


        menu.add(phoneField);
        menu.add(nickField);
        menu.add(searchButton);
        
        menu.setDefaultItem(searchButton);
        menu.select(0);
        
        addComponent(menu);
    }

    public final void onAction(Object source, int type) {
        super.onAction(source, type);

        if (source == menu) {
            switch (type) {
                case 0:
                    GameClient.getInputBox().setState((byte) 3);
                    return;
                case 1:
                    GameClient.getInputBox().setState((byte) 6);
                    return;
                case 2:
                    GameClient.showLoading();
                    new ConfirmThread(this).start();
                    break;
            }
        }
    }

    public final void update() {
        super.update();
        if (GameCanvas.keyCode == 98) {
            GameClient.instance.nextGui = 5;
            
        } else if (GameCanvas.keyCode == 99) {
            GameClient.close();
            
        }
        menu.update();
    }

}
