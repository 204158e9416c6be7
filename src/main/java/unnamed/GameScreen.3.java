package unnamed;

import java.util.Random;

import engine.core.Camera;
import engine.core.Layer;

/**
 * Entity layer whose enemies, entityStates and extraStats rows are indexed by entity. The AI
 * timers and flags below are single fields, so every index driven through updateAi shares one
 * state machine.
 */
public class GameScreen extends Layer
{
  /**
   * Static column indices into the per-entity tables, shared by all instances; all start at 0
   * until assigned.
   */
  public static int barValueIndex = 0;
  public static int activeFlagIndex = 0;
  public static int hpSlotIndex = 0;
  public static int levelSlotIndex = 0;
  int pauseTimer2;
  boolean hopping;
  int jumpTimer2;
  int moveTimer;
  int moveStarted;
  int animTimer;
  int cameraY;
  int cooldown;
  public int[][] enemies;
  int dodgeTimer;
  int chargeTimer2;
  int crateCount;
  int bossPhase;
  int deathVariant;
  Random random;
  int homeX;
  GameMain game;
  int sleepPhase;
  int actionChoice;
  int attackTimer;
  int animFrame;
  int moveChoice;
  boolean cursorOn;
  public int[][] entityStates;
  int hitTimer;
  int chargeTimer;
  int enemyCount;
  int fireCooldown;
  int cameraSpeed;
  public int[][] extraStats;
  int gemCount;
  int comboStep;
  int attackPower;
  int boostTimer;
  int choice2;
  int colCount;
  public boolean visible2;
  int introPlayed;
  public static int finalScore = 0;
  int flashPlayed;
  int ammo;
  int dropTimer;
  int screenY;
  boolean active2;
  int alertPlayed;
  int aiState;
  int typeIndex;

  /**
   * Tests the given rectangle against the hitbox of board3 entity 0, converted to world
   * coordinates by adding its position.
   */
  public boolean overlapsPlayer(int index, int x, int y, int w, int hgt) {
    int playerX = game.board3.xOf(0);
    int playerY = game.board3.yOf(0);
    
    return rectsOverlap(x, y, w, hgt, 
        playerX + game.board3.boxLeft(0), 
        playerY + game.board3.boxTop(0), 
        game.board3.boxWidth(0), 
        game.board3.boxHeight(0));
  }

  /**
   * Runs once per frame. Most counters use post-increment, so "t++ > n" first holds on call n + 2.
   */
  public void updateAi(int index) {
    // Per-frame behaviour, driven by aiState
    switch (aiState) {
      case 0:
        if (!active2) {
          // The remainder lies in -9..9, so this pause is 30..39.
          pauseTimer2 = Math.abs(random.nextInt() % 10) + 30;
          aiState = 1;
          return;
        }
        
        // Checked before the other exits, so on the frame this fires it wins. Fires on the 17th
        // pass since boostTimer was last zeroed.
        if (boostTimer++ > 0xf) {
          // Even for Integer.MIN_VALUE, whose absolute value stays negative, the remainder is 0,
          // so choice2 is always 0 or 1.
          choice2 = Math.abs(random.nextInt()) % 2;
          if (choice2 == 0) {
            game.hud.summonDone = false;
            animFrame = 0;
            introPlayed = 0;
            aiState = 6;
            // summonTick lives on the shared hud, so it is zeroed here before state 6 counts it
            // up.
            game.hud.summonTick = 0;
          } else {
            ammo = 0;
            hopping = false;
            alertPlayed = 0;
            aiState = 5;
          }
          return;
        }

        if (chargeTimer2++ > 3) {
          cursorOn = false;
          dodgeTimer = 0;
          flashPlayed = 0;
          aiState = 4;
          return;
        }

        // Player's x is inside this entity's box horizontally and the player's box top is below
        // this entity's box top.
        if (game.board3.xOf(0) > xOf(index) + boxLeft(index) &&
            game.board3.xOf(0) < xOf(index) + boxLeft(index) + boxWidth(index) &&
            game.board3.yOf(0) + game.board3.boxTop(0) > yOf(index) + boxTop(index)) {
          aiState = 3;
          return;
        }

        if (cooldown == 0) {
          actionChoice = Math.abs(random.nextInt() % 2);
          if (actionChoice == 0) {
            pauseTimer2 = Math.abs(random.nextInt() % 10) + 5;
            aiState = 1;
          } else if (actionChoice == 1) {
            moveStarted = 0;
            chargeTimer = Math.abs(random.nextInt() % 10) + 10;
            aiState = 2;
          }
        }
        break;

      case 1:
        // A timer of 5 keeps state 1 for six frames and leaves on the seventh.
        if (pauseTimer2-- < 0) {
          aiState = 0;
          return;
        }
        if (actionOf(index) != 0) {
          setAction(index, 0, 0);
        }
        break;

      case 2:
        if (chargeTimer-- < 0) {
          aiState = 0;
          return;
        }

        if (moveStarted == 0) {
          moveStarted = 1;
          // Choices 2 and 3 both use action 3 and differ only in facing.
          moveChoice = Math.abs(random.nextInt() % 4);
          if (moveChoice == 0) {
            setAction(index, 1, 0);
          } else if (moveChoice == 1) {
            setAction(index, 2, 0);
          } else if (moveChoice == 2) {
            setFlipped(index, false);
            setAction(index, 3, 0);
          } else {
            setFlipped(index, true);
            setAction(index, 3, 0);
          }
        }
        break;

      case 3:
        if (sleepPhase == 0) {
          // Fires on the 22nd frame. sleepPhase then stays 1 until resetStats, so this attack
          // happens once.
          if (fireCooldown++ > 20) {
            // Skips the restart while action 4 is already playing.
            if (actionOf(index) != 4) {
              setAction(index, 4, 0);
              fireCooldown = 0;
              triggerAttack(index, (byte)0);
              sleepPhase = 1;
            }
          }
        }
        break;

      case 4:
        // flashPlayed makes the spawns one-shot. The block below still runs in the same frame.
        if (flashPlayed == 0) {
          setAction(index, 5, 0);
          triggerAttack(index, (byte)0);
          game.hud.spawn(xOf(index), yOf(index), 
              (short)113, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)8, (short)-1);
          // The second effect sits 9 px to the right with its boolean flag set.
          game.hud.spawn(xOf(index) + 9, yOf(index), 
              (short)113, (byte)0, (byte)0, true, "", (byte)0, (byte)0, (byte)8, (short)-1);
          flashPlayed = 1;
        }
        if (flashPlayed == 1) {
          if (dodgeTimer++ > 50) {
            cursorOn = true;
            dodgeTimer = 0;
            // These writes go to game.player's fields, not this instance's.
            game.player.flashPlayed = 0;
            game.player.chargeTimer2 = 0;
            game.player.aiState = 0;
          }
        }
        break;

      case 5:
        if (alertPlayed == 0) {
          setAction(index, 6, 0);
          triggerAttack(index, (byte)0);
          homeX = game.board3.yOf(0);
          for (int n = 0; n < 5; n++) {
            int playerX = game.board3.xOf(0);
            // No Math.abs here, so the offset spans -59..59 around the player on each axis.
            int spawnX = random.nextInt() % 60 + playerX;
            int spawnY = game.board3.yOf(0) + random.nextInt() % 60;
            // The spawn starts one screen height higher. The trailing tile coordinates use the
            // unshifted spawnY, and Java division truncates toward zero for negative values.
            game.camera.spawn(spawnX, spawnY - GameMain.screenHeight, (short)0x14, (byte)0, (byte)0, false, "", (byte)(spawnX / 16), (byte)(spawnY / 16), (byte)1, (short)-1);
          }
          alertPlayed = 1;
        }
        // Fires from the 52nd frame on, and keeps firing every frame after.
        if (ammo++ > 50) {
          hopping = true;
          boostTimer = 0;
          game.player.aiState = 0;
        }
        break;

      case 6:
        if (introPlayed == 0) {
          setAction(index, 6, 0);
          triggerAttack(index, (byte)7);
          introPlayed = 1;
        }
        
        // animFrame stays 0 until the summon ends, and 1 stops further ticking.
        if (animFrame == 0) {
          game.hud.summonTick++;
          // Net effect: one spawn at each of ticks 10, 30, 40, 50, 60, 70, 80, 90 and 100.
          if (game.hud.summonTick == 0xa) {
            game.hud.spawn(xOf(index), yOf(index), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.hud.summonTick == 0x3c) {
            game.hud.spawn(xOf(index), yOf(index), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.hud.summonTick == 0x1e) {
            game.hud.spawn(xOf(index), yOf(index), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.hud.summonTick == 0x28) {
            game.hud.spawn(xOf(index), yOf(index), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.hud.summonTick == 0x32) {
            game.hud.spawn(xOf(index), yOf(index), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.hud.summonTick == 0x3c) {
            game.hud.spawn(xOf(index), yOf(index), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.hud.summonTick == 0x46) {
            game.hud.spawn(xOf(index), yOf(index), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.hud.summonTick == 0x50) {
            game.hud.spawn(xOf(index), yOf(index), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.hud.summonTick == 0x5a) {
            game.hud.spawn(xOf(index), yOf(index), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.hud.summonTick == 0x64) {
            game.hud.spawn(xOf(index), yOf(index), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.hud.summonTick > 0x64) {
            setAction(index, 0, 0);
            game.hud.summonDone = true;
            boostTimer = 0;
            animFrame = 1;
          }
        }
        break;
    }
  }

  public void settleOnGround(int index) {
    // Right edge of the box, probed a quarter of the box height above yOf.
    int centerX = xOf(index) + boxLeft(index) + boxWidth(index);
    int centerY = yOf(index) - boxHeight(index) / 4;
    
    // Only when moving right while not flipped.
    if (Camera.tileAt(centerX, centerY) == 1 && velocityX(index) > 0 && !isFlipped(index)) {
      int nextTileX = Camera.columnAt(xOf(index) + boxLeft(index) + boxWidth(index));
      // After the move, newX + boxLeft + boxWidth equals Camera.columnX(column) - 1.
      int newX = Camera.columnX((short)nextTileX) - 1 - (boxWidth(index) + boxLeft(index));
      moveTo(index, newX, yOf(index));
      setFlipped(index, false);
      setAction(index, 2, 0);
      entityStates[index][8] = 0;
      entityStates[index][3] = 10;
    }
  }

  public void refreshDirection(int index) {
    // Nothing is hidden while input is locked.
    if (!GameMain.isInputLocked() && tagOf(index) != actionOf(0)) {
      setHidden(index, true);
    }
  }

  public boolean chasePlayer2(int index) {
    if (GameMain.isAiPaused()) {
      return false;
    }
    
    int deltaX = xOf(index) - game.board3.xOf(0);
    int deltaY = yOf(index) - game.board3.yOf(0);
    
    // Vertical distance must be strictly larger to choose up/down; a tie takes the horizontal
    // branches.
    if (Math.abs(deltaX) < Math.abs(deltaY)) {
      if (yOf(index) > game.board3.yOf(0)) {
        // First contact attacks at once. After that, an attack comes when the counter in slot 7
        // passes 0x14, i.e. on the 22nd frame.
        if (entityStates[index][activeFlagIndex] == 0) {
          entityStates[index][activeFlagIndex] = 1;
          setAction(index, 6, 0);
          triggerAttack(index, (byte)0);
        } else {
          if (entityStates[index][7]++ > 0x14) {
            entityStates[index][7] = 0;
            setAction(index, 6, 0);
            triggerAttack(index, (byte)0);
            entityStates[index][7] = 0;
          } else if (actionOf(index) != 0 && actionOf(index) != 6) {
            setAction(index, 0, 0);
          }
        }
      } else if (yOf(index) < game.board3.yOf(0)) {
        if (entityStates[index][activeFlagIndex] == 0) {
          entityStates[index][activeFlagIndex] = 1;
          setAction(index, 7, 0);
          triggerAttack(index, (byte)1);
        } else {
          if (entityStates[index][7]++ > 0x14) {
            entityStates[index][7] = 0;
            setAction(index, 7, 0);
            triggerAttack(index, (byte)1);
            entityStates[index][7] = 0;
          } else if (actionOf(index) != 1 && actionOf(index) != 7) {
            setAction(index, 1, 0);
          }
        }
      }
    } else if (xOf(index) > game.board3.xOf(0)) {
      if (entityStates[index][activeFlagIndex] == 0) {
        entityStates[index][activeFlagIndex] = 1;
        setFlipped(index, true);
        setAction(index, 8, 0);
        triggerAttack(index, (byte)2);
      } else {
        if (entityStates[index][7]++ > 0x14) {
          entityStates[index][7] = 0;
          setFlipped(index, true);
          setAction(index, 8, 0);
          triggerAttack(index, (byte)2);
        } else if (actionOf(index) != 2 && actionOf(index) != 8) {
          setFlipped(index, true);
          setAction(index, 2, 0);
        }
      }
    } else if (xOf(index) < game.board3.xOf(0)) {
      if (entityStates[index][activeFlagIndex] == 0) {
        entityStates[index][activeFlagIndex] = 1;
        setFlipped(index, false);
        setAction(index, 8, 0);
        triggerAttack(index, (byte)2);
      } else {
        if (entityStates[index][7]++ > 0x14) {
          entityStates[index][7] = 0;
          setFlipped(index, false);
          setAction(index, 8, 0);
          triggerAttack(index, (byte)2);
        } else if (actionOf(index) != 2 && actionOf(index) != 8) {
          setFlipped(index, false);
          setAction(index, 2, 0);
        }
      }
    }
    // Always false, on every path.
    return false;
  }

  public void resetStats(int index) {
    enemies[index][5] = 0;
    enemies[index][6] = 0;
    enemies[index][8] = 0;
    enemies[index][9] = 0;
    enemies[index][10] = 0;
    enemies[index][11] = 0;
    enemies[index][12] = 0;
    enemies[index][13] = 0;
    enemies[index][14] = 0;
    enemies[index][15] = 0;
    enemies[index][16] = 0;
    enemies[index][17] = 0;
    aiState = 0;
    bossPhase = 0;
    cameraSpeed = 0;
    attackTimer = 0;
    animTimer = 0;
    dropTimer = 0;
    comboStep = 0;
    moveTimer = 0;
    cameraY = 0;
    screenY = 0;
    jumpTimer2 = 0;
    colCount = 0;
    sleepPhase = 0;
    moveStarted = 0;
    flashPlayed = 0;
    alertPlayed = 0;
    introPlayed = 0;
    animFrame = 0;
    hitTimer = 0;
    ammo = 0;
    moveChoice = 0;
    actionChoice = 0;
    aiState = 0;
    pauseTimer2 = 0;
    chargeTimer = 0;
    cooldown = 0;
    boostTimer = 0;
    choice2 = 0;
    chargeTimer2 = 0;
    dodgeTimer = 0;
    deathVariant = -1;

    // Type 110 gets 0x4e20 = 20000, type 111 gets 0x7530 = 30000. The bar slot starts equal to
    // slot 0. Other types leave the stats as they were.
    int monsterType = typeOf(index);
    if (monsterType == 110) {
      enemies[index][0] = 0x4e20;
      enemies[index][1] = game.powerFor(index);
      enemies[index][barValueIndex] = enemies[index][0];
      attackPower = 30;
      crateCount = 50;
      enemyCount = 30;
    } else if (monsterType == 111) {
      enemies[index][0] = 0x7530;
      enemies[index][1] = game.powerFor(index);
      enemies[index][barValueIndex] = enemies[index][0];
      attackPower = 60;
      crateCount = 50;
      enemyCount = 30;
    } else if (monsterType == 112) {
      enemies[index][0] = 3000;
      enemies[index][1] = game.powerFor(index);
      enemies[index][barValueIndex] = enemies[index][0];
      attackPower = 10;
      crateCount = 20;
      enemyCount = 10;
      gemCount = 10;
    } else if (monsterType == 113) {
      enemies[index][0] = 0x4e20;
      enemies[index][1] = game.powerFor(index);
      
      if (game.dialogStep != 0) {
        enemies[index][barValueIndex] = enemies[index][0];
      } else {
        enemies[index][barValueIndex] = 0x4e20;
      }
      
      attackPower = 200;
      crateCount = 300;
      enemyCount = 500;
      gemCount = 100;
    }
  }

  public void snapToWall(int index) {
    int centerX = xOf(index) + boxLeft(index) + boxWidth(index);
    int centerY = yOf(index) - boxHeight(index) / 4;
    
    if (Camera.tileAt(centerX, centerY) == 4) {
      int nextTileX = Camera.columnAt(xOf(index) + boxLeft(index) + boxWidth(index));
      int newX = Camera.columnX((short)nextTileX) - 1 - (boxWidth(index) + boxLeft(index));
      moveTo(index, newX, yOf(index));
      
      setAction(index, 0, 0);
      bossPhase = 0;
      aiState = 0;
      enemies[index][5] = 0;
    }
  }

  public void snapToFloor(int index) {
    int tileY = Camera.tileAt(xOf(index), yOf(index) - boxHeight(index) / 2);
    if (tileY == 4) {
      // The probe point is half the box height above yOf. It is moved to rowY(row + 1) + 1, one
      // pixel into the next row.
      long wallY = Camera.rowAt((long)(yOf(index) - boxHeight(index) / 2));
      int targetY = Camera.rowY((short)(wallY + 1));
      moveTo(index, xOf(index), targetY + 1 + boxHeight(index) / 2);
      setAction(index, 0, 0);
      bossPhase = 0;
      aiState = 0;
      enemies[index][5] = 0;
    }
  }

  public void initMonster(int index) {
    extraStats[index][0] = 0;
    extraStats[index][1] = 0;
    extraStats[index][2] = 0;
    extraStats[index][3] = 0;
    extraStats[index][4] = 0;
    extraStats[index][5] = 0;
    extraStats[index][6] = 0;
    extraStats[index][7] = 0;
    extraStats[index][10] = 0;
    entityStates[index][2] = 0;
    entityStates[index][3] = 10;
    entityStates[index][4] = 0;
    entityStates[index][5] = 0;
    entityStates[index][6] = 0;
    entityStates[index][7] = 0;
    entityStates[index][8] = 0;
    entityStates[index][9] = 0;
    entityStates[index][10] = 0;
    // The slot indices are static and may coincide, so later writes overwrite earlier ones.
    // activeFlagIndex is written last so it ends at 1.
    entityStates[index][levelSlotIndex] = xOf(index);
    entityStates[index][hpSlotIndex] = yOf(index);
    entityStates[index][activeFlagIndex] = 0;
    entityStates[index][finalScore] = 0;
    entityStates[index][activeFlagIndex] = 1;

    // Tags 1..22 map to typeIndex 0..21. Any other tag keeps whatever typeIndex the previous call
    // left.
    for (int k = 0; k < 22; k++) {
      if (tagOf(index) == k + 1) {
        typeIndex = k;
      }
    }

    int monsterType = typeOf(index);
    // Types 101-106 and 109 share one setup, with slot 11 copying the starting health. 107, 108
    // and all other types get no stats here.
    if (monsterType == 101) {
      entityStates[index][0] = game.healthFor(typeIndex);
      entityStates[index][1] = game.powerFor(typeIndex);
      entityStates[index][11] = entityStates[index][0];
    } else if (monsterType == 102) {
      entityStates[index][0] = game.healthFor(typeIndex);
      entityStates[index][1] = game.powerFor(typeIndex);
      entityStates[index][11] = entityStates[index][0];
    } else if (monsterType == 103) {
      entityStates[index][0] = game.healthFor(typeIndex);
      entityStates[index][1] = game.powerFor(typeIndex);
      entityStates[index][11] = entityStates[index][0];
    } else if (monsterType == 104) {
      entityStates[index][0] = game.healthFor(typeIndex);
      entityStates[index][1] = game.powerFor(typeIndex);
      entityStates[index][11] = entityStates[index][0];
    } else if (monsterType == 105) {
      entityStates[index][0] = game.healthFor(typeIndex);
      entityStates[index][1] = game.powerFor(typeIndex);
      entityStates[index][11] = entityStates[index][0];
    } else if (monsterType == 106) {
      entityStates[index][0] = game.healthFor(typeIndex);
      entityStates[index][1] = game.powerFor(typeIndex);
      entityStates[index][11] = entityStates[index][0];
    } else if (monsterType == 109) {
      entityStates[index][0] = game.healthFor(typeIndex);
      entityStates[index][1] = game.powerFor(typeIndex);
      entityStates[index][11] = entityStates[index][0];
    }
  }

}
