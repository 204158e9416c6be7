package unnamed;

import engine.data.grid.core.Grid;
import engine.data.grid.core.TextUtil;
import engine.data.quest.SaveData;
import engine.ui.widget.TextPanel;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMain extends Canvas implements Runnable {

    public static int screenWidth = 0;
    public static int screenHeight = 0;

    static Font font;
    boolean paused;
    TextPanel dialog;
    Image header;
    byte combo;
    boolean fullyDark;
    Image iconSheet;
    int counter2;
    short infoY;
    Image minimapImage;
    short infoX;
    String confirmText;
    EffectLayer effects;
    short[][] itemTable;
    int selectedTab;
    Image minimapFrame;
    short eventId;
    short panelX2;
    short boxX;
    Image[] slotImages;
    short boxY;
    boolean dirty;
    Image skillIcons;
    Image[] hudIcons;
    byte[] equipped;
    public short level;
    Image[] bannerImages;
    GameScreen player;
    Image[] buttonImages;
    byte[] cooldowns;
    Map board3;
    byte gameState;
    short menuY;
    short menuX;
    Image tabImage;
    boolean started;
    Grid renderer;
    boolean soundEnabled;
    boolean keyLocked;
    byte subState;
    boolean waiting;
    boolean exiting;
    byte headerX2;
    byte headerY;

    /** Draw the gameplay HUD: slots, status bars, tabs, effects and minimap. */
    public void drawGameplay(Graphics graphics) {
        graphics.drawImage(bannerImages[0], 0, 18, 0);
        graphics.drawImage(bannerImages[1], 0, 41, 0);
        graphics.drawImage(header, 0, 0, 0);
        graphics.drawImage(minimapFrame, screenWidth - minimapFrame.getWidth(), 0, 0);
        drawFrameBox(graphics, 1, 28, 5, 2, 6);
        // Three skill slots stacked on the left
        for (int i = 0; i < 3; i++) {
            // Skill slots are stacked 5 px apart above a 67 px bottom margin. With a 20 px slot
            // and a 320 px screen they start at y 233, 258 and 283.
            graphics.setClip(0, screenHeight - slotImages[3].getHeight() - 67 + (slotImages[3].getHeight() + 5) * i,
                    slotImages[3].getWidth(), slotImages[3].getHeight());
            ImageUtil.drawTransformed(slotImages[3], graphics, 2, 0,
                    screenHeight - slotImages[3].getHeight() - 67 + (slotImages[3].getHeight() + 5) * i);
            // A cooldown of -1 marks an empty skill slot, and nothing is drawn over it.
            if (cooldowns[i] != -1) {
                // The icon sheet is 62 frames wide. Clipping to one frame width and shifting the
                // sheet left by frame × width shows a single icon.
                graphics.setClip(0, screenHeight - slotImages[3].getHeight() - 67 + (slotImages[3].getHeight() + 5) * i,
                        skillIcons.getWidth() / 62, skillIcons.getHeight());
                graphics.drawImage(skillIcons, 0 - skillIcons.getWidth() / 62 * TextUtil.lookup(cooldowns[i], 4),
                        screenHeight - slotImages[3].getHeight() - 67 + (slotImages[3].getHeight() + 5) * i, 0);
            }
        }
        // Four item slots along the bottom; the right two are drawn mirrored
        int startX = (screenWidth - (slotImages[3].getWidth() + 10) * 4) / 2;
        int slotY = screenHeight - 18;
        for (int i = 0; i < 4; i++) {
            if (i < 2) {
                // The clip still holds the last skill slot's region, so it is widened to the full
                // screen before each slot.
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(slotImages[3], (slotImages[3].getWidth() + 10) * i + startX, slotY, 0);
                if (equipped[i] != -1) {
                    drawIcon(graphics, startX + 11 + (slotImages[3].getWidth() + 10) * i, slotY, iconSheet, 19,
                            itemTable[equipped[i]][0]);
                    // The full clip is restored after drawIcon so the next slot starts from the
                    // whole screen.
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
            } else {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                ImageUtil.drawTransformed(slotImages[3], graphics, 2, (slotImages[3].getWidth() + 10) * i + startX, slotY);
                if (equipped[i] != -1) {
                    drawIcon(graphics, startX + 2 + (slotImages[3].getWidth() + 9) * i, slotY, iconSheet, 19,
                            itemTable[equipped[i]][0]);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
            }
        }
        if (player.showOverlay) {
            player.drawOverlay(graphics);
        }
        TextPanel.drawFrame(graphics, hudIcons[0], Map.portraitFrame, 62, 8, hudIcons[0].getWidth() / 12,
                hudIcons[0].getHeight(), 2, false);
        drawHealthBars(graphics);
        drawSpriteFrame(graphics, 0, screenHeight - buttonImages[8].getHeight(), 8, buttonImages, 2, 1);
        drawSpriteFrame(graphics, screenWidth - buttonImages[8].getWidth() / 2, screenHeight - buttonImages[8].getHeight(), 8,
                buttonImages, 2, 0);
        drawSpriteFrame(graphics, slotImages[3].getWidth() - 10, 232, 3, hudIcons, 7, 4);
        drawSpriteFrame(graphics, slotImages[3].getWidth() - 10, 255, 3, hudIcons, 7, 5);
        drawSpriteFrame(graphics, slotImages[3].getWidth() - 10, 279, 3, hudIcons, 7, 6);
        drawSpriteFrame(graphics, 53, screenHeight - 8, 3, hudIcons, 7, 0);
        drawSpriteFrame(graphics, 88, screenHeight - 8, 3, hudIcons, 7, 1);
        drawSpriteFrame(graphics, 142, screenHeight - 8, 3, hudIcons, 7, 2);
        drawSpriteFrame(graphics, 176, screenHeight - 8, 3, hudIcons, 7, 3);
        // The tab image holds three stacked states; show the selected third
        if (selectedTab == 0) {
            // The clip is inset by 1 px and is two pixels smaller than one third of the tab image.
            // With a 90 px image, tab 1 is drawn at y 4 and shows rows 30 to 59.
            graphics.setClip(7, 35, tabImage.getWidth() - 2, tabImage.getHeight() / 3 - 2);
            graphics.drawImage(tabImage, 6, 34, 0);
        } else if (selectedTab == 1) {
            graphics.setClip(7, 35, tabImage.getWidth() - 2, tabImage.getHeight() / 3 - 2);
            graphics.drawImage(tabImage, 6, 34 - tabImage.getHeight() / 3, 0);
        } else if (selectedTab == 2) {
            graphics.setClip(7, 35, tabImage.getWidth() - 2, tabImage.getHeight() / 3 - 2);
            graphics.drawImage(tabImage, 6, 34 - tabImage.getHeight() / 3 * 2, 0);
        }
        // Order sets layering: effects below, then the foreground, then effects above, with popups
        // drawn last on top.
        effects.drawBelow(graphics);
        // The level effect is drawn only on these listed levels.
        if (level == 3 || level == 5 || level == 10 || level == 15 || level == 18 || level == 26 || level == 29) {
            drawLevelEffect(graphics);
        }
        drawForeground(graphics);
        effects.drawAbove(graphics);
        // Minimap: map image shifted by the position, with a yellow marker in the centre
        graphics.setClip(screenWidth - minimapFrame.getWidth() + 17, 6, 20, 20);
        // One minimap pixel covers 16 position units. Position 160 shifts the map 10 px, so the
        // current position always lands under the 2×2 marker inside the 20×20 window.
        graphics.drawImage(minimapImage, screenWidth - minimapFrame.getWidth() + 26 - this.board3.getPosX(0) / 16,
                16 - this.board3.getPosY(0) / 16, 0);
        graphics.setColor(255, 255, 0);
        graphics.fillRect(screenWidth - minimapFrame.getWidth() + 25, 15, 2, 2);
        drawPopups(graphics);
    }

    /** Look up a grid value in column 6. */
    public int getItemValue(int i) {
        return renderer.getCell(i, 6);
    }

    /** Fill the screen black while the fade counter runs down, then reset the state. */
    public void drawFade(Graphics graphics) {
        // Runs once per draw. On the frame the counter reaches 0, resetState runs and that frame
        // is still painted black. At 0 or below nothing is drawn.
        if (counter2 > 0) {
            counter2--;
            if (counter2 <= 0) resetState();
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        }
    }

    /** Draw the quest status panel. */
    public void drawStatus(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);

        // Any width other than 176 takes the larger layout. boxX and boxY are set only there, and
        // the extra box is drawn only for widths above 176.
        if (screenWidth == 176) {
            headerY = 76;
            headerX2 = 40;
            menuX = 21;
            menuY = 36;
            infoX = 140;
            infoY = 75;
            panelX2 = 17;
            eventId = 100;
            combo = 58;
        } else {
            headerY = 103;
            headerX2 = 70;
            menuX = 51;
            menuY = 66;
            boxX = 40;
            boxY = 122;
            infoX = 140;
            infoY = 75;
            panelX2 = 47;
            eventId = 133;
            combo = 88;
        }
        graphics.setColor(73, 110, 170);
        graphics.drawRect(menuX, menuY, 132, 40);
        graphics.setColor(40, 71, 121);
        graphics.fillRect(menuX + 2, menuY + 2, 129, 18);
        graphics.fillRect(menuX + 2, menuY + 21, 129, 18);

        if (screenWidth > 176)
        {
            graphics.setColor(73, 110, 170);
            graphics.drawRect(boxX, boxY, 153, 90);
            graphics.setColor(40, 71, 121);
            graphics.fillRect(boxX + 1, boxY + 1, 151, 88);
        }
        drawFrameBox(graphics, 5, headerY, headerX2, 1, 6);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (SaveData.getActiveCount() != 0) {
            // A finished mission whose status is not 2 gets its title in light blue with a suffix.
            // Either way the title is centred at width/2 minus half its width.
            if (SaveData.getState(player.missionId) == 3 && SaveData.getStatus(0) != 2) {
                graphics.setColor(88, 192, 240);
                graphics.drawString(SaveData.getTitle(0) + " Ho\u00e0n\u00a0th\u00e0nh",
                        (screenWidth / 2) - (font.stringWidth(SaveData.getTitle(0) + " Ho\u00e0n\u00a0th\u00e0nh") / 2), combo, 0);
            } else {
                graphics.setColor(255, 255, 255);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawString(SaveData.getTitle(0), (screenWidth / 2) - (font.stringWidth(SaveData.getTitle(0)) / 2), combo, 0);
            }
        }
        if (SaveData.getActiveCount() != 0) {
            // Text is rebuilt only when the panel asks for it. Task progress lines are appended
            // only while status is 0.
            if (dialog.needsText()) {
                String s = SaveData.getDescription(0);
                if (SaveData.getStatus(0) == 0) {
                    for (int i = 0; i < SaveData.getTaskCount(0); i++)
                        s += " #r" + getText(SaveData.getTaskTextId(0, i)) + " : " + SaveData.getTaskProgress(0, i) + " / " + SaveData.getTaskGoal(0, i);
                }
                dialog.setText(s, infoX, infoY, false, 0, 0xFFFFFF);
            }
            dialog.draw(graphics, panelX2, eventId);
        }
    }

    /** Draw confirmText over a black full screen. */
    public void drawFullscreenText(Graphics graphics) {
        fullyDark = true;
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // The panel is reset before new text is set. The text is laid out in the screen minus 20
        // and drawn at (10, 10), so a 240×320 screen gives 220×300.
        if (dialog.needsText()) {
            dialog.reset();
            dialog.setText(confirmText, screenWidth - 20, screenHeight - 20, false, 0, 0xFFFFFF);
        }
        dialog.draw(graphics, 10, 10);
    }

    /** Draw the three status bars at the top of the screen. */
    public void drawHealthBars(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(210, 36, 8);
        // Each bar's length comes from EffectLayer.scaleRatio of value to maximum with 47 as the
        // scale. The 1 px x-steps give the bars a slanted left edge.
        graphics.fillRect(39, 22, EffectLayer.scaleRatio(Map.health, Map.maxHealth, 47), 3);
        graphics.setColor(0, 103, 238);
        graphics.fillRect(38, 28, EffectLayer.scaleRatio(Map.mana, Map.maxMana, 47), 3);
        graphics.setColor(245, 213, 87);
        graphics.fillRect(37, 34, EffectLayer.scaleRatio(Map.experience, board3.maxExperience, 47), 3);
    }
}
