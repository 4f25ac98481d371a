/*
 * Plain holder for an item's strings and icon; each string starts empty rather than null, and the
 * icon starts null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemInfo {
    
    public String billFlag;
    public String typeName;
    public String imageUrl;
    public String detailsUrl;
    public Image icon;        // ICON

    public ItemInfo() {
        billFlag = "";
        typeName = "";
        imageUrl = "";
        detailsUrl = "";
        icon = null;
    }
}
