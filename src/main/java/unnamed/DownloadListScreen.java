/*
 * Shows a paged list of downloadable games from the catalogue returned by GameClient.getMoreGame,
 * logging in first when no user is set. The constructor sizes the pages and calls layoutItems.
 * layoutItems rebuilds the MenuList for the current pageIndex: an up arrow, one icon-and-text
 * entry per catalogue item on that page, then a down arrow. update reads the canvas key code.
 * Choosing an entry maps its list position back to the catalogue and opens its detailsUrl.
 * Choosing an arrow changes pageIndex and starts a MoreGamesReloadThread behind a loading
 * indicator.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class  DownloadListScreen extends BasePage
{
    private Font  font3;
    private ImageSprite downButton;
    private ImageSprite upButton;
    
    public MenuList list;
  
    private int pageIndex;
    private int itemsPerPage;
    private int pageCount;
    private int padding;
   
    /**
     * Catalogue of ItemInfo entries, shared by every instance and fetched only while still null,
     * so later screens reuse the first download.
     */
    private static  Vector pages=null;
    /**
     * An entry whose billFlag equals this string is labelled free; any other value is labelled
     * paid.
     */
    private static String freeMarker = "0";

    
    public DownloadListScreen()
    {
    	this.font3=Theme.regularFont;
    	this.pageIndex = 0;
        this.itemsPerPage = 2;
        this.padding = 12;
        this.pageIndex = 0;
        this.menuLabels[0] = "下载";
        this.menuLabels[1] = "返回";
        System.out.println("...1");
        this.downButton = new FocusFrame(GameUtils.loadImage("/res/down.png"));
        this.upButton = new BorderedImage(GameUtils.loadImage("/res/up.png"));
        System.out.println("...2");
        
    	this.pageIndex = 0;
        // Screens wider than 280 px show four entries per page, others two.
        this.itemsPerPage = ((GameCanvas.screenWidth > 280) ?  4 : 2);
        ensureData();
        this.pageIndex = 0;
        // Ceiling division: 7 entries at 2 per page give 3 full pages plus a partial one, so
        // pageCount is 4. It must be set before layoutItems, which uses it to decide on the down
        // arrow.
        this.pageCount = ((pages.size() % this.itemsPerPage != 0) ? (pages.size() / this.itemsPerPage + 1) : (pages.size() / this.itemsPerPage));
        
        layoutItems();
        this.addComponent(this.list);
    }
    
    /**
     * Replaces this.list with a new list for the current page; openSelected relies on the up arrow
     * being position 0 on every page but the first.
     */
    private void layoutItems()
    {
        this.list = new MenuList();
        // On clips wider than 240 px the list is a 240 px column at x 40; otherwise it fills the
        // clip. Only the first page keeps the extra padding gap under the title.
        final int al = (this.clipWidth > 240) ? 40 : this.clipX;
        final int panelWidth = (this.clipWidth > 240) ? 240 :  this.clipWidth;
        if (this.pageIndex == 0)
        {
            this.list.setBounds(al, this.clipY + this.font3.getHeight() + this.padding, panelWidth, this.clipHeight - this.font3.getHeight() - this.padding);
        }
        else
        {
            this.list.setBounds(al, this.clipY + this.font3.getHeight(), panelWidth,  this.clipHeight - this.font3.getHeight());
        }
        
        System.out.println("fontHeight:"+this.font3.getHeight());
        this.list.wrapSelection = false;
        this.list.paddingTop = 0;
        this.list.paddingBottom = 0;
        this.list.itemSpacing = 0;
        System.out.println("....1");
        if (this.pageIndex != 0)
        {
            this.list.addItem(this.upButton);
            this.list.centerItem(this.upButton);
        }
        // Entry height is the visible height minus twice the arrow width and 30 px, shared among
        // the page's entries: visibleHeight 300, a 20 px arrow and 2 per page give (300 - 40 - 30)
        // / 2 + 1 = 116.
        final int itemHeight = (this.list.visibleHeight - (this.upButton.width << 1) - 12 - 6 * 3) / this.itemsPerPage + 1;
        final int bgWidth = panelWidth - this.list.paddingLeft - this.list.paddingRight - 24;
        
        // Icons are scaled to 60 percent of the panel width left after list padding and 24 px, and
        // to the entry height.
        final int int2 = bgWidth * 6 / 10;
        System.out.println(".....2");
        final int beginIndex = this.pageIndex * this.itemsPerPage;
        // Exclusive end index, clipped to the catalogue size so the last page may be short: with 7
        // entries at 2 per page, page 3 covers only index 6.
        final int cnt = ((this.pageIndex + 1) * this.itemsPerPage <= pages.size()) ? ((this.pageIndex + 1) * this.itemsPerPage) :  pages.size();
        System.out.println("....................................begin:"+beginIndex+" cnt:"+cnt+" pageIndex"+this.pageIndex);
        for (int index = beginIndex; index < cnt; ++index)
        {
        	System.out.println("beginIndex："+index);
            final ItemInfo itemInfo = (ItemInfo)pages.elementAt(index);
            System.out.println("...for in 1");
            final InsetFrame insetPanel = new InsetFrame();
            insetPanel.highlighted = true;
            insetPanel.width = this.list.viewWidth;
            insetPanel.iconMargin=0;
            System.out.println("...for in 2");
            // The icon is cached on the ItemInfo; a failed fetch is ignored, the blank logo is
            // shown, and the fetch runs again on the next layout.
            if (itemInfo.icon == null) {
                try
                {

                	itemInfo.icon = GameClient.loadImage(itemInfo.imageUrl);
                }
                catch (Exception ex) {}
            }
            insetPanel.setIcon(GameUtils.scaleImage((itemInfo.icon != null) ? itemInfo.icon : GameUtils.loadImage("/res/blankLogo.png"), int2, itemHeight));
            
            System.out.println("...for in 3");
            final TextPanel2 panel2 = new TextPanel2();
            panel2.font2 = Theme.smallFont;
            insetPanel.setLabel(panel2);
            panel2.useClip = false;
            panel2.paddingTop = 1;
            panel2.paddingBottom = 0;
            panel2.paddingLeft = 0;
            panel2.paddingRight = 2;

           
                  TextLabel jj =panel2.addTextItemFont(itemInfo.typeName, Theme.smallFont);
                  TextLabel zj =  panel2.addTextItemFont(itemInfo.billFlag.equals(freeMarker) ? "免费" : "收费", Theme.smallFont);
                 
                // Top padding that centres the two label lines inside the entry height.
                final int i = (itemHeight - jj.height - zj.height) / 2;
               
                panel2.paddingTop = (byte)i;
           
           
            System.out.println(index);
            insetPanel.setLabel(panel2);
            this.list.addItem(insetPanel);
            insetPanel.setLabel(panel2);
        }
        if (this.pageIndex < this.pageCount - 1)
        {
            this.list.addItem(this.downButton);
            this.list.centerItem(this.downButton);
        }
        this.list.selectFirst();
        System.out.println("listSize:"+this.list.items.size());
    }
    
    public final void onAction(final Object object, final int n)
    {
        super.onAction(object, n);
        if (object == this.list)
        {
        	System.out.println("....menuAction");
            this.openSelected();
        }
    }
    
    /**
     * Converts selectedIndex to a catalogue index, then opens that entry's detailsUrl through the
     * midlet. For example, page 1 at 2 per page with selectedIndex 2 gives 2 + 2 - 1 = 3.
     */
    private void openSelected()
    {
        // pages after the first start with the up button, which is not an item
        final int selIndex = (this.pageIndex == 0) ? (this.pageIndex * this.itemsPerPage + this.list.selectedIndex) : (this.pageIndex * this.itemsPerPage + this.list.selectedIndex - 1);
        final ItemInfo itemInfo = (ItemInfo)pages.elementAt(selIndex);
        System.out.println("+++++list selIndex:"+selIndex);
        GameUtils.openUrl(GameClient.midlet,itemInfo.detailsUrl);
        
    }
    
    
    public final void update()
    {
        // Key 98 leaves by restoring the previous display; 99 and 8 open the focused entry when it
        // is a BasePanel.
        if (GameCanvas.keyCode == 98)
        {
            GameClient.restoreDisplay();
        }
        else if (GameCanvas.keyCode == 99)
        {
            System.out.println("leftKey:"+this.list.selectedIndex);
            if (this.list.focusedItem instanceof BasePanel)
            {
                this.openSelected();
            }
        }
        else if (GameCanvas.keyCode == 8)
        {
            if (this.list.focusedItem instanceof BasePanel)
            {
                this.openSelected();
            }
            else if (this.list.getSelectedItem() instanceof ImageSprite)
            {
                // With an arrow selected, position 0 is the up arrow and the last position the
                // down arrow; the page index never drops below 0.
                if (this.list.selectedIndex == 0)
                {
                    this.pageIndex = ((this.pageIndex - 1 >= 0) ? (this.pageIndex - 1) : 0);
                    this.loadNextPage();
                }
                else if (this.list.selectedIndex == this.list.items.size() - 1)
                {
                	System.out.println("..........next page");
                    ++this.pageIndex;
                    this.loadNextPage();
                }
            }
        }
        else
        {
            this.list.update();
        }
        // Sleeps 50 ms on every call, pacing the caller's loop.
        try{Thread.sleep(50L);}catch(InterruptedException e){e.printStackTrace();}
    }
    
    /**
     * pageIndex must already hold the target page when the reload thread receives this screen.
     */
    private void loadNextPage()
    {
        GameClient.showLoading();
        final MoreGamesReloadThread preRecommendListener = new MoreGamesReloadThread(this);
        preRecommendListener.start();
    }
    
    private static void ensureData()
    {
        if (GameClient.currentUser == null)
        {
            GameClient.autoLogin();
        }
        if (pages == null)
        {
            pages = GameClient.getMoreGame();
        }
    }
    
    public final void paintFrame(final Graphics graphics)
    {
        super.paintFrame(graphics);
        final int color = graphics.getColor();
        graphics.setColor(0);
        graphics.setFont(this.font3);
        // Title drawn in black, anchored at its top centre (HCENTER | TOP = 17); the previous
        // colour is restored afterwards.
        graphics.drawString("精品游戏", this.panelWidth / 2, 25, 17);
        graphics.setColor(color);
    }
    
    /**
     * Rebuilds the list for the current pageIndex by calling layoutItems on the given screen.
     */
    public static void refresh(final DownloadListScreen downloadListScreen)
    {
        downloadListScreen.layoutItems();
    }
}
