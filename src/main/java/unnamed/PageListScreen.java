/*
 * Shows one page of player feed messages below the menu grid inherited from MainMenuPage. initMenu
 * loads a page from GameClient, adds a title row and builds the list, whose last entry is a page
 * bar. Paging state is static, so it carries over between instances. pageNo starts at 1 and
 * pageSize at 10. Picking a page-bar link changes pageNo and starts a RemoveItemThread2 behind a
 * loading screen; refresh and rebuild expose loadPageData and buildList from outside the class.
 * update treats clampSelection as a focus flag and sends keys to whichever of the menu grid, the
 * feed list or the tab label holds it.
 */
package unnamed;

import java.util.Vector;

public class PageListScreen extends MainMenuPage {
   private int listY;
   private static int pageNo;
   private static int pageSize;
   private static int pageTotal;
   private static int pageCount;
   private Vector items;

   public final void initMenu() {
      super.initMenu();
      this.loadPageData();
      // The list starts just below the menu grid's view, and the title row then takes the next 25
      // pixels.
      this.listY = this.menuList.viewY + this.menuList.lineMax;
      this.addMenuItem("玩家动态", 25, this.listY, 6);
      this.listY += 25;
      this.buildList();
      this.addComponent(this.headerList);
   }

   private void buildList() {
      this.headerList = new MenuList();
      this.headerList.setWidth(this.panelWidth);
      this.headerList.scrollToSelected = true;
      this.headerList.clampSelection = false;
      // Height is clipHeight + 25 - listY, so the list reaches 25 pixels past the clip's height as
      // measured from listY.
      this.headerList.setBounds(0, this.listY, this.panelWidth, this.clipHeight + 25 - this.listY);

      for(int i = 0; i < this.items.size(); ++i) {
         FeedEntry message = (FeedEntry)this.items.elementAt(i);
         BasePanel row = new BasePanel();
         row.highlighted = true;
         row.width = this.headerList.viewWidth;
         row.setIcon(ProfileCard.headSmallIcon);
         TextPanel2 text = new TextPanel2();
         text.font = Theme.smallFont;
         row.setLabel(text);
         text.visible = false;
         text.paddingBottom = 2;
         text.paddingTop = 2;
         GameUtils.addWrappedText(text, message.text, text.viewWidth, 0);
         row.setLabel(text);
         this.headerList.addItem(row);
         row.setLabel(text);
      }

      if (this.items.size() == 0) {
         this.headerList.addItem(GameUtils.createDialog(this.headerList.viewWidth, (byte)(this.panelWidth / 40)));
      } else {
         // The page bar is added last, which onAction relies on when it treats the final index as
         // the bar.
         GameUtils.addPageBar(this.headerList, this.panelWidth, pageTotal, pageCount);
      }

   }

   private void loadPageData() {
      this.items = new Vector();
      // The empty Vector made just above is replaced by the one GameClient returns.
      this.items = GameClient.getMovementList(pageNo, pageSize);
      pageTotal = GameClient.pageCount;
      // pageNo is overwritten with the page the client reports, so the next ++ or -- in onAction
      // starts from the server's current page, not the requested one.
      pageNo = pageCount = GameClient.currentPage;
   }

   private void reloadPage() {
      GameClient.showLoading();
      (new RemoveItemThread2(this)).start();
   }

   public final void update() {
      super.update();
      if (GameCanvas.keyCode == 98) {
         ;
      } else if (GameCanvas.keyCode == 99) {
         this.tabs.label.clampSelection = false;
         this.tabs.label.selectIndex(-1);
         this.menuList.clampSelection = true;
         this.menuList.selectIndex(0);
         GameClient.restoreDisplay();
      }

      if (this.menuList.clampSelection) {
         // Key 6 on the bottom row leaves the grid and focuses the first feed row; with an empty
         // list, focus stays in the grid.
         if (GameCanvas.keyCode == 6 && this.menuList.selectedIndex >= 3) {
            if (this.headerList.items.size() > 0) {
               this.menuList.clampSelection = false;
               this.headerList.clampSelection = true;
               this.headerList.selectIndex(0);
            }

         } else {
            // The menu is a grid of two rows with three entries each
            MainMenuPage page = this;
            switch(GameCanvas.keyCode) {
            case 1:
               // Key 1 on the bottom row moves up three entries; on the top row it hands focus to
               // the tab label.
               if (page.menuList.selectedIndex >= 3) {
                  page.menuList.selectIndex(page.menuList.selectedIndex - 3);
               } else {
                  page.menuList.clampSelection = false;
                  page.tabs.label.clampSelection = true;
                  page.tabs.label.selectIndex(0);
               }
               break;
            case 2:
               // Indices 0 and 3 are the left column and 2 and 5 the right, so left and right
               // moves stop at the row's edge instead of wrapping.
               if (page.menuList.selectedIndex != 0 && page.menuList.selectedIndex != 3) {
                  page.menuList.selectIndex(page.menuList.selectedIndex - 1);
               }
               break;
            case 3:
            case 4:
            default:
               break;
            case 5:
               if (page.menuList.selectedIndex != 2 && page.menuList.selectedIndex != 5) {
                  page.menuList.selectIndex(page.menuList.selectedIndex + 1);
               }
               break;
            case 6:
               if (page.menuList.selectedIndex < 3) {
                  page.menuList.selectIndex(page.menuList.selectedIndex + 3);
               }
               break;
            case 8:
               page.menuList.dispatchKey(false, page.menuList.selectedIndex);
            }

         }
      } else if (this.headerList.clampSelection) {
         this.headerList.update();
         // Once the list gives up focus during its own update, focus goes back to the menu grid.
         if (!this.headerList.clampSelection) {
            this.menuList.clampSelection = true;
         }

      } else if (this.tabs.label.clampSelection) {
         // Key 6 returns focus from the tab label to the grid, and key 8 sets the input box to
         // state 1.
         if (GameCanvas.keyCode == 6) {
            this.tabs.label.clampSelection = false;
            this.menuList.clampSelection = true;
         } else if (GameCanvas.keyCode == 8) {
            GameClient.getInputBox().setState((byte)1);
         }
      }
   }

   public final void onAction(Object source, int action) {
      super.onAction(source, action);
      if (source == this.headerList) {
         TextLabel selected = this.headerList.getSelectedItem();
         // The last entry is the page bar
         if (this.headerList.selectedIndex == this.headerList.items.size() - 1) {
            ActionRow row = (ActionRow)selected;
            // A bar with no visible items has no links to follow, so nothing happens.
            if (row.textBlock.visibleItems.size() == 0) {
               return; // "暂无数据" row or a page bar without links
            }
            selected = (TextLabel)row.textBlock.visibleItems.elementAt(row.textBlock.selectedIndex);
            // Only the previous-page text decrements; any other link text counts as next page.
            if (selected.text.equals("上一页")) {
               System.out.println("...prePage");
               --pageNo;
               this.reloadPage();
            } else {
               System.out.println("...nextPage");
               ++pageNo;
               this.reloadPage();
            }
         }
      }

   }

   public static void refresh(PageListScreen screen) {
      screen.loadPageData();
   }

   public static void rebuild(PageListScreen screen) {
      screen.buildList();
   }

   static {
      pageNo = 1;
      pageSize = 10;
   }
}
