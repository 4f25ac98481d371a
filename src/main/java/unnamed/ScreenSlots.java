/*
 * Runs a save-slot and level-selection screen with three sub-states kept in state2: 1 is the slot
 * list, 2 is level selection and 3 is a prompt for a slot that is already in use. paint, update
 * and onKey each dispatch on state2. The constructor records which of the three slots are in use
 * and then loads the requested slot. It opens either the level list, with the cursor on the first
 * unfinished level, or the slot list. State is shared through GameRenderer statics such as slot,
 * unlocked, wins, history and mode. Each sub-state change goes through setState3, which resets
 * mode and empties the image cache. Choosing a level stores stepIndex and hands control to a new
 * GamePlay.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScreenSlots extends GameRenderer {
   private int cursorIndex = 0;
   private int selectedLevel = 0;
   private byte savedState;
   private byte state2 = 0;

   public ScreenSlots(boolean openLevels, int slotIndex) {
      GamePlay.mode2 = 1;
      flags = new boolean[3];

      // Remember which save slots are already in use
      for(int i = 0; i < 3; ++i) {
         GameRenderer.slot = i;
         loadRecords();
         flags[i] = GameRenderer.unlocked[i];
      }

      System.out.println("=========" + slotIndex);
      GameRenderer.slot = slotIndex;
      loadRecords();
      // The freshly loaded unlocked array is replaced with the combined flags gathered above.
      GameRenderer.unlocked = flags;
      this.setState((byte)3);
      if (openLevels) {
         this.setState3((byte)2);
         // The stage shown first is the slot's win count, which drawLevelSelect treats as the
         // highest playable stage.
         this.selectedLevel = wins[GameRenderer.slot];
         mode = 1;

         // Put the cursor on the first level that is not finished yet
         for(int i = 0; i < 5; ++i) {
            // An entry of 10 is drawn with the win mark, so the cursor lands on the first level
            // not at 10; if all five are 10 it stays at 0.
            if (history[GameRenderer.slot][i] != 10) {
               this.cursorIndex = i;
               break;
            }
         }
      } else {
         GameRenderer.slot = 0;
         this.setState3((byte)1);
      }

   }

   public final void paint(Graphics graphics) {
      switch(this.state2) {
      case 1:
         this.drawSaveSlots(graphics);
         break;
      case 2:
         this.drawLevelSelect(graphics);
         break;
      case 3:
         this.drawConfirm(graphics);
      }

   }

   private void drawSaveSlots(Graphics graphics) {
      this.drawScrollingBackground(graphics);
      drawUserAvatarFrame(graphics, (GameRenderer.screenWidth - GameRenderer.loadImage("tz/user" + GameRenderer.level).getWidth() / 2) / 2, 8, GameRenderer.level);
      int y = GameRenderer.screenHeight - GameRenderer.loadImage("tz/cd_bg").getHeight();
      graphics.drawImage(GameRenderer.loadImage("tz/cd_bg"), 0, y, 0);
      // Slot rows begin 11 pixels below the top of the background image and are 45 pixels apart;
      // the finger is drawn 20 pixels below that top plus slot * 45.
      y += 11;

      for(int i = 0; i < 3; ++i) {
         // Frame 1 of the slot image marks a slot in use and frame 0 an empty one; used slots show
         // their own label frame, empty ones an add icon.
         GameRenderer.drawDigit(graphics, GameRenderer.loadImage("tz/cd_save"), 63, y, GameRenderer.loadImage("tz/cd_save").getWidth() / 2, GameRenderer.unlocked[i] ? 1 : 0);
         if (GameRenderer.unlocked[i]) {
            GameRenderer.drawDigitVertical(graphics, GameRenderer.loadImage("tz/cd_zi"), 105, y + 1, GameRenderer.loadImage("tz/cd_zi").getHeight() / 3, i);
         } else {
            graphics.drawImage(GameRenderer.loadImage("tz/cd_add"), 93, y + 1, 0);
         }

         y += 45;
      }

      y = GameRenderer.screenHeight - GameRenderer.loadImage("tz/cd_bg").getHeight() + 20;
      graphics.drawImage(GameRenderer.loadImage("tz/finger"), 150, y + GameRenderer.slot * 45, 0);
      GameRenderer.drawDigitVertical(graphics, GameRenderer.loadImage("game/ok_back"), 8, GameRenderer.screenHeight - 28, GameRenderer.loadImage("game/ok_back").getHeight() / 2, 0);
      GameRenderer.drawDigitVertical(graphics, GameRenderer.loadImage("game/ok_back"), GameRenderer.screenWidth - 8 - GameRenderer.loadImage("game/ok_back").getWidth(), GameRenderer.screenHeight - 28, GameRenderer.loadImage("game/ok_back").getHeight() / 2, 1);
   }

   private void drawConfirm(Graphics graphics) {
      this.drawScrollingBackground(graphics);
      GameRenderer.drawDigitVertical(graphics, GameRenderer.loadImage("tz/cd_jx"), 77, 92, GameRenderer.loadImage("tz/cd_jx").getHeight() / 2, 0);
      GameRenderer.drawDigitVertical(graphics, GameRenderer.loadImage("tz/cd_jx"), 77, 140, GameRenderer.loadImage("tz/cd_jx").getHeight() / 2, 1);
      // The two options sit 48 pixels apart, so the finger moves from y 114 for mode 0 to 162 for
      // mode 1.
      graphics.drawImage(GameRenderer.loadImage("tz/finger"), 152, 114 + mode * 48, 0);
      // The clip keeps the bottom bar and its buttons inside the lowest 45 pixels.
      graphics.setClip(0, GameRenderer.screenHeight - 45, GameRenderer.screenWidth, 45);
      graphics.drawImage(GameRenderer.loadImage("tz/cd_bg"), 0, GameRenderer.screenHeight - GameRenderer.loadImage("tz/cd_bg").getHeight() - 8, 0);
      GameRenderer.drawDigitVertical(graphics, GameRenderer.loadImage("game/ok_back"), 8, GameRenderer.screenHeight - 28 - 8, GameRenderer.loadImage("game/ok_back").getHeight() / 2, 0);
      GameRenderer.drawDigitVertical(graphics, GameRenderer.loadImage("game/ok_back"), GameRenderer.screenWidth - 8 - GameRenderer.loadImage("game/ok_back").getWidth(), GameRenderer.screenHeight - 28 - 8, GameRenderer.loadImage("game/ok_back").getHeight() / 2, 1);
   }

   private void drawLevelSelect(Graphics graphics) {
      this.drawScrollingBackground(graphics);
      graphics.drawImage(GameRenderer.loadImage("game/tz_zi"), GameRenderer.screenWidth >> 1, 18, 17);
      drawPanel(graphics, 5, 51);
      // tz_ren holds four frames side by side, one per stage, and the frame is centred
      // horizontally.
      int x = (GameRenderer.screenWidth - GameRenderer.loadImage("game/tz_ren").getWidth() / 4) / 2;
      graphics.setColor(10257748);
      graphics.fillRect(x, 53, GameRenderer.loadImage("game/tz_ren").getWidth() / 4, GameRenderer.loadImage("game/tz_ren").getHeight() + 6);
      graphics.setColor(7953696);
      graphics.drawRect(x - 1, 52, GameRenderer.loadImage("game/tz_ren").getWidth() / 4 + 1, GameRenderer.loadImage("game/tz_ren").getHeight() + 6 + 1);
      // A stage is playable while its index is at most the slot's win count; past that the grey
      // images are drawn and no win marks appear.
      if (this.selectedLevel <= this.wins[GameRenderer.slot]) {
         GameRenderer.drawDigit(graphics, GameRenderer.loadImage("game/tz_ren"), x, 59, GameRenderer.loadImage("game/tz_ren").getWidth() / 4, this.selectedLevel);

         for(int i = 0; i < 5; ++i) {
            GameRenderer.drawDigit(graphics, GameRenderer.loadImage("game/tz_level"), 30 + 42 * i, 162, GameRenderer.loadImage("game/tz_level").getWidth() / 5, i);
            // A level gets the win mark if its history entry is 10 or the whole stage has already
            // been beaten.
            if (history[GameRenderer.slot][i] == 10 || this.selectedLevel < this.wins[GameRenderer.slot]) {
               graphics.drawImage(GameRenderer.loadImage("game/tz_win"), 30 + 42 * i - 12, 139, 0);
            }
         }
      } else {
         // Locked stage: grey variants of the images
         GameRenderer.drawDigit(graphics, GameRenderer.loadImage("game/tz_ren0"), x, 59, GameRenderer.loadImage("game/tz_ren0").getWidth() / 4, this.selectedLevel);

         for(int i = 0; i < 5; ++i) {
            GameRenderer.drawDigit(graphics, GameRenderer.loadImage("game/tz_level0"), 30 + 42 * i, 162, GameRenderer.loadImage("game/tz_level0").getWidth() / 5, i);
         }
      }

      switch(this.selectedLevel) {
      case 0:
         graphics.drawImage(GameRenderer.loadImage("tz/uzi0"), (GameRenderer.screenWidth - GameRenderer.loadImage("tz/uzi0").getWidth()) / 2, 188 + GameRenderer.loadImage("dialog/dialog2").getHeight() / 2 - GameRenderer.loadImage("tz/uzi0").getHeight() / 2, 0);
         break;
      case 1:
         graphics.drawImage(GameRenderer.loadImage("tz/uzi10"), (GameRenderer.screenWidth - GameRenderer.loadImage("tz/uzi0").getWidth()) / 2, 188 + GameRenderer.loadImage("dialog/dialog2").getHeight() / 2 - GameRenderer.loadImage("tz/uzi10").getHeight() / 2, 0);
         break;
      case 2:
         graphics.drawImage(GameRenderer.loadImage("tz/uzi1"), (GameRenderer.screenWidth - GameRenderer.loadImage("tz/uzi0").getWidth()) / 2, 188 + GameRenderer.loadImage("dialog/dialog2").getHeight() / 2 - GameRenderer.loadImage("tz/uzi1").getHeight() / 2, 0);
         break;
      case 3:
         graphics.drawImage(GameRenderer.loadImage("tz/uzi11"), (GameRenderer.screenWidth - GameRenderer.loadImage("tz/uzi0").getWidth()) / 2, 188 + GameRenderer.loadImage("dialog/dialog2").getHeight() / 2 - GameRenderer.loadImage("tz/uzi11").getHeight() / 2, 0);
      }

      // The arrows shift by timer * 2, i.e. 0 or 2 pixels, to make them bob; the right arrow
      // mirrors the left.
      GameRenderer.drawDigit(graphics, GameRenderer.loadImage("help/arrow2"), 45 + timer * 2, 95, GameRenderer.loadImage("help/arrow2").getWidth() / 2, 0);
      GameRenderer.drawDigit(graphics, GameRenderer.loadImage("help/arrow2"), GameRenderer.screenWidth - (45 + timer * 2) - GameRenderer.loadImage("help/arrow2").getWidth() / 2, 95, GameRenderer.loadImage("help/arrow2").getWidth() / 2, 1);
      if (mode == 1) {
         // The level cursor is shown only in mode 1, 42 pixels per level, matching the level
         // icons' spacing.
         GameRenderer.drawDigit(graphics, GameRenderer.loadImage("sound/arrow"), 18 + 42 * this.cursorIndex, 152, GameRenderer.loadImage("sound/arrow").getWidth() / 2, timer);
      }

      GameRenderer.drawOkButtons(graphics);
   }

   private static void drawPanel(Graphics graphics, int margin, int top) {
      // Panel width leaves a margin on both sides, e.g. 240 - 5 - 5 = 230; the bands are 88, 11
      // and 36 pixels high, with the dialog2 corner halves set at the bottom ends.
      int panelWidth = GameRenderer.screenWidth - margin - margin;
      graphics.setColor(16562476);
      graphics.fillRect(margin + 1, top + 1, panelWidth - 2, 88);
      graphics.setColor(15052089);
      graphics.fillRect(margin + 1, top + 1 + 88, panelWidth - 2, 11);
      graphics.setColor(10257748);
      graphics.fillRect(margin + 1, top + 1 + 88 + 12, panelWidth - 2, 36);
      graphics.setColor(14770187);
      graphics.drawRect(margin, top, panelWidth - 1, 100);
      graphics.drawRect(margin, top + 88 + 12, panelWidth - 1, 37);
      GameRenderer.drawDigit(graphics, GameRenderer.loadImage("dialog/dialog2"), margin, top + 1 + 88 + 12 + 36, GameRenderer.loadImage("dialog/dialog2").getWidth() / 2, 0);
      GameRenderer.drawDigit(graphics, GameRenderer.loadImage("dialog/dialog2"), margin + panelWidth - GameRenderer.loadImage("dialog/dialog2").getWidth() / 2, top + 1 + 88 + 12 + 36, GameRenderer.loadImage("dialog/dialog2").getWidth() / 2, 1);
   }

   public final void update() {
      switch(this.state2) {
      case 1:
         this.advanceAnimation();
         break;
      case 2:
         this.animateArrows();
      }

   }

   // Toggles the arrow frame every few ticks
   private void animateArrows() {
      ++this.counter;
      // The counter runs 0, 1, 2, 3, then resets, so timer flips between 0 and 1 every third tick.
      if (this.counter > 2) {
         this.counter = 0;
         this.timer = (this.timer + 1) % 2;
      }
   }

   private void setState3(byte newState) {
      this.state2 = newState;
      // Every sub-state change puts mode back to 0 and drops cached images, so each view reloads
      // only what it draws.
      mode = 0;
      GameRenderer.clearImageCache();
      System.gc();
   }

   public final void onKey(int keyCode) {
      switch(this.state2) {
      case 1:
         this.handleKeySlots(keyCode);
         break;
      case 2:
         this.handleKeyLevel(keyCode);
         break;
      case 3:
         this.handleKeyConfirm(keyCode);
      }

   }

   private void handleKeyConfirm(int keyCode) {
      switch(GameRenderer.mapKeyCode(keyCode)) {
      case -7:
         this.setState3((byte)1);
         break;
      case -6:
      case -5:
         // Mode 0 continues to level selection; mode 1 wipes the slot, saves and returns to the
         // slot list. Either way control then reaches the break under -4 and -3.
         switch(mode) {
         case 0:
            this.setState3((byte)2);
            break;
         case 1:
            clearSlot(GameRenderer.slot);
            saveRecords();
            this.setState3((byte)1);
         }
      case -4:
      case -3:
         break;
      case -2:
         if (mode < 1) {
            mode = 1;
         }
         break;
      case -1:
         if (mode > 0) {
            mode = 0;
         }
      }

   }

   private void handleKeySlots(int keyCode) {
      switch(GameRenderer.mapKeyCode(keyCode)) {
      case -7:
         AppScreens.current = new MainScreen((byte)0);
         break;
      case -6:
      case -5:
         // Records are reloaded for the current slot, and the combined in-use flags are put back
         // because loadRecords replaces unlocked.
         loadRecords();
         GameRenderer.unlocked = flags;
         // An empty slot is claimed, reset and sent straight to level selection; a slot in use
         // goes to the prompt. Both paths save afterwards.
         if (!GameRenderer.unlocked[GameRenderer.slot]) {
            GameRenderer.unlocked[GameRenderer.slot] = true;
            resetSlot(GameRenderer.slot);
            this.setState3((byte)2);
         } else {
            this.setState3((byte)3);
         }

         saveRecords();
         break;
      case -4:
         break;
      case -3:
         break;
      case -2:
         // The slot index is kept within 0 to 2 and does not wrap.
         if (GameRenderer.slot < 2) {
            ++GameRenderer.slot;
         }
         break;
      case -1:
         if (GameRenderer.slot > 0) {
            --GameRenderer.slot;
         }
      }

   }

   private void handleKeyLevel(int keyCode) {
      switch(GameRenderer.mapKeyCode(keyCode)) {
      case -7:
         this.setState3((byte)1);
         break;
      case -6:
      case -5:
         // Confirm does nothing on a locked stage. The first press switches to level picking with
         // the cursor at 0, and the second starts play.
         if (this.selectedLevel <= this.wins[GameRenderer.slot]) {
            if (mode == 0) {
               mode = 1;
               this.cursorIndex = 0;
            } else {
               this.saveSelection();
               AppScreens.current = new GamePlay((byte)1);
               GameRenderer.slot = GameRenderer.slot;
            }
         }
         break;
      case -4:
         switch(mode) {
         case 0:
            // In mode 0 the stage wraps through 0 to 3; in mode 1 the level cursor is limited to 0
            // to 4 and does not wrap.
            this.selectedLevel = this.selectedLevel < 3 ? this.selectedLevel + 1 : 0;
            break;
         case 1:
            if (this.cursorIndex < 4) {
               ++this.cursorIndex;
            }
         }
         break;
      case -3:
         switch(mode) {
         case 0:
            this.selectedLevel = this.selectedLevel > 0 ? this.selectedLevel - 1 : 3;
            return;
         case 1:
            if (this.cursorIndex > 0) {
               --this.cursorIndex;
            }
         default:
            break;
         }
         break;
      case -2:
         // Keys -2 and -1 switch between stage choice (mode 0) and level choice (mode 1).
         if (mode < 1) {
            ++mode;
         }
         break;
      case -1:
         if (mode > 0) {
            --mode;
         }
      }

   }

   // Five levels per stage, numbered from 1
   private void saveSelection() {
      // E.g. stage 2 with cursor 3 gives 2 * 5 + 3 + 1 = 14.
      GameRenderer.stepIndex = this.selectedLevel * 5 + this.cursorIndex + 1;
   }

   /**
    * A new slot is marked in use, its wins and level history are zeroed, and the shared coins and
    * stats are zeroed too.
    */
   private void resetSlot(int slotIndex) {
      GameRenderer.unlocked[slotIndex] = true;
      wins[slotIndex] = 0;

      for(int i = 0; i < 5; ++i) {
         history[slotIndex][i] = 0;
      }

      coins = 0;

      for(int i = 0; i < stats.length; ++i) {
         stats[i] = 0;
      }

   }

   /**
    * Frees the slot by marking it unused and zeroing its wins and history; coins and stats are
    * left untouched.
    */
   private void clearSlot(int slotIndex) {
      GameRenderer.unlocked[slotIndex] = false;
      wins[slotIndex] = 0;

      for(int i = 0; i < 5; ++i) {
         history[slotIndex][i] = 0;
      }

   }

   public final void onPause() {
      // Keeps the outer state so onResume can restore it through setState.
      this.savedState = state;
      GameRenderer.stopPlayer();
   }

   public final void onResume() {
      this.setState(this.savedState);
   }
}
