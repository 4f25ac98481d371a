/*
 * Builds a page listing the achievements that another user has unlocked. The constructor fetches
 * the entries for the static userId and keeps only the unlocked ones. It then stacks a header with
 * the game icon and name, a title row, and a scrolling list with one row per entry. update reacts
 * to two key codes and passes each tick on to the list. userId and userName are read during
 * construction, so they must be set before the screen is created.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FriendScreen extends BasePage {
   /**
    * Read by the constructor to fetch the data, so it must be assigned before a FriendScreen is
    * built.
    */
   public static String userId;
   public static String userName;
   private MenuList list;
   private Vector friends;
   private BasePanel starIcon;

   public FriendScreen() {
      FriendScreen screen = this;
      System.out.println("...........friend achieve init 1");
      screen.friends = new Vector();
      Vector achievements = GameClient.getFriendAchievements(userId);
      int count = achievements.size();

      for(int i = 0; i < count; ++i) {
         ContactInfo contact = (ContactInfo)achievements.elementAt(i);
         // Entries that are not unlocked are dropped here and never reach the list below.
         if (contact.unlocked) {
            screen.friends.addElement(contact);
         }
      }

      System.out.println("...........friend achieve init 2");
      screen.font = Theme.smallFont;
      screen.list = new ScrollTopList();
      screen.list.setWidth(screen.panelWidth);
      // Selection stays off while rows are added; it is switched on and moved to the first row
      // only after the list is attached at the end of the constructor.
      screen.list.clampSelection = false;
      int y = screen.clipY;
      screen.starIcon = new TintedPanel(y, screen.clipWidth);
      screen.addComponent(screen.starIcon);
      screen.starIcon.setIcon(GameUtils.loadImage(GameClient.iconPath));
      TextPanel2 title;
      (title = new TextPanel2()).font = Theme.smallFont;
      title.paddingTop = 20;
      title.addTextItemColor(GameClient.gameName, 4158986);
      screen.starIcon.setLabel(title);
      y += screen.starIcon.height;
      screen.addMenuItem("好友" + userName + "的成就", 25, y, 6);
      y += 25;
      // The list fills whatever is left below the header and the 25-pixel title row; e.g. clipY 20
      // and a 40-pixel header give y 85 and a height of clipHeight - 65.
      screen.list.setBounds(0, y, screen.clipWidth, screen.clipHeight - (y - screen.clipY));
      Image star = GameUtils.loadImage("/res/star.png");
      Image lockOpen = GameUtils.loadImage("/res/lock-open.png");
      int friendCount = screen.friends.size();

      for(int i = 0; i < friendCount; ++i) {
         System.out.println(".................1");
         ContactInfo friend = (ContactInfo)screen.friends.elementAt(i);
         BasePanel row;
         (row = new BasePanel()).highlighted = true;
         row.setIcon(ProfileCard.achieveIcon);
         row.width = screen.list.viewWidth;
         TextPanel2 text;
         (text = new TextPanel2()).paddingRight = (byte)(screen.panelWidth / 40);
         text.paddingBottom = 2;
         text.paddingTop = 2;
         text.font = Theme.smallFont;
         text.useClip = false;
         row.setLabel(text);
         text.addTextItemColor(friend.name, 0).font = Theme.boldSmallFont;
         text.addItem(new ImageSprite(0, star));
         // Appending "" turns the numeric value into text.
         text.addWrappedItem(friend.feint + "", 0);
         System.out.println(".................2");
         GameUtils.addWrappedText(text, friend.remark, text.viewWidth, 0);
         text.addItem(new ImageSprite(0, lockOpen));
         // Only the first word of the unlock date is shown.
         text.addWrappedItem(GameUtils.firstWord(friend.unlockDate), 0);
         text.clampSelection = false;
         text.selectIndex(0);
         row.setLabel(text);
         screen.list.addItem(row);
         row.setLabel(text);
      }

      // With nothing unlocked, a single placeholder dialog row takes the list's place.
      if (friendCount == 0) {
         screen.list.addItem(GameUtils.createDialog(screen.list.viewWidth, (byte)(screen.panelWidth / 40)));
      }

      screen.addComponent(screen.list);
      screen.list.clampSelection = true;
      screen.list.selectFirst();
   }

   public final void update() {
      super.update();
      if (GameCanvas.keyCode == 98) {
         GameClient.instance.nextState = 2;
      } else if (GameCanvas.keyCode == 99) {
         GameClient.restoreDisplay();
      }

      this.list.update();
   }
}
