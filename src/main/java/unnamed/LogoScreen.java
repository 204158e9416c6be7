/*
 * Draws a three-phase splash sequence and, through static methods, an exit prompt that can open a
 * web page. The constructor loads the images and a MIDI player, and stores the screen size and
 * soft-key layout in static fields, so it must run before the static dialog methods draw anything.
 * The host calls render once per frame. render dispatches on phase to drawIntro, drawTitle or
 * drawAnimation, then bumps frameCounter, which those methods compare against limits to advance
 * phase and reset the counter. When showSoftKeys is set, the intro instead waits for
 * handleKeyPress, which goes through setMusicPlaying to start or stop the music and leave phase 0;
 * release drops the images and closes the player.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class LogoScreen {
   
   /**
    * Set by the constructor and also read by the static dialog methods, so those use the size
    * given to the most recently built instance.
    */
   static int screenWidth, screenHeight;

   /**
    * When true, the confirm label and images[10] go on the left. Every key handler swaps its
    * soft-key arguments on this flag so that the key under that label does the confirm action.
    */
   static boolean softKeysSwapped = true;
   
   /**
    * Page of the two-page exit dialog, 0 or 1. handleDialogKey moves it forward and drawExitDialog
    * picks its layout from it.
    */
   static int exitPage = 0;
   
   /**
    * Background for page 1 of the exit dialog; it is loaded on first draw and dropped when the
    * player backs out of page 0.
    */
   static Image backImage = null;

   /**
    * When false, the intro advances by itself after 16 frames; when true, it shows the soft-key
    * bar and waits for handleKeyPress.
    */
   boolean showSoftKeys = false;
  
   /**
    * Row of animFrames shown by drawAnimation; it advances on every second tick and is held at the
    * last row.
    */
   byte animIndex = 0;
   
   int animTicks = 0;

   /**
    * 0 is intro, 1 title, 2 animation; render draws nothing for any other value but still counts
    * frames.
    */
   byte phase = 0;

   /**
    * -1 hides the rating row. Otherwise the first rating of five positions use images[2] and the
    * rest images[1], so 3 gives three of images[2] followed by two of images[1].
    */
   byte rating;

   /**
    * Loaded from /logo/0.png to /logo/11.png. 0 is the backdrop, 1 and 2 the rating marks, 3 the
    * rating prefix, 3 to 7 animation sprites, and 8 to 11 the intro soft-key bar.
    */
   Image[] images;

   Image gameLogo;

   Image cpLogo;

   Image spLogo;
   
   /**
    * Renders since the last phase change; each phase-changing method resets it to 0 and render
    * then increments it.
    */
   int frameCounter = 0;

   /**
    * Set once drawIntro has drawn the bar; handleKeyPress ignores keys until then.
    */
   boolean bottomBarShown = false;

   /**
    * Set by drawAnimation once the sequence has run long enough; nothing here resets it.
    */
   boolean animFinished = false;

   Player midiPlayer = null;

   /**
    * One row per animation step, each a list of {image, dx, dy} offsets from the top-left of
    * images[0]. Image 30 means cpLogo, 31 means spLogo, other values index images, and {-1} draws
    * only the backdrop. Row 9, for example, places images[3] at (64, 95) and images[5] at (115,
    * 70).
    */
   int[][][] animFrames = {
         { { 3, 14, 81 }, { 4, 66, 87 } },
         { { 3, 14, 91 }, { 4, 66, 97 } },
         { { -1 } },
         { { 5, 64, 68 } },
         { { -1 } },
         { { 5, 64, 68 }, { 6, 114, 73 } },
         { { 6, 10, 73 }, { 7, 114, 73 } },
         { { 7, 10, 73 }, { 6, 114, 73, }, { 5, 64, 68 } },
         { { 6, 10, 73 }, { 7, 114, 73 } },
         { { 3, 64, 95 }, { 5, 115, 70 } },
         { { 3, 64, 81 }, { 5, 12, 70 } },
         { { 3, 64, 81 }, { 5, 115, 70 } },
         { { 3, 64, 81 }, { 30, 12, 90 } },
         { { 3, 64, 81 }, { 30, 12, 81 }, { 5, 115, 70 } },
         { { 3, 64, 81 }, { 30, 12, 81 }, { 31, 115, 90 } },
         { { 3, 64, 81 }, { 30, 12, 81 }, { 31, 115, 81 } } };

   public LogoScreen(int w, int h, int rating, boolean swapSoftKeys,
         boolean showSoftKeys) {
      // All images load inside one try, so a failing file leaves that image and every later one
      // null.
      try {
         screenWidth = w;
         screenHeight = h;
         this.rating = (byte) rating;
         softKeysSwapped = swapSoftKeys;
         this.showSoftKeys = showSoftKeys;

         images = new Image[12];
         for (int i = 0; i < images.length; i++)
            images[i] = Image.createImage("/logo/" + i + ".png");

         gameLogo = Image.createImage("/logo/GameLogo.png");

         cpLogo = Image.createImage("/logo/CPLogo.png");

         spLogo = Image.createImage("/logo/SPLogo.png");

      } catch (Exception e) {
         System.out.println("ShowLogo Load Image Error");
      }

      try {
         // realize comes before getControl because an unrealized player cannot return controls; 50
         // is on the 0 to 100 scale of VolumeControl.
         midiPlayer = Manager.createPlayer(GameMain.openResource(
               "".getClass(), "/logo/sound1.mid"), "audio/midi");
         midiPlayer.realize();
         ((VolumeControl)midiPlayer.getControl("VolumeControl")).setLevel(50);
      } catch (Exception e) {
         System.out.println("ShowLogo Load mid Error");
      }
   }

   /**
    * Returns -1 when the key settles nothing, including confirm on page 0, which only moves to
    * page 1. Returns 0 when backing out of page 0, and 1 when leaving page 1 with either key.
    */
   public static int handleDialogKey(int keyCode, int leftSoftKey, int rightSoftKey,
         int okKey, int key5, CMidlet midlet) {
      // After this swap, leftSoftKey is always the key under the label that the draw code puts on the
      // left when softKeysSwapped is true, so that label always confirms.
      if (!softKeysSwapped) {
         int tmp = leftSoftKey;
         leftSoftKey = rightSoftKey;
         rightSoftKey = tmp;
      }
      
      // exitPage 0 is the first page. Confirming moves to page 1, and going back returns 0 and drops
      // backImage to free it.
      if(exitPage == 0)
      {
         if(keyCode == okKey || keyCode == leftSoftKey || keyCode == key5)
         {
            exitPage = 1;
         }
         else if(keyCode == rightSoftKey)
         {
            backImage = null;
            return 0;
         }
      }
      else
      {
         // On page 1 both keys return 1, but only confirm opens the URL.
         if(keyCode == okKey || keyCode == leftSoftKey || keyCode == key5)
         {
            try {
               midlet.platformRequest("http://games.example/wap/s.do?j=3channel");
            } catch (ConnectionNotFoundException e) {
               e.printStackTrace();
            }
            // A failing request is only printed, and confirm still returns 1.
            return 1;
         }
         else if(keyCode == rightSoftKey)
         {
            return 1;
         }
      }
      return -1;
   }

   /**
    * Draws the page chosen by exitPage, with the confirm label above the key that handleDialogKey
    * treats as confirm after its swap.
    */
   public static void drawExitDialog(Graphics g) {
      
      if(exitPage == 0)
      {
         g.setColor(0);
         g.fillRect(0, 0, screenWidth, screenHeight);
   
         g.setColor(0xFFFFFF);
         g.drawString("X\u00e1c\u00a0nh\u1eadn\u00a0tho\u00e1t", screenWidth / 2, screenHeight / 2,
               Graphics.HCENTER | Graphics.TOP);
   
         // draw softkeys
         if (softKeysSwapped) {
            g.drawString("X\u00e1c\u00a0nh\u1eadn", 2, screenHeight - 25, Graphics.TOP
                  | Graphics.LEFT);
            // The right-hand label is right-aligned with a 2-pixel margin: on a 240-pixel screen,
            // a 50-pixel label starts at x = 240 - 2 - 50 = 188.
            g.drawString("Tr\u1edf\u00a0l\u1ea1i", screenWidth - 2
                  - g.getFont().stringWidth("Tr\u1edf\u00a0l\u1ea1i"), screenHeight - 25,
                  Graphics.TOP | Graphics.LEFT);
         } else {
            g.drawString("Tr\u1edf\u00a0l\u1ea1i", 2, screenHeight - 25, Graphics.TOP
                  | Graphics.LEFT);
            g.drawString("X\u00e1c\u00a0nh\u1eadn", screenWidth - 2
                  - g.getFont().stringWidth("X\u00e1c\u00a0nh\u1eadn"), screenHeight - 25,
                  Graphics.TOP | Graphics.LEFT);
         }
         
      }
      else
      {
         // Loaded lazily and kept until the player backs out of page 0.
         if (backImage == null) {
            try {
               backImage = Image.createImage("/logo/back.png");
            } catch (Exception e) {
               System.out.println("DrawExit Load Image Error");
            }
         }
         
         g.setColor(0);
         g.fillRect(0, 0, screenWidth, screenHeight);
         // The image is centred on the screen, and the three text lines sit 25 pixels apart,
         // starting 25 above the centre.
         g.drawImage(backImage, screenWidth / 2, screenHeight / 2,
               Graphics.VCENTER | Graphics.HCENTER);
         g.setColor(0xFFFFFF);
         g.drawString("Nhi\u1ec1u\u00a0Game\u00a0Vi\u1ec7t\u00a0Ho\u00e1\u00a0H\u01a1n", screenWidth / 2,
               screenHeight / 2 - 25, Graphics.HCENTER | Graphics.TOP);
         g.drawString("C\u00f3\u00a0trong\u00a0k\u00eanh\u00a0tr\u00f2\u00a0ch\u01a1i", screenWidth / 2,
               screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
         g.drawString("wap.portal.example", screenWidth / 2,
               screenHeight / 2 + 25, Graphics.HCENTER | Graphics.TOP);
   
         // draw softkeys
         if (softKeysSwapped) {
            g.drawString("X\u00e1c\u00a0nh\u1eadn", 2, screenHeight - 25, Graphics.TOP
                  | Graphics.LEFT);
            g.drawString("Tho\u00e1t", screenWidth - 2
                  - g.getFont().stringWidth("Tho\u00e1t"), screenHeight - 25,
                  Graphics.TOP | Graphics.LEFT);
         } else {
            g.drawString("Tho\u00e1t", 2, screenHeight - 25, Graphics.TOP
                  | Graphics.LEFT);
            g.drawString("X\u00e1c\u00a0nh\u1eadn", screenWidth - 2
                  - g.getFont().stringWidth("X\u00e1c\u00a0nh\u1eadn"), screenHeight - 25,
                  Graphics.TOP | Graphics.LEFT);
         }
      }
   }

   /**
    * Single-page variant of handleDialogKey with no page state. Confirm requests the URL and
    * returns 1 even if the request fails, the other soft key returns 0, and any other key returns
    * -1.
    */
   public static int handleExitKey(int keyCode, int leftSoftKey, int rightSoftKey,
         int okKey, int key5, CMidlet midlet) {
      if (!softKeysSwapped) {
         int tmp = leftSoftKey;
         leftSoftKey = rightSoftKey;
         rightSoftKey = tmp;
      }

      if (keyCode == leftSoftKey || keyCode == okKey || keyCode == key5) {
         try {
            midlet.platformRequest("http://games.example/wap/s.do?j=3channel");
         } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
         }
         return 1;
      } else if (keyCode == rightSoftKey) {
         return 0;
      } else
         return -1;
   }
   
   public static void drawConfirmExit(Graphics g)
   {
      // Resets the clip first because fillRect and drawString are clipped, so a clip left by
      // earlier drawing would leave parts of the old screen showing.
      g.setClip(0,0,screenWidth,screenHeight);
      
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);

      g.setColor(0xFFFFFF);
      g.drawString("B\u1ea1n\u00a0c\u00f3\u00a0mu\u1ed1n\u00a0truy\u00a0c\u1eadp", screenWidth / 2,
            screenHeight / 2 - 25, Graphics.HCENTER | Graphics.TOP);
      g.drawString("V\u00e0o\u00a0web\u00a0Vi\u1ec7t\u00a0Ho\u00e1\u00a0v\u00e0\u00a0tho\u00e1t", screenWidth / 2,
            screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
      g.drawString("Tho\u00e1t\u00a0kh\u1ecfi\u00a0tr\u00f2\u00a0ch\u01a1i?", screenWidth / 2,
            screenHeight / 2 + 25, Graphics.HCENTER | Graphics.TOP);

      // draw softkeys
      if (softKeysSwapped) {
         g.drawString("X\u00e1c\u00a0nh\u1eadn", 2, screenHeight - 25, Graphics.TOP
               | Graphics.LEFT);
         g.drawString("Tr\u1edf\u00a0l\u1ea1i", screenWidth - 2
               - g.getFont().stringWidth("Tr\u1edf\u00a0l\u1ea1i"), screenHeight - 25,
               Graphics.TOP | Graphics.LEFT);
      } else {
         g.drawString("Tr\u1edf\u00a0l\u1ea1i", 2, screenHeight - 25, Graphics.TOP
               | Graphics.LEFT);
         g.drawString("X\u00e1c\u00a0nh\u1eadn", screenWidth - 2
               - g.getFont().stringWidth("X\u00e1c\u00a0nh\u1eadn"), screenHeight - 25,
               Graphics.TOP | Graphics.LEFT);
      }
   }

   private void drawIntro(Graphics g) {
      // clear screen
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);

      // draw gamelogo
      int logoY;

      // Block height is the logo, a 10-pixel gap, then the rating row. logoY also subtracts half a
      // logo height before halving, which lifts the block: with screen 320, logo 100 and prefix
      // 20, the block is 130 and logoY = (320 - 130 - 50) / 2 = 70.
      int logoHeight = gameLogo.getHeight() + 10 + images[3].getHeight();

      logoY = (screenHeight - logoHeight - gameLogo.getHeight() / 2) / 2;

      g.drawImage(gameLogo, screenWidth / 2, logoY, Graphics.TOP | Graphics.HCENTER);

      // compute x position of rating
      int ratingWidth = images[3].getWidth() + 3 + 5 * images[1].getWidth() + 5 * 1;
      int ratingX;

      // The row is the prefix width, a 3-pixel gap, then five marks of images[1] width with 1
      // pixel after each; ratingX centres that width, and mark i sits i * (mark width + 1) past
      // the gap.
      ratingX = (screenWidth - ratingWidth) / 2;

      // draw rating
      if (rating != -1) {
         for (int i = 0; i < 5; ++i) {
            if (i < rating)
               g.drawImage(images[2], 
                        ratingX + images[3].getWidth() + 3 + i * images[1].getWidth() + i * 1,
                        logoY + gameLogo.getHeight() + 20, 
                        Graphics.TOP | Graphics.LEFT);
            else
               g.drawImage(images[1],
                     ratingX + images[3].getWidth() + 3 + i * images[1].getWidth() + i * 1, 
                     logoY + gameLogo.getHeight() + 20, 
                     Graphics.TOP | Graphics.LEFT);
         }
         g.drawImage(images[3], ratingX, logoY + gameLogo.getHeight()
               + 10, Graphics.TOP | Graphics.LEFT);
      }

      // After 16 renders of phase 0, the intro either hands over to phase 1 or, with showSoftKeys,
      // keeps drawing the bar each frame until setMusicPlaying changes phase.
      if (frameCounter > 15) {
         if (!showSoftKeys) {
            phase = 1;
            frameCounter = 0;
         } else {
            bottomBarShown = true;
            g.drawImage(images[8], screenWidth / 2, screenHeight
                  - images[10].getHeight() - 5 - images[9].getHeight()
                  - images[8].getHeight(), Graphics.TOP
                  | Graphics.HCENTER);

            // screenWidth / tile + 1 tiles also cover a partial last tile: a width of 176 with
            // 40-pixel tiles draws 5 tiles spanning 200 pixels.
            for (int i = 0; i < screenWidth / images[9].getWidth() + 1; i++)
               g.drawImage(images[9], i * images[9].getWidth(), screenHeight
                     - images[10].getHeight() - 4 - images[9].getHeight(),
                     Graphics.TOP | Graphics.LEFT);

            // images[10] goes on the same side as the dialogs' confirm label, matching the swap in
            // handleKeyPress.
            if (softKeysSwapped) {
               g.drawImage(images[10], 2, screenHeight
                     - images[10].getHeight() - 2, Graphics.TOP
                     | Graphics.LEFT);
               g.drawImage(images[11], screenWidth
                     - images[11].getWidth() - 2, screenHeight
                     - images[11].getHeight() - 2, Graphics.TOP
                     | Graphics.LEFT);
            } else {
               g.drawImage(images[11], 2, screenHeight
                     - images[11].getHeight() - 2, Graphics.TOP
                     | Graphics.LEFT);
               g.drawImage(images[10], screenWidth
                     - images[10].getWidth() - 2, screenHeight
                     - images[10].getHeight() - 2, Graphics.TOP
                     | Graphics.LEFT);
            }
         }
      }
   }

   /**
    * Must be the last call on the instance, since render would index the nulled arrays. A failing
    * stop is only printed, and close runs anyway.
    */
   public void release() {
      if(images != null)
      {
         for (int i = 0; i < images.length; i++)
            images[i] = null;
         images = null;
      }
      gameLogo = null;
      cpLogo = null;
      spLogo = null;
      animFrames = null;
      
      if (midiPlayer != null) {
         try {
            midiPlayer.stop();
         } catch (MediaException e) {
            e.printStackTrace();
         }
         midiPlayer.close();
         midiPlayer = null;
      }
   }

   private void drawTitle(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);

      int logoX, logoY;
     
      // Same backdrop placement as drawAnimation, so sprite offsets line up between phases 1 and
      // 2.
      logoX = (screenWidth - images[0].getWidth()) / 2;
      logoY = (screenHeight - images[0].getHeight()) / 2;

      g.drawImage(images[0], logoX, logoY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(images[3], logoX + 14, logoY + 81, Graphics.TOP | Graphics.LEFT);
      g.drawImage(images[4], logoX + images[3].getWidth() + 18, logoY + 87, Graphics.TOP | Graphics.LEFT);

      // After 16 renders, the title hands over to the animation with a fresh counter, which the
      // end test in drawAnimation counts from.
      if (frameCounter > 15) {
         phase = 2;
         frameCounter = 0;
      }
   }

   private void drawAnimation(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);

      int logoX, logoY;

      logoX = (screenWidth - images[0].getWidth()) / 2;
      logoY = (screenHeight - images[0].getHeight()) / 2;

      g.drawImage(images[0], logoX, logoY, Graphics.TOP | Graphics.LEFT);

      // Each entry draws one sprite. A -1 row draws nothing over the backdrop, and 30 and 31 pick
      // the two separate logos instead of indexing images.
      for (int i = 0; i < animFrames[animIndex].length; i++) {
         if (animFrames[animIndex][i][0] != -1)
            if (animFrames[animIndex][i][0] == 30) // cp logo
               g.drawImage(cpLogo, logoX + animFrames[animIndex][i][1],
                     logoY + animFrames[animIndex][i][2], Graphics.TOP
                           | Graphics.LEFT);
            else if (animFrames[animIndex][i][0] == 31) // sp logo
               g.drawImage(spLogo, logoX + animFrames[animIndex][i][1],
                     logoY + animFrames[animIndex][i][2], Graphics.TOP
                           | Graphics.LEFT);
            else
               g.drawImage(images[animFrames[animIndex][i][0]],
                     logoX + animFrames[animIndex][i][1],
                     logoY + animFrames[animIndex][i][2], Graphics.TOP
                           | Graphics.LEFT);
      }

      // The index advances on even tick counts, so each row shows for two renders, and the clamp
      // keeps row 15 on screen for as long as the phase lasts.
      animTicks++;
      if (animTicks % 2 == 0) {
         animIndex++;
         animIndex = animIndex > animFrames.length - 1?(byte) (animFrames.length - 1):animIndex;

         // The first test compares the row number with that row's length. At the held row 15,
         // whose length is 3, it holds, so frameCounter above 60 decides; the check runs only on
         // even ticks.
         if (animIndex > animFrames[animIndex].length - 1
               && frameCounter > 60)
            animFinished = true;
      }
   }
   
   /**
    * Acts only in phase 0, so later calls change neither phase nor music. Either choice moves on
    * to the title with frameCounter reset.
    */
   public void setMusicPlaying(boolean isPlaying) {
      if(phase == 0)
      {
         phase = 1;
         frameCounter = 0;
         
         if(isPlaying)
         {
            try {
               midiPlayer.start();
            } catch (MediaException e) {
               e.printStackTrace();
            }
         }
         else
         {
            try {
               midiPlayer.stop();
            } catch (MediaException e) {
               e.printStackTrace();
            }
         }
      }
   }
   
   /**
    * Returns true only for the play keys; the stop key also leaves phase 0 but returns false.
    */
   public boolean handleKeyPress(int keyCode, int leftSoftKey, int rightSoftKey, int okKey, int key5) {
      // Swaps on the opposite condition to the dialog handlers. Afterwards rightSoftKey is the key
      // under images[10] in drawIntro's bar, which plays the music, and leftSoftKey is the key
      // under images[11], which stops it.
      if(softKeysSwapped)
      {
         int tmp = leftSoftKey;
         leftSoftKey = rightSoftKey;
         rightSoftKey = tmp;
      }
      
      if(bottomBarShown)
      {
         if(keyCode == rightSoftKey || keyCode == okKey || keyCode == key5)
         {
            setMusicPlaying(true);
            return true;
         }
         else if(keyCode == leftSoftKey)
         {
            setMusicPlaying(false);
         }
      }
      return false;
   }
   
   /**
    * Call once per frame. The drawing method may change phase, and because the increment comes
    * after it, the new phase starts its count at 1.
    */
   public void render(Graphics g) {
      switch (phase) {
      case 0:
         drawIntro(g);
         break;
      case 1:
         drawTitle(g);
         break;
      case 2:
         drawAnimation(g);
         break;
      }
      frameCounter++;
   }
}
