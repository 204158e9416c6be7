package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import engine.ui.text.TextPanel;
import engine.data.store.items.Board;
import engine.data.store.items.DatFile;
import engine.data.store.items.Grid;
import engine.data.store.items.TextUtil;

/**
 * Canvas that paints the item screens chosen by screenState, plus the confirm overlay and the
 * timed notices; screenState values other than 0, 1 and 2 paint only the overlay.
 */
public class GameMain extends Canvas implements Runnable {
  public static int screenWidth = 0;
  public static int screenHeight = 0;
  public final static byte defaultLevel = 4;
  static Font font;
  boolean blocked;
  Image imgBack;
  TextPanel dialog;
  Image heroImage;
  Image panelImage;
  boolean busy;
  Image imgHighlight;
  short sellPrice; // sell price of the selected item
  Image iconSheet;
  Image iconImages[];
  byte clickRegion;
  public byte mode;
  byte hitFlash;
  Hero player;
  Image imgFrame[];
  Image headerImage;
  Image footerImage;
  int screenState;
  Image imgList[];
  Image buttonImages[];
  Board shop;
  Image arrowImage2;
  Image buttonImages2[];
  Image djtImages[];
  Image frameImages[];
  Image cursorImage;
  Image buttonImages3[];
  byte arrowSide;
  Image bannerImages[];
  Image bsImages[];
  Image buttonImages4[];
  byte arrowFocus;
  boolean showHealed;
  byte stage;
  DatFile grid2;
  int popupY;
  int popupX;
  Image headerImage2;
  Grid renderer;
  boolean active;

  public int getPrice(int type) {
    return renderer.fieldAt(type, 3);
  }

  public void paintState(Graphics temp) {
    switch (screenState) {
    case 0:
      temp.setClip(0, 0, screenWidth, screenHeight);
      drawPanel(temp, screenWidth / 2 - 83, screenHeight / 2 - 30, 144, 50);
      // The button image holds two frames side by side: a half-width clip shows the left frame
      // here, and the next draw shifts left by half a width to show the right frame.
      temp.setClip(screenWidth / 2 - 45, screenHeight / 2 - buttonImages4[5].getHeight() / 2, buttonImages4[5].getWidth() / 2, buttonImages4[5].getHeight() );
      temp.drawImage(buttonImages4[5], screenWidth / 2 - 45, screenHeight / 2 - buttonImages4[5].getHeight() / 2, 0);
      temp.setClip(screenWidth / 2 + 45 - buttonImages4[5].getWidth(), screenHeight / 2 - buttonImages4[5].getHeight() / 2, buttonImages4[5].getWidth() / 2, buttonImages4[5].getHeight() );
      temp.drawImage(buttonImages4[5], screenWidth / 2 + 45 - buttonImages4[5].getWidth() - buttonImages4[5].getWidth() / 2, screenHeight / 2 - buttonImages4[5].getHeight() / 2, 0);
      switch (arrowSide) {
      case 0:
        // arrowSide picks which of the two buttons gets the arrows; any other value draws none.
        drawArrows(temp, screenWidth / 2 - 45, screenHeight / 2, buttonImages4[5].getWidth() / 2);
        break;
      case 1:
        drawArrows(temp, screenWidth / 2 + 45 - buttonImages4[5].getWidth(), screenHeight / 2, buttonImages4[5].getWidth() / 2);
        break;
      }
      // Same half-width trick: the left half of the footer image goes on the left, the right half
      // on the right.
      temp.setClip(screenWidth / 2 - 83 - 16, screenHeight / 2 - 30 + 50, footerImage.getWidth() / 2, footerImage.getHeight());
      temp.drawImage(footerImage, screenWidth / 2 - 83 - 16, screenHeight / 2 - 30 + 50, 0);
      temp.setClip(screenWidth / 2 - 83 + 160, screenHeight / 2 - 30 + 49, footerImage.getWidth() / 2, footerImage.getHeight());
      temp.drawImage(footerImage, screenWidth / 2 - 83 + 160 - footerImage.getWidth() / 2, screenHeight / 2 - 30 + 49, 0);
      break;
    case 1:
      temp.setClip(screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, footerImage.getWidth() / 2, footerImage.getHeight());
      temp.drawImage(footerImage, screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, 0);
      temp.setClip(screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175, screenHeight / 2 - 70 + 190, footerImage.getWidth() / 2, footerImage.getHeight());
      temp.drawImage(footerImage, screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 190, 0);
      temp.setClip(0, 0, screenWidth, screenHeight);
      drawPanel(temp, screenWidth / 2 - 83, screenHeight / 2 - 70, 154, 140);

      drawPanel(temp, screenWidth / 2 - 83, screenHeight / 2 + 82, 154, 40);
      temp.setClip(0, 0, screenWidth, screenHeight);

      temp.setColor(40, 71, 121);
      // Stripe tops match the text rows: row 0 text sits at 128 - 2 = 126, the same y as the first
      // stripe.
      for (int i = 0; i < 5; i++) temp.fillRect(47, 0 * 63 + 79 + 47 + i * 21, 143, 16);
      temp.setColor(255, 255, 255);
      for (int j = 0; j < grid2.rows; j++) {
        for (int i = 0; i < grid2.cols; i++) {
          int id = grid2.valueAt(i, j);
          // The clip is reset for every cell because the icon and cursor clips left from the last
          // cell would otherwise cut off this text.
          temp.setClip(0, 0, screenWidth, screenHeight);
          // Despite its name, temp_x is a vertical position: each row sits 21 px below the one
          // before.
          int temp_x = 128 + j * 21;
          if (id >= 0) {
            temp.drawString(TextUtil.format(id, 1), 116, temp_x - 2, Graphics.TOP | Graphics.HCENTER);
            // the goods sheet holds 62 icons side by side
            temp.setClip(49, temp_x - 3, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
            // Shifting the sheet left by icon width times field 4 brings that icon under the clip.
            // For example, with a 620 px sheet each icon is 10 px wide, so icon 3 draws the sheet
            // at x = 19 and only 49..59 shows.
            temp.drawImage(arrowImage2, 49 - arrowImage2.getWidth() / 62 * TextUtil.fieldOf(id, 4), temp_x - 3, 0);
          }
          // The cursor is drawn after the icon so it sits on top of it.
          if (grid2.cursorCol() == i && grid2.cursorRow() == j) {
            temp.setClip(47, temp_x - 5, cursorImage.getWidth(), cursorImage.getHeight());
            temp.drawImage(cursorImage, 47, temp_x - 5, 0);
          }
        }
      }
      temp.setClip(0, 0, screenWidth, screenHeight);
      temp.setColor(40, 71, 121);
      temp.fillRect(64, 100, 111, 16);
      drawButtonStrip(temp, 0, 65, 100 + 1, 1, 6);
      // The sheet is cut into 12 equal frames.
      TextPanel.drawFrames(temp, buttonImages2[0], Board.frameIndex, 136, 103, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 5, false);
      if (dialog.isShowing() && TextUtil.format(grid2.selectedId(), 2) != null) {
        dialog.clear();
        dialog.show("Gi\u00e1\u00a0B\u00e1n\uff1a" + TextUtil.fieldOf(grid2.selectedId(), 3) + " Th\u1ec3\u00a0L\u1ef1c\u00a0T\u0103ng\uff1a" + TextUtil.fieldOf(grid2.selectedId(), 7) + " Ph\u00f2ng\u00a0Th\u1ee7\u00a0T\u0103ng\uff1a" + TextUtil.fieldOf(grid2.selectedId(), 8), screenWidth - 103, 40, false, 40, 16777215);
      }
      temp.setClip(0, 0, screenWidth, screenHeight);
      if (!dialog.isShowing()) {
        dialog.draw(temp, 50, 250, -1, 0, true);
      }
      break;
    case 2:
      temp.setClip(screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, footerImage.getWidth() / 2, footerImage.getHeight());
      temp.drawImage(footerImage, screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, 0);
      temp.setClip(screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175, screenHeight / 2 - 70 + 190, footerImage.getWidth() / 2, footerImage.getHeight());
      temp.drawImage(footerImage, screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 190, 0);
      temp.setClip(0, 0, screenWidth, screenHeight);
      drawPanel(temp, screenWidth / 2 - 83, screenHeight / 2 - 70, 154, 140);

      drawPanel(temp, screenWidth / 2 - 83, screenHeight / 2 + 82, 154, 40);
      temp.setClip(0, 0, screenWidth, screenHeight);

      temp.setColor(40, 71, 121);
      // This list uses 20 px rows: the stripe tops at 116 + i * 20 match text drawn at 118 + j *
      // 20 - 2.
      for (int i = 0; i < 6; i++) temp.fillRect(44, 0 * 63 + 77 + 39 + i * 20, 154, 16);
      temp.setColor(255, 255, 255);
      for (int j = 0; j < shop.rows; j++) {
        for (int i = 0; i < shop.cols; i++) {
          int id = shop.valueAt(i, j);
          temp.setClip(0, 0, screenWidth, screenHeight);
          int temp_x = 118 + j * 20;
          if (id >= 0) {
            temp.drawString(TextUtil.format(id, 1), 116, temp_x - 2, Graphics.TOP | Graphics.HCENTER);
            temp.setClip(45, temp_x - 3, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
            temp.drawImage(arrowImage2, 45 - arrowImage2.getWidth() / 62 * TextUtil.fieldOf(id, 4), temp_x - 3, 0);
            TextPanel.drawFrames(temp, buttonImages2[0], shop.frameAt(i, j), 171, temp_x + 1, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 2, false);
          }
          if (shop.cursorCol() == i && shop.cursorRow() == j) {
            temp.setClip(43, temp_x - 5, cursorImage.getWidth(), cursorImage.getHeight());
            temp.drawImage(cursorImage, 43, temp_x - 5, 0);
            // The dialog is only built and drawn when the selected slot holds a nonzero quantity.
            if (dialog.isShowing() && TextUtil.format(shop.selectedId(), 2) != null && shop.quantity() != 0) {
              dialog.clear();
              // items sell back for a tenth of their value
              sellPrice = (short) (TextUtil.fieldOf(id, 3) * 10 / 100);
              // Items whose field 0 is 5 through 9 show only their description, with no sell
              // price.
              if (TextUtil.fieldOf(shop.selectedId(), 0) != 5 &&
                  TextUtil.fieldOf(shop.selectedId(), 0) != 6 &&
                  TextUtil.fieldOf(shop.selectedId(), 0) != 7 &&
                  TextUtil.fieldOf(shop.selectedId(), 0) != 8 &&
                  TextUtil.fieldOf(shop.selectedId(), 0) != 9)
                dialog.show("Gi\u00e1\u00a0B\u00e1n\u00a0Ra\uff1a" + sellPrice + "  " + TextUtil.format(id, 2), screenWidth - 103, 40, false, 40, 16777215);
              else
                dialog.show(TextUtil.format(id, 2), screenWidth - 103, 40, false, 40, 16777215);
            }

            temp.setClip(0, 0, screenWidth, screenHeight);
            if (!dialog.isShowing() && shop.quantity() != 0) {
              dialog.draw(temp, 50, 250, -1, 0, true);
            }
          }
        }
      }
      temp.setClip(0, 0, screenWidth, screenHeight);
      temp.setColor(40, 71, 121);
      temp.fillRect(64, 96, 111, 16);
      drawButtonStrip(temp, 0, 65, 96 + 1, 1, 6);
      TextPanel.drawFrames(temp, buttonImages2[0], Board.frameIndex, 136, 100, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 5, false);
      if (blocked) {
        // Drawn after the list so the notice covers it.
        drawPanel(temp, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
        temp.setClip(0, 0, screenWidth, screenHeight);
        temp.setColor(255, 255, 255);
        temp.drawString("V\u1eadt\u00a0ph\u1ea9m\u00a0n\u00e0y\u00a0kh\u00f4ng\u00a0th\u1ec3\u00a0b\u00e1n.", screenWidth / 2 - font.stringWidth("V\u1eadt\u00a0ph\u1ea9m\u00a0n\u00e0y\u00a0kh\u00f4ng\u00a0th\u1ec3\u00a0b\u00e1n.") / 2, screenHeight / 2 - 5, 0);
        // the notice stays up for a few frames
        if (hitFlash++ > 16) {
          // hitFlash is post-incremented, so starting from 0 the notice shows on 18 paints before
          // it clears. The reset lets the next notice start a full count.
          hitFlash = 0;
          blocked = false;
          player.inWater = false;
        }
      }
      break;
    }

    // The overlay is painted last so it sits on top of whichever screen state was drawn.
    if (busy) {
      drawPanel(temp, screenWidth / 2 - 83, screenHeight / 2 - 16, 144, 40);
      drawButtonStrip(temp, 0, screenWidth / 2 - 55, screenHeight / 2 + 12, 4, 2);
      drawButtonStrip(temp, 1, screenWidth / 2 + 42, screenHeight / 2 + 12, 4, 2);

      popupX = screenWidth / 2 - 60;
      popupY = screenHeight / 2 - 6;
      switch (arrowFocus) {
      case 0:
        drawArrows(temp, screenWidth / 2 - 55, screenHeight / 2 + 17, buttonImages4[4].getWidth() / 2);
        break;
      case 1:
        drawArrows(temp, screenWidth / 2 + 42, screenHeight / 2 + 17, buttonImages4[4].getWidth() / 2);
        break;
      }
    }
  }

  /**
   * Allocates every image array and fills it from numbered files starting at 0. Loops with a
   * literal count (5, 4, 4, 2) must keep in step with the array sizes above.
   */
  public void loadImages() {
    djtImages = new Image[4];
    bsImages = new Image[4];
    frameImages = new Image[2];
    bannerImages = new Image[2];
    imgFrame = new Image[5];
    imgList = new Image[2];
    buttonImages = new Image[4];
    buttonImages2 = new Image[4];
    iconImages = new Image[4];
    buttonImages4 = new Image[9];
    buttonImages3 = new Image[3];

    arrowImage2 = Assets.load("Goods.dat");
    cursorImage = Assets.load("GB.dat");
    headerImage = Assets.load("XDT.dat");
    imgHighlight = Assets.load("RW.dat");
    headerImage2 = Assets.load("WQTB.dat");
    imgBack = Assets.load("TS.dat");
    iconSheet = Assets.load("JNS0.dat");
    panelImage = Assets.load("Sj.dat");
    heroImage = Assets.load("Hero.dat");

    {
      for (int j = 0; j < imgList.length; j++)
        imgList[j] = Assets.load("Sz" + j + ".dat");
      for (int i = 0; i < 5; i++) {
        imgFrame[i] = Assets.load("K_" + i + ".dat");
      }

      for (int i = 0; i < buttonImages3.length; i++) {
        buttonImages3[i] = Assets.load("hero_W" + i + ".dat");
      }

      for (int i = 0; i < 4; i++) {
        djtImages[i] = Assets.load("DJT" + i + ".dat");
      }
      for (int i = 0; i < 4; i++) {
        bsImages[i] = Assets.load("BS" + i + ".dat");
      }
      for (int i = 0; i < 2; i++) {
        frameImages[i] = Assets.load("JN" + i + ".dat");
      }
      for (int i = 0; i < bannerImages.length; i++) {
        bannerImages[i] = Assets.load("RoleX" + i + ".dat");
      }
      for (int i = 0; i < buttonImages.length; i++) {
        buttonImages[i] = Assets.load("KX" + i + ".dat");
      }
      for (int i = 0; i < buttonImages2.length; i++) {
        buttonImages2[i] = Assets.load("NUM" + i + ".dat");
      }
      for (int i = 0; i < iconImages.length; i++) {
        iconImages[i] = Assets.load("TB" + i + ".dat");
      }
      for (int i = 0; i < buttonImages4.length; i++) {
        buttonImages4[i] = Assets.load("WZ" + i + ".dat");
      }
    }
  }

  public void paintHealed(Graphics temp) {
    if (showHealed) {
      drawPanel(temp, screenWidth / 2 - 40, screenHeight / 2 - 20, 70, 30);

      temp.setClip(0, 0, screenWidth, screenHeight);
      temp.setColor(255, 255, 255);
      temp.drawString("H\u1ed3i\u00a0ph\u1ee5c\u00a0th\u00e0nh\u00a0c\u00f4ng.", screenWidth / 2 - font.stringWidth("H\u1ed3i\u00a0ph\u1ee5c\u00a0th\u00e0nh\u00a0c\u00f4ng.") / 2, screenHeight / 2 - 5, 0);

      // the notice stays up for a few frames
      if (clickRegion++ > 16) {
        // clickRegion serves as the frame counter here; starting from 0, the notice shows on 18
        // paints.
        clickRegion = 0;
        showHealed = false;
        player.inWater = false;
      }
    }
  }
}
