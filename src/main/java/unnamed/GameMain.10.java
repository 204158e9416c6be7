package unnamed;

import engine.ui.text.TextPanel;
import engine.data.store.items.Board;
import engine.data.store.items.Grid;
import engine.data.store.items.TextUtil;
import engine.media.Layer;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMain extends Canvas implements Runnable {
    /**
     * These are static, so every instance shares one screen size.
     */
    public static int screenWidth = 0, screenHeight = 0;

    static boolean dataLoaded = false;

    public static int subState = 0;

    public byte mode2;
    public int count;

    TextPanel dialog;

    Hero player;
    GameState player2;

    Map board;
    Board inventory;
    Grid renderer;
    GameData menu2;

    Image imgBack;

    boolean isFirstRun;
    String message3;

    int removeCard;

    short tick;
    int menuIndex2;
    public int coinBonus;
    boolean pendingAction;
    byte direction;
    boolean dragging;
    int selectedIndex;
    boolean isDropping;
    boolean changed3;
    boolean isGrounded;
    boolean isInvincible;
    int dialogIndex2;
    boolean isCharging;
    int selectedSlot2;
    int enemyCount;
    boolean cursorHold;
    byte action;
    boolean dialogShown;
    byte magicPoints;
    boolean boardActive;
    boolean active3;
    int currentHp;

    public int menuItem;

    /**
     * This holds shortcut item ids as bytes and is indexed by selectedIndex, which stays within
     * 0..2.
     */
    byte cooldowns[];
    /**
     * Row i holds the item equipped for type i + 1 in element 0, or -1.
     */
    int cardSlots[][];
    /**
     * Element 0 of rows 0 and 1 holds an item id or -1. It is reset when the inventory no longer
     * holds that item.
     */
    int counts2[][];

    boolean showNotice;

    byte endReason;

    Layer sound;
    /**
     * Handles one key press. While boardActive is false, left and right change pages. coinBonus
     * picks the page and menuItem moves the opposite way, so once the back key has set them to 0
     * and 7 they keep adding up to 7. For example, one left press turns 0 and 7 into 7 and 0.
     */
    public void handleKey2(int key) {
        if (!boardActive) {
            if (key == -7) {
                subState = 0;
                coinBonus = 0;
                menuItem = 7;
                player.moveX = 0;
                player.moveY = 0;
                isInvincible = true;
                if (player.onMap) {
                    board.spawn(board.getX(0) + 22, board.getY(0) - 10, (short) 215, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
                }
            } else if (key == 52 || key == 2) {
                coinBonus--;
                menuItem++;
                dialog.reset();
                if (coinBonus < 0) {
                    coinBonus = 7;
                }
                if (menuItem > 7) {
                    menuItem = 0;
                }
                selectedIndex = 0;
                dialog.reset();
            } else if (key == 54 || key == 5) {
                coinBonus++;
                menuItem--;
                dialog.reset();
                if (coinBonus > 7) {
                    coinBonus = 0;
                }
                if (menuItem < 0) {
                    menuItem = 7;
                }
                selectedIndex = 0;
                dialog.reset();
            }
        }
        // keys are handled by the page currently shown
        switch (coinBonus) {
            case 1:
                handleSubMenuKey(key);
                break;

            case 2:
                handleKey3(key);
                break;

            // This is the inventory page. Attribute 0 of the selected item decides what happens.
            // Types 0 and 10 are used up to restore MP or HP. Types 1 to 4 go into cardSlots[type
            // - 1]. Types 5 to 9 can only be discarded. isDropping, pendingAction and dragging
            // open a type's menu, and isGrounded opens a yes/no over it, where menuIndex2 0 is
            // yes.
            case 3:
                if (key == 1 || key == 50) {
                    if (active3 && inventory.size() >= 0) {
                        if (!pendingAction && !dragging && !isDropping && !isCharging) {
                            inventory.moveUp(inventory.cursor);
                            dialog.reset();
                            for (int i = 0; i < 4; i++) {
                                if (cardSlots[i][0] == -1) {

                                }
                            }

                        }
                    }
                } else if (key == 6 || key == 56) {
                    if (active3 && inventory.size() >= 0) {
                        if (!pendingAction && !dragging && !isDropping && !isCharging) {
                            inventory.moveDown(inventory.cursor);
                            dialog.reset();
                            for (int i = 0; i < 4; i++) {
                                if (cardSlots[i][0] == -1) {

                                }
                            }

                        }
                    }
                } else if (key == 52 || key == 2) {
                    // selectedIndex is held within 0..2 because it indexes the shortcut slots
                    // written on select.
                    if (isCharging) {
                        if (selectedIndex == 0) {
                            selectedIndex = 0;
                        } else {
                            selectedIndex--;
                        }
                    } else if (isGrounded) {
                        // In a yes/no prompt, menuIndex2 moves only between 0 and 1. The
                        // consumable menu below moves dialogIndex2 within 0..2.
                        if (menuIndex2 == 1) {
                            menuIndex2 = 0;
                        }
                    } else if (pendingAction) {
                        if ((!isGrounded) && dialogIndex2 == 1) {
                            dialogIndex2 = 0;
                        }
                    } else if (dragging) {
                        if ((!isGrounded) && dialogIndex2 == 1) {
                            dialogIndex2 = 0;
                        }
                    } else if (isDropping) {
                        if (!isGrounded) {
                            dialogIndex2--;
                            if (dialogIndex2 < 0) {
                                dialogIndex2 = 0;
                            }
                        }
                    }
                } else if (key == 54 || key == 5) {
                    if (isCharging) {
                        if (selectedIndex == 2) {
                            selectedIndex = 2;
                        } else {
                            selectedIndex++;
                        }
                    } else if (isGrounded) {
                        if (menuIndex2 == 0) {
                            menuIndex2 = 1;
                        }
                    } else if (pendingAction) {
                        if ((!isGrounded) && dialogIndex2 == 0) {
                            dialogIndex2 = 1;
                        }
                    } else if (dragging) {
                        if ((!isGrounded) && dialogIndex2 == 0) {
                            dialogIndex2 = 1;
                        }
                    } else if (isDropping) {
                        if (!isGrounded) {
                            dialogIndex2++;
                            if (dialogIndex2 > 2) {
                                dialogIndex2 = 2;
                            }
                        }
                    }
                } else if (key == 53 || key == -6 || key == 8) {
                    // The first select gives the inventory focus and sets boardActive, which stops
                    // left and right from changing pages until the inventory is left again.
                    if (!active3) {
                        active3 = true;
                        boardActive = true;
                        menuIndex2 = 0;
                        dialogIndex2 = 0;
                        dialog.reset();
                    } else {
                        // An empty inventory cannot be used, so select drops focus and unlocks
                        // page switching (see the else branch below).
                        if (inventory.size() != 0) {
                            if (TextUtil.attribute(inventory.selected(), 0) == 0) {
                                // While isCharging, select stores the item id in shortcut slot
                                // selectedIndex. The (byte) cast keeps only the low 8 bits, so an
                                // id must fit in -128..127 to survive.
                                if (isCharging) {
                                    cooldowns[selectedIndex] = (byte) inventory.selected();
                                    isDropping = false;
                                    isGrounded = isDropping;
                                    menuIndex2 = 0;
                                    dialogIndex2 = 0;
                                } else if (isDropping) {
                                    if (isGrounded) {
                                        if (dialogIndex2 == 0) {
                                            if (menuIndex2 == 0) {
                                                if (TextUtil.attribute(inventory.selected(), 0) == 0) {
                                                    // MP is restored only when below the maximum. The
                                                    // gain comes from attribute 7 and is clamped
                                                    // afterwards, e.g. mp 40, max 50 and a gain of 30
                                                    // give 70, then 50. At full MP the item is kept and
                                                    // notice 4 is shown.
                                                    if (Map.mp < Map.maxMp) {
                                                        Map.mp += TextUtil.attribute(inventory.selected(), 7);
                                                        inventory.useSelected(1);
                                                        dialog.reset();
                                                        if (Map.mp > Map.maxMp) {
                                                            Map.mp = Map.maxMp;
                                                        }
                                                    } else {
                                                        showNotice = true;
                                                        endReason = 4;
                                                        player.messagePending = true;

                                                    }
                                                    isDropping = false;
                                                    isGrounded = isDropping;
                                                    menuIndex2 = 0;
                                                    dialogIndex2 = 0;
                                                } else {
                                                    isDropping = false;
                                                    isGrounded = isDropping;
                                                    menuIndex2 = 0;
                                                    dialogIndex2 = 0;
                                                }
                                            } else if (menuIndex2 == 1) {
                                                isDropping = false;
                                                isGrounded = isDropping;
                                                menuIndex2 = 0;
                                                dialogIndex2 = 0;
                                            }
                                        } else if (dialogIndex2 == 1) {
                                            if (menuIndex2 == 1) {
                                                isDropping = false;
                                                isGrounded = isDropping;
                                                menuIndex2 = 0;
                                                dialogIndex2 = 0;
                                            }
                                        } else if (dialogIndex2 == 2) {
                                            // Option 2 discards the item. If counts2[1][0] names
                                            // an item the inventory holds none of, that entry is
                                            // reset to -1 first.
                                            if (menuIndex2 == 0) {
                                                if (counts2[1][0] != -1) {
                                                    if (inventory.countOf(counts2[1][0]) <= 0) {
                                                        counts2[1][0] = -1;
                                                    }
                                                }
                                                inventory.removeSelected();
                                                dialog.reset();
                                                isDropping = false;
                                                isGrounded = isDropping;
                                                menuIndex2 = 0;
                                                dialogIndex2 = 0;
                                            } else if (menuIndex2 == 1) {
                                                isDropping = false;
                                                isGrounded = isDropping;
                                                menuIndex2 = 0;
                                                dialogIndex2 = 0;
                                            }
                                        }
                                    } else if (dialogIndex2 == 0 || dialogIndex2 == 1 || dialogIndex2 == 2) {
                                        if (dialogIndex2 == 1) {
                                            isCharging = true;
                                            isGrounded = false;
                                            isDropping = false;
                                            isGrounded = isDropping;
                                            menuIndex2 = 0;
                                            dialogIndex2 = 0;
                                        } else {
                                            isGrounded = true;
                                        }
                                    }

                                } else if (!isDropping) {
                                    isDropping = true;
                                    dialogIndex2 = 0;
                                }
                            } else if (TextUtil.attribute(inventory.selected(), 0) == 10) {
                                if (isCharging) {
                                    isDropping = false;
                                    isGrounded = isDropping;
                                    menuIndex2 = 0;
                                    dialogIndex2 = 0;
                                    cooldowns[selectedIndex] = (byte) inventory.selected();
                                } else if (isDropping) {
                                    if (isGrounded) {
                                        if (dialogIndex2 == 0) {
                                            if (menuIndex2 == 0) {

                                                // An item with attribute 4 equal to 6 restores HP
                                                // from attribute 7 and MP from attribute 8. It is
                                                // used up if either one is below its maximum, and it
                                                // shows no notice when both are full.
                                                if (TextUtil.attribute(inventory.selected(), 4) == 6) {
                                                    if ((Map.hp < Map.maxHp) || (Map.mp < Map.maxMp)) {
                                                        Map.hp += TextUtil.attribute(inventory.selected(), 7);
                                                        Map.mp += TextUtil.attribute(inventory.selected(), 8);
                                                        inventory.useSelected(1);
                                                        dialog.reset();
                                                    }
                                                    if (Map.hp > Map.maxHp) {
                                                        Map.hp = Map.maxHp;
                                                    }
                                                    if (Map.mp > Map.maxMp) {
                                                        Map.mp = Map.maxMp;
                                                    }
                                                } else {
                                                    // Other type 10 items restore HP only. At full HP
                                                    // the item is kept and notice 3 is shown.
                                                    if (Map.hp < Map.maxHp) {
                                                        Map.hp += TextUtil.attribute(inventory.selected(), 7);
                                                        inventory.useSelected(1);
                                                        dialog.reset();
                                                        if (Map.hp > Map.maxHp) {
                                                            Map.hp = Map.maxHp;
                                                        }
                                                    } else {
                                                        showNotice = true;
                                                        endReason = 3;
                                                        player.messagePending = true;

                                                    }
                                                }
                                                isDropping = false;
                                                isGrounded = isDropping;
                                                menuIndex2 = 0;
                                                dialogIndex2 = 0;
                                            } else if (menuIndex2 == 1) {
                                                isDropping = false;
                                                isGrounded = isDropping;
                                                menuIndex2 = 0;
                                                dialogIndex2 = 0;
                                            }
                                        } else if (dialogIndex2 == 1) {
                                            if (menuIndex2 == 1) {
                                                isDropping = false;
                                                isGrounded = isDropping;
                                                menuIndex2 = 0;
                                                dialogIndex2 = 0;
                                            }
                                        } else if (dialogIndex2 == 2) {
                                            if (menuIndex2 == 0) {
                                                // Type 10 items clear counts2[0][0] where type 0
                                                // items clear counts2[1][0].
                                                if (counts2[0][0] != -1) {
                                                    if (inventory.countOf(counts2[0][0]) <= 0) {
                                                        counts2[0][0] = -1;
                                                    }
                                                }
                                                inventory.removeSelected();
                                                dialog.reset();
                                                isDropping = false;
                                                isGrounded = isDropping;
                                                menuIndex2 = 0;
                                                dialogIndex2 = 0;
                                                dialog.reset();
                                            } else if (menuIndex2 == 1) {
                                                isDropping = false;
                                                isGrounded = isDropping;
                                                menuIndex2 = 0;
                                                dialogIndex2 = 0;
                                            }
                                        }
                                    } else if (dialogIndex2 == 0 || dialogIndex2 == 1 || dialogIndex2 == 2) {
                                        if (dialogIndex2 == 1) {
                                            selectedIndex = 0;
                                            isCharging = true;
                                            isGrounded = false;
                                            isDropping = false;
                                            isGrounded = isDropping;
                                            menuIndex2 = 0;
                                            dialogIndex2 = 0;
                                        } else {
                                            isGrounded = true;
                                        }
                                    }

                                } else if (!isDropping) {
                                    isDropping = true;
                                    dialogIndex2 = 0;
                                }

                            } else if ((TextUtil.attribute(inventory.selected(), 0) > 0) && TextUtil.attribute(inventory.selected(), 0) < 5) {
                                // equipment: swap the item into its slot and update the stats
                                if (isGrounded) {
                                    if (dialogIndex2 == 0) {
                                        if (menuIndex2 == 0) {
                                            // Equipping swaps stats. The old item's power
                                            // (attribute 8) and ten times its attribute 7 are
                                            // taken from power and maxHp before the new item's
                                            // values are added. For example, replacing an
                                            // attribute 7 of 2 with one of 5 changes maxHp by -20
                                            // + 50 = +30. The old item goes back into the
                                            // inventory.
                                            if (TextUtil.attribute(inventory.selected(), 0) == 1) {
                                                if (cardSlots[0][0] != -1) {
                                                    Map.power -= TextUtil.attribute(cardSlots[0][0], 8);
                                                    Map.maxHp -= TextUtil.attribute(cardSlots[0][0], 7) * 10;

                                                    Map.power += TextUtil.attribute(inventory.selected(), 8);
                                                    Map.maxHp += TextUtil.attribute(inventory.selected(), 7) * 10;
                                                    inventory.add(cardSlots[0][0], 1);
                                                } else {
                                                    cardSlots[0][0] = inventory.selected();
                                                    Map.power += TextUtil.attribute(cardSlots[0][0], 8);
                                                    Map.maxHp += TextUtil.attribute(cardSlots[0][0], 7) * 10;

                                                }
                                                // The slot is set from the selection before
                                                // removeSelected takes the new item out of the
                                                // inventory.
                                                cardSlots[0][0] = inventory.selected();
                                                inventory.removeSelected();
                                                changed3 = false;
                                                pendingAction = changed3;
                                                isGrounded = changed3;
                                                dialogIndex2 = 0;
                                                menuIndex2 = 0;
                                            } else if (TextUtil.attribute(inventory.selected(), 0) == 2) {
                                                if (cardSlots[1][0] != -1) {
                                                    Map.power -= TextUtil.attribute(cardSlots[1][0], 8);
                                                    Map.maxHp -= TextUtil.attribute(cardSlots[1][0], 7) * 10;

                                                    Map.power += TextUtil.attribute(inventory.selected(), 8);
                                                    Map.maxHp += TextUtil.attribute(inventory.selected(), 7) * 10;

                                                    inventory.add(cardSlots[1][0], 1);
                                                } else {
                                                    cardSlots[1][0] = inventory.selected();
                                                    Map.power += TextUtil.attribute(cardSlots[1][0], 8);
                                                    Map.maxHp += TextUtil.attribute(cardSlots[1][0], 7) * 10;
                                                }
                                                cardSlots[1][0] = inventory.selected();

                                                inventory.removeSelected();
                                                changed3 = false;
                                                pendingAction = changed3;
                                                isGrounded = changed3;
                                                dialogIndex2 = 0;
                                                menuIndex2 = 0;
                                            } else if (TextUtil.attribute(inventory.selected(), 0) == 3) {
                                                if (cardSlots[2][0] != -1) {
                                                    Map.maxHp -= TextUtil.attribute(cardSlots[2][0], 7) * 10;
                                                    Map.power -= TextUtil.attribute(cardSlots[2][0], 8);
                                                    Map.power += TextUtil.attribute(inventory.selected(), 8);
                                                    Map.maxHp += TextUtil.attribute(inventory.selected(), 7) * 10;
                                                    inventory.add(cardSlots[2][0], 1);
                                                } else {
                                                    cardSlots[2][0] = inventory.selected();
                                                    Map.power += TextUtil.attribute(cardSlots[2][0], 8);
                                                    Map.maxHp += TextUtil.attribute(cardSlots[2][0], 7) * 10;
                                                }
                                                cardSlots[2][0] = inventory.selected();
                                                inventory.removeSelected();
                                                changed3 = false;
                                                pendingAction = changed3;
                                                isGrounded = changed3;
                                                dialogIndex2 = 0;
                                                menuIndex2 = 0;
                                            } else if (TextUtil.attribute(inventory.selected(), 0) == 4) {
                                                if (cardSlots[3][0] != -1) {
                                                    Map.power -= TextUtil.attribute(cardSlots[3][0], 8);
                                                    Map.maxHp -= TextUtil.attribute(cardSlots[3][0], 7) * 10;

                                                    Map.power += TextUtil.attribute(inventory.selected(), 8);
                                                    Map.maxHp += TextUtil.attribute(inventory.selected(), 7) * 10;
                                                    inventory.add(cardSlots[3][0], 1);
                                                } else {
                                                    cardSlots[3][0] = inventory.selected();
                                                    Map.power += TextUtil.attribute(cardSlots[3][0], 8);
                                                    Map.maxHp += TextUtil.attribute(cardSlots[3][0], 7) * 10;

                                                }
                                                cardSlots[3][0] = inventory.selected();
                                                inventory.removeSelected();
                                                changed3 = false;
                                                pendingAction = changed3;
                                                isGrounded = changed3;
                                                dialogIndex2 = 0;
                                                menuIndex2 = 0;
                                            }
                                            dialog.reset();
                                        } else if (menuIndex2 == 1) {
                                            pendingAction = false;
                                            isGrounded = pendingAction;
                                            dialogIndex2 = 0;
                                            menuIndex2 = 0;
                                        }
                                    } else if (dialogIndex2 == 1) {
                                        if (menuIndex2 == 0) {
                                            isGrounded = false;
                                            pendingAction = isGrounded;
                                            dialogIndex2 = 0;
                                            menuIndex2 = 0;
                                            inventory.removeSelected();
                                            changed3 = false;
                                            dialog.reset();
                                        } else if (menuIndex2 == 1) {
                                            isGrounded = false;
                                            pendingAction = isGrounded;
                                            dialogIndex2 = 0;
                                            menuIndex2 = 0;
                                        }

                                    }
                                } else if (pendingAction) {
                                    if (dialogIndex2 == 0) {
                                        isGrounded = true;
                                    } else if (dialogIndex2 == 1) {
                                        isGrounded = true;
                                    }

                                } else if (dragging) {
                                    if (dialogIndex2 == 0) {
                                        isGrounded = true;
                                    } else if (dialogIndex2 == 1) {
                                        isGrounded = true;
                                    }

                                } else if (!pendingAction) {
                                    pendingAction = true; 
                                }

                            } else if ((TextUtil.attribute(inventory.selected(), 0) > 4) && TextUtil.attribute(inventory.selected(), 0) < 10) {

                                if (dragging) {
                                    if (menuIndex2 == 0) {
                                        inventory.removeSelected();
                                        dialog.reset();
                                        dragging = false;
                                        isGrounded = dragging;
                                        menuIndex2 = 0;

                                    } else if (menuIndex2 == 1) {
                                        dragging = false;
                                        isGrounded = dragging;
                                        menuIndex2 = 0;

                                    }
                                } else if (!dragging) {
                                    dragging = true;
                                    isGrounded = true;
                                    menuIndex2 = 0;

                                }
                            }

                        } else {
                            isDropping = false;
                            boardActive = false;
                            isGrounded = isDropping;
                            menuIndex2 = 0;
                            active3 = isDropping;
                            dialogIndex2 = 0;
                        }
                    }
                } 

                // The back key reaches this point only while boardActive is set, since otherwise
                // the code above has already switched to page 0. It closes one level at a time:
                // the slot picker first, then a confirmation, the consumable menu, the discard
                // prompt, the equipment menu, and last the inventory itself, which also unlocks
                // page switching.
                if (key == -7) {
                    if (isCharging) {
                        isDropping = false;
                        isGrounded = isDropping;
                        menuIndex2 = 0;
                        dialogIndex2 = 0;
                        isCharging = false;
                    } else if (isGrounded) {
                        dragging = false;
                        isGrounded = dragging;
                        menuIndex2 = 0;

                    } else if (isDropping) {
                        isDropping = false;
                        menuIndex2 = 0;
                        dialogIndex2 = 0;
                    } else if (dragging) {
                        dragging = false;
                        isGrounded = dragging;
                        menuIndex2 = 0;
                        dialogIndex2 = 0;
                    } else if (pendingAction) {
                        pendingAction = false;
                        menuIndex2 = 0;
                        dialogIndex2 = 0;

                    } else if (active3) {
                        dialog.reset();
                        active3 = false;
                        menuIndex2 = 0;
                        dialogIndex2 = 0;
                        boardActive = false;
                    }

                }
                break;

            case 5:
                handleGameKey(key);
                break;

            case 6:
                handleKey4(key);
                break;

            case 7:
                handleKey5(key);
                break;

        }
    }


    /**
     * This is drawn only while isFirstRun is set.
     */
    public void drawDialog(Graphics g) {

        if (isFirstRun) {
            drawPanel(g, 0, 0, screenWidth - 16, 41);
            // The clip is restored to the whole screen after the panel so that the text and
            // portrait are not cut off.
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            // The text is set only when the dialog is idle, so a running message is not restarted
            // on every frame.
            if (dialog.isIdle()) {
                dialog.reset();
                // The text wraps at screenWidth - 30, 14 pixels inside the panel width of
                // screenWidth - 16.
                dialog.setText(message3, screenWidth - 30, 70, true, 0, 0xffffff);
            }
            dialog.draw(g, 5, 10);

            // The x position depends on imgBack's width, not player2's. y 42 is just below the
            // 41-pixel panel.
            player2.draw(g, screenWidth - imgBack.getWidth() / 2, 42);

        }
    }
}
