/*
 * A vertical list widget of TextLabel items that lays them out, tracks one selected index, scrolls
 * to keep that index visible, and paints a highlight and a scroll bar. addItem stacks labels down
 * a running contentHeight; the append and on-row variants put labels on the last item's row
 * without growing it. update() handles keys only while clampSelection, which marks focus, is set.
 * Codes 1 and 6 move the selection, normalizeSelection wraps or clamps it, and scrollIntoView
 * shifts scrollOffset. paintItems records focusedItem while painting, and handleInput reads that
 * same field on the next update.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuList extends Widget {

    /**
     * A new list has no selection, has focus, wraps at both ends, and shares one Vector between
     * items and visibleItems.
     */
    public MenuList() {
        wrapSelection = true;
        clampSelection = true;
        scrollToSelected = false;
        wrapToFirst = true;
        wrapToLast = true;
        // handleKeys copies wrapSelection once here; later changes to wrapSelection do not update
        // it.
        handleKeys = wrapSelection;
        useClip = true;
        selectedIndex = -1;
        scrollOffset = 0;
        contentHeight = 0;
        itemSpacing = 0;
        highlightEnabled = true;
        paddingLeft = 0;
        paddingRight = 0;
        paddingTop = 0;
        paddingBottom = 0;
        itemColor = 0x3F760A;
        focusedItem = null;
        resetKeyCodes();
        font2 = defaultFont;
        visibleItems = items = new Vector();
    }

    /**
     * Measures the new label with font when it is set and with font2 otherwise, so its size
     * matches what paintItems draws with.
     */
    private TextLabel createItem(String s) {
        TextLabel newItem = new TextLabel();
        newItem.text = s;
        Font itemFont = font != null ? font : font2; // 调用者设置了 font 时按 font 测量和绘制
        newItem.width = itemFont.stringWidth(s);
        newItem.height = itemFont.getHeight();
        return newItem;
    }

    /**
     * Brings selectedIndex back into the range of visibleItems. Below 0, scrollToSelected drops
     * focus and selection; without wrapToLast the index becomes 0; otherwise it wraps to the last
     * item. Past the end, wrapToFirst gives 0 and otherwise the index becomes the last item. With
     * 3 items and both wrap flags, -1 becomes 2 and 3 becomes 0. An empty list is left unchanged.
     */
    public final void normalizeSelection() {
        if (visibleItems.size() == 0) {
            return;
        }
        if (selectedIndex < 0) {
            if (scrollToSelected) {
                clampSelection = false;
                selectedIndex = -1;
                return;
            }
            if (!wrapToLast) {
                selectedIndex = 0;
                return;
            }
        } else {
            if (selectedIndex <= visibleItems.size() - 1) {
                return;
            }
            if (wrapToFirst) {
                selectedIndex = 0;
                return;
            }
        }
        selectedIndex = (short) (visibleItems.size() - 1);
    }

    public final void setBounds(int x, int y, int width, int height) {
        this.viewX = x;
        this.viewY = y;
        setWidth(width);
        setHeight(height);
    }

    /**
     * Five pixels are kept back from the content width for the scroll bar column that paintItems
     * draws at viewX + outerWidth - 5. For example, width 240 with no padding gives viewWidth 235.
     */
    public final void setWidth(int width) {
        this.outerWidth = width;
        this.viewWidth = width - 5 - paddingLeft - paddingRight;
    }

    public final void setHeight(int height) {
        this.lineMax = height;
        this.visibleHeight = height - paddingTop - paddingBottom;
    }

    /**
     * Sizes the view to the content so everything fits and paintItems draws no scroll bar.
     */
    public final void resetViewport() {
        this.visibleHeight = this.contentHeight;
        this.lineMax = this.visibleHeight + paddingTop + paddingBottom;
    }

    public final void paintItems(Graphics g) {
        // When the content is taller than the view, drawing is limited to visibleHeight and a
        // scroll bar is added; otherwise the full contentHeight is drawn.
        int drawHeight = this.contentHeight;
        scrollable = this.contentHeight > visibleHeight;
        int clipX = this.viewX + paddingLeft;
        int scrollBarX = (this.viewX + this.outerWidth) - 5;
        if (scrollable) {
            drawHeight = visibleHeight;
        }
        int clipY = this.viewY + paddingTop;
        int clipW = this.viewWidth;
        boolean drawSelection = highlightEnabled;
        int savedClipX = g.getClipX(), savedClipY = g.getClipY(), savedClipW = g.getClipWidth(), savedClipH = g.getClipHeight(); // 行内嵌套的列表会覆盖 GameUtils.saveClip 的保存值
        if (this.items.size() != 0) {
            if (this.useClip) {
                g.clipRect(clipX, clipY, clipW, drawHeight);
            }
            // After this translate, item coordinates are relative to the padded content origin and
            // shifted up by scrollOffset. The translate after the loop must undo exactly this.
            g.translate(clipX, clipY - scrollOffset);
            // focusedItem is refreshed only here, during painting, and handleInput uses it on the
            // next update. Without focus or a selection it is cleared.
            if (this.clampSelection && this.selectedIndex != -1 && drawSelection && this.visibleItems.size() > 0) {
                focusedItem = (TextLabel) this.visibleItems.elementAt(this.selectedIndex);
                int selTop = this.focusedItem.y;
                int selHeight = this.focusedItem.height;
                if (GameUtils.rectsIntersect(scrollOffset, drawHeight, selTop, selHeight)) {
                    // The highlight is drawn before the items so text paints over it: a light band
                    // across the row with wrapSelection, or otherwise the item filling its own
                    // background with itemColor.
                    if (this.wrapSelection) {
                        g.setColor(0xEBEBEB);
                        g.fillRect(paddingLeft, selTop, (this.viewWidth - paddingLeft) - 1, selHeight);
                    } else {
                        focusedItem.fillBackground(g, itemColor);
                    }
                }
            } else {
                focusedItem = null;
            }
            for (int i = 0; i < this.items.size(); i++) {
                TextLabel item = (TextLabel) this.items.elementAt(i);
                int top = item.y;
                int height = item.height;
                // Skips items that GameUtils.rectsIntersect reports as outside the window from
                // scrollOffset to scrollOffset + drawHeight.
                if (!GameUtils.rectsIntersect(scrollOffset, drawHeight, top, height)) {
                    continue;
                }
                g.setFont(font != null ? font : font2);
                if (wrapSelection) {
                    if (focusedItem == item)
                        item.paintSelected(g);
                    else
                        item.paintContent(g);
                    continue;
                }
                if (focusedItem == item)
                    item.paintFocused(g);
                else
                    item.paintNormal(g);
            }

            g.translate(-clipX, -clipY + scrollOffset);
            if (useClip)
                g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
        }
        // The scroll bar is drawn outside the item translate, at the right edge of the outer
        // width.
        if (scrollable) {
            if (useClip)
                GameUtils.saveClip(g);
            ScrollBarUtil.drawScrollBar(g, scrollBarX, viewY + paddingTop, visibleHeight, scrollOffset, contentHeight, visibleHeight);
            if (useClip)
                GameUtils.restoreClip(g);
        }
    }

    /**
     * Stacks the label below the previous one. itemSpacing goes before every item except the
     * first, and y is the running contentHeight. With height 20 and spacing 2, three items get y
     * 0, 22 and 44, and contentHeight ends at 64.
     */
    public final void addItem(TextLabel newItem) {
        if (this.items.size() > 0) {
            this.contentHeight += itemSpacing;
        }
        newItem.y = this.contentHeight;
        this.items.addElement(newItem);
        this.contentHeight += newItem.height;
        newItem.menu = this;
    }

    public final void centerItem(TextLabel centerItem) {
        centerItem.x = (viewWidth - centerItem.width) >> 1;
    }

    /**
     * Adds the label without changing contentHeight or its coordinates; the row-sharing methods
     * use it for labels on a row that is already counted.
     */
    public final void appendItem(TextLabel newItem) {
        this.items.addElement(newItem);
        // 文本框元素追加到集合
        newItem.menu = this;
    }

    public final TextLabel addTextItem(String text) {
        TextLabel newItem = createItem(text);
        addItem(newItem);
        return newItem;
    }

    public final TextLabel addTextItemColor(String text, int color) {
        TextLabel newLabel = addTextItem(text);
        newLabel.color = color;
        return newLabel;
    }

    public final TextLabel addTextItemFont(String text, Font font) {
        TextLabel newStyledItem = addTextItem(text);
        newStyledItem.color = 0;
        newStyledItem.font = font;
        newStyledItem.width = font.stringWidth(text);
        // addItem counted the label at the height measured with the list font, so contentHeight is
        // corrected by the difference from the new font's height.
        this.contentHeight += font.getHeight() - newStyledItem.height;
        newStyledItem.height = font.getHeight();
        return newStyledItem;
    }

    public final TextLabel addStyledItem(String text, int color, Font font) {
        TextLabel styledItem = createItem(text);
        styledItem.color = color;
        styledItem.font = font;
        styledItem.width = font.stringWidth(text);
        styledItem.height = font.getHeight();
        if (items.size() > 0) {
            TextLabel last = (TextLabel) items.lastElement();
            // The label joins the last label's row when it fits within viewWidth, and starts a new
            // row otherwise.
            if (last.x + last.width + styledItem.width <= viewWidth) {
                appendItemSameRow(styledItem);
            } else {
                addItem(styledItem);
            }
        } else {
            addItem(styledItem);
        }
        return styledItem;
    }

    public final TextLabel addWrappedItem(String text, int color) {
        TextLabel wrappedItem = createItem(text);
        wrappedItem.color = color;
        if (items.size() > 0) {
            TextLabel last = (TextLabel) items.lastElement();
            // When the text would overrun, characters are measured from the end of the last label,
            // and the first one reaching viewWidth becomes the split point. With viewWidth 100,
            // the last label ending at 80 and 8-pixel characters, the running x is 88, 96, then
            // 104, so the head is two characters. The head stays on the current row, the tail goes
            // on a new row unsplit, and the head is returned.
            if (last.x + last.width + wrappedItem.width > viewWidth) {
                int xPos = last.x + last.width;
                int wrapIndex = 0;
                for (int i = 0; i < text.length(); i++) {
                    char ch = text.charAt(i);
                    xPos += (font != null ? font : font2).charWidth(ch);
                    if (xPos >= viewWidth) {
                        wrapIndex = i;
                        break;
                    }
                }

                TextLabel firstPart = createItem(text.substring(0, wrapIndex));
                firstPart.color = color;
                appendItemSameRow(firstPart);
                addTextItemColor(text.substring(wrapIndex), color);
                return firstPart;
            }
            appendItemSameRow(wrappedItem);
        } else {
            appendItemSameRow(wrappedItem);
        }
        return wrappedItem;
    }

    public final TextLabel addItemOnRow(String text, int color) {
        TextLabel newItem = createItem(text);
        newItem.color = color;
        if (items.size() > 0) {
            TextLabel last = (TextLabel) items.lastElement();
            if (last.x + last.width + newItem.width <= viewWidth) {
                appendRightItem(newItem);
            } else {
                addItem(newItem);
            }
        } else {
            addItem(newItem);
        }
        return newItem;
    }

    public final TextLabel addPlainItem(String text) {
        TextLabel plainItem = createItem(text);
        plainItem.color = 0x3F760A;
        appendRightItem(plainItem);
        return plainItem;
    }

    /**
     * Right-aligns the label on the last label's row; with no items it falls back to addItem.
     */
    public final TextLabel appendRightItem(TextLabel newItem) {
        if (this.items.size() > 0) {
            TextLabel lastItem = (TextLabel) this.items.lastElement();
            newItem.x = viewWidth - newItem.width;
            newItem.y = lastItem.y;
            appendItem(newItem);
        } else {
            addItem(newItem);
        }
        return newItem;
    }

    public final void appendItemSameRow(TextLabel newItem) {
        if (this.items.size() > 0) {
            TextLabel lastItem = (TextLabel) this.items.lastElement();
            newItem.x = lastItem.x + lastItem.width;
            newItem.y = lastItem.y;
            appendItem(newItem);
        } else {
            addItem(newItem);
        }
    }

    public final void addPlainItemOnRow(String s) {
        TextLabel newLabel = createItem(s);
        newLabel.color = 0x3F760A;
        appendItemSameRow(newLabel);
    }

    public final void addPlainItemFont(String text, Font font) {
        TextLabel styledItem = createItem(text);
        styledItem.color = 0x3F760A;
        styledItem.font = font;
        appendItemSameRow(styledItem);
    }

    // 移除当前可视的项目
    public final void removeSelectedItem() {
        // Works on items, not visibleItems, and subtracts the removed height plus one spacing when
        // items remain. With heights 20 and spacing 2, removing the middle of three drops
        // contentHeight from 64 to 42 and moves the last item from y 44 to 22.
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            TextLabel currentItem = (TextLabel) items.elementAt(selectedIndex);
            if (items.size() != 0) {
                int ind = items.indexOf(currentItem); // 获取元素位置
                items.removeElement(currentItem); // 移除元素
                int itemHeightWithSpacing = currentItem.height; // 获取元素高度
                if (items.size() > 0) {
                    itemHeightWithSpacing += itemSpacing; // 底部间隔
                }
                contentHeight -= itemHeightWithSpacing; // 内容器高度
                for (int i = ind; i < items.size(); i++) {
                    TextLabel i_item = (TextLabel) items.elementAt(i);
                    i_item.y -= itemHeightWithSpacing; // 更新元素位置
                }
                // scrollOffset moves up by the same amount, floored at 0, so the rows below keep
                // their screen position unless the floor applies.
                scrollOffset -= itemHeightWithSpacing; // 调整滚动高度
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
            }
        }
        // If the last row was removed, the selection steps back to the new last row.
        if (selectedIndex >= items.size()) {
            selectedIndex--;
        }
    }

    public final void refreshSelection() {
        normalizeSelection();
        // The view scrolls to follow the selection only while the list has focus.
        if (clampSelection) {
            scrollIntoView();
        }
    }

    public void handleInput() {
        if (focusedItem != null) {
            focusedItem.update();
        }
        int keyCode = GameCanvas.keyCode;
        // A disabled list reacts to GameCanvas.releasedKey instead of the current key code.
        if (!enabled) {
            keyCode = GameCanvas.releasedKey;
        }
        // Codes 1 and 6 move the selection at once. Any other key acts only after it has been held
        // for more than 6 counts, and then GameCanvas.heldKey is used.
        if (keyCode != 1 && keyCode != 6) {
            if (GameCanvas.keyHoldCount > 6) {
                keyCode = GameCanvas.heldKey;
                if (!enabled) {
                    keyCode = GameCanvas.heldKey;
                }
                moveSelection(keyCode);
            }
        } else {
            moveSelection(keyCode);
        }
        // With handleKeys on, code 2 dispatches keyLeftCode and code 5 dispatches keyRightCode.
        if (handleKeys) {
            switch (keyCode) {
                case 2:
                    dispatchKey(false, keyLeftCode);
                    break;

                case 5:
                    dispatchKey(false, keyRightCode);
                    return;

                default:
                    break;
            }
        }
    }

    public void update() {
        processPendingKey();
        // processPendingKey runs even without focus; keys are read only while clampSelection is
        // set.
        if (!clampSelection) {
            return;
        } else {
            handleKeys();
            handleInput();
            return;
        }
    }

    public final void dispatchKey(boolean isSelection, int keyCode) {
        // A key code of -2 is replaced by selectedIndex before it is passed to the superclass.
        if (keyCode == -2) {
            dispatchKey(isSelection, selectedIndex);
            return;
        } else {
            super.dispatchKey(isSelection, keyCode);
            return;
        }
    }

    // 选中项目
    private void moveSelection(int keyCode) {
        // Code 1 moves up and code 6 moves down. The focused item can block the move:
        // isFocusable() returning false blocks up, and isSelectable() returning false blocks down.
        switch (keyCode) {
            case 1:
            case 6:
                if (keyCode == 1) {
                    if (focusedItem != null && !focusedItem.isFocusable()) {
                        return;
                    }
                    selectedIndex--;
                } else {
                    if (focusedItem != null && !focusedItem.isSelectable()) {
                        return;
                    }
                    selectedIndex++;
                }
                refreshSelection();
                break;
        }
    }

    // 调整内容区域位置
    public void scrollIntoView() {
        // Scrolls by the least amount that shows the selected item: a hidden top aligns the item's
        // top with the view's top, and a hidden bottom aligns its bottom with the view's bottom.
        // With visibleHeight 100, scrollOffset 0 and an item at y 120 with height 20, the edges
        // are 120 and 140. When GameUtils.isInRange reports both outside, the item lies below and
        // scrollOffset grows by 40.
        if (selectedIndex == -1 || visibleItems.size() <= 0) {
            return;
        }
        TextLabel item = (TextLabel) visibleItems.elementAt(selectedIndex);
        int topEdge = item.y - scrollOffset; // 选中项的顶端位置
        int bottomEdge = (item.y + item.height) - scrollOffset; // 选中项的底部位置
        int topInView = 0;
        int bottomInView = 0;
        boolean topVisible = GameUtils.isInRange(topEdge, visibleHeight);
        boolean bottomVisible = GameUtils.isInRange(bottomEdge, visibleHeight);
        if (!topVisible && !bottomVisible) {
            if (bottomEdge < 0) { // 选中项上方
                topInView = 1;
            } else if (visibleHeight < topEdge) { // 选中项下方
                bottomInView = 1;
            }
        } else {
            topInView = !topVisible ? 1 : 0;
            if (!bottomVisible) {
                bottomInView = 1;
            } else {
                bottomInView = 0;
            }
        }
        if (topInView != 0) {
            scrollOffset += topEdge;
        }
        if (bottomInView != 0) {
            scrollOffset += bottomEdge - visibleHeight;
        }
    }

    public final boolean isAtTop() {
        if (scrollOffset == 0) {
            return true;
        }
        return false;
    }

    /**
     * True once the view's bottom reaches the end of the content, for example offset 40 plus view
     * 100 against content 140.
     */
    public final boolean isAtBottom() {
        if (scrollOffset + visibleHeight >= contentHeight) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for a negative or past-the-end index, which is how callers see that nothing is
     * selected.
     */
    public final TextLabel getSelectedItem() {
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            return (TextLabel) items.elementAt(selectedIndex);
        } else {
            return null;
        }
    }

    public final void selectFirst() {
        if (items.size() > 0) {
            selectIndex(0);
        }
    }

    /**
     * For -1, the list first refreshes with index 0, so a focused list scrolls to its first item,
     * and then the selection is cleared.
     */
    public final void selectIndex(int index) {
        if (index == -1) { // 取消选中状态
            selectedIndex = 0;
            refreshSelection();
            selectedIndex = -1;
        } else {
            selectedIndex = (short) index;
            refreshSelection();
        }
    }

    public void paint(Graphics g) {
        paintItems(g);
    }

    public boolean wrapSelection;
    public boolean clampSelection; // true 列表获得焦点、false 焦点已取消
    public boolean scrollToSelected;
    public boolean wrapToFirst;
    public boolean wrapToLast;
    public boolean handleKeys;
    public boolean useClip;
    public Font font2;
    private static Font defaultFont = Theme.regularFont; // 默认字体
    public short selectedIndex; // 当前选中元素的索引
    public int viewX; // x坐标(相对于父元素)
    public int viewY; // y坐标
    public int scrollOffset; // 容器的滚动高度
    public int viewWidth; // 内容容器宽度
    public int contentHeight; // 子节点所占的高度
    public int outerWidth; // 容器的宽度（与父节点有关）
    public int visibleHeight; // 可视化内容高度
    public int lineMax; // 容器的高度（与父节点有关）
    public byte itemSpacing; // 每项内容之间的距离
    public Vector items; // 子组件集合
    /**
     * Selection indexes count into this Vector; the constructor makes it the same object as items.
     */
    public Vector visibleItems;
    
    private boolean highlightEnabled; // 是否显示选择效果
    public boolean scrollable;
    public byte paddingLeft;
    public byte paddingRight;
    public byte paddingTop;
    public byte paddingBottom;
    private int itemColor;
    public TextLabel focusedItem;
}
