package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/** What ScreenDriver leaves out for the friends and messages pages: the links inside a row, the input box
 *  and the text of the dialog shown. */
final class FriendMailDriver {
    /** Right inside the selected row (发信息 → 删除, 查看 → 回复 ...): the canvas paints between frames, which
     *  tells the list its focused row, and the row's links move on the key's release. */
    static Widget right() throws Exception {
        // Painting onto a throwaway 240×320 image tells the list which row has the focus.
        GameClient.instance.paint(Image.createImage(240, 320).getGraphics());
        // A release of key 5 with no press: the row's links move on the release.
        GameCanvas.releasedKey = 5;
        try {
            return ScreenDriver.key(0);
        } finally {
            // Cleared even if the key throws, so later keys carry no release.
            GameCanvas.releasedKey = 0;
        }
    }

    /** Types into the input box opened for this state (2 filter, 3 phone, 6 nickname, 11/13 message) and confirms. */
    static void input(int state, String text) {
        // States 9 and up type into the text box. Lower states use the text field.
        if (state >= 9) {
            GameClient.getInputBox().getTextBox().setString(text);
        } else {
            GameClient.getInputBox().getTextField().setString(text);
        }
        // Acting on the box with its state confirms the input as the OK command would.
        GameClient.instance.onAction(GameClient.getInputBox(), state);
    }

    /** The text of the dialog on top, or null. */
    static String dialog() {
        // Assumes that anything in screens[1] is a TextPanel. Any other widget there throws
        // ClassCastException.
        TextPanel dialog = (TextPanel) GameClient.screens[1];
        return dialog == null ? null : ScreenDriver.text((TextPanel2) dialog.children.lastElement());
    }

    /** How many lists the page holds (a reload must not leave the old one behind). */
    static int lists(Panel page) {
        int lists = 0;
        for (int i = 0; i < page.children.size(); i++) {
            lists += page.children.elementAt(i) instanceof MenuList ? 1 : 0;
        }
        return lists;
    }

    /**
     * Every name is followed by a comma. An empty vector gives "".
     */
    static String names(Vector users) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < users.size(); i++) {
            b.append(((UserInfo) users.elementAt(i)).userName).append(',');
        }
        return b.toString();
    }
}
