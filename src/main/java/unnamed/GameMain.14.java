package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import lib.game.item.data.Inventory;
import lib.game.item.data.ItemTable;
import lib.game.item.data.Shop;
import lib.game.item.data.StatTable;
import lib.ui.feedback.KeyFeedback;

public class GameMain extends Canvas implements Runnable {
    public static int screenWidth = 0;
    static byte loadProgress = 0;
    public static byte gameState = 0;
    public static int screenHeight = 0;
    public static byte resumeState = 0;
    static Font font;
    static boolean returnToMenuOnDeath = false;
    public static int playState = 0;
    boolean cannotSellWarning;
    boolean deathLocked;
    KeyFeedback keyFeedback;
    boolean confirmShown;
    Image loadingImage;
    Overlay overlay;
    int shopMode;
    boolean fullStatWarning;
    Image bracketImage;
    Inventory inventory;
    byte extraStep;
    boolean hintVisible;
    byte menuCursor;
    boolean dying;
    byte fullStatKind;
    Image[] digitImages;
    boolean actionHeld;
    byte shopChoice;
    boolean cannotAffordWarning;
    byte messageTimer;
    GameWorld world;
    byte animStep;
    byte confirmChoice;
    byte loadingIconOffset;
    byte[] quickSlots;
    byte menuPage;
    Player player;
    byte pendingState;
    boolean introBusy;
    byte stageFlag;
    Shop shop;
    IntroScreen intro;
    Image[] iconImages;
    public int cursorX;
    public int cursorY;
    StatTable statTable;
    boolean needsRepaint;
    boolean suspended;

    /**
     * Action 2 resumes the game, action 3 exits, and any other value is ignored.
     */
    public void runAction(byte action) {
        switch (action) {
            case 2:
                resumeGame();
                break;
            case 3:
                exitGame();
                break;
            default:
                break;
        }
    }

    // Shop screen: shopMode 0 = choose buy/sell, 1 = buy list, 2 = sell list
    public void handleShopKey(int key) {
        // Each direction accepts either a keypad character code ('2' is 50) or the matching Canvas
        // game-action value (UP is 1).
        if (key == 50 || key == 1) {
            // up
            if (shopMode == 1) {
                // The list cursor moves only while no confirm box is open.
                if (!confirmShown) {
                    shop.moveUp(shop.cursor);
                }
            } else if (shopMode == 2 && !confirmShown) {
                inventory.moveUp(inventory.cursor);
            }
            keyFeedback.play();
        } else if (key == 56 || key == 6) {
            // down
            if (shopMode == 1) {
                if (!confirmShown) {
                    shop.moveDown(shop.cursor);
                }
            } else if (shopMode == 2 && !confirmShown) {
                inventory.moveDown(inventory.cursor);
            }
            keyFeedback.play();
        } else if (key == 52 || key == 2) {
            // left
            if (shopMode == 0) {
                // Left and right both just toggle between the two choices, so the direction
                // pressed makes no difference.
                if (shopChoice == 0) {
                    shopChoice = 1;
                } else {
                    shopChoice = 0;
                }
            } else if (shopMode == 1) {
                if (confirmChoice == 0) {
                    confirmChoice = 1;
                } else {
                    confirmChoice = 0;
                }
            } else if (shopMode == 2) {
                if (confirmChoice == 0) {
                    confirmChoice = 1;
                } else {
                    confirmChoice = 0;
                }
            }
            keyFeedback.play();
        } else if (key == 54 || key == 5) {
            // right
            if (shopMode == 0) {
                if (shopChoice == 1) {
                    shopChoice = 0;
                } else {
                    shopChoice = 1;
                }
            } else if (shopMode == 1) {
                if (confirmChoice == 1) {
                    confirmChoice = 0;
                } else {
                    confirmChoice = 1;
                }
            } else if (shopMode == 2) {
                if (confirmChoice == 0) {
                    confirmChoice = 1;
                } else {
                    confirmChoice = 0;
                }
            }
            keyFeedback.play();
        } else if (key == 53 || key == 8 || key == -6) {
            // fire / left soft key
            keyFeedback.play();
            // Fire in mode 0 enters the buy list for choice 0 and the sell list for choice 1.
            if (shopMode == 0) {
                if (shopChoice == 0) {
                    shopMode = 1;
                } else {
                    shopMode = 2;
                }
                keyFeedback.play();
            } else if (shopMode == 1) {
                // The first fire press only opens the confirm box. The second acts on
                // confirmChoice, where 0 confirms.
                if (!confirmShown) {
                    confirmShown = true;
                } else if (confirmChoice == 0) {
                    // If canBuy fails, the confirm box just closes. If canAfford fails, the
                    // cannot-afford warning is raised and the overlay is blocked.
                    if (shop.canBuy(inventory, 1)) {
                        if (shop.canAfford(1, 100)) {
                            shop.buy(inventory, 1, 100);
                            confirmShown = false;
                            confirmChoice = 0;
                        } else {
                            confirmShown = false;
                            confirmChoice = 0;
                            cannotAffordWarning = true;
                            overlay.inputBlocked = true;
                        }
                    } else {
                        confirmShown = false;
                        confirmChoice = 0;
                    }
                } else {
                    confirmShown = false;
                    confirmChoice = 0;
                }
                keyFeedback.play();
            } else if (shopMode == 2) {
                if (!confirmShown) {
                    keyFeedback.play();
                    confirmShown = true;
                } else if (confirmChoice == 0) {
                    // With an empty inventory a confirmed sale does nothing but close the confirm
                    // box.
                    if (inventory.itemCount() > 0) {
                        // item kinds 5 to 9 cannot be sold
                        if (ItemTable.get(inventory.selectedItem(), 0) != 5
                                && ItemTable.get(inventory.selectedItem(), 0) != 6
                                && ItemTable.get(inventory.selectedItem(), 0) != 7
                                && ItemTable.get(inventory.selectedItem(), 0) != 8
                                && ItemTable.get(inventory.selectedItem(), 0) != 9) {
                            shop.sell(inventory, 1, 10);
                        } else {
                            cannotSellWarning = true;
                            overlay.inputBlocked = true;
                        }
                    }
                    confirmShown = false;
                    confirmChoice = 0;
                } else {
                    confirmShown = false;
                    confirmChoice = 0;
                }
                keyFeedback.play();
            }
        } else if (key == -7) {
            // right soft key: back
            if (shopMode == 0) {
                // Backing out of mode 0 closes the shop and resets the overlay page and item, so
                // the next visit starts at the top.
                overlay.pageIndex = 0;
                overlay.itemIndex = 0;
                overlay.menuOpen = false;
                shopChoice = 0;
                overlay.shopActive = false;
            } else if (shopMode == 1) {
                // In a list, back first dismisses an open confirm box; a second back returns to
                // mode 0.
                if (!confirmShown) {
                    shopMode = 0;
                } else {
                    confirmShown = false;
                    confirmChoice = 0;
                }
            } else if (shopMode == 2) {
                if (!confirmShown) {
                    shopMode = 0;
                } else {
                    confirmShown = false;
                    confirmChoice = 0;
                }
            }
        }
    }

    public void drawMenuBox(Graphics g) {
        g.setColor(240, 166, 72);
        drawBox(g, screenWidth - 200, screenHeight - 280, screenWidth - 200 - 16, screenHeight - 280 - 16);
    }

    public void drawBrackets(Graphics g, int x, int y, int width) {
        // The bracket image is four quarters wide. The left bracket shows the last quarter and the
        // right bracket shows the third. With a 40 px image, the left bracket uses pixels 30-39
        // and the right uses 20-29.
        g.setClip(x - bracketImage.getWidth() / 4, y - bracketImage.getHeight() / 2, bracketImage.getWidth() / 4, bracketImage.getHeight());
        g.drawImage(bracketImage, x - bracketImage.getWidth() / 4 - bracketImage.getWidth() / 4 * 3, y - bracketImage.getHeight() / 2, 0);
        g.setClip(x + width, y - bracketImage.getHeight() / 2, bracketImage.getWidth() / 4, bracketImage.getHeight());
        g.drawImage(bracketImage, x + width - bracketImage.getWidth() / 4 * 2, y - bracketImage.getHeight() / 2, 0);
    }

    public void drawDigit(Graphics g, int style, int digit, int x, int y) {
        if (digitImages == null) {
            // The digit sheets NUM0.dat to NUM3.dat load on first use, so style must be 0 to 3.
            digitImages = new Image[4];
            for (int i = 0; i < digitImages.length; i++) {
                digitImages[i] = Assets.loadImage(new StringBuffer().append("NUM").append(i).append(".dat").toString());
            }
        }
        int frame = digit;
        // Values above 9 draw frame 0.
        if (digit > 9) {
            frame = 0;
        }
        // each digit sheet holds 12 frames side by side
        g.setClip(x, y, digitImages[style].getWidth() / 12, digitImages[style].getHeight());
        // The sheet is shifted left under a one-frame clip. With a 120 px sheet, frames are 10 px
        // wide, and digit 3 shifts it by 30 px so that pixels 30-39 show.
        g.drawImage(digitImages[style], x - digitImages[style].getWidth() / 12 * frame, y, 0);
    }

    public void drawFrame(Graphics g, int x, int y, int index, Image[] images, int frameCount, int frame) {
        // This uses the same clip-and-shift technique for any strip of frameCount equal frames.
        g.setClip(x, y, images[index].getWidth() / frameCount, images[index].getHeight());
        g.drawImage(images[index], x - images[index].getWidth() / frameCount * frame, y, 0);
    }

    void drawImageFrame(Graphics g, int x, int y, Image image, int frameW, int frameNum) {
        g.setClip(x, y, image.getWidth() / frameW, image.getWidth());
        g.drawImage(image, x - image.getWidth() / 4 * frameNum, y, 0);
    }

    public int getStat(int index) {
        // The stat value is read from column 2 of the given statTable row.
        return statTable.get(index, 2);
    }

    public void drawLoadingScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(46, 26, 7);
        g.fillRect(0, screenHeight - 22, screenWidth, 7);
        g.setColor(254, 191, 112);
        g.fillRect(0, screenHeight - 21, screenWidth, 5);
        g.setColor(37, 49, 83);
        g.fillRect(0, screenHeight - 20, screenWidth, 3);
        g.setColor(85, 110, 220);
        // The bar grows 5 px per unit of loadProgress. For example, 20 gives 100 px.
        g.fillRect(0, screenHeight - 20, loadProgress * 5, 3);
        int frameWidth = loadingImage.getWidth() / 3;
        // 176 px wide screens place the icons 4 px below the four-fifths line; all other widths
        // place them 22 px below it.
        if (screenWidth == 176) {
            loadingIconOffset = 4;
        } else {
            loadingIconOffset = 22;
        }
        // the icon of the current step is drawn two pixels lower than the others
        for (int i = 0; i < 3; i++) {
            // intro.frame steps by 2 and wraps after passing 30, so frame / 5 runs from 0 to 6.
            // Values 0-4 mark icon 0, 6-8 icon 1 and 10-14 icon 2. From 16 to 30 no icon is
            // marked, and all three sit raised for eight draws.
            if (intro.frame / 5 == i) {
                g.setClip(screenWidth / 2 - loadingImage.getWidth() / 2 + i * frameWidth, screenHeight / 5 * 4 + loadingIconOffset, frameWidth, loadingImage.getHeight());
                // The whole strip is drawn at its left edge each time, and the clip picks the i-th
                // third of it.
                g.drawImage(loadingImage, screenWidth / 2 - loadingImage.getWidth() / 2, screenHeight / 5 * 4 + loadingIconOffset, 0);
            } else {
                g.setClip(screenWidth / 2 - loadingImage.getWidth() / 2 + i * frameWidth, screenHeight / 5 * 4 + loadingIconOffset - 2, frameWidth, loadingImage.getHeight());
                g.drawImage(loadingImage, screenWidth / 2 - loadingImage.getWidth() / 2, screenHeight / 5 * 4 + loadingIconOffset - 2, 0);
            }
        }
        intro.frame += 2;
        if (intro.frame > 30) {
            intro.frame = 0;
        }
    }

    public void handleGameOverKey(int key) {
        // The left soft key opens options page 5. The right soft key resets the world and reloads
        // it at area 1, map 1.
        if (key == -6) {
            menuPage = 5;
            menuCursor = 0;
            gameState = 6;
        } else if (key == -7) {
            world.resetState();
            world.level.reload();
            world.setArea(1);
            world.setMap(1);
        }
    }

    public void drawBlockedMessage(Graphics g) {
        if (player.showBlockedMessage) {
            drawBox(g, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            // The clip is reset to the full screen so that a clip left by an earlier frame draw
            // does not cut the text. The text is centred by subtracting half its pixel width.
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("Kh\u00f4ng\u00a0th\u1ec3\u00a0v\u00e0o\u00a0khu\u00a0v\u1ef1c\u00a0n\u00e0y",
                    screenWidth / 2
                    - font.stringWidth("Kh\u00f4ng\u00a0th\u1ec3\u00a0v\u00e0o\u00a0khu\u00a0v\u1ef1c\u00a0n\u00e0y") / 2,
                    screenHeight / 2 - 5, 0);
            // The post-increment shows the message for 18 draws (timer values 0 to 17). The
            // blocking flags and the overlay block are then cleared so movement and input resume.
            if (messageTimer++ > 16) {
                messageTimer = 0;
                player.blocked = false;
                player.showBlockedMessage = false;
                overlay.inputBlocked = false;
            }
        }
    }

    public void handleHintKey(int key) {
        // '0' hides the hint. This is only reached when world.handleActionKey has not consumed the
        // key.
        if (key == 48) {
            hintVisible = false;
        }
    }

    public boolean checkAlive(Graphics g) {
        boolean alive = false;
        // The player counts as alive only with positive HP and dying unset. Otherwise the game
        // goes either to options page 6 or to playState 4, the death screen, and false is returned
        // in both cases.
        if (Player.hp > 0 && !dying) {
            alive = true;
        } else if (returnToMenuOnDeath) {
            menuPage = 6;
            menuCursor = 0;
            gameState = 6;
        } else {
            playState = 4;
        }
        return alive;
    }

    protected void keyPressed(int keyCode) {
        // The last key is recorded even for code -10, which is otherwise ignored.
        player.lastKey = keyCode;
        if (keyCode != -10) {
            int key = mapKey(keyCode);
            switch (gameState) {
                case 0:
                    // A key leaves state 0 for resumeState only when introBusy is false and
                    // isReady() returns true.
                    if (!introBusy) {
                        if (gameState != 2) {
                            if (isReady()) {
                                gameState = resumeState;
                            }
                            break;
                        }
                        gameState = resumeState;
                    }
                    break;
                case 2:
                    intro.handleKey(key);
                    break;
                case 3:
                    switch (playState) {
                        case 0:
                            {
                                world.handleMenuKey(key);
                                world.handleMoveKey(key);
                                if (world.dialogOpen) {
                                    world.handleDialogKey(key);
                                }
                                if (!world.handleActionKey(key)) {
                                    handleHintKey(key);
                                }
                                overlay.handleKey(key);
                                if (!overlay.inputBlocked) {
                                    if (overlay.dialogActive) {
                                        handleDialogKey(key);
                                    } else if (overlay.infoActive) {
                                        handleInfoKey(key);
                                    } else if (overlay.shopActive) {
                                        handleShopKey(key);
                                    } else if (overlay.chestActive) {
                                        // Quick-slot keys only act when no dialog, info, shop or
                                        // chest panel is active.
                                        handleChestKey(key);
                                    } else if (key == 42) {
                                        // '*' uses the first quick slot
                                        if (quickSlots[0] != -1) {
                                            // Column 0 holds the item kind. Kind 0 restores MP and
                                            // kind 10 restores HP; a slot holding any other kind
                                            // does nothing. At a full stat, the item is kept and
                                            // fullStatKind records which stat was full (1 for MP,
                                            // 0 for HP).
                                            if (ItemTable.get(quickSlots[0], 0) == 0) {
                                                if (Player.mp < Player.maxMp) {
                                                    inventory.consume(quickSlots[0], 1);
                                                    // MP is added first and then clamped. For example,
                                                    // with mp 40, maxMp 50 and a column-7 value of 30,
                                                    // mp becomes 70 and is then cut to 50.
                                                    Player.mp += ItemTable.get(quickSlots[0], 7);
                                                    if (Player.mp > Player.maxMp) {
                                                        Player.mp = Player.maxMp;
                                                    }
                                                } else {
                                                    fullStatWarning = true;
                                                    fullStatKind = 1;
                                                    // Blocking the overlay stops keyPressed from routing
                                                    // field keys here and to the panel handlers until
                                                    // something clears inputBlocked again.
                                                    overlay.inputBlocked = true;
                                                }
                                            } else if (ItemTable.get(quickSlots[0], 0) == 10) {
                                                // Items of kind 10 with column 4 equal to 6 restore
                                                // HP by column 7 and MP by column 8 in one use. They
                                                // are consumed when either stat is below its
                                                // maximum. When both are full, nothing is consumed
                                                // and no warning is shown.
                                                if (ItemTable.get(quickSlots[0], 4) == 6) {
                                                    if (Player.hp < Player.maxHp || Player.mp < Player.maxMp) {
                                                        Player.hp += ItemTable.get(quickSlots[0], 7);
                                                        Player.mp += ItemTable.get(quickSlots[0], 8);
                                                        inventory.consume(quickSlots[0], 1);
                                                    }
                                                    if (Player.hp > Player.maxHp) {
                                                        Player.hp = Player.maxHp;
                                                    }
                                                    if (Player.mp > Player.maxMp) {
                                                        Player.mp = Player.maxMp;
                                                    }
                                                } else if (Player.hp < Player.maxHp) {
                                                    inventory.consume(quickSlots[0], 1);
                                                    Player.hp += ItemTable.get(quickSlots[0], 7);
                                                    if (Player.hp > Player.maxHp) {
                                                        Player.hp = Player.maxHp;
                                                    }
                                                } else {
                                                    fullStatWarning = true;
                                                    fullStatKind = 0;
                                                    overlay.inputBlocked = true;
                                                }
                                            }
                                        }
                                        for (int slot = 0; slot < 3; slot++) {
                                            // After any quick-slot use, every slot whose item
                                            // count has reached zero or below is removed from the
                                            // inventory and set to -1. All three slots are
                                            // checked, not only the one just pressed, so a slot
                                            // emptied by another path is cleared here too.
                                            if (inventory.count(quickSlots[slot]) <= 0) {
                                                inventory.remove(quickSlots[slot]);
                                                quickSlots[slot] = -1;
                                            }
                                        }
                                    } else if (key == 35) {
                                        // '#' uses the second quick slot
                                        if (quickSlots[1] != -1) {
                                            if (ItemTable.get(quickSlots[1], 0) == 0) {
                                                if (Player.mp < Player.maxMp) {
                                                    inventory.consume(quickSlots[1], 1);
                                                    Player.mp += ItemTable.get(quickSlots[1], 7);
                                                    if (Player.mp > Player.maxMp) {
                                                        Player.mp = Player.maxMp;
                                                    }
                                                } else {
                                                    fullStatWarning = true;
                                                    fullStatKind = 1;
                                                    overlay.inputBlocked = true;
                                                }
                                            } else if (ItemTable.get(quickSlots[1], 0) == 10) {
                                                if (ItemTable.get(quickSlots[1], 4) == 6) {
                                                    if (Player.hp < Player.maxHp || Player.mp < Player.maxMp) {
                                                        inventory.consume(quickSlots[1], 1);
                                                        Player.hp += ItemTable.get(quickSlots[1], 7);
                                                        Player.mp += ItemTable.get(quickSlots[1], 8);
                                                    }
                                                    if (Player.hp > Player.maxHp) {
                                                        Player.hp = Player.maxHp;
                                                    }
                                                    if (Player.mp > Player.maxMp) {
                                                        Player.mp = Player.maxMp;
                                                    }
                                                } else if (Player.hp < Player.maxHp) {
                                                    inventory.consume(quickSlots[1], 1);
                                                    Player.hp += ItemTable.get(quickSlots[1], 7);
                                                    if (Player.hp > Player.maxHp) {
                                                        Player.hp = Player.maxHp;
                                                    }
                                                } else {
                                                    fullStatWarning = true;
                                                    fullStatKind = 0;
                                                    overlay.inputBlocked = true;
                                                }
                                            }
                                        }
                                        for (int slot = 0; slot < 3; slot++) {
                                            if (inventory.count(quickSlots[slot]) <= 0) {
                                                inventory.remove(quickSlots[slot]);
                                                quickSlots[slot] = -1;
                                            }
                                        }
                                    } else if (key == 48) {
                                        // '0' uses the third quick slot
                                        if (quickSlots[2] != -1) {
                                            if (ItemTable.get(quickSlots[2], 0) == 0) {
                                                if (Player.mp < Player.maxMp) {
                                                    inventory.consume(quickSlots[2], 1);
                                                    Player.mp += ItemTable.get(quickSlots[2], 7);
                                                    if (Player.mp > Player.maxMp) {
                                                        Player.mp = Player.maxMp;
                                                    }
                                                } else {
                                                    fullStatWarning = true;
                                                    fullStatKind = 1;
                                                    overlay.inputBlocked = true;
                                                }
                                            } else if (ItemTable.get(quickSlots[2], 0) == 10) {
                                                if (ItemTable.get(quickSlots[2], 4) == 6) {
                                                    if (Player.hp < Player.maxHp || Player.mp < Player.maxMp) {
                                                        Player.hp += ItemTable.get(quickSlots[2], 7);
                                                        Player.mp += ItemTable.get(quickSlots[2], 8);
                                                        inventory.consume(quickSlots[2], 1);
                                                    }
                                                    if (Player.hp > Player.maxHp) {
                                                        Player.hp = Player.maxHp;
                                                    }
                                                    if (Player.mp > Player.maxMp) {
                                                        Player.mp = Player.maxMp;
                                                    }
                                                } else if (Player.hp < Player.maxHp) {
                                                    inventory.consume(quickSlots[2], 1);
                                                    Player.hp += ItemTable.get(quickSlots[2], 7);
                                                    if (Player.hp > Player.maxHp) {
                                                        Player.hp = Player.maxHp;
                                                    }
                                                } else {
                                                    fullStatWarning = true;
                                                    fullStatKind = 0;
                                                    overlay.inputBlocked = true;
                                                }
                                            }
                                        }
                                        for (int slot = 0; slot < 3; slot++) {
                                            if (inventory.count(quickSlots[slot]) <= 0) {
                                                inventory.remove(quickSlots[slot]);
                                                quickSlots[slot] = -1;
                                            }
                                        }
                                    } else {
                                        overlay.handleFieldKey(key);
                                        if (key == -6) {
                                            // The left soft key opens the pause state (playState
                                            // 3) only when a map is loaded, the world is idle and
                                            // isReady() holds. The right soft key opens the map
                                            // state (playState 2) only from mapIndex 1 upward.
                                            if (world.mapIndex != -1 && !world.busy && isReady()) {
                                                actionHeld = false;
                                                hintVisible = false;
                                                keyFeedback.play();
                                                playState = 3;
                                            }
                                        } else if (key == -7 && world.mapIndex >= 1 && !world.busy && isReady()) {
                                            hintVisible = false;
                                            keyFeedback.play();
                                            actionHeld = false;
                                            playState = 2;
                                        }
                                        // This runs after the soft-key checks, so the same press
                                        // that switched playState still reaches the player unless
                                        // a menu is open or the world is busy.
                                        if (!overlay.menuOpen && !world.busy) {
                                            player.handleKey(key);
                                        }
                                    }
                                }
                                break;
                            }
                        case 1:
                            {
                                // PlayState 1 handles the action key before the dialog key, the
                                // reverse of playState 0. It never reaches the panel handlers, the
                                // quick slots or player movement.
                                world.handleMenuKey(key);
                                world.handleMoveKey(key);
                                if (!world.handleActionKey(key)) {
                                    handleHintKey(key);
                                }
                                if (world.dialogOpen) {
                                    world.handleDialogKey(key);
                                }
                                overlay.handleKey(key);
                                break;
                            }
                        case 2:
                            // Map and pause screens ignore keys while the overlay is blocked.
                            if (!overlay.inputBlocked) {
                                handleMapKey(key);
                            }
                            break;
                        case 3:
                            if (!overlay.inputBlocked) {
                                handlePauseKey(key);
                            }
                            break;
                        case 4:
                            // While deathLocked is set, the death screen ignores all keys.
                            if (!deathLocked) {
                                handleDeathKey(key);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    handleOptionsKey(key);
                    break;
                case 7:
                    handleHelpKey(key);
                    break;
                case 8:
                    handleGameOverKey(key);
                    break;
                case 10:
                    // From state 10 only the right soft key returns to play.
                    if (key == -7) {
                        gameState = 3;
                    }
                    break;
                case 21:
                    handleCreditsKey(key);
                    break;
                default:
                    break;
            }
        }
    }
}
