package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 成就菜单. 分为显示自己或好友两种.
 */
public final class AchievementMenu extends BasePage {
    public MenuList myList;
    public MenuList friendList;
    public static Vector unlockedItems, lockedItems;
    public static Vector friendRanking;
    
    private BasePanel tabBar;
    private MenuList toggleButton;
    private Image starIcon = null;
    private Image lockIcon = null;
    private int contentTop;
    
    
    public AchievementMenu(){
        
        starIcon = GameUtils.loadImage("/res/star.png");
        lockIcon = GameUtils.loadImage("/res/lock-open.png");
        if(lockedItems == null || unlockedItems == null){
            Vector v = GameClient.getAchievementList();
            int size = v.size();
            lockedItems = new Vector();
            unlockedItems = new Vector();
            for(int i = 0; i < size; i++){
                ContactInfo item = (ContactInfo)v.elementAt(i);
                if(item.online)
                    unlockedItems.addElement(item);
                else
                    lockedItems.addElement(item);
            }
        }
        
        font = Theme.smallFont;

        contentTop = top;

        //tab
        tabBar = new GrayPanel(contentTop, width);
        addComponent(tabBar);

        BasePanel toolbar = tabBar;

        // logo
        toolbar.addImage(GameUtils.loadImage(GameClient.iconPath));

        // title name
        TextPanel2 btn1;

        btn1 = new TextPanel2();
        btn1.font = Theme.plainFont;
        btn1.x = 20;
        btn1.addText(GameClient.gameName, 0x3f760a);
        toolbar.addChild(btn1);

        contentTop += tabBar.height;
        // 我的成就 好友成就
        toggleButton = addTwoLabelRow("我的成就", "好友成就", 25, contentTop);
        toggleButton.listener = this;
        toggleButton.active = false;
        contentTop += 25;

        // First list
        buildMyList();
            
        addComponent(myList);
        myList.active = true;
        myList.setChosen();
    }
    
    private void buildMyList(){
        myList = new MenuList();
        myList.setUnitSize(unitSize);
        myList.active = false;
        myList.setBounds(0, contentTop, width, contentHeight - (contentTop - top));
        
        // list item
        int size = unlockedItems.size();
        for (int i = 0; i < size; i++) {
            ContactInfo item = (ContactInfo) unlockedItems.elementAt(i);

            BasePanel listItem = new BasePanel();
            listItem.focusable = true;
            listItem.setBackground(Skin.itemBackground);
            listItem.font = myList.itemFont;

            TextPanel2 tp = new TextPanel2();
            tp.spacing = (byte) (unitSize / 40);
            tp.y = 2;
            tp.x = 2;
            tp.font = Theme.smallFont;
            tp.drawBorder = false;
            listItem.addChild(tp);

            // name
            tp.addText(item.name, 0).textFont = Theme.boldSmallFont;

            // message
            tp.addSprite(new ImageSprite(0, starIcon));
            tp.appendText(item.status+"", 0);
            GameUtils.addWrappedText(tp, item.remark, tp.contentWidth, 0);

            // time
            tp.addSprite(new ImageSprite(0, lockIcon));
            tp.appendText(GameUtils.firstWord(item.avatarUrl), 0);

            tp.wrapped = false;
            tp.arrange(0);
            listItem.addChild(tp);

            myList.addItem(listItem);
            listItem.addChild(tp);
        }
        
        int size2 = lockedItems.size();
        for (int i = 0; i < size2; i++) {
            ContactInfo item = (ContactInfo) lockedItems.elementAt(i);

            BasePanel listItem = new BasePanel();
            listItem.focusable = true;
            listItem.setBackground(Skin.lockedItemBackground);
            listItem.font = myList.itemFont;

            TextPanel2 tp = new TextPanel2();
            tp.spacing = (byte) (unitSize / 40);
            tp.y = 2;
            tp.x = 2;
            tp.font = Theme.smallFont;
            tp.drawBorder = false;
            listItem.addChild(tp);

            // name
            tp.addText(item.name, 0).textFont = Theme.boldSmallFont;

            // message
            GameUtils.addWrappedText(tp, item.remark, tp.contentWidth, 0);

            listItem.addChild(tp);
            myList.addItem(listItem);
            listItem.addChild(tp);

            tp.wrapped = false;
            tp.arrange(0);
        }
    }
    
    private void buildFriendList(){
        friendList = new MenuList();
        friendList.listener = this;
        friendList.setUnitSize(unitSize);
        friendList.active = false;
        friendList.setBounds(0, contentTop, width, contentHeight - (contentTop - top));
        
        int size = friendRanking.size();
        System.out.println("..........num:"+size);
        for (int i = 0; i < size; i++) {
            UserInfo user = (UserInfo) friendRanking.elementAt(i);

            BasePanel listItem = new BasePanel();
            listItem.focusable = true;
            listItem.setBackground(Skin.itemBackground);
            listItem.font = friendList.itemFont;

            TextPanel2 tp = new TextPanel2();
            tp.spacing = (byte) (unitSize / 40);
            tp.y = 2;
            tp.x = 2;
            tp.font = Theme.smallFont;
            tp.drawBorder = false;
            listItem.addChild(tp);

            // name
            tp.addText(user.userName, 0).textFont = Theme.boldSmallFont;
            System.out.println(user.userName);

            // message
            tp.addSprite(new ImageSprite(0, starIcon));
            tp.appendText(user.gameFeint+"", 0);

            listItem.addChild(tp);
            friendList.addItem(listItem);
            listItem.addChild(tp);

            tp.wrapped = false;
            tp.arrange(0);
        }
        
        if(size == 0){       
            friendList.addItem(GameUtils.createDialog(friendList.itemFont, (byte)(unitSize / 40)));
        }
    }
    
    public final void update(){
        super.update();
        if( GameCanvas.lastKey == 5 || GameCanvas.lastKey == 2 ){
            toggleButton.active = true;
            toggleButton.update();
        }
        
        MenuList l = (toggleButton.selectedIndex == 0 ? myList : friendList);
        l.update();
        if( GameCanvas.lastKey == 98 ){
            GameClient.instance.screenId = 0;
        } else if (GameCanvas.lastKey == 99){
            GameClient.restoreDisplay();
        }
    }
    
    public final void onEvent(Object source, int code){
        super.onEvent(source, code);
        if( source == toggleButton ){
            if(toggleButton.selectedIndex == 0){
                components.removeElement(friendList);
                components.addElement(myList);
                friendList.active = false;
                myList.active = true;
            } else {
                if(friendRanking == null){
                    GameClient.showLoading();
                    new ReorderThread(this).start();                     
                } else {
                    buildFriendList();
                    components.removeElement(myList);
                    components.addElement(friendList);

                    friendList.active = true;
                    myList.active = false;          
                    friendList.listener = this;
                    friendList.setChosen();
                }
            }
            toggleButton.active = false;
        } else if ( source == friendList ){
            System.out.println("......1");
            UserInfo user = (UserInfo)friendRanking.elementAt(friendList.selectedIndex);
            FriendScreen.userId = user.userId;
            FriendScreen.userName = user.userName;
            System.out.println("......user");
            GameClient.instance.screenId = 10;
        }
    }
    
    public static void loadFriendRanking(AchievementMenu menu){
        if(friendRanking == null){
            friendRanking = GameClient.getFriendAchievementList();
            System.out.println(".................1");
            if(friendRanking != null){
                int size = friendRanking.size();
                for(int i =0; i < size; i++){
                    UserInfo user = (UserInfo)friendRanking.elementAt(i);
                    if(user.userId.equals(GameClient.currentUser.userId)){
                        friendRanking.removeElementAt(i);
                        break;
                    }
                }
            }
            System.out.println(".................2");
        }
    }
    
    public static void refreshFriendList(AchievementMenu menu){
        menu.buildFriendList();
    }
}
