package unnamed;

import engine.game.board.logic.Board;
import engine.game.board.logic.Grid;
import engine.game.board.logic.GridLogic;
import engine.ui.text.TextPanel;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMain extends Canvas implements Runnable {
   byte cursor;
   boolean failed4;
   boolean closed;
   byte scrollOffset;
   byte visibleRows;
   byte itemCount2;
   byte pageSize;
   GameState player2;
   Hero player;
   Image footerImage;
   boolean inputLocked;
   public short bonusBarX;
   byte blinkLimit;
   boolean showSuccess;
   byte direction;
   String message2;
   Grid renderer;
   public static int screenWidth = 0;
   public static byte gameState = 0;
   public static int screenHeight = 0;
   int menuIndex2;
   MenuState mapLoader;
   byte phase;
   public static byte nextState = 0;
   Board board;
   GridLogic board2;
   byte animFrame3;
   int column;
   int result;
   boolean active4;
   TextPanel dialog;
   boolean boardActive;
   CMidlet midlet2;
   boolean running;

   /**
    * Only state 0 reacts to taps, and only while input is unlocked; the tap jumps straight to
    * nextState.
    */
   protected void pointerPressed(int x, int y) {
      switch (gameState) {
         case 0:
            if (!this.inputLocked) {
               gameState = nextState;
            }
         default:
      }
   }

   protected void pointerReleased(int x, int y) {
      byte state = gameState;
   }

   // Keys 2/8 move the list cursor, 4/6 switch the confirm choice,
   // 5/fire/left soft key confirm, right soft key backs out.
   public void handleKey5(int keyCode) {
      if (keyCode != 50 && keyCode != 1) {
         if (keyCode != 56 && keyCode != 6) {
            if (keyCode != 52 && keyCode != 2) {
               if (keyCode != 54 && keyCode != 5) {
                  if (keyCode != 53 && keyCode != 8 && keyCode != -6) {
                     if (keyCode == -7) {
                        // Back closes the yes/no prompt and returns to the list; a second back
                        // deactivates the list and the board.
                        if (this.closed) {
                           this.closed = false;
                           this.active4 = true;
                        } else if (this.active4) {
                           this.active4 = false;
                           this.boardActive = false;
                        }
                     }
                  } else {
                     if (this.closed) {
                        // Option 0 applies the selected row; any other option only dismisses the
                        // prompt. Both paths leave the prompt closed and the list active.
                        if (this.menuIndex2 == 0) {
                           this.result = this.board2.getValue(this.column, 1);
                           if (this.board2.canApply(this.board, this.cursor, 1)) {
                              this.board.setValue(this.board2.getValue(this.cursor, 1), 1);
                              this.board2.apply(this.board, this.cursor, 1);
                              this.showSuccess = true;
                              this.player.inWater = true;
                           } else {
                              this.failed4 = true;
                              this.player.inWater = true;
                           }

                           this.closed = false;
                           this.active4 = true;
                           this.menuIndex2 = 0;
                        } else {
                           this.dialog.reset();
                           this.closed = false;
                           this.active4 = true;
                           this.menuIndex2 = 0;
                        }
                     } else if (this.active4) {
                        this.dialog.reset();
                        this.active4 = false;
                        this.closed = true;
                     }

                     // This runs when nothing was active, and also right after the prompt was
                     // opened above, so closed and active4 end up both true.
                     if (!this.active4) {
                        this.dialog.reset();
                        this.active4 = true;
                        this.boardActive = true;
                     }
                  }
               } else if (this.closed && this.menuIndex2 != 1) {
                  ++this.menuIndex2;
               }
            } else if (this.closed && this.menuIndex2 != 0) {
               --this.menuIndex2;
            }
         } else {
            if (!this.closed && this.active4) {
               ++this.cursor;
               // Moving down from the last row wraps to 0, which also resets the scroll.
               if (this.cursor > this.itemCount2 - 1) {
                  this.cursor = 0;
               }

               // Scrolls one row once the cursor passes pageSize, but never beyond itemCount2 -
               // visibleRows - 1. For example, with 10 items and 5 rows the offset stops at 4.
               if (this.cursor > this.pageSize && this.itemCount2 - this.scrollOffset - 1 > this.visibleRows) {
                  ++this.scrollOffset;
               } else if (this.cursor == 0) {
                  this.scrollOffset = 0;
               }
            }

            this.dialog.reset();
         }
      } else {
         if (!this.closed) {
            --this.cursor;
            // Moving up from row 0 wraps to the last row. If there are more items than visible
            // rows, the view jumps to the bottom (10 items and 5 rows give an offset of 4).
            if (this.cursor < 0) {
               this.cursor = (byte)(this.itemCount2 - 1);
            }

            if (this.cursor < this.itemCount2 - this.pageSize - 1) {
               --this.scrollOffset;
               if (this.scrollOffset < 0) {
                  this.scrollOffset = 0;
               }
            } else if (this.cursor == this.itemCount2 - 1 && this.visibleRows <= this.itemCount2 - 1) {
               this.scrollOffset = (byte)(this.itemCount2 - this.visibleRows - 1);
            }
         }

         this.dialog.reset();
      }

   }

   public void drawFrame(Graphics g) {
      if (this.player2.leaving) {
         g.fillRect(0, 0, screenWidth, screenHeight);
         if (this.dialog.isIdle()) {
            this.dialog.reset();
            // The text is set only while the panel is idle, so it is not restarted every frame. It
            // is laid out 80 px narrower than the screen and drawn in white.
            this.dialog.setText(this.message2, screenWidth - 80, 50, false, 0, 16777215);
         }

         this.dialog.draw(g, 10, 10);
         // Left and right halves of the footer image in the bottom corners
         g.setClip(0, screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2, this.footerImage.getHeight());
         g.drawImage(this.footerImage, 0, screenHeight - this.footerImage.getHeight(), 0);
         // This clip is not restored, so any later drawing with g stays confined to the right
         // corner unless the caller resets the clip.
         g.setClip(screenWidth - this.footerImage.getWidth() / 2, screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth(), this.footerImage.getHeight());
         g.drawImage(this.footerImage, screenWidth - this.footerImage.getWidth(), screenHeight - this.footerImage.getHeight(), 0);
      }
   }

   public void handleMenuKey3(int keyCode) {
      if (this.phase == 1) {
         this.handleMenuKey2(keyCode);
      } else if (this.phase == 0) {
         // Confirm keys start phase 1. From then on, keys go to handleMenuKey2.
         if (keyCode != -6 && keyCode != 8 && keyCode != 53) {
            if (keyCode == -7) {
               this.dialog.reset();
               gameState = 3;
            }
         } else {
            this.phase = 1;
            this.mapLoader.start(this.animFrame3, 0);
         }
      }

   }
}
