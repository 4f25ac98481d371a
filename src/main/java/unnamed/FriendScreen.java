package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FriendScreen extends BasePage {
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
         if (contact.online) {
            screen.friends.addElement(contact);
         }
      }

      System.out.println("...........friend achieve init 2");
      screen.font = Theme.smallFont;
      screen.list = new ScrollTopList();
      screen.list.setWidth(screen.width);
      screen.list.active = false;
      int y = screen.innerY;
      screen.starIcon = new TintedPanel(y, screen.innerWidth);
      screen.add(screen.starIcon);
      screen.starIcon.add(GameUtils.loadImage(GameClient.iconPath));
      TextPanel2 title;
      (title = new TextPanel2()).font = Theme.smallFont;
      title.paddingX = 20;
      title.setText(GameClient.gameName, 4158986);
      screen.starIcon.add(title);
      y += screen.starIcon.height;
      screen.addMenuItem("好友" + userName + "的成就", 25, y, 6);
      y += 25;
      screen.list.setBounds(0, y, screen.innerWidth, screen.innerHeight - (y - screen.innerY));
      Image star = GameUtils.loadImage("/res/star.png");
      Image lockOpen = GameUtils.loadImage("/res/lock-open.png");
      int friendCount = screen.friends.size();

      for(int i = 0; i < friendCount; ++i) {
         System.out.println(".................1");
         ContactInfo friend = (ContactInfo)screen.friends.elementAt(i);
         BasePanel row;
         (row = new BasePanel()).focusable = true;
         row.add(ProfileCard.cardBg);
         row.width = screen.list.viewWidth;
         TextPanel2 text;
         (text = new TextPanel2()).minHeight = (byte)(screen.width / 40);
         text.paddingY = 2;
         text.paddingX = 2;
         text.font = Theme.smallFont;
         text.visible = false;
         row.add(text);
         text.setText(friend.name, 0).font = Theme.boldSmallFont;
         text.add(new ImageSprite(0, star));
         text.addText(friend.status + "", 0);
         System.out.println(".................2");
         GameUtils.addWrappedText(text, friend.remark, text.width, 0);
         text.add(new ImageSprite(0, lockOpen));
         text.addText(GameUtils.firstWord(friend.avatarUrl), 0);
         text.clipped = false;
         text.setAlign(0);
         row.add(text);
         screen.list.addItem(row);
         row.add(text);
      }

      if (friendCount == 0) {
         screen.list.addItem(GameUtils.createDialog(screen.list.viewWidth, (byte)(screen.width / 40)));
      }

      screen.addComponent(screen.list);
      screen.list.active = true;
      screen.list.selectFirst();
   }

   public final void update() {
      super.update();
      if (GameCanvas.lastCommand == 98) {
         GameClient.instance.mode = 2;
      } else if (GameCanvas.lastCommand == 99) {
         GameClient.restoreDisplay();
      }

      this.list.update();
   }
}
