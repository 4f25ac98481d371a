/*
 * Shows a paged list of game comments and a second tab of the current user's own comments, each
 * with view and delete actions on the user's rows. Page numbers and totals are static, so they
 * outlast the screen and set the page requested next time. Loading runs in background loader
 * objects that reload data and then rebuild a list, through the static wrappers at the bottom.
 * update moves keyboard focus between the header label, the tab bar and the two lists by switching
 * their clampSelection flags. onAction turns list selections into page changes, navigation to the
 * message screen or a delete confirmation.
 */
package unnamed;

import java.util.Vector;

public final class CommentScreen
  extends BasePage
{
  /**
   * Requested page for the all-comments list; after each load it is overwritten with the page the
   * client reports, so a request past either end is replaced by whatever page the client says it
   * returned.
   */
  private static int firstPage = 1;
  private static int pageSize = 10;
  /**
   * Total page count reported by the client after the last all-comments load, passed to the page
   * bar and shown in the header.
   */
  private static int firstPageTotal;
  private static int firstPageCount;
  private static int secondPage = 1;
  private static int secondPageSize = 10;
  private static int secondPageTotal;
  private static int secondPageCount;
  
  public MenuList firstList;
  private Vector firstItems;
  private Vector secondItems;
  public MenuList secondList;
  private MenuList tabBar;
  /**
   * Comment chosen in either list, kept static so deleteItem can read its id after the
   * confirmation dialog returns.
   */
  private static CommentInfo selectedItem;
  
  /**
   * Running y position for laying out rows top to bottom; the lists take whatever height is left
   * below it.
   */
  private int contentY;
  private BasePanel contentPanel;
  
  public CommentScreen()
  {
    // Data must be loaded before the header is built, because the header text includes
    // firstPageTotal and buildFirstPage reads firstItems.
    loadFirstData();
    
    this.font = Theme.smallFont;
    this.contentY = this.clipY;
    this.contentPanel = new ColoredPanel(this.contentY, this.clipWidth);
    addComponent(this.contentPanel);
    this.contentPanel.setIcon(GameUtils.loadImage(GameClient.iconPath));
    TextPanel2 leftText = new TextPanel2();
    leftText.font = Theme.smallFont;
    leftText.itemSpacing = 2;
    leftText.addTextItemColor(GameClient.gameName, 4158986);
    leftText.addTextItemColor(new StringBuffer().append("评论页数:").append(firstPageTotal).append("页").toString(), 0);
    leftText.addTextItemColor("我要评论", 4158986);
    // Only the last item, the comment action, is added to visibleItems, so it is the one
    // selectable entry in the header label.
    leftText.visibleItems.addElement(leftText.items.lastElement());
    this.contentPanel.setLabel(leftText);
    this.contentY += this.contentPanel.height;
    
    // Example layout: with clipY 20 and a header 40 high, the tab bar sits at 60 and contentY
    // becomes 85, leaving clipHeight minus 65 for the list.
    this.tabBar = addTwoLabelRow("评论", "我的评论", 25, this.contentY);
    this.tabBar.listener = this;
    this.tabBar.clampSelection = false;
    this.contentY += 25;
    
    buildFirstPage();
    addComponent(this.firstList);
    this.firstList.clampSelection = true;
    this.firstList.selectFirst();
  }
  
  /**
   * Builds one row per comment in firstItems order, so a row index equals the index in firstItems,
   * and then appends a page bar as the final row; onAction depends on both facts.
   */
  private void buildFirstPage()
  {
    this.firstList = new MenuList();
    this.firstList.setWidth(this.panelWidth);
    this.firstList.clampSelection = false;
    // Height is the clip height minus what the header and tab bar already use, so the list fills
    // the rest of the view.
    this.firstList.setBounds(0, this.contentY, this.clipWidth, 
      this.clipHeight - (this.contentY - this.clipY));
    

    for (int i = 0; i < this.firstItems.size(); i++)
    {
      CommentInfo comment = (CommentInfo)this.firstItems.elementAt(i);
      

      BasePanel listItem = new BasePanel();
      listItem.highlighted = true;
      listItem.width = this.firstList.viewWidth;
      listItem.setIcon(ProfileCard.headSmallIcon);
      

      TextPanel2 leftText = new TextPanel2();
      leftText.paddingRight = ((byte)(this.panelWidth / 12));
      leftText.paddingTop = 2;
      leftText.itemSpacing = 2;
      leftText.font = Theme.smallFont;
      leftText.useClip = false;
      listItem.setLabel(leftText);
      
      // A null user name is replaced in the stored comment itself, so later reads of this object
      // also see an empty string.
      if (comment.userName == null) {
        comment.userName = "";
      }
      leftText.addTextItemColor(comment.userName, 0).font = Theme.boldSmallFont;
      leftText.addTextItemColor(GameUtils.firstWord(comment.dateline), 0).font = Theme.boldSmallFont;
      leftText.addTextItemColor(GameUtils.truncateText(comment.detail, leftText.viewWidth, leftText.font), 0);
      

      // own comments get view and delete actions
      if (comment.userId.equals(GameClient.currentUser.userId))
      {
        // Only on the user's own comments are the view and delete labels selectable, giving
        // selected indexes 0 and 1; other rows have no visible items at all.
        TextLabel viewLabel = leftText.addTextItemColor("查看", 4158986);
        leftText.visibleItems.addElement(leftText.items.lastElement());
        TextLabel deleteLabel = leftText.addPlainItem("删除");
        leftText.visibleItems.addElement(leftText.items.lastElement());
        // Places the view label 10 pixels to the left of the delete label on the same line.
        viewLabel.x = (deleteLabel.x - viewLabel.width - 10);
      }
      
      listItem.setLabel(leftText);
      this.firstList.addItem(listItem);
      listItem.setLabel(leftText);
    }
    

    // With no comments, a placeholder row replaces the page bar; the last-row check in onAction
    // then finds no visible items and returns.
    if (this.firstItems.size() == 0)
    {
      this.firstList.addItem(GameUtils.createDialog(this.firstList.viewWidth, (byte)(this.panelWidth / 40)));
      return;
    }
    
    GameUtils.addPageBar(this.firstList, this.panelWidth, firstPageTotal, firstPageCount);
  }
  
  private void loadFirstData()
  {
    // Asks the client for one page; the client then exposes pageCount and currentPage, which must
    // be read straight after this call.
    this.firstItems = GameClient.getGameComments(firstPage, pageSize);
    firstPageTotal = GameClient.pageCount;
    firstPage = (firstPageCount = GameClient.currentPage);
  }
  
  /**
   * Shows the loading indicator first, then loads in a separate thread so the UI keeps running
   * while the request is made.
   */
  private void startFirstPageLoad()
  {
    GameClient.showLoading();
    new CommentReloadThread(this).start();
  }
  
  private void startSecondPageLoad()
  {
    GameClient.showLoading();
    new SecondPageLoader(this).start();
  }
  
  public final void onAction(Object from, int actionID)
  {
    super.onAction(from, actionID);
    
    // Switching tabs removes both lists and adds back only the chosen one, so exactly one list is
    // a child at a time.
    if (from == this.tabBar)
    {
      if (this.tabBar.selectedIndex == 0)
      {
        this.children.removeElement(this.secondList);
        this.children.removeElement(this.firstList);
        this.children.addElement(this.firstList);
        this.firstList.clampSelection = true;
        if (this.secondList != null) {
          this.secondList.clampSelection = false;
        }
      }
      else if (this.tabBar.selectedIndex == 1)
      {
        // My-comments data is fetched lazily on the first switch to the second tab; later switches
        // reuse the built list.
        if (this.secondList == null)
        {
          GameClient.showLoading();
          new SecondPageOpener(this).start();
        }
        else
        {
          this.children.removeElement(this.secondList);
          this.children.removeElement(this.firstList);
          this.children.addElement(this.secondList);
          this.firstList.clampSelection = false;
          this.secondList.clampSelection = true;
        }
      }
    }
    else if (from == this.firstList)
    {
      TextLabel ListItem = this.firstList.getSelectedItem();
      // the last row is the page bar
      if (this.firstList.selectedIndex == this.firstList.items.size() - 1)
      {
        ActionRow finalRow = (ActionRow)ListItem;
        if (finalRow.textBlock.visibleItems.size() == 0) {
          return; // "暂无数据" row: nothing to page
        }
        TextLabel pageLabel = (TextLabel)finalRow.textBlock.visibleItems.elementAt(finalRow.textBlock.selectedIndex);
        // Any visible page-bar label other than the previous-page one is treated as next page.
        if (pageLabel.text.equals("上一页"))
        {
          System.out.println("...prePage");
          firstPage -= 1;
          startFirstPageLoad();
        }
        else
        {
          System.out.println("...nextPage");
          firstPage += 1;
          startFirstPageLoad();
        }
      }
      else
      {
        // Safe index mapping because comment rows were added in the same order as firstItems and
        // the page bar comes after them.
        selectedItem = (CommentInfo)this.firstItems.elementAt(this.firstList.selectedIndex);
        BasePanel panel = (BasePanel)this.firstList.getSelectedItem();
        // Rows without visible labels are other users' comments, opened with sender mode 0; own
        // rows use mode 1 for view or raise the delete confirmation.
        if (panel.label.visibleItems.size() == 0)
        {
          MessageScreen.messageSource = selectedItem;
          MessageScreen.senderMode = 0;
          GameClient.instance.nextState = 43;
        }
        else if (panel.label.selectedIndex == 0)
        {
          MessageScreen.messageSource = selectedItem;
          MessageScreen.senderMode = 1;
          GameClient.instance.nextState = 43;
        }
        else if (panel.label.selectedIndex == 1)
        {
          showDeleteConfirm();
        }
      }
    }
    else if (from == this.secondList)
    {
      TextLabel ListItem = this.secondList.getSelectedItem();
      if (this.secondList.selectedIndex == this.secondList.items.size() - 1)
      {
        ActionRow finalRow = (ActionRow)ListItem;
        if (finalRow.textBlock.visibleItems.size() == 0) {
          return; // "暂无数据" row: nothing to page
        }
        TextLabel pageLabel = (TextLabel)finalRow.textBlock.visibleItems.elementAt(finalRow.textBlock.selectedIndex);
        if (pageLabel.text.equals("上一页"))
        {
          System.out.println("...prePage");
          secondPage -= 1;
          startSecondPageLoad();
        }
        else
        {
          System.out.println("...nextPage");
          secondPage += 1;
          startSecondPageLoad();
        }
      }
      else
      {
        // Every second-list row has view at label index 0 and delete at 1, so no visible-item
        // check is needed as in the first list.
        selectedItem = (CommentInfo)this.secondItems.elementAt(this.secondList.selectedIndex);
        ActionRow row = (ActionRow)this.secondList.getSelectedItem();
        if (row.textBlock.selectedIndex == 0)
        {
          MessageScreen.messageSource = selectedItem;
          MessageScreen.senderMode = 1;
          GameClient.instance.nextState = 43;
        }
        else if (row.textBlock.selectedIndex == 1)
        {
          showDeleteConfirm();
        }
      }
    }
  }
  
  public final void update()
  {
    super.update();
    // Focus is decided in a fixed order: header label, tab bar, first list, second list; only the
    // first one whose flag is set handles the key.
    if ((this.contentPanel.label.clampSelection) && (this.contentPanel.label.selectedIndex == 0))
    {
      switch (GameCanvas.keyCode)
      {
      case 8: 
        GameClient.instance.nextState = 42;
        break;
      case 6: 
        this.contentPanel.label.clampSelection = false;
        this.tabBar.clampSelection = true;
      }
    }
    else if (this.tabBar.clampSelection)
    {
      this.tabBar.update();
      switch (GameCanvas.keyCode)
      {
      case 1: 
        this.contentPanel.label.clampSelection = true;
        this.contentPanel.label.selectIndex(0);
        this.tabBar.clampSelection = false;
        break;
      case 6: 
        if (this.tabBar.selectedIndex == 0)
        {
          this.contentPanel.label.clampSelection = false;
          this.tabBar.clampSelection = false;
          this.firstList.clampSelection = true;
          this.firstList.selectFirst();
        } else if (this.tabBar.selectedIndex == 1)
        {
          this.contentPanel.label.clampSelection = false;
          this.tabBar.clampSelection = false;
          // Assumes secondList was already built; it is only created after the second tab has been
          // opened.
          this.secondList.clampSelection = true;
          this.secondList.selectFirst();
        }
        break;
      }
    }
    else if (this.firstList.clampSelection)
    {
      // Leaving the list upward is allowed only from the first row or an empty list; otherwise the
      // key goes to the list itself.
      if ((GameCanvas.keyCode == 1) && ((this.firstList.selectedIndex == 0) || (this.firstList.items.size() == 0)))
      {
        this.tabBar.clampSelection = true;
        this.firstList.clampSelection = false;
      }
      else
      {
        this.firstList.update();
      }
    }
    else if (this.secondList.clampSelection)
    {
      if ((GameCanvas.keyCode == 1) && ((this.secondList.selectedIndex == 0) || (this.secondList.items.size() == 0)))
      {
        this.tabBar.clampSelection = true;
        this.secondList.clampSelection = false;
        // Clears both the row's label selection and the list selection so no highlight stays on
        // the second list after focus moves up.
        ActionRow row = (ActionRow)this.secondList.getSelectedItem();
        row.textBlock.clampSelection = false;
        row.textBlock.selectIndex(-1);
        this.secondList.selectedIndex = -1;
        this.secondList.refreshSelection();
      }
      else
      {
        this.secondList.update();
      }
    }
    // These two key codes are handled after the focus logic, whatever element has focus.
    if (GameCanvas.keyCode == 98)
    {
      GameClient.instance.nextState = 0;
    }
    else if (GameCanvas.keyCode == 99)
    {
      GameClient.restoreDisplay();
    }
  }
  
  private void showDeleteConfirm()
  {
    ConfirmDialog dialog = new ConfirmDialog(this);
    dialog.setMessage("确认删除?");
    // Puts the dialog in the client's screen slot 1; its result is expected to come back to this
    // screen as listener.
    GameClient.screens[1] = dialog;
  }
  
  /**
   * Static wrappers let code holding only a screen reference run the private load and build steps.
   */
  public static void loadFirstData(CommentScreen c)
  {
    c.loadFirstData();
  }
  
  public static void buildFirstPage(CommentScreen c)
  {
    c.buildFirstPage();
  }
  
  public static void loadSecondData(CommentScreen c)
  {
    c.secondItems = GameClient.getUserComments(secondPage, secondPageSize);
    secondPageTotal = GameClient.pageCount;
    // Same order as loadFirstData: the totals must be read right after the request, before another
    // request changes them.
    secondPage = (secondPageCount = GameClient.currentPage);
  }
  
  public static void buildSecondPage(CommentScreen c)
  {
    c.secondList = new MenuList();
    c.secondList.setWidth(c.panelWidth);
    c.secondList.clampSelection = false;
    c.secondList.listener = c;
    c.secondList.setBounds(0, c.contentY, c.clipWidth, 
      c.clipHeight - (c.contentY - c.clipY));
    

    for (int i = 0; i < c.secondItems.size(); i++)
    {
      CommentInfo msg = (CommentInfo)c.secondItems.elementAt(i);
      ActionRow listItem = new ActionRow();
      // Row width comes from firstList, so the first list must already exist, which the
      // constructor ensures.
      listItem.width = c.firstList.viewWidth;
      TextPanel2 leftText = new TextPanel2();
      leftText.paddingRight = ((byte)(c.panelWidth / 12));
      leftText.paddingTop = 2;
      leftText.itemSpacing = 2;
      leftText.font = Theme.smallFont;
      leftText.useClip = false;
      listItem.attachText(leftText);
      
      String result = GameUtils.firstWord(msg.dateline);
      TextLabel labelDate = leftText.addTextItemColor(result, 0);
      

      labelDate.font = Theme.boldSmallFont;
      

      TextLabel replyLabel = leftText.addItemOnRow("查看", 4158986);
      leftText.visibleItems.addElement(leftText.items.lastElement());
      // Moves the view label left by its own width plus 10 pixels so the delete label added next
      // does not overlap it.
      replyLabel.x -= replyLabel.width + 10;
      leftText.addItemOnRow("删除", 4158986);
      leftText.visibleItems.addElement(leftText.items.lastElement());
      
      // Content is cut to three quarters of the clip width, e.g. 180 pixels for a 240-pixel view,
      // before it is added as the last line.
      String content = GameUtils.truncateText(msg.detail, c.clipWidth * 3 / 4, leftText.font);
      leftText.addTextItemColor(content, 0);
      
      listItem.attachText(leftText);
      c.secondList.addItem(listItem);
      listItem.attachText(leftText);
    }
    
    if (c.secondItems.size() == 0)
    {
      c.secondList.addItem(GameUtils.createDialog(c.secondList.viewWidth, (byte)(c.panelWidth / 40)));
      return;
    }
    
    GameUtils.addPageBar(c.secondList, c.panelWidth, secondPageTotal, secondPageCount);
  }
  
  /**
   * Removes the comment locally only when the client reports the server delete succeeded; on
   * failure the list is unchanged.
   */
  public static void deleteItem(CommentScreen c)
  {
    if (GameClient.deleteComment(selectedItem.id))
    {
      if (c.tabBar.selectedIndex == 0)
      {
        c.firstItems.removeElementAt(c.firstList.selectedIndex);
        c.firstList.removeSelectedItem();
        // One remaining row means only the page bar is left, e.g. after deleting the single
        // comment on a page, so the current page is reloaded.
        if (c.firstList.items.size() == 1)
        {
          c.startFirstPageLoad();
        }
      }
      else if (c.tabBar.selectedIndex == 1)
      {
        c.secondItems.removeElementAt(c.secondList.selectedIndex);
        c.secondList.removeSelectedItem();
        if (c.secondList.items.size() == 1) {
          c.startSecondPageLoad();
        }
      }
    }
  }
}
