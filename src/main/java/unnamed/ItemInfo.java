package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemInfo {
    
    public String title;      // 标题
    public String subtitle;   // 副标题
    public String detail;     // 详细
    public String extra;      // 其他
    public Image icon;        // ICON

    public ItemInfo() {
        title = "";
        subtitle = "";
        detail = "";
        extra = "";
        icon = null;
    }
}
