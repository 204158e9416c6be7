package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import engine.data.store.records.Board;
import engine.data.store.records.Grid;
import engine.data.store.records.ItemData;
import engine.media.audio.Sound;
import engine.ui.Panel;
import engine.ui.Scene;

public class GameMain extends Canvas implements Runnable {
    private static int hideState = 0;
    public static int screenWidth = 0;
    static byte loadStep = 0;
    public static final byte LEVEL_LIMIT = 12;
    public static byte gameState = 0;
    public static final byte MAX_SKILL = 30;
    public static int screenHeight = 0;
    public static byte nextState = 0;
    static Font font;
    static byte loadTotal = 0;
    static boolean globalFlag = false;
    Sound sound;
    boolean notEnoughGold;
    byte thanksTimer;
    boolean equipMode;
    Scene scene;
    short tick;
    public byte subState;
    MenuState menu;
    int points;
    boolean slotsActive;
    Board board;
    int stepCount;
    int cursorY;
    int cursorX;
    Panel panel;
    int rollResult;
    int slotColumn;
    byte messageTimer;
    public short stage;
    int slotRow;
    boolean showGoldMessage;
    boolean confirmOpen;
    // equipped[0][slot] holds the item worn in a slot, equipped[1][slot] marks a used bonus
    int[][] equipped;
    int slotIndex;
    Random random;
    boolean listActive;
    int stepX;
    boolean changed;
    int stepY;
    boolean resumePending;
    byte mode;
    int confirmChoice;
    Assets assets;
    Grid grid;

    public void handleEquipKey(int keyCode) {
        // Each direction accepts two codes: the MIDP numeric key (KEY_NUM2 is 50, KEY_NUM8 56,
        // KEY_NUM4 52, KEY_NUM6 54, KEY_NUM5 53) or the raw value of a Canvas game action constant
        // (UP 1, DOWN 6, LEFT 2, RIGHT 5, FIRE 8). The key code is compared directly;
        // getGameAction is not used.
        if (keyCode != 50 && keyCode != 1) {
            if (keyCode != 56 && keyCode != 6) {
                if (keyCode != 52 && keyCode != 2) {
                    if (keyCode != 54 && keyCode != 5) {
                        // Key code -6 acts the same as fire.
                        if (keyCode != 53 && keyCode != 8 && keyCode != -6) {
                            // Key code -7 backs out one level: confirm to list, list to slots,
                            // slots out of equip mode.
                            if (keyCode == -7) {
                                if (confirmOpen) {
                                    confirmOpen = false;
                                    listActive = true;
                                    confirmChoice = 0;
                                } else if (listActive && !slotsActive) {
                                    listActive = false;
                                    slotsActive = true;
                                } else if (slotsActive) {
                                    sound.play();
                                    slotRow = 0;
                                    slotColumn = 2;
                                    slotsActive = false;
                                    equipMode = false;
                                    // Cursor pixels 109,27 belong to slot index 2, so the reset
                                    // here must stay in step with slotRow 0, slotColumn 2 and
                                    // slotIndex 2.
                                    cursorX = 109;
                                    cursorY = 27;
                                    slotIndex = 2;
                                }
                            }
                        } else if (confirmOpen) {
                            if (confirmChoice == 0) {
                                // each slot accepts one item type and needs a minimum amount of gold
                                if (slotIndex == 2) {
                                    // Slot indices map in order onto equipped[0]: 2 to 0, 5 to 1,
                                    // 6 to 2 and so on up to 37 to 19. That gives one entry for
                                    // each of the 20 slots that cursor movement can reach.
                                    if (ItemData.getValue(board.selectedItem(), 4) == 50 && PlayerStats.gold >= 1) {
                                        // -1 marks an empty slot. The worn item is returned to the
                                        // board and its state reset before it is overwritten, so
                                        // swapping never drops it.
                                        if (equipped[0][0] != -1) {
                                            board.returnItem(equipped[0][0], 1);
                                            board.setItemState(equipped[0][0], 1);
                                        }
                                        equipped[0][0] = board.selectedItem();
                                    } else {
                                        // This flag is set both when the item type does not fit
                                        // the slot and when gold is short. Gold is only compared
                                        // in this method, never subtracted.
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 5) {
                                    if (ItemData.getValue(board.selectedItem(), 4) == 53 && PlayerStats.gold >= 10) {
                                        if (equipped[0][1] != -1) {
                                            board.returnItem(equipped[0][1], 1);
                                            board.setItemState(equipped[0][1], 1);
                                        }
                                        equipped[0][1] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 6) {
                                    if (ItemData.getValue(board.selectedItem(), 4) == 51 && PlayerStats.gold >= 5) {
                                        if (equipped[0][2] != -1) {
                                            board.returnItem(equipped[0][2], 1);
                                            board.setItemState(equipped[0][2], 1);
                                        }
                                        equipped[0][2] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 7) {
                                    // Column-2 slots 7, 17, 27 and 37 take any item whose field 7
                                    // is 10, and they need no gold.
                                    if (ItemData.getValue(board.selectedItem(), 7) == 10) {
                                        if (equipped[0][3] != -1) {
                                            board.returnItem(equipped[0][3], 1);
                                            board.setItemState(equipped[0][3], 1);
                                        }
                                        equipped[0][3] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 8) {
                                    if (ItemData.getValue(board.selectedItem(), 4) == 52 && PlayerStats.gold >= 5) {
                                        if (equipped[0][4] != -1) {
                                            board.returnItem(equipped[0][4], 1);
                                            board.setItemState(equipped[0][4], 1);
                                        }
                                        equipped[0][4] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 9) {
                                    // Slots 5 and 9 share type 53 and the 10 gold minimum. Slots
                                    // 15 and 19 share type 57. Slots 30, 32 and 34 share type 61.
                                    if (ItemData.getValue(board.selectedItem(), 4) == 53 && PlayerStats.gold >= 10) {
                                        if (equipped[0][5] != -1) {
                                            board.returnItem(equipped[0][5], 1);
                                            board.setItemState(equipped[0][5], 1);
                                        }
                                        equipped[0][5] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 12) {
                                    if (ItemData.getValue(board.selectedItem(), 4) == 54 && PlayerStats.gold >= 10) {
                                        if (equipped[0][6] != -1) {
                                            board.returnItem(equipped[0][6], 1);
                                            board.setItemState(equipped[0][6], 1);
                                        }
                                        equipped[0][6] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 15) {
                                    if (ItemData.getValue(board.selectedItem(), 4) == 57 && PlayerStats.gold >= 20) {
                                        if (equipped[0][7] != -1) {
                                            board.returnItem(equipped[0][7], 1);
                                            board.setItemState(equipped[0][7], 1);
                                        }
                                        equipped[0][7] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 16) {
                                    if (ItemData.getValue(board.selectedItem(), 4) == 55 && PlayerStats.gold >= 15) {
                                        if (equipped[0][8] != -1) {
                                            board.returnItem(equipped[0][8], 1);
                                            board.setItemState(equipped[0][8], 1);
                                        }
                                        equipped[0][8] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 17) {
                                    if (ItemData.getValue(board.selectedItem(), 7) == 10) {
                                        if (equipped[0][9] != -1) {
                                            board.returnItem(equipped[0][9], 1);
                                            board.setItemState(equipped[0][9], 1);
                                        }
                                        equipped[0][9] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 18) {
                                    if (ItemData.getValue(board.selectedItem(), 4) == 56 && PlayerStats.gold >= 15) {
                                        if (equipped[0][10] != -1) {
                                            board.returnItem(equipped[0][10], 1);
                                            board.setItemState(equipped[0][10], 1);
                                        }
                                        equipped[0][10] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 19) {
                                    if (ItemData.getValue(board.selectedItem(), 4) == 57 && PlayerStats.gold >= 20) {
                                        if (equipped[0][11] != -1) {
                                            board.returnItem(equipped[0][11], 1);
                                            board.setItemState(equipped[0][11], 1);
                                        }
                                        equipped[0][11] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 22) {
                                    if (ItemData.getValue(board.selectedItem(), 4) == 58 && PlayerStats.gold >= 20) {
                                        if (equipped[0][12] != -1) {
                                            board.returnItem(equipped[0][12], 1);
                                            board.setItemState(equipped[0][12], 1);
                                        }
                                        equipped[0][12] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 26) {
                                    if (ItemData.getValue(board.selectedItem(), 4) == 59 && PlayerStats.gold >= 25) {
                                        if (equipped[0][13] != -1) {
                                            board.returnItem(equipped[0][13], 1);
                                            board.setItemState(equipped[0][13], 1);
                                        }
                                        equipped[0][13] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 27) {
                                    if (ItemData.getValue(board.selectedItem(), 7) == 10) {
                                        if (equipped[0][14] != -1) {
                                            board.returnItem(equipped[0][14], 1);
                                            board.setItemState(equipped[0][14], 1);
                                        }
                                        equipped[0][14] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 28) {
                                    if (ItemData.getValue(board.selectedItem(), 4) == 60 && PlayerStats.gold >= 25) {
                                        if (equipped[0][15] != -1) {
                                            board.returnItem(equipped[0][15], 1);
                                            board.setItemState(equipped[0][15], 1);
                                        }
                                        equipped[0][15] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 30) {
                                    if (ItemData.getValue(board.selectedItem(), 4) == 61 && PlayerStats.gold >= 30) {
                                        if (equipped[0][16] != -1) {
                                            board.returnItem(equipped[0][16], 1);
                                            board.setItemState(equipped[0][16], 1);
                                        }
                                        equipped[0][16] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 32) {
                                    if (ItemData.getValue(board.selectedItem(), 4) == 61 && PlayerStats.gold >= 30) {
                                        if (equipped[0][17] != -1) {
                                            board.returnItem(equipped[0][17], 1);
                                            board.setItemState(equipped[0][17], 1);
                                        }
                                        equipped[0][17] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 34) {
                                    if (ItemData.getValue(board.selectedItem(), 4) == 61 && PlayerStats.gold >= 30) {
                                        if (equipped[0][18] != -1) {
                                            board.returnItem(equipped[0][18], 1);
                                            board.setItemState(equipped[0][18], 1);
                                        }
                                        equipped[0][18] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                } else if (slotIndex == 37) {
                                    if (ItemData.getValue(board.selectedItem(), 7) == 10) {
                                        if (equipped[0][19] != -1) {
                                            board.returnItem(equipped[0][19], 1);
                                            board.setItemState(equipped[0][19], 1);
                                        }
                                        equipped[0][19] = board.selectedItem();
                                    } else {
                                        notEnoughGold = true;
                                        menu.blocked = true;
                                    }
                                }
                                // first item put into a slot grants a random stat bonus
                                if (rollResult == -1 && !notEnoughGold && equipped[1][slotIndex] == -1) {
                                    // Field 4 is tested before field 7. An item in one of the
                                    // listed type groups takes that group's bonus even if its
                                    // field 7 is 10.
                                    if (ItemData.getValue(board.selectedItem(), 4) != 50
                                            && ItemData.getValue(board.selectedItem(), 4) != 51
                                            && ItemData.getValue(board.selectedItem(), 4) != 52) {
                                        if (ItemData.getValue(board.selectedItem(), 4) != 54
                                                && ItemData.getValue(board.selectedItem(), 4) != 55
                                                && ItemData.getValue(board.selectedItem(), 4) != 56) {
                                            if (ItemData.getValue(board.selectedItem(), 4) != 58
                                                    && ItemData.getValue(board.selectedItem(), 4) != 59
                                                    && ItemData.getValue(board.selectedItem(), 4) != 60) {
                                                if (ItemData.getValue(board.selectedItem(), 4) == 61) {
                                                    // nextInt() % 2 yields -1, 0 or 1, and abs folds
                                                    // that to 0 or 1. Each outcome has roughly even
                                                    // odds.
                                                    rollResult = Math.abs(random.nextInt() % 2);
                                                    if (rollResult == 0) {
                                                        PlayerStats.stats[0] += 5;
                                                        PlayerStats.stats[1] += 5;
                                                        PlayerStats.stats[2] += 5;
                                                        PlayerStats.health += 80;
                                                        // Every branch puts rollResult back to -1. The gate
                                                        // above requires -1, so skipping this would block
                                                        // all later bonuses.
                                                        rollResult = -1;
                                                    } else {
                                                        PlayerStats.stats[0] += 5;
                                                        PlayerStats.stats[1] += 5;
                                                        PlayerStats.stats[2] += 5;
                                                        PlayerStats.health += 80;
                                                        PlayerStats.bonus += 10;
                                                        rollResult = -1;
                                                    }
                                                } else if (ItemData.getValue(board.selectedItem(), 4) == 53) {
                                                    rollResult = Math.abs(random.nextInt() % 2);
                                                    if (rollResult == 0) {
                                                        PlayerStats.stats[0] += 3;
                                                        PlayerStats.stats[1] += 3;
                                                        PlayerStats.stats[2] += 3;
                                                        rollResult = -1;
                                                    } else {
                                                        PlayerStats.stats[0] += 3;
                                                        PlayerStats.stats[1] += 3;
                                                        PlayerStats.stats[2] += 3;
                                                        PlayerStats.health += 40;
                                                        rollResult = -1;
                                                    }
                                                } else if (ItemData.getValue(board.selectedItem(), 4) == 57) {
                                                    rollResult = Math.abs(random.nextInt() % 2);
                                                    if (rollResult == 0) {
                                                        PlayerStats.stats[0] += 4;
                                                        PlayerStats.stats[1] += 4;
                                                        PlayerStats.stats[2] += 4;
                                                        PlayerStats.health += 50;
                                                        rollResult = -1;
                                                    } else {
                                                        PlayerStats.stats[0] += 4;
                                                        PlayerStats.stats[1] += 4;
                                                        PlayerStats.stats[2] += 4;
                                                        PlayerStats.health += 50;
                                                        PlayerStats.bonus += 5;
                                                        rollResult = -1;
                                                    }
                                                } else if (ItemData.getValue(board.selectedItem(), 7) == 10) {
                                                    rollResult = Math.abs(random.nextInt() % 2);
                                                    if (rollResult == 0) {
                                                        PlayerStats.stats[0] += 8;
                                                        PlayerStats.stats[1] += 8;
                                                        PlayerStats.stats[2] += 8;
                                                        PlayerStats.health += 200;
                                                        PlayerStats.rank += 3;
                                                        rollResult = -1;
                                                    } else {
                                                        PlayerStats.stats[0] += 8;
                                                        PlayerStats.stats[1] += 8;
                                                        PlayerStats.stats[2] += 8;
                                                        PlayerStats.health += 200;
                                                        PlayerStats.bonus += 5;
                                                        rollResult = -1;
                                                    }
                                                }
                                            } else {
                                                // Types 58, 59 and 60 give +3 stats, and half the
                                                // time +40 health.
                                                rollResult = Math.abs(random.nextInt() % 2);
                                                if (rollResult == 0) {
                                                    PlayerStats.stats[0] += 3;
                                                    PlayerStats.stats[1] += 3;
                                                    PlayerStats.stats[2] += 3;
                                                    rollResult = -1;
                                                } else {
                                                    PlayerStats.stats[0] += 3;
                                                    PlayerStats.stats[1] += 3;
                                                    PlayerStats.stats[2] += 3;
                                                    PlayerStats.health += 40;
                                                    rollResult = -1;
                                                }
                                            }
                                        } else {
                                            // Types 54, 55 and 56 give +2 stats, and half the time
                                            // +20 health.
                                            rollResult = Math.abs(random.nextInt() % 2);
                                            if (rollResult == 0) {
                                                PlayerStats.stats[0] += 2;
                                                PlayerStats.stats[2] += 2;
                                                PlayerStats.stats[1] += 2;
                                                rollResult = -1;
                                            } else {
                                                PlayerStats.stats[0] += 2;
                                                PlayerStats.stats[1] += 2;
                                                PlayerStats.stats[2] += 2;
                                                PlayerStats.health += 20;
                                                rollResult = -1;
                                            }
                                        }
                                    } else {
                                        // Types 50, 51 and 52 give +1 stat each, and half the time
                                        // +10 health. A type matched by no branch grants nothing,
                                        // yet still consumes the item and the slot's bonus flag
                                        // below.
                                        rollResult = Math.abs(random.nextInt() % 2);
                                        if (rollResult == 0) {
                                            PlayerStats.stats[0]++;
                                            PlayerStats.stats[1]++;
                                            PlayerStats.stats[2]++;
                                            rollResult = -1;
                                        } else {
                                            PlayerStats.stats[0]++;
                                            PlayerStats.stats[1]++;
                                            PlayerStats.stats[2]++;
                                            PlayerStats.health += 10;
                                            rollResult = -1;
                                        }
                                    }
                                    // useItem runs only on the first equip into a slot. Later
                                    // swaps into the same slot skip both the bonus and this call.
                                    board.useItem(1);
                                    equipped[1][slotIndex] = 1;
                                }
                                // This runs on failure as well, so the dialog always closes back
                                // to the list.
                                changed = true;
                                confirmOpen = false;
                                listActive = true;
                                confirmChoice = 0;
                            } else if (confirmChoice == 1) {
                                confirmOpen = false;
                                listActive = true;
                                confirmChoice = 0;
                            }
                        } else if (listActive) {
                            sound.play();
                            // Only items whose field 0 lies in 6..9 open the confirm dialog. For
                            // those the sound plays twice.
                            if (ItemData.getValue(board.selectedItem(), 0) > 5 && ItemData.getValue(board.selectedItem(), 0) < 10 && !confirmOpen) {
                                sound.play();
                                confirmOpen = true;
                            }
                        } else if (!listActive && slotsActive) {
                            sound.play();
                            listActive = true;
                            slotsActive = false;
                        } else if (!slotsActive) {
                            sound.play();
                            // Entering slot mode sets only slotIndex. The cursor position and
                            // slotRow/slotColumn rely on the values left by the -7 exit path,
                            // which match index 2.
                            slotIndex = 2;
                            slotsActive = true;
                            equipMode = true;
                        }
                    } else {
                        if (confirmOpen) {
                            // confirmChoice is kept in 0..1, where 0 equips and 1 cancels.
                            if (confirmChoice != 1) {
                                confirmChoice++;
                            }
                        } else if (slotRow == 1) {
                            if (slotIndex != 9) {
                                cursorX += stepX;
                                slotIndex++;
                                slotColumn++;
                            }
                        } else if (slotRow == 3) {
                            if (slotIndex != 19) {
                                cursorX += stepX;
                                slotIndex++;
                                slotColumn++;
                            }
                        } else if (slotRow == 5) {
                            if (slotIndex != 28) {
                                cursorX += stepX;
                                slotIndex++;
                                slotColumn++;
                            }
                        } else if (slotRow == 6 && slotIndex != 34) {
                            slotColumn += 2;
                            slotIndex += 2;
                            cursorX += stepX * 2;
                        }
                        sound.play();
                    }
                } else {
                    if (confirmOpen) {
                        if (confirmChoice != 0) {
                            confirmChoice--;
                        }
                    } else if (slotRow == 1) {
                        if (slotIndex != 5) {
                            cursorX -= stepX;
                            slotIndex--;
                            slotColumn--;
                        }
                    } else if (slotRow == 3) {
                        if (slotIndex != 15) {
                            cursorX -= stepX;
                            slotIndex--;
                            slotColumn--;
                        }
                    } else if (slotRow == 5) {
                        if (slotIndex != 26) {
                            cursorX -= stepX;
                            slotIndex--;
                            slotColumn--;
                        }
                    } else if (slotRow == 6 && slotIndex != 30) {
                        slotIndex -= 2;
                        slotColumn -= 2;
                        cursorX -= stepX * 2;
                    }
                    sound.play();
                }
            } else {
                if (listActive && !slotsActive && !confirmOpen) {
                    // In the list, the down key advances the selection. Otherwise the cursor moves
                    // down a slot row.
                    board.selectNext(board.cursor);
                } else if (slotColumn == 2 && slotIndex != 37) {
                    slotRow++;
                    slotIndex += 5;
                    cursorY += stepY;
                }
                sound.play();
            }
        } else {
            if (listActive && !slotsActive && !confirmOpen) {
                board.selectPrevious(board.cursor);
            } else if (slotColumn == 2 && slotIndex != 2) {
                slotRow--;
                slotIndex -= 5;
                cursorY -= stepY;
            }
            sound.play();
        }
    }

    /**
     * Shows the gold message while showGoldMessage is set. The menu stays blocked until the timer
     * runs out.
     */
    public void drawNotEnoughGold(Graphics graphics) {
        if (showGoldMessage) {
            drawBox(graphics, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            // The clip is widened to the whole screen so the text is not limited by any clip set
            // earlier.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("V\u00e0ng\u00a0kh\u00f4ng\u00a0\u0111\u1ee7",
                    screenWidth / 2 - font.stringWidth("V\u00e0ng\u00a0kh\u00f4ng\u00a0\u0111\u1ee7") / 2, screenHeight / 2 - 5, 0);
            byte previous = this.messageTimer;
            this.messageTimer = (byte) (previous + 1);
            // The old value is tested after the increment. It runs 0..17, so the message lasts 18
            // calls before the menu is unblocked.
            if (previous > 16) {
                this.messageTimer = 0;
                showGoldMessage = false;
                menu.blocked = false;
            }
        }
    }

    /**
     * With hideState at 1, the first hide is absorbed by moving it to 2. Later hides pause the
     * game unless gameState is 6.
     */
    protected void hideNotify() {
        if (hideState == 1) {
            hideState++;
        } else if (gameState != 6) {
            // A second hide while already in state 0 must not overwrite the saved state with 0.
            if (gameState != 0) {
                nextState = gameState;
            }
            gameState = 0;
            // Marks that nextState should be restored when the game resumes.
            resumePending = true;
        }
    }

    public int getRecordField(int id) {
        // Reads column 1 of the grid row for this id.
        return grid.get(id, 1);
    }

    /**
     * Shows the closing screen for a fixed number of calls, then resets the game and switches to
     * state 2.
     */
    public void drawThanks(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // 1048575 is 0x0FFFFF: red 0x0F, green 0xFF, blue 0xFF.
        graphics.setColor(1048575);
        graphics.drawString("C\u1ea3m\u00a0\u01a1n\u00a0b\u1ea1n\u00a0\u0111\u00e3\u00a0\u1ee7ng\u00a0h\u1ed9",
                screenWidth / 2
                - font.stringWidth("C\u1ea3m\u00a0\u01a1n\u00a0b\u1ea1n\u00a0\u0111\u00e3\u00a0\u1ee7ng\u00a0h\u1ed9") / 2,
                screenHeight / 2 - 10, 0);
        // The timer counts down and ends when the old value is negative. From 50, that takes 52
        // calls (50 down to -1). It is set back to 50 before leaving, so the next visit starts
        // with a full count.
        byte previous = this.thanksTimer;
        this.thanksTimer = (byte) (previous - 1);
        if (previous < 0) {
            this.thanksTimer = 50;
            stage = 0;
            subState = 0;
            reset();
            changeState((byte) 2);
        }
    }

    public int getRecordSlot(int id, int slot) {
        // Slots occupy every second column starting at 8. For example, slot 0 reads column 8 and
        // slot 3 reads column 14.
        return grid.get(id, slot * 2 + 8);
    }

    public void stepProgress() {
        // Loading stops advancing 5 short of loadTotal. For example, a loadTotal of 20 stops
        // loadStep at 15. A loadTotal below 6 never advances.
        if (loadStep < loadTotal - 5) {
            loadStep++;
            repaint();
            // serviceRepaints blocks until the pending paint has run, so each loading step is
            // drawn before work continues.
            serviceRepaints();
        }
    }
}
