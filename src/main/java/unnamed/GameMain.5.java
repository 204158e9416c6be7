package unnamed;

import engine.render.Animations;
import engine.render.Camera;
import engine.ui.text.TextPanel;
import engine.world.map.model.Grid;
import engine.world.map.model.PlayerData;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameMain extends Canvas implements Runnable
{
    private static MIDlet midlet;

    // Scrolls the label leftwards across a banner, dropping characters once they leave the screen.
    private void drawScrollText(Graphics g)
    {
        if(isLooping)
        {
            // Each character advances by the width of this fixed sample string, not by its own
            // width. The byte cast keeps it only when that width is at most 127.
            char ch[] = label.toCharArray();
            byte charWidth = (byte)font.stringWidth("T\u00f4i");
            int i = 0;
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(24, 120, 210);
            Effects.fillAlphaRect(g, 0, 50, screenWidth, 25, 200);
            g.setColor(0xffffff);
            for(int j = 0; j < ch.length; j++)
            {
                // A character is drawn only when its x lies strictly between 0 and screenWidth. i
                // ends as the last index whose x is negative.
                if(j * (int)charWidth + lastGain > 0 && j * (int)charWidth + lastGain < screenWidth)
                    g.drawString((new StringBuffer(String.valueOf(ch[j]))).append("").toString(), j * (int)charWidth + lastGain, 50, 0);
                else
                if(j * (int)charWidth + lastGain < 0)
                    i = j;
            }

            // Dropping i characters while adding i steps keeps the rest in place. With step 20 and
            // lastGain -45, x values are -45, -25, -5 and 15, so i is 2. lastGain becomes -5 and
            // the old third character is now first at -5.
            lastGain += i * (int)charWidth;
            // Scroll speed is 2 pixels per call.
            lastGain -= 2;
            label = label.substring(i, label.length());
            // Scrolling stops once one character or none is left, so a label of length 1 is never
            // drawn.
            if(label.length() <= 1)
            {
                label = "";
                isLooping = false;
            }
        }
    }

    public void drawUpgradeMenu(Graphics g)
    {
        g.setClip(0, 0, screenWidth, screenHeight);
        // Layout positions are set again on every call. Screens 176 wide get the small layout, and
        // every other width gets the large one.
        if(screenWidth == 176)
        {
            panelX4 = 7;
            panelY = 132;
            iconX = 102;
            iconY = 110;
            barX = 30;
            barY = 110;
            buttonX = 62;
            buttonY = 85;
            leftButtonX = 20;
            attackPower = 100;
            optionX = screenWidth / 2 + 3;
            buttonRowY = 85;
        } else
        {
            iconX = 142;
            iconY = 173;
            barX = 56;
            barY = 170;
            buttonX = 95;
            buttonY = 90;
            leftButtonX = 45;
            attackPower = 146;
            panelX4 = 37;
            panelY = 201;
            optionX = 118;
            buttonRowY = 115;
        }
        g.setColor(73, 110, 170);
        g.drawRect(panelX4 - 1, panelY - 4, 156, 22);
        g.setColor(40, 71, 121);
        g.fillRect(panelX4, panelY - 2, 154, 20);
        if(drawRequested)
        {
            if(choosing)
            {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(255, 255, 255);
                // A level of 9 hides the cost line. This matches the 9 level pips drawn below.
                if(counts[0][count2] != 9)
                    g.drawString((new StringBuffer("N\u00e2ng\u00a0c\u1ea5p\u00a0c\u1ea7n\u00a0v\u00e0ng\uff1a")).append(costs[count2]).toString(), 50, screenHeight - 43, 0);
                g.drawImage(cursorImage, panelX4 - 2, panelY - 2, 0);
            }
            if(screenWidth == 176)
                drawBoardFrame(g, 7, 24, 20, 20);
            else
                drawBoardFrame(g, 32, 44, 50, 100);
            g.setColor(40, 71, 121);
            g.fillRect(barX, barY - 2, 126, 16);
            if(count2 == 0)
            {
                g.setClip(0, 0, screenWidth, screenHeight);
                // All button rows use the height of buttonImages3[1], so they share one baseline.
                g.drawImage(buttonImages3[0], leftButtonX, (buttonRowY - buttonImages3[1].getHeight()) + 4, 0);
                g.drawImage(buttonImages3[2], attackPower, (buttonRowY - buttonImages3[1].getHeight()) + 4, 0);
            } else
            if(count2 == 1)
            {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(buttonImages3[1], leftButtonX - 8, (buttonRowY - buttonImages3[1].getHeight()) + 4, 0);
                g.drawImage(buttonImages3[2], attackPower, (buttonRowY - buttonImages3[1].getHeight()) + 4, 0);
            } else
            if(count2 == 2)
            {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(buttonImages3[0], leftButtonX, (buttonRowY - buttonImages3[1].getHeight()) + 4, 0);
                g.drawImage(buttonImages3[1], attackPower, (buttonRowY - buttonImages3[1].getHeight()) + 4, 0);
            }
            // blinkPhase runs from 0 to 5. The highlight frame switches every three calls, between
            // 6 and 7, 12 and 13, or 18 and 19, depending on count2.
            switch(blinkPhase)
            {
            case 0: // '\0'
            case 1: // '\001'
            case 2: // '\002'
                if(count2 == 1)
                    Animations.drawFrame(g, Camera.offsetX() + optionX, buttonRowY + Camera.offsetY(), (short)0, 12, false);
                else
                if(count2 == 0)
                    Animations.drawFrame(g, Camera.offsetX() + optionX, buttonRowY + Camera.offsetY(), (short)0, 6, false);
                else
                if(count2 == 2)
                    Animations.drawFrame(g, Camera.offsetX() + optionX, buttonRowY + Camera.offsetY(), (short)0, 18, false);
                break;

            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
                g.setClip(0, 0, screenWidth, screenHeight);
                if(count2 == 1)
                    Animations.drawFrame(g, Camera.offsetX() + optionX, buttonRowY + Camera.offsetY(), (short)0, 13, false);
                else
                if(count2 == 0)
                    Animations.drawFrame(g, Camera.offsetX() + optionX, buttonRowY + Camera.offsetY(), (short)0, 7, false);
                else
                if(count2 == 2)
                    Animations.drawFrame(g, Camera.offsetX() + optionX, buttonRowY + Camera.offsetY(), (short)0, 19, false);
                break;
            }
            blinkPhase++;
            if(blinkPhase > 5)
                blinkPhase = 0;
            // arrowImage is a strip of four equal frames. Clipping to one quarter and shifting the
            // image left by k quarters shows frame k. With width 40, drawing at buttonX-20 shows
            // frame 2.
            g.setClip(buttonX, buttonY, arrowImage.getWidth() / 4, arrowImage.getHeight());
            g.drawImage(arrowImage, buttonX - (arrowImage.getWidth() / 4) * 2, buttonY, 0);
            g.setClip(buttonX + 45, buttonY, arrowImage.getWidth() / 4, arrowImage.getHeight());
            g.drawImage(arrowImage, (buttonX + 45) - (arrowImage.getWidth() / 4) * 3, buttonY, 0);
        }
        g.setColor(40, 71, 121);
        g.fillRect(barX, barY, 126, 16);
        drawButtonStrip(g, 0, barX + 1, barY, 1, 6);
        drawButtonStrip(g, 1, panelX4 + 20, panelY + 2, 2, 6);
        // The number image is split into 12 cells of width getWidth()/12.
        TextPanel.drawNumber(g, buttonImages2[0], PlayerData.gold, iconX, iconY + 1, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 5, false);
        if(count2 == 1)
        {
            drawTiledImage(g, panelX4, panelY, headerImage2, 3, 1);
            TextPanel.drawNumber(g, buttonImages2[0], counts[0][1], panelX4 + 49, panelY + 5, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 2, false);
            // Nine pips are 8 pixels apart. Pips below the selected option's level use frame 1,
            // and the rest use frame 0.
            for(int i = 0; i < 9; i++)
            {
                if(i < counts[0][1])
                {
                    drawSpriteFrame(g, panelX4 + 40 + i * 8 + 26, panelY + 3, 0, frameImages, 2, 1);
                    continue;
                }
                drawSpriteFrame(g, panelX4 + 40 + i * 8 + 26, panelY + 3, 0, frameImages, 2, 0);
            }

        } else
        if(count2 == 0)
        {
            drawTiledImage(g, panelX4, panelY, headerImage2, 3, 0);
            TextPanel.drawNumber(g, buttonImages2[0], counts[0][0], panelX4 + 49, panelY + 5, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 2, false);
            for(int i = 0; i < 9; i++)
            {
                if(i < counts[0][0])
                {
                    drawSpriteFrame(g, panelX4 + 40 + i * 8 + 26, panelY + 3, 0, frameImages, 2, 1);
                    continue;
                }
                drawSpriteFrame(g, panelX4 + 40 + i * 8 + 26, panelY + 3, 0, frameImages, 2, 0);
            }

        } else
        if(count2 == 2)
        {
            drawTiledImage(g, panelX4, panelY, headerImage2, 3, 2);
            TextPanel.drawNumber(g, buttonImages2[0], counts[0][2], panelX4 + 49, panelY + 5, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 2, false);
            for(int i = 0; i < 9; i++)
            {
                if(i < counts[0][2])
                {
                    drawSpriteFrame(g, panelX4 + 40 + i * 8 + 26, panelY + 3, 0, frameImages, 2, 1);
                    continue;
                }
                drawSpriteFrame(g, panelX4 + 40 + i * 8 + 26, panelY + 3, 0, frameImages, 2, 0);
            }

        }
        if(dialogShown)
        {
            drawPanel(g, screenWidth / 2 - 88, screenHeight / 2 - 30, 160, 50);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawImage(panelImage, screenWidth / 2 + 35, screenHeight / 2 - 12, 0);
            drawButtonStrip(g, 4, screenWidth / 2 - 57, screenHeight / 2 - 12, 2, 6);
            // Arrow positions below are measured from this point. dialogIndex2 chooses which
            // button the pair of arrows frames.
            dialogX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            dialogY = screenHeight / 2 - 9;
            switch(dialogIndex2)
            {
            case 0: // '\0'
                g.setClip(dialogX + 33, dialogY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX + 33) - (arrowImage.getWidth() / 4) * 2, dialogY, 0);
                g.setClip(dialogX - 2, dialogY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX - 2) - (arrowImage.getWidth() / 4) * 3, dialogY, 0);
                break;

            case 1: // '\001'
                g.setClip(dialogX + 125, dialogY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX + 125) - (arrowImage.getWidth() / 4) * 2, dialogY, 0);
                g.setClip(dialogX + 90, dialogY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX + 90) - (arrowImage.getWidth() / 4) * 3, dialogY, 0);
                break;
            }
        }
        if(moveRequested)
        {
            drawPanel(g, 0, screenHeight / 2 - 30, screenWidth - 16, 50);
            drawButtonStrip(g, 0, screenWidth / 2 - 55, screenHeight / 2 + 10, 4, 2);
            drawButtonStrip(g, 1, screenWidth / 2 + 46, screenHeight / 2 + 10, 4, 2);
            dialogX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            dialogY = screenHeight / 2 - 9;
            switch(noticeMode)
            {
            case 0: // '\0'
                g.setClip(dialogX + 33, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX + 33) - (arrowImage.getWidth() / 4) * 2, dialogY + 22, 0);
                g.setClip(dialogX - 7, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX - 7) - (arrowImage.getWidth() / 4) * 3, dialogY + 22, 0);
                break;

            case 1: // '\001'
                g.setClip(dialogX + 128, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX + 128) - (arrowImage.getWidth() / 4) * 2, dialogY + 22, 0);
                g.setClip(dialogX + 90, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX + 90) - (arrowImage.getWidth() / 4) * 3, dialogY + 22, 0);
                break;
            }
        }
        if(maxLevelShown)
        {
            drawPanel(g, 0, screenHeight / 2 - 16, screenWidth - 16, 30);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("\u0110\u00e3\u00a0\u0111\u1ea1t\u00a0c\u1ea5p\u00a0t\u1ed1i\u00a0\u0111a", screenWidth / 2 - font.stringWidth("\u0110\u00e3\u00a0\u0111\u1ea1t\u00a0c\u1ea5p\u00a0t\u1ed1i\u00a0\u0111a") / 2, screenHeight / 2 - 5, 0);
            // The post-increment closes the notice on the 18th call after fadeTimer2 was 0.
            // Closing it also clears player.inWater.
            if(fadeTimer2++ > 16)
            {
                fadeTimer2 = 0;
                maxLevelShown = false;
                player.inWater = false;
            }
        }
    }

    /**
     * Each call starts another thread on run(), so calling it twice runs two loops.
     */
    public void startThread()
    {
        (new Thread(this)).start();
    }

    /**
     * resetState runs before reloadGame. An exception from either one is passed to the caller.
     */
    public void restartGame()
        throws Exception
    {
        ((CMidlet)midlet).resetState();
        ((CMidlet)midlet).reloadGame();
    }

    /**
     * Reads column 4 of the renderer row for type.
     */
    public int lookupValue(int type)
    {
        return renderer.getValue(type, 4);
    }

    /**
     * sub picks every second column, starting at 9. sub 0 reads 9, and sub 2 reads 13.
     */
    public int lookupValueAt(int row, int sub)
    {
        return renderer.getValue(row, sub * 2 + 9);
    }

    // Centres the camera on a tile, clamped to the map bounds.
    public void centerViewOn(int tileX, int tileY, int tileSize)
    {
        int countX = 0;
        // The visible tile counts are cast to byte, so they are only correct up to 127 tiles.
        byte visibleW = (byte)(screenWidth / tileSize);
        byte visibleH = (byte)(screenHeight / tileSize);
        int centeredLeft = tileX - (visibleW >> 1);
        int centeredTop = tileY - (visibleH >> 1);
        int boundedLeft = centeredLeft;
        // The view is first pulled back so its far edge stays 2 tiles inside the map. With 15
        // visible tiles on a 40-tile map, tileX 35 gives 28, which is clamped to 23.
        if(centeredLeft + visibleW >= Camera.mapWidth() / tileSize - 2)
            boundedLeft = Camera.mapWidth() / tileSize - 2 - visibleW;
        // The lower bound is applied after the upper one. A map narrower than the view therefore
        // ends at 0.
        int finalX = boundedLeft <= 0 ? 0 : boundedLeft;
        int boundedTop = centeredTop;
        if(centeredTop + visibleH >= Camera.mapHeight() / tileSize - 2)
            boundedTop = Camera.mapHeight() / tileSize - 2 - visibleH;
        // countX is always 0 here, so this matches the X clamp.
        int finalY = boundedTop <= 0 ? countX : boundedTop;
        Camera.setPosition(finalX * tileSize, finalY * tileSize);
    }

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    byte buttonX;
    byte buttonY;
    int leftButtonX;
    int optionX;
    short iconX;
    short iconY;
    int barX;
    int barY;
    int dialogIndex2;
    int dialogX;
    int dialogY;
    boolean dialogShown;
    int panelY;
    int panelX4;
    int buttonRowY;
    int blinkPhase;
    int attackPower;
    boolean choosing;
    int count2;
    public short bonusBar;
    static Font font;
    String label;
    boolean isLooping;
    int lastGain;
    Hero player;
    boolean drawRequested;
    byte direction;
    short[] costs;
    Image background;
    private Image frameImage;
    Image panelImage;
    Image cursorImage;
    Image arrowImage;
    Image buttonImages2[];
    Image buttonImages3[];
    Image headerImage2;
    Image frameImages[];
    Grid renderer;
    byte fadeTimer2;
    boolean moveRequested;
    int noticeMode;
    boolean maxLevelShown;
    private int counter;
    byte counts[][];
}
