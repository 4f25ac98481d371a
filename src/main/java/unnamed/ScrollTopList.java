/*
 * A menu list whose scroll snaps to the top when the first item is selected.
 */
package unnamed;

public final class ScrollTopList extends MenuList {
   public final void scrollIntoView() {
      super.scrollIntoView();
      if (this.selectedIndex == 0) {
         this.scrollOffset = 0;
      }

   }
}
