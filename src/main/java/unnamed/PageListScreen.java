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
      this.listY = this.menuList.viewY + this.menuList.lineMax;
      this.addMenuItem("玩家动态", 25, this.listY, 6);
      this.listY += 25;
      this.buildList();
      this.addComponent(this.headerList);
   }

   private void buildList() {
      this.headerList = new ListPanel();
      this.headerList.setWidth(this.width);
      this.headerList.wrap = true;
      this.headerList.active = false;
      this.headerList.setBounds(0, this.listY, this.width, this.innerHeight + 25 - this.listY);

      for(int i = 0; i < this.items.size(); ++i) {
         Message2 message = (Message2)this.items.elementAt(i);
         BasePanel row = new BasePanel();
         row.focusable = true;
         row.width = this.headerList.contentWidth;
         row.add(ProfileCard.background);
         TextPanel2 text = new TextPanel2();
         text.font = Theme.smallFont;
         row.add(text);
         text.visible = false;
         text.paddingY = 2;
         text.paddingX = 2;
         GameUtils.addWrappedText(text, message.text, text.width, 0);
         row.add(text);
         this.headerList.add(row);
         row.add(text);
      }

      if (this.items.size() == 0) {
         this.headerList.add(GameUtils.createDialog(this.headerList.contentWidth, (byte)(this.width / 40)));
      } else {
         GameUtils.addPageBar(this.headerList, this.width, pageTotal, pageCount);
      }

   }

   private void loadPageData() {
      this.items = new Vector();
      this.items = GameClient.getMovementList(pageNo, pageSize);
      pageTotal = GameClient.pageCount;
      pageNo = pageCount = GameClient.currentPage;
   }

   private void reloadPage() {
      GameClient.showLoading();
      (new RemoveItemThread2(this)).start();
   }

   public final void update() {
      super.update();
      if (GameCanvas.lastCommand == 98) {
         ;
      } else if (GameCanvas.lastCommand == 99) {
         this.tabs.bar.active = false;
         this.tabs.bar.select(-1);
         this.menuList.active = true;
         this.menuList.selectIndex(0);
         GameClient.restoreDisplay();
      }

      if (this.menuList.active) {
         if (GameCanvas.keyCode == 6 && this.menuList.selectedIndex >= 3) {
            if (this.headerList.items.size() > 0) {
               this.menuList.active = false;
               this.headerList.active = true;
               this.headerList.select(0);
            }

         } else {
            // The menu is a grid of two rows with three entries each
            MainMenuPage page = this;
            switch(GameCanvas.keyCode) {
            case 1:
               if (page.menuList.selectedIndex >= 3) {
                  page.menuList.selectIndex(page.menuList.selectedIndex - 3);
               } else {
                  page.menuList.active = false;
                  page.tabs.bar.active = true;
                  page.tabs.bar.select(0);
               }
               break;
            case 2:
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
               page.menuList.select();
            }

         }
      } else if (this.headerList.active) {
         this.headerList.update();
         if (!this.headerList.active) {
            this.menuList.active = true;
         }

      } else if (this.tabs.bar.active) {
         if (GameCanvas.keyCode == 6) {
            this.tabs.bar.active = false;
            this.menuList.active = true;
         } else if (GameCanvas.keyCode == 8) {
            GameClient.getInputBox().show((byte)1);
         }
      }
   }

   public final void onAction(Object source, int action) {
      super.onAction(source, action);
      if (source == this.headerList) {
         TextLabel selected = this.headerList.getSelected();
         // The last entry is the page bar
         if (this.headerList.selectedIndex == this.headerList.items.size() - 1) {
            ActionRow row = (ActionRow)selected;
            selected = (TextLabel)row.textBlock.items.elementAt(row.textBlock.selectedIndex);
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
