/*
 * A confirmation panel that, once confirmed with result 1, passes its owning friend-request page
 * and the selected user to processRequest.
 */
package unnamed;

public final class ActionTask extends TextPanel {
   private FriendRequestPage owner;

   public ActionTask(FriendRequestPage page) {
      this.owner = page;
   }

   public final void onEnter() {
      if (this.result == 1) {
         FriendRequestPage.processRequest(this.owner, FriendRequestPage.selectedUser);
      }

   }
}
