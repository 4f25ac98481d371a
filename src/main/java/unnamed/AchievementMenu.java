/*
 * Builds a screen that shows either the player's own achievements or a ranking of friends,
 * switched by a two-label row under a title bar. The constructor splits GameClient's achievement
 * list into the static unlockedItems and lockedItems vectors once, then builds the personal list.
 * Choosing the second label either starts a FriendAchievementsThread when friendRanking is still
 * null, or rebuilds friendList and swaps it into children. The toggle's selectedIndex decides
 * which list receives update calls, and picking a friend passes their id and name to FriendScreen
 * and sets nextState to 10.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 成就菜单. 分为显示自己或好友两种.
 */
public final class AchievementMenu extends BasePage {
    public MenuList myList;
    public MenuList friendList;
    /**
     * These are static, so the split persists across menus; the constructor redoes it only when
     * either vector is null.
     */
    public static Vector unlockedItems, lockedItems;
    /**
     * Static UserInfo list filled by loadFriendRanking; null means not fetched yet, which makes
     * onAction start a fetch thread instead of building the list.
     */
    public static Vector friendRanking;
    
    private BasePanel tabBar;
    private MenuList toggleButton;
    private Image starIcon = null;
    private Image lockIcon = null;
    /**
     * Running y offset: it starts at clipY, grows by the title bar height and the 25-pixel toggle
     * row, and then marks where both lists begin.
     */
    private int contentTop;
    
    
    public AchievementMenu(){
        
        starIcon = GameUtils.loadImage("/res/star.png");
        lockIcon = GameUtils.loadImage("/res/lock-open.png");
        // Each entry goes to exactly one vector by its unlocked flag, keeping the source order
        // within each.
        if(lockedItems == null || unlockedItems == null){
            Vector v = GameClient.getAchievementList();
            int size = v.size();
            lockedItems = new Vector();
            unlockedItems = new Vector();
            for(int i = 0; i < size; i++){
                ContactInfo item = (ContactInfo)v.elementAt(i);
                if(item.unlocked)
                    unlockedItems.addElement(item);
                else
                    lockedItems.addElement(item);
            }
        }
        
        font = Theme.smallFont;

        contentTop = clipY;

        //tab
        tabBar = new FilledPanel(contentTop, clipWidth);
        addComponent(tabBar);

        BasePanel toolbar = tabBar;

        // logo
        toolbar.setIcon(GameUtils.loadImage(GameClient.iconPath));

        // title name
        TextPanel2 btn1;

        btn1 = new TextPanel2();
        btn1.font = Theme.plainFont;
        btn1.paddingTop = 20;
        btn1.addTextItemColor(GameClient.gameName, 0x3f760a);
        toolbar.setLabel(btn1);

        contentTop += tabBar.height;
        // 我的成就 好友成就
        toggleButton = addTwoLabelRow("我的成就", "好友成就", 25, contentTop);
        toggleButton.listener = this;
        toggleButton.clampSelection = false;
        contentTop += 25;

        // First list
        buildMyList();
            
        addComponent(myList);
        // The personal list starts as the active one, with its first row selected.
        myList.clampSelection = true;
        myList.selectFirst();
    }
    
    /**
     * Unlocked achievements come first (name, star count, remark, first word of the date), then
     * locked ones (name and remark only).
     */
    private void buildMyList(){
        myList = new MenuList();
        myList.setWidth(panelWidth);
        myList.clampSelection = false;
        // The list fills the rest of the clip area below contentTop, e.g. clipHeight 300, clipY 20
        // and contentTop 95 give 300 - 75 = 225.
        myList.setBounds(0, contentTop, clipWidth, clipHeight - (contentTop - clipY));
        
        // list item
        int size = unlockedItems.size();
        for (int i = 0; i < size; i++) {
            ContactInfo item = (ContactInfo) unlockedItems.elementAt(i);

            BasePanel listItem = new BasePanel();
            listItem.highlighted = true;
            listItem.setIcon(ProfileCard.achieveIcon);
            listItem.width = myList.viewWidth;

            TextPanel2 tp = new TextPanel2();
            // Right padding is one fortieth of the panel width, e.g. 240 gives 6, cast to a byte.
            tp.paddingRight = (byte) (panelWidth / 40);
            tp.paddingBottom = 2;
            tp.paddingTop = 2;
            tp.font = Theme.smallFont;
            tp.useClip = false;
            listItem.setLabel(tp);

            // name
            tp.addTextItemColor(item.name, 0).font = Theme.boldSmallFont;

            // message
            tp.addItem(new ImageSprite(0, starIcon));
            tp.addWrappedItem(item.feint+"", 0);
            GameUtils.addWrappedText(tp, item.remark, tp.viewWidth, 0);

            // time
            tp.addItem(new ImageSprite(0, lockIcon));
            tp.addWrappedItem(GameUtils.firstWord(item.unlockDate), 0);

            tp.clampSelection = false;
            tp.selectIndex(0);
            listItem.setLabel(tp);

            myList.addItem(listItem);
            listItem.setLabel(tp);
        }
        
        int size2 = lockedItems.size();
        for (int i = 0; i < size2; i++) {
            ContactInfo item = (ContactInfo) lockedItems.elementAt(i);

            BasePanel listItem = new BasePanel();
            listItem.highlighted = true;
            listItem.setIcon(ProfileCard.lockIcon);
            listItem.width = myList.viewWidth;

            TextPanel2 tp = new TextPanel2();
            tp.paddingRight = (byte) (panelWidth / 40);
            tp.paddingBottom = 2;
            tp.paddingTop = 2;
            tp.font = Theme.smallFont;
            tp.useClip = false;
            listItem.setLabel(tp);

            // name
            tp.addTextItemColor(item.name, 0).font = Theme.boldSmallFont;

            // message
            GameUtils.addWrappedText(tp, item.remark, tp.viewWidth, 0);

            listItem.setLabel(tp);
            myList.addItem(listItem);
            listItem.setLabel(tp);

            tp.clampSelection = false;
            tp.selectIndex(0);
        }
    }
    
    /**
     * Rows follow friendRanking order one to one, which lets onAction look up the chosen friend by
     * selectedIndex.
     */
    private void buildFriendList(){
        friendList = new MenuList();
        friendList.listener = this;
        friendList.setWidth(panelWidth);
        friendList.clampSelection = false;
        friendList.setBounds(0, contentTop, clipWidth, clipHeight - (contentTop - clipY));
        
        int size = friendRanking.size();
        System.out.println("..........num:"+size);
        for (int i = 0; i < size; i++) {
            UserInfo user = (UserInfo) friendRanking.elementAt(i);

            BasePanel listItem = new BasePanel();
            listItem.highlighted = true;
            listItem.setIcon(ProfileCard.achieveIcon);
            listItem.width = friendList.viewWidth;

            TextPanel2 tp = new TextPanel2();
            tp.paddingRight = (byte) (panelWidth / 40);
            tp.paddingBottom = 2;
            tp.paddingTop = 2;
            tp.font = Theme.smallFont;
            tp.useClip = false;
            listItem.setLabel(tp);

            // name
            tp.addTextItemColor(user.userName, 0).font = Theme.boldSmallFont;
            System.out.println(user.userName);

            // message
            tp.addItem(new ImageSprite(0, starIcon));
            tp.addWrappedItem(user.gameFeint+"", 0);

            listItem.setLabel(tp);
            friendList.addItem(listItem);
            listItem.setLabel(tp);

            tp.clampSelection = false;
            tp.selectIndex(0);
        }
        
        // An empty ranking gets a single dialog row instead, which onAction ignores.
        if(size == 0){       
            friendList.addItem(GameUtils.createDialog(friendList.viewWidth, (byte)(panelWidth / 40)));
        }
    }
    
    public final void update(){
        super.update();
        // Key codes 5 and 2 go to the toggle row, with its clamp flag set only for this update.
        if( GameCanvas.keyCode == 5 || GameCanvas.keyCode == 2 ){
            toggleButton.clampSelection = true;
            toggleButton.update();
        }
        
        // Only one list is updated per frame: myList while the first label is chosen or before
        // friendList exists.
        MenuList l = (toggleButton.selectedIndex == 0 || friendList == null ? myList : friendList);
        l.update();
        // Key 98 sets the next state to 0, while key 99 restores the previous display.
        if( GameCanvas.keyCode == 98 ){
            GameClient.instance.nextState = 0;
        } else if (GameCanvas.keyCode == 99){
            GameClient.restoreDisplay();
        }
    }
    
    public final void onAction(Object source, int code){
        super.onAction(source, code);
        if( source == toggleButton ){
            // Going back to the first label swaps myList into children and moves the clamp flag to
            // it.
            if(toggleButton.selectedIndex == 0){
                children.removeElement(friendList);
                children.addElement(myList);
                friendList.clampSelection = false;
                myList.clampSelection = true;
            } else {
                // On the first visit the ranking is fetched on a FriendAchievementsThread behind a
                // loading indicator, and no list is swapped in during this call.
                if(friendRanking == null){
                    GameClient.showLoading();
                    new FriendAchievementsThread(this).start();                     
                } else {
                    // The old friendList is removed before rebuilding so children never holds two
                    // copies.
                    children.removeElement(friendList);
                    buildFriendList();
                    children.removeElement(myList);
                    children.addElement(friendList);

                    friendList.clampSelection = true;
                    myList.clampSelection = false;          
                    friendList.listener = this;
                    friendList.selectFirst();
                }
            }
            // Clears the flag that update set when key 5 or 2 was pressed.
            toggleButton.clampSelection = false;
        } else if ( source == friendList ){
            System.out.println("......1");
            // Without this guard the dialog row would index into an empty vector.
            if(friendRanking.size() == 0) return; // "暂无数据" row
            UserInfo user = (UserInfo)friendRanking.elementAt(friendList.selectedIndex);
            FriendScreen.userId = user.userId;
            FriendScreen.userName = user.userName;
            System.out.println("......user");
            GameClient.instance.nextState = 10;
        }
    }
    
    /**
     * Fetches only when friendRanking is null, then removes the first entry whose userId matches
     * the current user; the break stops after that removal, so the shifted indices are never read.
     * A null result leaves friendRanking null.
     */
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
    
    /**
     * Rebuilds the menu's friendList from friendRanking without adding it to children.
     */
    public static void refreshFriendList(AchievementMenu menu){
        menu.buildFriendList();
    }
}
