package unnamed;

import engine.game.data.inventory.Board;
import engine.game.data.inventory.DatFile;
import engine.game.data.inventory.TextUtil;
import engine.ui.text.TextPanel;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMain extends Canvas implements Runnable {

  public static int screenWidth = 0;
  public static int screenHeight = 0;

  Hero player;
  Image[] buttonImages4;
  int screenState;
  int popupX;
  int popupY;
  Image[] buttonImages;

  Image arrowImage2;

  Image footerImage;
  byte arrowSide;

  byte arrowFocus;
  byte direction;
  Image[] buttonImages2;
  Image cursorImage;
  DatFile grid2;
  boolean isSold;
  byte hitFlash;
  boolean busy;
  static Font font;
  short sellPrice;
  boolean blocked;
  boolean blinkState;
  public byte soldItemId;
  byte curSkillID;
  int effectTimer;
  TextPanel dialog;
  byte shakeStep;
  Board board;

  public void drawScreen(Graphics g) {
    switch (screenState) {
      default:
        break;
      case 0:
        g.setClip(0, 0, screenWidth, screenHeight);
        drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 - 30, 144, 50);
        // The clip is half the image width, so only the left half of buttonImages4[5] shows here.
        g.setClip(screenWidth / 2 - 45, screenHeight / 2 - buttonImages4[5].getHeight() / 2, buttonImages4[5].getWidth() / 2,
                  buttonImages4[5].getHeight());
        g.drawImage(buttonImages4[5], screenWidth / 2 - 45, screenHeight / 2 - buttonImages4[5].getHeight() / 2, 0);
        g.setClip(screenWidth / 2 + 45 - buttonImages4[5].getWidth(), screenHeight / 2 - buttonImages4[5].getHeight() / 2,
                  buttonImages4[5].getWidth() / 2, buttonImages4[5].getHeight());
        // The extra half-width offset brings the right half of the same image under the clip.
        g.drawImage(buttonImages4[5], screenWidth / 2 + 45 - buttonImages4[5].getWidth() - buttonImages4[5].getWidth() / 2,
                    screenHeight / 2 - buttonImages4[5].getHeight() / 2, 0);
        switch (arrowSide) {
          case 0:
            drawArrows(g, screenWidth / 2 - 45, screenHeight / 2, buttonImages4[5].getWidth() / 2);
            break;
          case 1:
            drawArrows(g, screenWidth / 2 + 45 - buttonImages4[5].getWidth(), screenHeight / 2, buttonImages4[5].getWidth() / 2);
            break;
        }
        // The footer image is also split into two halves. The left half goes here and the right
        // half is drawn below.
        g.setClip(screenWidth / 2 - 83 - 16, screenHeight / 2 - 30 + 50, footerImage.getWidth() / 2, footerImage.getHeight());
        g.drawImage(footerImage, screenWidth / 2 - 83 - 16, screenHeight / 2 - 30 + 50, 0);
        g.setClip(screenWidth / 2 - 83 + 160, screenHeight / 2 - 30 + 49, footerImage.getWidth() / 2, footerImage.getHeight());
        g.drawImage(footerImage, screenWidth / 2 - 83 + 160 - footerImage.getWidth() / 2, screenHeight / 2 - 30 + 49, 0);
        break;
      case 1:
        g.setClip(screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, footerImage.getWidth() / 2,
                  footerImage.getHeight());
        g.drawImage(footerImage, screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, 0);
        g.setClip(screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175, screenHeight / 2 - 70 + 190, footerImage.getWidth() / 2,
                  footerImage.getHeight());
        g.drawImage(footerImage, screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175 - footerImage.getWidth() / 2,
                    screenHeight / 2 - 70 + 190, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 - 70, 154, 140);
        drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 + 82, 154, 40);

        // draw grid rows
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(40, 71, 121);
        // The background bars are a fixed count and do not follow grid2.rows.
        for (int i = 0; i < 5; i++)
          g.fillRect(64, i * 20 + 126, 111, 16);

        g.setColor(255, 255, 255);
        for (int j = 0; j < grid2.rows; j++)
          for (int i = 0; i < grid2.cols; i++) {
            int k2 = grid2.itemAt(i, j);
            // The clip is reset on each cell because the sprite draws below narrow it.
            g.setClip(0, 0, screenWidth, screenHeight);
            int l = j * 20 + 128;
            if (k2 >= 0) {
              g.drawString(TextUtil.getText(k2, 1), 116, l - 1, 17);
              // The sprite sheet is treated as 62 equal-width frames. The clip shows one frame,
              // and value 4 of the item picks which one.
              g.setClip(65, l - 3, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
              // Shifting left by frame index times frame width brings that frame under the clip.
              // For example, width 620 and index 3 give frame width 10 and x = 65 - 30 = 35.
              g.drawImage(arrowImage2, 65 - arrowImage2.getWidth() / 62 * TextUtil.getValue(k2, 4), l - 3, 0);
            }
            if (grid2.cursorCol() == i && grid2.cursorRow() == j) {
              g.setClip(63, l - 5, cursorImage.getWidth(), cursorImage.getHeight());
              g.drawImage(cursorImage, 63, l - 5, 0);
            }
          }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(40, 71, 121);
        g.fillRect(64, 100, 111, 16);
        drawButtonStrip(g, 0, 65, 101, 1, 6);
        // The digit image is cut into 12 equal cells. The gold amount is drawn in 5 places.
        TextPanel.drawNumber(g, buttonImages2[0], Board.gold, 136, 103, buttonImages2[0].getWidth() / 12,
                             buttonImages2[0].getHeight(), 5, false);
        // The text is built only when the dialog is empty and the selected item has a text 2.
        // Otherwise the current text stays.
        if (dialog.isEmpty() && TextUtil.getText(grid2.selectedItem(), 2) != null) {
          dialog.clear();
          dialog.setText(new StringBuffer().append("Gi\u00e1\u00a0B\u00e1n\uff1a").append(TextUtil.getValue(grid2.selectedItem(), 3))
                                           .append("  ").append(TextUtil.getText(grid2.selectedItem(), 2)).toString(),
                         screenWidth - 103, 40, false, 40, 0xffffff);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        if (!dialog.isEmpty()) {
          dialog.paint(g, 50, 250, -1, 0, true);
        }
        break;
      case 2:
        g.setClip(screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, footerImage.getWidth() / 2,
                  footerImage.getHeight());
        g.drawImage(footerImage, screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, 0);
        g.setClip(screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175, screenHeight / 2 - 70 + 190, footerImage.getWidth() / 2,
                  footerImage.getHeight());
        g.drawImage(footerImage, screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175 - footerImage.getWidth() / 2,
                    screenHeight / 2 - 70 + 190, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 - 70, 154, 140);
        drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 + 82, 154, 40);
        g.setClip(0, 0, screenWidth, screenHeight);

        // draw items
        g.setColor(40, 71, 121);
        for (int k = 0; k < 6; k++)
          g.fillRect(44, k * 20 + 116, 154, 16);

        g.setColor(0xffffff);
        for (int j = 0; j < board.rows; j++) {
          for (int i = 0; i < board.cols; i++) {
            int k = board.itemAt(i, j);
            g.setClip(0, 0, screenWidth, screenHeight);
            int l = j * 20 + 118;
            if (k >= 0) {
              g.drawString(TextUtil.getText(k, 1), 116, l - 1, 17);
              g.setClip(45, l - 3, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
              g.drawImage(arrowImage2, 45 - arrowImage2.getWidth() / 62 * TextUtil.getValue(k, 4), l - 3, 0);
              TextPanel.drawNumber(g, buttonImages2[0], board.countAt(i, j), 171, l + 1, buttonImages2[0].getWidth() / 12,
                                   buttonImages2[0].getHeight(), 2, false);
            }
            if (board.cursorCol() == i && board.cursorRow() == j) {
              g.setClip(43, l - 5, cursorImage.getWidth(), cursorImage.getHeight());
              g.drawImage(cursorImage, 43, l - 5, 0);
              // The dialog text is built only while the dialog is empty, so it stays unchanged
              // until something clears the dialog.
              if (dialog.isEmpty() && TextUtil.getText(board.selectedItem(), 2) != null && board.selectedCount() != 0) {
                dialog.clear();
                // Integer division gives a tenth of the item's value 3, e.g. 250 becomes 25. Any
                // value under 10 gives 0, so the floor below applies.
                sellPrice = (short)(TextUtil.getValue(k, 3) * 10 / 100);
                // Zero or negative prices are raised to 10, so a listed item never shows a sell
                // price below 10.
                if (sellPrice <= 0) {
                  sellPrice = 10;
                }
                // Items whose value 0 is 5 to 9 get only their text 2 in the dialog, with no sell
                // price.
                if (TextUtil.getValue(board.selectedItem(), 0) == 5 || TextUtil.getValue(board.selectedItem(), 0) == 6
                    || TextUtil.getValue(board.selectedItem(), 0) == 7 || TextUtil.getValue(board.selectedItem(), 0) == 8
                    || TextUtil.getValue(board.selectedItem(), 0) == 9) {
                  dialog.setText(TextUtil.getText(k, 2), screenWidth - 103, 40, false, 40, 0xffffff);
                } else {
                  dialog.setText(new StringBuffer().append("Gi\u00e1\u00a0B\u00e1n\u00a0Ra\uff1a").append(sellPrice)
                                                   .append("  ").append(TextUtil.getText(k, 2)).toString(),
                                 screenWidth - 103, 40, false, 40, 0xffffff);
                }
              }
              g.setClip(0, 0, screenWidth, screenHeight);
              if (!dialog.isEmpty() && board.selectedCount() != 0) {
                dialog.paint(g, 50, 250, -1, 0, true);
              }
            }
          }
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(40, 71, 121);
        g.fillRect(64, 96, 111, 16);
        drawButtonStrip(g, 0, 65, 97, 1, 6);
        TextPanel.drawNumber(g, buttonImages2[0], Board.gold, 136, 100, buttonImages2[0].getWidth() / 12,
                             buttonImages2[0].getHeight(), 5, false);
        if (blocked) {
          drawPanel(g, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
          g.setClip(0, 0, screenWidth, screenHeight);
          g.setColor(0xffffff);
          g.drawString("V\u1eadt\u00a0ph\u1ea9m\u00a0n\u00e0y\u00a0kh\u00f4ng\u00a0th\u1ec3\u00a0b\u00e1n.",
                       screenWidth / 2
                       - font.stringWidth("V\u1eadt\u00a0ph\u1ea9m\u00a0n\u00e0y\u00a0kh\u00f4ng\u00a0th\u1ec3\u00a0b\u00e1n.") / 2,
                       screenHeight / 2 - 5, 0);
          // The old value is compared before the increment. Starting from 0, the notice stays for
          // 17 frames and clears on the 18th.
          if ((hitFlash++) > 16) {
            hitFlash = 0;
            blocked = false;
            player.inWater = false;
          }
        }
        break;
    }
    // This is drawn after the state switch so the popup lies over whatever that state drew.
    if (busy) {
      drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 - 16, 144, 40);
      drawButtonStrip(g, 0, screenWidth / 2 - 55, screenHeight / 2 + 12, 4, 2);
      drawButtonStrip(g, 1, screenWidth / 2 + 42, screenHeight / 2 + 12, 4, 2);
      // The popup position is stored in fields and is set only while busy.
      popupX = screenWidth / 2 - 60;
      popupY = screenHeight / 2 - 6;
      switch (arrowFocus) {
        default:
          break;
        case 0:
          drawArrows(g, screenWidth / 2 - 55, screenHeight / 2 + 17, buttonImages4[4].getWidth() / 2);
          break;
        case 1:
          drawArrows(g, screenWidth / 2 + 42, screenHeight / 2 + 17, buttonImages4[4].getWidth() / 2);
          break;
      }
    }
  }

  public void drawTile(Graphics graphics, int i, int j, int k) {
    graphics.setClip(j, k, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight());
    graphics.drawImage(buttonImages2[0], j - (buttonImages2[0].getWidth() / 11) * i, k, 0);
    graphics.setClip(j, k, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight());
    graphics.drawImage(buttonImages2[0], j - (buttonImages2[0].getWidth() / 11) * i, k, 0);
  }

  /**
   * This draws a framed panel at (i, j) of size k by l. Corner pieces come from buttonImages[0],
   * used as four equal-width cells.
   */
  public void drawPanel(Graphics graphics, int i, int j, int k, int l) {
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.setColor(37, 49, 82);
    // The fill runs past k and l so it reaches under the corner pieces.
    graphics.fillRect(i + 3, j + 3, k + 8, l + 10);
    graphics.setColor(134, 216, 114);
    // Each edge is three pixels thick in the light colour. The loop below then adds three darker
    // lines just inside.
    for (int i1 = 0; i1 < 3; i1++) {
      graphics.drawLine(buttonImages[0].getWidth() / 4 + i, j + 1 + i1, i + k, j + 1 + i1);
      graphics.drawLine(buttonImages[0].getWidth() / 4 + i, (j + l + buttonImages[0].getHeight()) - 2 - i1, i + k,
                        (j + l + buttonImages[0].getHeight()) - 2 - i1);
      graphics.drawLine(i + 1 + i1, buttonImages[0].getHeight() + j, i + 1 + i1, j + l);
      graphics.drawLine((i + k + buttonImages[0].getWidth() / 4) - 2 - i1, buttonImages[0].getHeight() + j,
                        (i + k + buttonImages[0].getWidth() / 4) - 2 - i1, j + l);
    }

    graphics.setColor(26, 36, 64);
    for (int j1 = 1; j1 < 4; j1++) {
      graphics.drawLine(buttonImages[0].getWidth() / 4 + i, j + 3 + j1, i + k, j + 3 + j1);
      graphics.drawLine(buttonImages[0].getWidth() / 4 + i, (j + l + buttonImages[0].getHeight()) - 4 - j1, i + k,
                        (j + l + buttonImages[0].getHeight()) - 4 - j1);
      graphics.drawLine(i + 3 + j1, buttonImages[0].getHeight() + j, i + 3 + j1, j + l);
      graphics.drawLine((i + k + buttonImages[0].getWidth() / 4) - 4 - j1, buttonImages[0].getHeight() + j,
                        (i + k + buttonImages[0].getWidth() / 4) - 4 - j1, j + l);
    }

    // Cell 0 is the top-left corner.
    graphics.setClip(i, j, buttonImages[0].getWidth() / 4, buttonImages[0].getHeight());
    graphics.drawImage(buttonImages[0], i, j, 0);
    graphics.setClip(i, j + l, buttonImages[0].getWidth() / 4, buttonImages[0].getHeight());
    // Cell 2 is the bottom-left corner.
    graphics.drawImage(buttonImages[0], i - (buttonImages[0].getWidth() / 4) * 2, j + l, 0);
    graphics.setClip(i + k, j, buttonImages[0].getWidth() / 4, buttonImages[0].getHeight());
    // Cell 1 is the top-right corner.
    graphics.drawImage(buttonImages[0], (i + k) - buttonImages[0].getWidth() / 4, j, 0);
    graphics.setClip(i + k, j + l, buttonImages[0].getWidth() / 4, buttonImages[0].getHeight());
    // Cell 3 is the bottom-right corner.
    graphics.drawImage(buttonImages[0], (i + k) - (buttonImages[0].getWidth() / 4) * 3, j + l, 0);
  }

  /**
   * Shows frame i of buttonImages4[l], an image cut into i1 equal-width frames. For example, width
   * 120 with i1 = 6 and i = 2 gives a 20 px clip and draws at j - 40.
   */
  public void drawButtonStrip(Graphics graphics, int i, int j, int k, int l, int i1) {
    graphics.setClip(j, k, buttonImages4[l].getWidth() / i1, buttonImages4[l].getHeight());
    graphics.drawImage(buttonImages4[l], j - buttonImages4[l].getWidth() / i1 * i, k, 0);
  }

  /**
   * This is the vertical form: images[k] is cut into l equal-height frames, and frame i1 is shown
   * at (i, j).
   */
  public void drawImageStrip(Graphics graphics, int i, int j, int k, Image images[], int l, int i1) {
    graphics.setClip(i, j, images[k].getWidth(), images[k].getHeight() / l);
    graphics.drawImage(images[k], i, j - images[k].getHeight() / l * i1, 0);
  }

  /**
   * The same vertical frame pick as above, for a single image cut into k frames, showing frame l.
   */
  public void drawTiledImage(Graphics graphics, int i, int j, Image image, int k, int l) {
    graphics.setClip(i, j, image.getWidth(), image.getHeight() / k);
    graphics.drawImage(image, i, j - image.getHeight() / k * l, 0);
  }

  /**
   * Only the first call takes effect while isSold is false. Later calls do not reset the skill id
   * or the timers until isSold is cleared.
   */
  public void start2(int i) {
    if (!isSold) {
      isSold = true;
      shakeStep = 0;
      curSkillID = (byte)i;
      effectTimer = 0;
    }
  }

}
