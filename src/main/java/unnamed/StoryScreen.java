/*
 * Runs the story-script commands of the game and draws their on-screen parts. runCommand is the
 * KeyListener entry point handed to scriptBox at construction: it reads a command's arguments from
 * scriptBox and sends them to one method, which returns true once that command has finished and
 * false while it is still pending. Pending commands keep their progress in fields: tick counters
 * shared by groups of commands, and open/dismissed flag pairs for each dialog. Each finishing
 * command resets its fields for the next use. The key handlers and draw methods set the flags that
 * blocking commands wait for, so a dialog, caption or fade ends only after its matching key or
 * draw method has run between command calls.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.core.Camera;
import engine.core.Layer;
import engine.script.core.KeyListener;
import engine.script.core.MessageBox;
import engine.script.data.SaveData;

/**
 * Runs the story script commands: dialog boxes, portraits, captions, camera pans,
 * screen fades, scripted actor movement and effects. Blocking commands return
 * {@code true} once they are finished so the script can move on to the next one.
 */
public class StoryScreen implements KeyListener {

    /**
     * Static, so every instance shares it. spawnHeroEffect writes its mode here on every call. The
     * value is -1 until that first happens.
     */
    public static int effectTargetMode = -1;

    /**
     * Static and shared. All 15 entries start at -1 and setEventFlag writes 1 into one of them. An
     * index outside 0 to 14 throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] eventFlags = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

    public static boolean globalFlag = false;

    /**
     * Stage of drawFade: 0 fades in, 1 fills the screen and starts the fade script, 2 waits for
     * fadeScriptDone, 3 fades out. fadeScreen puts it back to 0 when a fade begins. It stays at 3
     * after a fade ends.
     */
    byte fadeState;
    /**
     * Set while showTimedHint's hint is up. drawTimedHint draws the hint only while this is true
     * and hintTimedOut is false.
     */
    boolean timedHintOpen;
    short colorG;
    int missionId;
    /**
     * Number of drawTimedHint frames the current hint has been drawn. It is a byte, and it is
     * reset when showTimedHint closes the hint.
     */
    byte hintTimer;
    /**
     * Command 29 sets this through finishFadeScript. drawFade stays in stage 2, with the screen
     * fully covered, until it is true.
     */
    boolean fadeScriptDone;
    int spareCounter;
    short colorB;
    /**
     * Counter shared by commands 62, 63, 64 and 65. Commands 62 to 64 reset it when they finish.
     * Command 65 leaves it at its count and sets timeout instead.
     */
    int heroTicks;
    int scriptValue;
    boolean effectDone;
    int spareValue;
    boolean markerSet;
    /**
     * Base portrait image for the portrait dialog. It is loaded when the dialog opens and set back
     * to null when the dialog closes or when key -7 dismisses it.
     */
    Image portrait;
    int delay;
    int stageFlag;
    Random random;
    int spareCount;
    boolean heroEffectActive;
    boolean battleBanner;
    int spareIndex;
    String fadeScript;
    boolean bannerHidden;
    int optionFlag;
    public boolean spareEnabled;
    /**
     * Speaker id passed to showPortraitDialog. drawPortraitDialog uses it to put the portrait on
     * the left (0, 1) or the right (2, 4, 5, 9, 11).
     */
    int speakerType;
    boolean sequenceDone;
    byte pauseFlag;
    boolean triggered;
    boolean enemyHidden;
    boolean leaderEffectShown;
    boolean fireworksDone;
    int spareTotal;
    public String secondLine;
    int emotion;
    boolean enemyVisible;
    public String firstLine;
    boolean keysBlocked;
    int spareLevel;
    boolean transitionReady;
    boolean topHintDismissed;
    boolean pointerHidden;
    /**
     * Counter shared by commands 70 to 75, 78 and 79. Each of them puts it back to 0 when it
     * completes, so the next of these commands counts from zero.
     */
    int tickCount;
    public boolean spareSwitch;
    boolean spareState;
    byte fireworkStep;
    byte strikeStep;
    boolean fireworksHalf;
    /**
     * Private counter of waitDelay (command 68). It is separate from tickCount, so waitDelay can
     * run between other waits without disturbing them.
     */
    int delayTicks;
    boolean choiceOpen;
    public int selectedHero;
    boolean portraitDismissed;
    byte level;
    int spareOffset;
    /**
     * Frame of the 8-step bubble cycle, always 0 to 7 after each draw. drawEmotionBubble and
     * drawCornerBubble both advance it.
     */
    public int bubbleFrame;
    GameMain game;
    String hintText;
    String subtitle;
    boolean hintTimedOut;
    /**
     * Selected line of the two-option choice, 0 for the first line and 1 for the second.
     * handleChoiceKey sets it back to 0 after a confirm.
     */
    byte choiceIndex;
    int waitCounter;
    boolean captionDone;
    int spareWidth;
    boolean captionShown = false;
    boolean rewardShown;
    /**
     * Portrait variant 0 to 4, kept as a byte. Variants 1 to 4 add the portraitDetail overlay to
     * the portrait.
     */
    byte portraitVariant;
    boolean topHintOpen;
    boolean subtitleActive;
    boolean portraitOpen;
    boolean introEnabled;
    int captionLine = 0;
    MessageBox scriptBox;
    boolean enemyEffectShown;
    /**
     * Counter shared by commands 21, 41, 42, 43, 44, 45 and 46. Each resets it to 0 when it
     * completes. Only one of them can be counting at a time, or they would share ticks.
     */
    int stepTicks;
    int phase;
    boolean completed;
    /**
     * Alpha of the fade overlay, moved in steps of 10. A fade in ends at 260 and a fade out ends
     * clamped at 0. fadeScreen does not reset it, so the next fade starts from the 0 left by the
     * last one.
     */
    short fadeAlpha;
    boolean heroEmotionVisible;
    /**
     * Two script switches used by switchOp. An index other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    int[] switches;
    Image portraitDetail;
    boolean transitionStarted;
    boolean ready;
    int scriptParam;
    int heroY;
    boolean spareToggle;
    /**
     * 0 means spawnHeroEffect may still spawn its effect. 1 means the effect is already out and
     * later calls must not spawn it again.
     */
    int effectState;
    int heroX;
    short colorR;
    boolean timeout;
    boolean fading;

    /**
     * All state starts closed or zeroed, with missionId at -1 and selectedHero at -1. delay starts
     * at 30 and introEnabled starts true.
     */
    public StoryScreen(GameMain game) {
        captionDone = false;
        phase = 0;
        topHintOpen = false;
        pointerHidden = false;
        enemyVisible = true;
        transitionStarted = false;
        transitionReady = false;
        pauseFlag = 0;
        subtitleActive = false;
        subtitle = "";
        fireworkStep = 0;
        fireworksHalf = false;
        fireworksDone = false;
        spareLevel = 0;
        heroEmotionVisible = false;
        spareCounter = 0;
        battleBanner = false;
        bannerHidden = false;
        triggered = false;
        enemyHidden = false;
        stageFlag = 0;
        completed = false;
        ready = true;
        strikeStep = 0;
        sequenceDone = false;
        heroEffectActive = false;
        leaderEffectShown = false;
        emotion = 0;
        timedHintOpen = false;
        hintTimedOut = false;
        hintTimer = 0;
        delay = 30;
        hintText = "Gi\u00e1o\u00a0ho\u00e0ng\u00a0\u1edf\u00a0ph\u00eda"
                + "\u00a0b\u00ean\u00a0ph\u1ea3i\u00a0th\u1ecb"
                + "\u00a0tr\u1ea5n,\u00a0mau\u00a0\u0111i\u00a0"
                + "th\u00f4i!";
        tickCount = 0;
        spareToggle = false;
        delayTicks = 0;
        heroTicks = 0;
        timeout = false;
        markerSet = false;
        optionFlag = 0;
        spareWidth = 0;
        level = 0;
        scriptValue = 0;
        scriptParam = 0;
        effectDone = false;
        effectState = 0;
        spareOffset = 0;
        choiceOpen = false;
        choiceIndex = 0;
        missionId = -1;
        introEnabled = true;
        spareEnabled = false;
        spareSwitch = false;
        spareTotal = 0;
        stepTicks = 0;
        keysBlocked = false;
        switches = new int[2];
        portraitOpen = false;
        portraitDismissed = false;
        portrait = null;
        portraitDetail = null;
        portraitVariant = 0;
        speakerType = 0;
        topHintDismissed = false;
        spareState = false;
        selectedHero = -1;
        rewardShown = false;
        bubbleFrame = 0;
        spareIndex = 0;
        spareValue = 0;
        enemyEffectShown = false;
        waitCounter = 0;
        spareCount = 0;
        fading = false;
        fadeScript = "";
        fadeState = 0;
        colorR = 0;
        colorG = 0;
        colorB = 0;
        fadeAlpha = 0;
        fadeScriptDone = false;
        // The box gets this object as its KeyListener. That link is how script commands reach
        // runCommand and getValue.
        scriptBox = new MessageBox(this, false, 10, 10, 10);
        this.game = game;
        random = new Random();
        // The box starts hidden. The dialog text drawn on screen goes through game.dialog, not
        // through this box.
        scriptBox.setVisible(false);
    }

    /**
     * Command 29. The fade script calls it to let drawFade leave stage 2 and start fading out.
     * Without it, a fade that has a script stays covered for good.
     */
    private boolean finishFadeScript() {
        fadeScriptDone = true;
        return true;
    }

    /** Fades the screen to the given color, runs the script in between and fades back. */
    private boolean fadeScreen(int red, int green, int blue, String script) {
        // The first call only records the color and script and returns false. The fade itself is
        // stepped by drawFade, so fading must stay true until fading out is done.
        if (!fading) {
            fading = true;
            // A script whose lower-case form ends in "null" counts as no script. For example,
            // "NULL" leaves fadeScript empty, so drawFade goes from stage 1 straight to fading
            // out.
            if (script.toLowerCase().endsWith("null")) {
                fadeScript = "";
            } else {
                fadeScript = script;
            }
            // fadeAlpha is not reset here. The fade in starts from the value the last fade out
            // left, which case 3 of drawFade clamps to 0.
            fadeState = 0;
            colorR = (short) red;
            colorG = (short) green;
            colorB = (short) blue;
            fadeScriptDone = false;
            return false;
        }
        // The command is done only once drawFade has reached stage 3 and brought alpha down to 0.
        // Clearing fading then also stops drawFade from painting.
        if (fadeState == 3 && fadeAlpha == 0) {
            fading = false;
            return true;
        }
        return false;
    }

    /** Walks an actor along x towards the target column; true once it stands there. */
    private boolean walkHorizontal(Layer group, int index, int walkAction, int stopAction, int current, int target) {
        // Nothing here changes the position. The caller reads it again on each call, so the
        // command ends only once the actor has been brought onto the target column some other way.
        // Moving to a smaller x sets flipped to true.
        if (current > target) {
            group.setFlipped(index, true);
            // setAction is called only when the action differs, so repeated calls do not set the
            // walk action again while it is already playing.
            if (group.getAction(index) != walkAction) {
                group.setAction(index, walkAction, 0);
            }
            return false;
        } else if (current < target) {
            group.setFlipped(index, false);
            if (group.getAction(index) != walkAction) {
                group.setAction(index, walkAction, 0);
            }
            return false;
        }
        // On arrival the stop action is set on every call, not just the first one.
        group.setAction(index, stopAction, 0);
        return true;
    }

    /** Walks an actor along y towards the target row; true once it stands there. */
    private boolean walkVertical(Layer group, int index, int upAction, int downAction, int upStopAction,
            int downStopAction, int current, int target) {
        // Vertical walking always unflips the actor, whatever its earlier facing.
        group.setFlipped(index, false);
        if (current > target) {
            if (group.getAction(index) != upAction) {
                group.setAction(index, upAction, 0);
            }
            return false;
        } else if (current < target) {
            if (group.getAction(index) != downAction) {
                group.setAction(index, downAction, 0);
            }
            return false;
        }
        // The stop pose is picked from the walk direction the actor was in. If the actor is
        // already on the target row in any other action, that action is left alone and the method
        // still returns true.
        if (group.getAction(index) == upAction) {
            group.setAction(index, upStopAction, 0);
        } else if (group.getAction(index) == downAction) {
            group.setAction(index, downStopAction, 0);
        }
        return true;
    }

    /**
     * Groups 0, 1 and 2 map to the companion, monster and object layers. Callers handle group 5
     * (the hero layer) themselves before calling, and they use the result without a null check.
     */
    private Layer groupFor(int group) {
        switch (group) {
            case 0:
                return game.companionLayer;
            case 1:
                return game.monsterLayer;
            case 2:
                return game.objectLayer;
            default:
                return null;
        }
    }

    /**
     * Command 62. It shares heroTicks and timeout with commands 63, 64 and 65. heroTicks is tested
     * before it is incremented, so this finishes on the 19th call past isKeyCValid(). It then
     * spawns the effect 20 px right of and 50 px above the hero, flips the hero and sets action 2.
     */
    public boolean heroFaceLeftWithEffect() {
        // runCommand already skips every command while isKeyCValid() holds, so here this test only
        // matters if the method is called directly.
        if (!GameMain.isKeyCValid()) {
            if (heroTicks++ > 17) {
                timeout = true;
            }
            // timeout may already be true because command 65 sets it. In that case this command
            // completes on its first call.
            if (timeout) {
                game.effectLayer.spawn(game.heroLayer.getX(0) + 20, game.heroLayer.getY(0) - 50, (short) 18, (byte) 0,
                        (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 1, (short) -1);
                game.heroLayer.setFlipped(0, true);
                game.heroLayer.setAction(0, 2, 0);
                // heroTicks and timeout are cleared together, so the next command among 62 to 65
                // starts counting from zero.
                heroTicks = 0;
                timeout = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Handles keys while the portrait dialog is open. It returns true to report the key as used,
     * and false when no portrait dialog is open or for any other key.
     */
    public boolean handlePortraitKey(int key) {
        if (portraitOpen) {
            // Key 48 (KEY_NUM0) first hides the effect at effectLayer.lastIndex. It dismisses the
            // dialog only if the dialog text has finished; before that, the key is used but
            // nothing else changes.
            if (key == 48) {
                if (!game.effectLayer.isHidden(game.effectLayer.lastIndex)) {
                    game.effectLayer.setHidden(game.effectLayer.lastIndex, true);
                }
                if (game.dialog.isFinished()) {
                    portraitDismissed = true;
                }
                return true;
            }
            // Key -7 dismisses the dialog at once, whatever the text has reached, and drops both
            // images. showPortraitDialog then closes on its next call.
            if (key == -7) {
                portraitDismissed = true;
                if (portraitDetail != null) {
                    portraitDetail = null;
                }
                if (portrait != null) {
                    portrait = null;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Command 65. It completes on the 15th call, when heroTicks reads 14, which is past 13. It
     * leaves heroTicks at that count and timeout true, so the next command 62, 63 or 64 completes
     * on its first call.
     */
    public boolean waitHeroTimeout() {
        if (heroTicks++ > 13) {
            timeout = true;
            return true;
        }
        return false;
    }

    /**
     * Command 79. The post-increment makes it complete on the 22nd call, when tickCount reads 21,
     * which is past 20.
     */
    public boolean heroAlertAfterDelay() {
        if (tickCount++ > 20) {
            tickCount = 0;
            // Along with hero mode 1, the monster layer's pending reset and its timers are
            // cleared. setEnemyControlled(0) clears the same fields.
            game.heroLayer.setMode(1);
            game.monsterLayer.resetPending = true;
            game.monsterLayer.phase5Started = 0;
            game.monsterLayer.attackTimer = 0;
            game.monsterLayer.skillTimer = 0;
            return true;
        }
        return false;
    }

    /**
     * Command 68. It completes on the 19th call, when delayTicks reads 18, which is past 17.
     */
    public boolean waitDelay() {
        if (delayTicks++ > 17) {
            delayTicks = 0;
            return true;
        }
        return false;
    }

    /** Puts the hero into the standing pose that matches its current action and form. */
    public boolean heroToIdle() {
        // Each held weapon has its own three standing actions: 6, 7, 8 for weapon 0, then 24, 25,
        // 26 and 40, 41, 42. Each standing action is picked from a group of related actions. For
        // example, with heldWeapon 1 and action 28, the hero gets action 25. An action outside
        // every group, or a heldWeapon outside 0 to 2, leaves the hero unchanged.
        int action = game.heroLayer.getAction(0);
        if (game.heldWeapon == 0) {
            if (action == 9 || action == 0 || action == 6 || action == 55 || action == 56 || action == 57
                    || action == 58 || action == 59 || action == 60 || action == 61 || action == 62
                    || action == 63) {
                game.heroLayer.setAction(0, 6, 0);
            } else if (action == 10 || action == 1 || action == 7) {
                game.heroLayer.setAction(0, 7, 0);
            } else if (action == 11 || action == 2 || action == 8) {
                // The hero's current flip is applied again, so the facing stays the same when the
                // action changes.
                game.heroLayer.setFlipped(0, game.heroLayer.isFlipped(0));
                game.heroLayer.setAction(0, 8, 0);
            }
        } else if (game.heldWeapon == 1) {
            if (action == 27 || action == 24 || action == 0) {
                game.heroLayer.setAction(0, 24, 0);
            } else if (action == 28 || action == 25 || action == 1) {
                game.heroLayer.setAction(0, 25, 0);
            } else if (action == 29 || action == 26 || action == 2) {
                game.heroLayer.setFlipped(0, game.heroLayer.isFlipped(0));
                game.heroLayer.setAction(0, 26, 0);
            }
        } else if (game.heldWeapon == 2) {
            if (action == 43 || action == 40 || action == 0) {
                game.heroLayer.setAction(0, 40, 0);
            } else if (action == 44 || action == 41 || action == 1) {
                game.heroLayer.setAction(0, 41, 0);
            } else if (action == 45 || action == 42 || action == 2) {
                game.heroLayer.setFlipped(0, game.heroLayer.isFlipped(0));
                game.heroLayer.setAction(0, 42, 0);
            }
        }
        return true;
    }

    /**
     * Command 94. stageFlag is set to 1 and never cleared here.
     */
    public boolean setStageFlag() {
        stageFlag = 1;
        return true;
    }

    /**
     * Command 107. A target of -1 clears the monster layer's target.
     */
    public boolean clearEnemyTarget() {
        game.monsterLayer.target = -1;
        return true;
    }

    /**
     * Command 70. It completes on the 17th call, when tickCount reads 16, which is past 15. It is
     * the shortest of the tickCount waits.
     */
    public boolean waitBrief() {
        if (tickCount++ > 15) {
            tickCount = 0;
            return true;
        }
        return false;
    }

    /** Talking to the character of mission id offers it: label "N" + id runs while the mission is not taken. */
    public void talkTo(int id) {
        // The label is "N" followed by the id. For example, id 7 runs "N7", and only when
        // SaveData.indexOf(7) is negative.
        if (SaveData.indexOf(id) < 0) {
            scriptBox.run("N" + id);
        }
    }

    public boolean setTriggered() {
        triggered = true;
        return true;
    }

    /** Releases the script box and clears the back-reference to the game. */
    public void release() {
        // After this, game is null, so any command or draw method that uses game would fail. Call
        // it only once the screen is no longer driven.
        scriptBox.dispose();
        game = null;
    }

    /**
     * Command 10. It steps the script box with next() and then completes.
     */
    public boolean advanceScript() {
        scriptBox.next();
        return true;
    }

    public boolean hideBattleBanner() {
        battleBanner = false;
        return true;
    }

    /**
     * It returns false, unlike the other setters. drawSubtitle starts drawing once subtitleActive
     * is set.
     */
    public boolean startSubtitle() {
        subtitleActive = true;
        return false;
    }

    public void drawPortraitDialog(Graphics graphics) {
        // The portrait's bottom edge sits 64 px above the screen bottom, on the top edge of the 48
        // px frame drawn at screenHeight - 64. Speakers 0 and 1 are drawn at the left edge, 2 and
        // the bosses 4, 5, 9 and 11 at the right. Each clip limits the draw to the portrait's
        // rectangle.
        if (portraitOpen && !portraitDismissed) {
            // With an unknown speaker, or a variant outside 0 to 4 for speakers 0 and 2, portrait
            // stays null. Only the panel, the bubble and the text are drawn then.
            if (portrait != null) {
                switch (speakerType) {
                    case 0:
                        switch (portraitVariant) {
                            case 0:
                                graphics.setClip(0, GameMain.screenHeight - 64 - portrait.getHeight(),
                                        portrait.getWidth(), portrait.getHeight());
                                graphics.drawImage(portrait, 0, GameMain.screenHeight - 64 - portrait.getHeight(), 0);
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                graphics.setClip(0, GameMain.screenHeight - 64 - portrait.getHeight(),
                                        portrait.getWidth(), portrait.getHeight());
                                graphics.drawImage(portrait, 0, GameMain.screenHeight - 64 - portrait.getHeight(), 0);
                                // The overlay is drawn 25 px from the left edge, with the same top
                                // as the portrait, inside the portrait's clip.
                                graphics.drawImage(portraitDetail, 25,
                                        GameMain.screenHeight - 64 - portrait.getHeight(), 0);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        graphics.setClip(0, GameMain.screenHeight - 64 - portrait.getHeight(), portrait.getWidth(),
                                portrait.getHeight());
                        graphics.drawImage(portrait, 0, GameMain.screenHeight - 64 - portrait.getHeight(), 0);
                        break;
                    case 2:
                        switch (portraitVariant) {
                            case 0:
                                graphics.setClip(GameMain.screenWidth - portrait.getWidth(),
                                        GameMain.screenHeight - 64 - portrait.getHeight(), portrait.getWidth(),
                                        portrait.getHeight());
                                graphics.drawImage(portrait, GameMain.screenWidth - portrait.getWidth(),
                                        GameMain.screenHeight - 64 - portrait.getHeight(), 0);
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                graphics.setClip(GameMain.screenWidth - portrait.getWidth(),
                                        GameMain.screenHeight - 64 - portrait.getHeight(), portrait.getWidth(),
                                        portrait.getHeight());
                                graphics.drawImage(portrait, GameMain.screenWidth - portrait.getWidth(),
                                        GameMain.screenHeight - 64 - portrait.getHeight(), 0);
                                // For speaker 2 the overlay goes at the fixed point (162, 163),
                                // not at a position worked out from the screen size.
                                graphics.drawImage(portraitDetail, 162, 163, 0);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 4:
                    case 5:
                    case 9:
                    case 11:
                        graphics.setClip(GameMain.screenWidth - portrait.getWidth(),
                                GameMain.screenHeight - 64 - portrait.getHeight(), portrait.getWidth(),
                                portrait.getHeight());
                        graphics.drawImage(portrait, GameMain.screenWidth - portrait.getWidth(),
                                GameMain.screenHeight - 64 - portrait.getHeight(), 0);
                        break;
                    default:
                        break;
                }
            }
            game.drawPanel(graphics, 0, GameMain.screenHeight - 64, GameMain.screenWidth - 16, 48);
            // One bubble frame is half of imgBack wide, so this puts the bubble flush against the
            // right edge and the bottom edge.
            drawEmotionBubble(graphics, GameMain.screenWidth - game.imgBack.getWidth() / 2,
                    GameMain.screenHeight - game.imgBack.getHeight());
            // drawEmotionBubble leaves a small clip set, so the full screen clip is restored
            // before the dialog text is drawn.
            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            game.dialog.draw(graphics, 10, GameMain.screenHeight - 50);
        }
    }

    /** Draws the animated speech bubble in the bottom-right corner. */
    public void drawCornerBubble(Graphics graphics, int x, int y) {
        // Same 8-step cycle and shared bubbleFrame as drawEmotionBubble, but always shows emotion
        // frame 0 at a spot fixed relative to the bottom-right corner.
        switch (bubbleFrame) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                graphics.setClip(x, y, game.imgBack.getWidth() / 2, game.imgBack.getHeight());
                graphics.drawImage(game.imgBack, x, y, 0);
                // These x values come from the screen size, not from the x parameter. The frames 0
                // to 4 spot sits 1 px left of the frames 5 to 7 spot.
                drawEmotion(graphics, 0, GameMain.screenWidth - game.imgBack.getWidth() / 3 - 1,
                        GameMain.screenHeight - game.imgBack.getHeight() + 4);
                break;
            case 5:
            case 6:
            case 7:
                graphics.setClip(x, y, game.imgBack.getWidth() / 2, game.imgBack.getHeight());
                graphics.drawImage(game.imgBack, x - game.imgBack.getWidth() / 2, y, 0);
                drawEmotion(graphics, 0, GameMain.screenWidth - game.imgBack.getWidth() / 3,
                        GameMain.screenHeight - game.imgBack.getHeight() + 4);
                break;
            default:
                break;
        }
        bubbleFrame++;
        if (bubbleFrame > 7) {
            bubbleFrame = 0;
        }
    }

    /** Draws one frame of the 12-frame emotion strip. */
    public void drawEmotion(Graphics graphics, int frame, int x, int y) {
        // The strip is 12 equal frames side by side. The clip shows one frame width, and the image
        // is shifted left by frame times that width. For example, with a strip 192 px wide, frames
        // are 16 px and frame 3 is drawn from x - 48.
        graphics.setClip(x, y, game.iconImages[1].getWidth() / 12, game.iconImages[1].getHeight());
        graphics.drawImage(game.iconImages[1], x - game.iconImages[1].getWidth() / 12 * frame, y, 0);
    }

    /** Executes the script command with the given id, reading its arguments from the script box. */
    @Override
    public boolean runCommand(int command) {
        // While isKeyCValid() holds, no command runs and every id returns false. Blocking commands
        // therefore keep their counters and open dialogs until play resumes. Ids without a case
        // return true and are passed over.
        boolean done = false;
        if (!GameMain.isKeyCValid()) {
            switch (command) {
                case 0:
                    done = showCaption(scriptBox.getString(0));
                    break;
                case 1:
                    done = showTopHint(scriptBox.getString(0));
                    break;
                case 3:
                case 22:
                case 26:
                case 36:
                case 59:
                case 77:
                case 84:
                case 90:
                    // These ids read no arguments and complete at once.
                    done = true;
                    break;
                case 5:
                    done = showPortraitDialog(scriptBox.getInt(0), scriptBox.getInt(1), scriptBox.getString(2), scriptBox.getInt(3),
                            scriptBox.getInt(4));
                    break;
                case 6:
                    done = walkActorY(scriptBox.getInt(0), scriptBox.getInt(1), scriptBox.getInt(2), scriptBox.getInt(3), scriptBox.getInt(4),
                            scriptBox.getInt(5), scriptBox.getInt(6));
                    break;
                case 7:
                    done = setSubState(scriptBox.getInt(0));
                    break;
                case 8:
                    done = enterLevel(scriptBox.getInt(0), scriptBox.getInt(1));
                    break;
                case 9:
                    done = panCamera(scriptBox.getInt(0), scriptBox.getInt(1), scriptBox.getInt(2));
                    break;
                case 10:
                    done = advanceScript();
                    break;
                case 11:
                    done = walkActorX(scriptBox.getInt(0), scriptBox.getInt(1), scriptBox.getInt(2), scriptBox.getInt(3), scriptBox.getInt(4));
                    break;
                case 13:
                    // Command 13 ignores any exception from the script. Command 40 calls
                    // runScript, which lets exceptions through.
                    done = runScriptSafely(scriptBox.getLabel(0));
                    break;
                case 14:
                    done = switchOp(scriptBox.getInt(0), scriptBox.getInt(1));
                    break;
                case 16:
                    done = castSkill(scriptBox.getInt(0), scriptBox.getInt(1), scriptBox.getInt(2));
                    break;
                case 17:
                    done = skipCommand(scriptBox.getInt(0));
                    break;
                case 18:
                    done = setCompanionsPaused(scriptBox.getInt(0));
                    break;
                case 19:
                    done = spawnBelowHero(scriptBox.getInt(0));
                    break;
                case 20:
                    done = setEnemyAggressive(scriptBox.getInt(0));
                    break;
                case 21:
                    done = switchStateAfterDelay(scriptBox.getInt(0), scriptBox.getInt(1));
                    break;
                case 23:
                    done = setCompanionsInactive(scriptBox.getInt(0));
                    break;
                case 24:
                    done = setEnemyControlled(scriptBox.getInt(0));
                    break;
                case 25:
                    done = setEnemyBehavior(scriptBox.getInt(0));
                    break;
                case 27:
                    done = setupScene(scriptBox.getInt(0));
                    break;
                case 28:
                    // Command 28 starts or continues a fade. The fade script it names is expected
                    // to end with command 29, or drawFade never leaves stage 2.
                    done = fadeScreen(scriptBox.getInt(0), scriptBox.getInt(1), scriptBox.getInt(2), scriptBox.getString(3));
                    break;
                case 29:
                    done = finishFadeScript();
                    break;
                case 30:
                    done = checkRunning(scriptBox.getInt(0));
                    break;
                case 31:
                    done = triggerQuake(scriptBox.getInt(0), scriptBox.getInt(1));
                    break;
                case 32:
                    done = startIntroTasks();
                    break;
                case 33:
                    done = loadMission(scriptBox.getInt(0));
                    break;
                case 34:
                    done = completeMission(scriptBox.getInt(0));
                    break;
                case 35:
                    done = startMission(scriptBox.getInt(0));
                    break;
                case 37:
                    done = showChoice(scriptBox.getString(0), scriptBox.getString(1));
                    break;
                case 38:
                    done = spawnHeroEffect(scriptBox.getInt(0));
                    break;
                case 39:
                    done = returnToMap();
                    break;
                case 40:
                    done = runScript(scriptBox.getLabel(0));
                    break;
                case 41:
                    done = selectMenuPageOne();
                    break;
                case 42:
                    done = blockKeysAfterDelay();
                    break;
                case 43:
                    done = setViewModeTwo();
                    break;
                case 44:
                    done = setViewModeOne();
                    break;
                case 45:
                    done = resetViewMode();
                    break;
                case 46:
                    done = beginStoryMode();
                    break;
                case 48:
                    done = loadAndRun(scriptBox.getString(0), scriptBox.getString(1));
                    break;
                case 49:
                    done = setEntryPoint(scriptBox.getInt(0));
                    break;
                case 50:
                    done = moveHeroToSpawn(scriptBox.getInt(0));
                    break;
                case 51:
                    done = setDifficulty(scriptBox.getInt(0));
                    break;
                case 52:
                    done = setScriptParam(scriptBox.getInt(0));
                    break;
                case 53:
                    done = setScriptValue(scriptBox.getInt(0));
                    break;
                case 54:
                    done = setLevel(scriptBox.getInt(0));
                    break;
                case 55:
                    done = setOption(scriptBox.getInt(0));
                    break;
                case 56:
                    done = setEnding(scriptBox.getInt(0));
                    break;
                case 57:
                    done = loadScript(scriptBox.getString(0));
                    break;
                case 58:
                    done = setEnemyVisible(scriptBox.getInt(0));
                    break;
                case 60:
                    done = setEventFlag(scriptBox.getInt(0));
                    break;
                case 61:
                    done = setBossDefeated(scriptBox.getInt(0));
                    break;
                case 62:
                    done = heroFaceLeftWithEffect();
                    break;
                case 63:
                    done = heroFaceRightAfterDelay();
                    break;
                case 64:
                    done = heroIdleAfterDelay();
                    break;
                case 65:
                    done = waitHeroTimeout();
                    break;
                case 66:
                    done = setMarker();
                    break;
                case 67:
                    done = releaseCompanions();
                    break;
                case 68:
                    done = waitDelay();
                    break;
                case 69:
                    done = spawnPair(scriptBox.getInt(0));
                    break;
                case 70:
                    done = waitBrief();
                    break;
                case 71:
                    done = stunHeroAfterDelay();
                    break;
                case 72:
                    done = waitBeforeNext();
                    break;
                case 73:
                    done = heroRestAfterDelay();
                    break;
                case 74:
                    done = waitBeforeAction();
                    break;
                case 75:
                    done = heroFightAfterDelay();
                    break;
                case 76:
                    done = showTimedHint(scriptBox.getString(0), scriptBox.getInt(1));
                    break;
                case 78:
                    done = waitBeforeEnd();
                    break;
                case 79:
                    done = heroAlertAfterDelay();
                    break;
                case 80:
                    done = setSound(scriptBox.getInt(0));
                    break;
                case 81:
                    done = spawnAtLeader();
                    break;
                case 82:
                    done = playHeroEffect();
                    break;
                case 83:
                    done = bossStrikeSequence(scriptBox.getInt(0));
                    break;
                case 85:
                    done = markBossCleared();
                    break;
                case 86:
                    done = isRunning();
                    break;
                case 87:
                    done = setReady();
                    break;
                case 88:
                    done = placeActor(scriptBox.getInt(0), scriptBox.getInt(1), scriptBox.getInt(2), scriptBox.getInt(3));
                    break;
                case 89:
                    // The fourth argument is the mode; the group (argument 0) is not a mode.
                    done = setActorAction(scriptBox.getInt(0), scriptBox.getInt(1), scriptBox.getInt(2), scriptBox.getInt(3));
                    break;
                case 91:
                    done = hideGuard();
                    break;
                case 92:
                    done = markCompleted();
                    break;
                case 93:
                    done = markEnemyHidden();
                    break;
                case 94:
                    done = setStageFlag();
                    break;
                case 95:
                    done = setTriggered();
                    break;
                case 96:
                    done = showBattleBanner();
                    break;
                case 97:
                    done = hideBattleBanner();
                    break;
                case 98:
                    done = setEnemyEnraged(scriptBox.getInt(0));
                    break;
                case 99:
                    done = centerOnTarget();
                    break;
                case 100:
                    done = showHeroEmotion(scriptBox.getInt(0));
                    break;
                case 101:
                    done = hideHeroEmotion();
                    break;
                case 102:
                    done = playFireworks();
                    break;
                case 103:
                    done = startTransition();
                    break;
                case 104:
                    done = unlockHero();
                    break;
                case 106:
                    done = heroToIdle();
                    break;
                case 107:
                    done = clearEnemyTarget();
                    break;
                case 108:
                    // pause() returns true anyway. Its result is not used, and 108 always
                    // completes.
                    pause();
                    done = true;
                    break;
                case 109:
                    done = enableFreeMode();
                    break;
                case 110:
                    done = isGameReady();
                    break;
                case 111:
                    resetToTitle();
                    done = true;
                    break;
                default:
                    // An unknown id completes at once, so the script moves past it without effect.
                    done = true;
                    break;
            }
        }
        return done;
    }

    /**
     * Command 21. The state and the tab fields are written again on every call. It completes on
     * the 32nd call, when stepTicks reads 31, which is past 30. The second argument is not read.
     */
    public boolean switchStateAfterDelay(int state, int unused) {
        GameMain.subState = state;
        game.tabStripIndex = 7;
        game.characterTab = 0;
        if (stepTicks++ > 30) {
            stepTicks = 0;
            return true;
        }
        return false;
    }

    public boolean setFlip(int group, int id, int value) {
        boolean flipped;
        // Value 0 sets flipped, which is the facing walkHorizontal uses when moving towards a
        // smaller x. Any other value unflips.
        if (value == 0) {
            flipped = true;
        } else {
            flipped = false;
        }
        // For group 5, id is used directly as the hero layer index. Other groups look up the layer
        // slot with indexOf.
        if (group == 5) {
            game.heroLayer.setFlipped(id, flipped);
        } else {
            Layer layer = groupFor(group);
            layer.setFlipped(layer.indexOf((short) id), flipped);
        }
        return true;
    }

    public boolean placeActor(int group, int id, int tileX, int tileY) {
        // Tile coordinates become pixels. For example, with a tile size of 16, tile (3, 5) becomes
        // (48, 80). Group 5 uses id directly as the hero index, and other groups look it up.
        int x = GameMain.tileSize * tileX;
        int y = GameMain.tileSize * tileY;
        if (group == 5) {
            game.heroLayer.setPosition(id, x, y);
        } else {
            Layer layer = groupFor(group);
            layer.setPosition(layer.indexOf((short) id), x, y);
        }
        return true;
    }

    public boolean walkActorX(int group, int id, int targetX, int walkAction, int stopAction) {
        if (group == 5) {
            int index = 0;
            // For the hero, id 0 means index 0 with no lookup. Any other id is looked up with
            // indexOf.
            if (id != 0) {
                index = game.heroLayer.indexOf((short) id);
            }
            // Integer division turns pixels into columns. With a tile size of 16, any x from 48 to
            // 63 is column 3, so the actor counts as arrived anywhere in that column.
            int currentX = game.heroLayer.getX(index) / GameMain.tileSize;
            return walkHorizontal(game.heroLayer, index, walkAction, stopAction, currentX, targetX);
        }
        Layer layer = groupFor(group);
        int index = layer.indexOf((short) id);
        return walkHorizontal(layer, index, walkAction, stopAction, layer.getX(index) / GameMain.tileSize,
                targetX);
    }

    public boolean walkActorY(int group, int id, int targetY, int upAction, int downAction, int upStopAction,
            int downStopAction) {
        if (GameMain.isKeyCValid()) {
            return false;
        }
        // Unlike walkActorX, the hero's id is used here directly as the layer index, even when it
        // is not 0.
        if (group == 5) {
            int currentY = game.heroLayer.getY(id) / GameMain.tileSize;
            return walkVertical(game.heroLayer, id, upAction, downAction, upStopAction, downStopAction, currentY,
                    targetY);
        }
        Layer layer = groupFor(group);
        int index = layer.indexOf((short) id);
        return walkVertical(layer, index, upAction, downAction, upStopAction, downStopAction,
                layer.getY(index) / GameMain.tileSize, targetY);
    }

    /** Opens a dialog with a character portrait; true once the player has dismissed it. */
    public boolean showPortraitDialog(int speaker, int variant, String text, int hero, int reward) {
        // The first call sets everything up and returns false. Later calls return false until
        // handlePortraitKey sets portraitDismissed, and the call after that closes the dialog.
        if (!portraitOpen) {
            heroX = game.heroLayer.getX(0);
            heroY = game.heroLayer.getY(0);
            portraitOpen = true;
            portraitDismissed = false;
            // Images from an earlier dialog are dropped before the new ones are loaded.
            if (portrait != null) {
                portrait = null;
            }
            if (portraitDetail != null) {
                portraitDetail = null;
            }
            // Speakers 0 and 2 use the variant to pick an overlay, and the base image is the same
            // for every variant. Speakers 1, 4, 5, 9 and 11 ignore the variant.
            switch (speaker) {
                case 0:
                    switch (variant) {
                        case 0:
                            portrait = Assets.loadImage("Hero0.dat");
                            break;
                        case 1:
                            portrait = Assets.loadImage("Hero0.dat");
                            portraitDetail = Assets.loadImage("Hero1.dat");
                            break;
                        case 2:
                            portrait = Assets.loadImage("Hero0.dat");
                            portraitDetail = Assets.loadImage("Hero2.dat");
                            break;
                        case 3:
                            portrait = Assets.loadImage("Hero0.dat");
                            portraitDetail = Assets.loadImage("Hero3.dat");
                            break;
                        case 4:
                            portrait = Assets.loadImage("Hero0.dat");
                            portraitDetail = Assets.loadImage("Hero4.dat");
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    portrait = Assets.loadImage("Nvs.dat");
                    break;
                case 2:
                    switch (variant) {
                        case 0:
                            portrait = Assets.loadImage("Girl0.dat");
                            break;
                        case 1:
                            portrait = Assets.loadImage("Girl0.dat");
                            portraitDetail = Assets.loadImage("Girl1.dat");
                            break;
                        case 2:
                            portrait = Assets.loadImage("Girl0.dat");
                            portraitDetail = Assets.loadImage("Girl2.dat");
                            break;
                        case 3:
                            portrait = Assets.loadImage("Girl0.dat");
                            portraitDetail = Assets.loadImage("Girl3.dat");
                            break;
                        case 4:
                            portrait = Assets.loadImage("Girl0.dat");
                            portraitDetail = Assets.loadImage("Girl4.dat");
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    portrait = Assets.loadImage("Boss4.dat");
                    break;
                case 5:
                    portrait = Assets.loadImage("Boss3.dat");
                    break;
                case 9:
                    portrait = Assets.loadImage("Boss1.dat");
                    break;
                case 11:
                    portrait = Assets.loadImage("Boss2.dat");
                    break;
                default:
                    break;
            }
            // selectedHero and the speaker settings are kept so drawPortraitDialog can lay out the
            // portrait.
            selectedHero = hero;
            speakerType = speaker;
            portraitVariant = (byte) variant;
            // game.dialog is shared by captions, both kinds of hint, the portrait dialog and the
            // subtitle. Opening one replaces whatever text another left, so only one of them can
            // be shown at a time.
            game.dialog.clear();
            game.dialog.setText(text, GameMain.screenWidth - 20, 50, true, 0, 16777215);
            // The reward marker appears once per dialog, guarded by rewardShown. It is type 18,
            // with reward as its byte argument. It goes 12 px right and 28 px up from the hero for
            // speaker 0, or from the partner for speaker 2; other speakers get none.
            if (speaker == 0) {
                if (reward > 0 && !rewardShown) {
                    rewardShown = true;
                    game.effectLayer.spawn(game.heroLayer.getX(0) + 12, game.heroLayer.getY(0) - 28, (short) 18, (byte) 0,
                            (byte) 0, false, "", (byte) 0, (byte) 0, (byte) reward, (short) -1);
                }
            } else if (speaker == 2 && reward > 0 && !rewardShown) {
                rewardShown = true;
                game.effectLayer.spawn(game.heroLayer.getX(game.heroLayer.partnerIndex) + 12,
                        game.heroLayer.getY(game.heroLayer.partnerIndex) - 28, (short) 18, (byte) 0, (byte) 0, false, "",
                        (byte) 0, (byte) 0, (byte) reward, (short) -1);
            }
        } else if (portraitDismissed) {
            // reward comes from the same command's arguments on every call, so the close path
            // clears the marker state only when the opening call spawned one.
            if (reward > 0) {
                rewardShown = false;
                game.effectLayer.setHidden(game.effectLayer.lastIndex, true);
            }
            game.dialog.clear();
            portraitDismissed = false;
            portraitOpen = false;
            if (portrait != null) {
                portrait = null;
            }
            if (portraitDetail != null) {
                portraitDetail = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Command 40. Unlike runScriptSafely, any exception from the run reaches the caller.
     */
    public boolean runScript(String script) {
        scriptBox.run(script);
        return true;
    }

    /** Shows a hint above the hero; true once it has been on screen long enough. */
    public boolean showTimedHint(String text, int emotion) {
        // This hint does not close on a key. drawTimedHint sets hintTimedOut once it has drawn the
        // hint 32 times, and the next call here returns true. Emotion 100 shows the text without
        // the bubble.
        if (!timedHintOpen) {
            timedHintOpen = true;
            hintTimedOut = false;
            game.dialog.clear();
            game.dialog.setText(text, GameMain.screenWidth - 20, 50, true, 0, 16777215);
            this.emotion = emotion;
        } else if (hintTimedOut) {
            // emotion goes back to 0 because drawEmotionBubble shares it, so later bubbles do not
            // show this hint's emotion. hintTimer is also cleared, so the next timed hint counts
            // from zero.
            this.emotion = 0;
            timedHintOpen = false;
            hintTimer = 0;
            game.dialog.clear();
            return true;
        }
        return false;
    }

    /**
     * Command 48. If load throws, run is skipped and the exception is dropped. The command still
     * completes.
     */
    public boolean loadAndRun(String file, String script) {
        try {
            scriptBox.load(file);
            scriptBox.run(script);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Waits while isKeyAValid() holds. It then requests state 1 with menu page 0 and leaves story
     * mode.
     */
    public boolean returnToMap() {
        if (GameMain.isKeyAValid()) {
            return false;
        }
        GameMain.subState = 1;
        // Same character tab settings as switchStateAfterDelay: tab strip 7 with tab 0.
        game.tabStripIndex = 7;
        game.characterTab = 0;
        game.storyMode = false;
        game.storyTicks = 0;
        return true;
    }

    /**
     * Only key -7 is reported as used. Key 48 may dismiss the hint once the text has finished, but
     * it still returns false.
     */
    public boolean handleTopHintKey(int key) {
        if (GameMain.isKeyCValid()) {
            return false;
        }
        if (topHintOpen) {
            if (key == 48) {
                if (game.dialog.isFinished()) {
                    topHintDismissed = true;
                }
            } else if (key == -7) {
                topHintDismissed = true;
                return true;
            }
        }
        return false;
    }

    public void drawBattleBanner(Graphics graphics) {
        if (battleBanner && !bannerHidden) {
            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            // An 80 by 30 panel at the screen center. With a 240 by 320 screen it covers x 80 to
            // 160 and y 144 to 174.
            game.drawPanel(graphics, GameMain.screenWidth / 2 - 40, GameMain.screenHeight / 2 - 16, 80, 30);
            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            graphics.setColor(255, 255, 255);
            // The text is centered on the screen's x center and moved 5 px right, and placed 5 px
            // above the vertical center. Anchor 0 is TOP|LEFT in MIDP.
            graphics.drawString("V\u00e0o\u00a0chi\u1ebfn\u00a0\u0111\u1ea5u",
                    GameMain.screenWidth / 2
                            - GameMain.font.stringWidth("V\u00e0o\u00a0chi\u1ebfn\u00a0\u0111\u1ea5u") / 2 + 5,
                    GameMain.screenHeight / 2 - 5, 0);
        }
    }

    /**
     * Command 81. It spawns type 215 on the hero layer, 10 px above the companion leader.
     */
    public boolean spawnAtLeader() {
        leaderEffectShown = true;
        game.heroLayer.spawn(game.companionLayer.getX(game.companionLayer.leaderIndex),
                game.companionLayer.getY(game.companionLayer.leaderIndex) - 10, (short) 215, (byte) 0, (byte) 0, false, "",
                (byte) 0, (byte) 0, (byte) 0, (short) -1);
        return true;
    }

    public boolean setEnemyAggressive(int value) {
        // Value 0 turns aggression off. This is the opposite of setCompanionsPaused,
        // setEnemyControlled and setEnemyEnraged, where 0 turns the flag on.
        if (value == 0) {
            game.monsterLayer.aggressive = false;
        } else {
            game.monsterLayer.aggressive = true;
        }
        return true;
    }

    /**
     * Command 96. drawBattleBanner shows the banner while battleBanner is set and bannerHidden is
     * not.
     */
    public boolean showBattleBanner() {
        battleBanner = true;
        return true;
    }

    /**
     * Command 30. runCommand already returns false while isKeyCValid() holds, so this completes on
     * the first call that reaches it.
     */
    public boolean checkRunning(int unused) {
        return !GameMain.isKeyCValid();
    }

    public void drawSubtitle(Graphics graphics) {
        if (subtitleActive) {
            // The subtitle text is loaded only when game.dialog is empty. If another dialog user
            // left text behind, that text is drawn instead.
            if (game.dialog.isEmpty()) {
                game.dialog.clear();
                subtitle = "Sau\u00a0khi\u00a0tr\u1edf\u00a0th\u00e0nh\u00a0t\u00edn\u00a0s\u1ee9,\u00a0li\u1ec7u\u00a0Branche"
                        + "\u00a0c\u00f3\u00a0thay\u00a0\u0111\u1ed5i\u00a0"
                        + "\u0111\u01b0\u1ee3c\u00a0v\u1eadn\u00a0m\u1ec7nh\u00a0c"
                        + "\u1ee7a\u00a0m\u00ecnh?"
                        + "\u00a0Kh\u1ebf\u00a0\u01b0\u1edbc\u00a0gi\u1eefa"
                        + "\u00a0Natelrod\u00a0v\u00e0\u00a0n\u1eef"
                        + "\u00a0th\u1ea7n\u00a0Sumer\u00a0c\u00f3\u00a0"
                        + "th\u1ec3\u00a0b\u1ecb\u00a0ph\u00e1"
                        + "\u00a0v\u1ee1\u00a0ch\u0103ng?";
                game.dialog.setText(subtitle, GameMain.screenWidth - 20, 100, true, 0, 16777215);
            }
            // The text is drawn at the same spot as the portrait dialog text, 50 px above the
            // bottom.
            game.dialog.draw(graphics, 10, GameMain.screenHeight - 50);
        }
    }

    /**
     * Command 46. Forces story mode and form 0 on every call. After 32 calls it clears keysBlocked,
     * unlocks input, shows the HUD and turns autoMove off.
     */
    public boolean beginStoryMode() {
        game.storyMode = true;
        game.heldWeapon = 0;
        if (stepTicks++ > 30) {
            stepTicks = 0;
            keysBlocked = false;
            game.inputLocked = false;
            game.hudVisible = true;
            game.autoMove = false;
            return true;
        }
        return false;
    }

    public boolean completeMission(int id) {
        // The mission is marked seen before its state is read. State 2 completes the record. State
        // 1 gives the reward to game.board. Other states change nothing else.
        SaveData.markSeen(id);
        int index = SaveData.indexOf(id);
        if (SaveData.getState(index) == 2) {
            SaveData.complete(index);
        } else if (SaveData.getState(index) == 1) {
            SaveData.reward(game.board);
        }
        return true;
    }

    /**
     * Waits while isKeyAValid() holds. The first call spawns the effect over the hero. Later calls
     * wait for heroLayer.effectFinished, then hide hero 0 and clear the flag so the next use starts
     * clean.
     */
    public boolean playHeroEffect() {
        if (!GameMain.isKeyAValid()) {
            if (!heroEffectActive) {
                // The last argument is 11 here, where the other spawns pass -1. The effect appears
                // 10 px above the hero.
                game.heroLayer.spawn(game.heroLayer.getX(0), game.heroLayer.getY(0) - 10, (short) 215, (byte) 0, (byte) 0,
                        false, "", (byte) 0, (byte) 0, (byte) 0, (short) 11);
                heroEffectActive = true;
            } else if (game.heroLayer.effectFinished) {
                heroEffectActive = false;
                game.heroLayer.setHidden(0, true);
                game.heroLayer.effectFinished = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Always completes, even when the record has no script or loading throws. The listed ids
     * switch to free mode; any other id gives the quest guide this mission and leaves free mode. A
     * new mission lets the guide arrow show again. phase goes back to 0.
     */
    public boolean loadMission(int id) {
        phase = 0;
        missionId = id;
        // The record is looked up in "/mission.dat". A record without a script skips the whole
        // block, so freeMode and cursorHold keep their values.
        int record = SaveData.findRecord("/mission.dat", id);
        if (SaveData.getScript(record) != null) {
            try {
                // The ten ids listed here switch to free mode. Any other id calls
                // game.gameData.guide(id, 29) and turns free mode off.
                if (id != 7 && id != 39 && id != 40 && id != 19 && id != 20 && id != 23 && id != 24 && id != 29
                        && id != 33 && id != 31) {
                    game.gameData.guide(id, 29);
                    game.freeMode = false;
                } else {
                    game.freeMode = true;
                }
                // Exceptions from guide or from loading are dropped, and the command still
                // completes. freeMode may already have changed when that happens.
                game.cursorHold = false;
                loadMissionScript(SaveData.getScript(record));
            } catch (Exception e) {
            }
        }
        return true;
    }

    public boolean isGameReady() {
        return game.isReady();
    }

    public boolean setCompanionsInactive(int value) {
        // Value 0 makes the companions inactive and any other value makes them active.
        if (value == 0) {
            game.companionLayer.inactive = true;
        } else {
            game.companionLayer.inactive = false;
        }
        return true;
    }

    public void drawHeroEmotion(Graphics graphics) {
        graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        if (heroEmotionVisible) {
            // Map position becomes screen position by subtracting the camera. The bubble sits 7 px
            // left of and 55 px above the hero. For example, a hero at (175, 200) with the camera
            // at (40, 80) gets its bubble at (128, 65).
            drawEmotionBubble(graphics, game.heroLayer.getX(0) - 7 - Camera.getX(),
                    game.heroLayer.getY(0) - 55 - Camera.getY());
        }
    }

    /**
     * Command 42. Locks input on every call and sets keysBlocked on the 15th.
     */
    public boolean blockKeysAfterDelay() {
        game.inputLocked = true;
        if (stepTicks++ > 13) {
            keysBlocked = true;
            stepTicks = 0;
            return true;
        }
        return false;
    }

    /** Spawns the same effect above the boss and above the hero. */
    public boolean spawnPair(int amount) {
        // Command 69. Both effects use type 18 with the same amount. The boss effect is 9 px right
        // and 30 px up. The hero effect uses the same offsets as the portrait reward marker.
        game.effectLayer.spawn(game.monsterLayer.getX(game.monsterLayer.bossSlot) + 9, game.monsterLayer.getY(game.monsterLayer.bossSlot) - 30,
                (short) 18, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) amount, (short) -1);
        game.effectLayer.spawn(game.heroLayer.getX(0) + 12, game.heroLayer.getY(0) - 28, (short) 18, (byte) 0, (byte) 0, false,
                "", (byte) 0, (byte) 0, (byte) amount, (short) -1);
        return true;
    }

    /**
     * Command 8. It stores the level as a short and the entry point as a byte, then switches the
     * game to state 3.
     */
    public boolean enterLevel(int level, int entryPoint) {
        game.level = (short) level;
        game.entryPoint = (byte) entryPoint;
        GameMain.setState((byte) 3);
        return true;
    }

    /**
     * Skill 0 always spawns over the boss. Skills 1 to 4 fire only when the hero is in action 9 or
     * 6: they set a skill action, spawn its effect and queue action 6. Otherwise nothing happens.
     * Every path completes at once, and the form is reset to 0 first. The first two arguments are
     * not read.
     */
    public boolean castSkill(int unused, int unusedToo, int skill) {
        game.heldWeapon = 0;
        if (skill == 0) {
            game.monsterLayer.spawn(game.monsterLayer.getX(game.monsterLayer.bossSlot), game.monsterLayer.getY(game.monsterLayer.bossSlot),
                    (short) 215, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
            enemyEffectShown = true;
        } else if (skill == 1) {
            if (game.heroLayer.getAction(0) == 9 || game.heroLayer.getAction(0) == 6) {
                game.heroLayer.setAction(0, 12, 0);
                // Skills 1, 3 and 4 spawn through heroLayer.owner.effectLayer, while skill 2 uses
                // game.effectLayer. Each skill's action number (12, 15, 18, 21) is also passed as
                // the effect's byte argument.
                game.heroLayer.owner.effectLayer.spawn(game.heroLayer.getX(0), game.heroLayer.getY(0), (short) 200, (byte) 0,
                        (byte) 0, false, "", (byte) 12, (byte) 0, (byte) 0, (short) -1);
                game.heroLayer.queueAction(0, (byte) 6);
            }
        } else if (skill == 2) {
            if (game.heroLayer.getAction(0) == 9 || game.heroLayer.getAction(0) == 6) {
                game.heroLayer.setAction(0, 15, 0);
                game.effectLayer.spawn(game.heroLayer.getX(0), game.heroLayer.getY(0), (short) 201, (byte) 0, (byte) 0, false,
                        "", (byte) 15, (byte) 0, (byte) 0, (short) -1);
                game.heroLayer.queueAction(0, (byte) 6);
            }
        } else if (skill == 3) {
            if (game.heroLayer.getAction(0) == 9 || game.heroLayer.getAction(0) == 6) {
                game.heroLayer.setAction(0, 18, 0);
                game.heroLayer.owner.effectLayer.spawn(game.heroLayer.getX(0), game.heroLayer.getY(0), (short) 202, (byte) 0,
                        (byte) 0, false, "", (byte) 18, (byte) 0, (byte) 0, (short) -1);
                game.heroLayer.queueAction(0, (byte) 6);
            }
        } else if (skill == 4 && (game.heroLayer.getAction(0) == 9 || game.heroLayer.getAction(0) == 6)) {
            game.heroLayer.setAction(0, 21, 0);
            game.heroLayer.owner.effectLayer.spawn(game.heroLayer.getX(0), game.heroLayer.getY(0), (short) 203, (byte) 0, (byte) 0,
                    false, "", (byte) 21, (byte) 0, (byte) 0, (short) -1);
            game.heroLayer.queueAction(0, (byte) 6);
        }
        return true;
    }

    /**
     * Command 13, also used by drawFade and startIntroTasks. Any Exception from the script is
     * dropped, and the command completes anyway.
     */
    public boolean runScriptSafely(String script) {
        try {
            scriptBox.run(script);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Command 91. It hides the monster slot lastMonsterSlot and records enemyHidden.
     */
    public boolean hideGuard() {
        enemyHidden = true;
        game.monsterLayer.setHidden(game.monsterLayer.lastMonsterSlot, true);
        return true;
    }

    /**
     * Command 19. It spawns type 208 on the companion layer, 16 px below the hero, with the amount
     * as a byte.
     */
    public boolean spawnBelowHero(int amount) {
        game.companionLayer.spawn(game.heroLayer.getX(0), game.heroLayer.getY(0) + 16, (short) 208, (byte) 0, (byte) 0, false,
                "", (byte) 0, (byte) 0, (byte) amount, (short) -1);
        return true;
    }

    /**
     * It reads isKeyCValid() without using the result and always returns false.
     */
    public boolean pollPaused() {
        GameMain.isKeyCValid();
        return false;
    }

    /** Moves the selection of the two-option choice and runs the chosen task. */
    public boolean handleChoiceKey(int key) {
        // Both number keys and game actions are accepted. 50 (KEY_NUM2) or 1 (UP) selects the
        // first line, 56 (KEY_NUM8) or 6 (DOWN) the second, and 53 (KEY_NUM5) or 8 (FIRE)
        // confirms. Unless isKeyAValid() holds, every key is reported as consumed.
        if (GameMain.isKeyAValid()) {
            return false;
        }
        if (key == 50 || key == 1) {
            // There is no wrap: up on the first line or down on the second line changes nothing.
            if (choiceIndex == 1) {
                choiceIndex = 0;
            }
        } else if (key == 56 || key == 6) {
            if (choiceIndex == 0) {
                choiceIndex = 1;
            }
        } else if (key == 53 || key == 8) {
            // Confirming runs "Task_C_0" or "Task_C_1", resets the selection and the entry point
            // to 0, and closes the choice.
            if (choiceIndex == 0) {
                choiceIndex = 0;
                scriptBox.run("Task_C_0");
                game.entryPoint = 0;
                choiceOpen = false;
            } else if (choiceIndex == 1) {
                choiceIndex = 0;
                scriptBox.run("Task_C_1");
                game.entryPoint = 0;
                choiceOpen = false;
            }
        }
        return true;
    }

    public boolean setReady() {
        ready = true;
        return true;
    }

    public boolean markMissionState(int index) {
        // The argument is a record index, not a mission id. The record's state is set to 1.
        SaveData.setState(index, (byte) 1);
        return true;
    }

    public void drawTopHint(Graphics graphics) {
        if (topHintOpen && !topHintDismissed) {
            // A 48 px panel along the top edge, with the bubble at its right end so that the
            // bubble's top sits at y 42.
            game.drawPanel(graphics, 0, 0, GameMain.screenWidth - 16, 48);
            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            game.dialog.draw(graphics, 10, 10);
            drawEmotionBubble(graphics, GameMain.screenWidth - game.imgBack.getWidth() / 2, 42);
        }
    }

    public boolean acknowledge() {
        return true;
    }

    public boolean setEntryPoint(int entryPoint) {
        // Command 49. It stays pending while isKeyAValid() holds, and sets the entry point
        // afterwards.
        if (GameMain.isKeyAValid()) {
            return false;
        }
        game.entryPoint = (byte) entryPoint;
        return true;
    }

    public boolean triggerQuake(int type, int mode) {
        if (GameMain.isKeyCValid()) {
            return false;
        }
        // The second argument goes into arrowCount before startShake runs with the first argument.
        game.arrowCount = mode;
        game.startShake(type);
        return true;
    }

    /** Shows a hint at the top of the screen; true once the player has dismissed it. */
    public boolean showTopHint(String text) {
        // Closes only through handleTopHintKey: key 48 once the text has finished, or -7 at once. It
        // uses topHintOpen and topHintDismissed, which are separate from showTimedHint's flags.
        if (!topHintOpen) {
            topHintOpen = true;
            topHintDismissed = false;
            game.dialog.clear();
            game.dialog.setText(text, GameMain.screenWidth - 20, 50, true, 0, 16777215);
        } else if (topHintDismissed) {
            topHintOpen = false;
            game.dialog.clear();
            return true;
        }
        return false;
    }

    public boolean resetToTitle() {
        // game.reset() runs after the fields above are cleared. endScreenChoice, subState and
        // endScreenCleared are written after the reset, so they end up 0 whatever reset did.
        game.dialog.clear();
        game.endingReached = false;
        game.selectedSlot = 0;
        game.level = 0;
        game.entryPoint = 0;
        game.reset();
        GameMain.setState((byte) 2);
        game.endScreenChoice = 0;
        GameMain.subState = 0;
        game.endScreenCleared = 0;
        return true;
    }

    public boolean setSound(int value) {
        // Value 0 turns sound on, and any other value turns it off.
        if (value == 0) {
            game.soundEnabled = true;
        } else {
            game.soundEnabled = false;
        }
        return true;
    }

    public boolean setMarker() {
        // Command 66. It sets markerSet once isKeyCValid() no longer holds.
        if (GameMain.isKeyCValid()) {
            return false;
        }
        markerSet = true;
        return true;
    }

    /**
     * Command 17. It completes without using its argument.
     */
    public boolean skipCommand(int unused) {
        return true;
    }

    public boolean startIntroTasks() {
        // While introEnabled is false, command 32 stays pending. When it is true, mission script
        // "Task_001" is loaded, then "plot_0x1" is run. subState becomes 1 even if either step
        // failed.
        if (introEnabled) {
            try {
                loadMissionScript("Task_001");
                runScriptSafely("plot_0x1");
            } catch (Exception e) {
            }
            GameMain.subState = 1;
            return true;
        }
        return false;
    }

    public boolean waitTicks(int limit) {
        // The counter is raised before the test, so a limit of 5 completes on the 6th call. In
        // general it completes on call limit + 1.
        waitCounter++;
        if (waitCounter > limit) {
            waitCounter = 0;
            return true;
        }
        return false;
    }

    public boolean hideHeroEmotion() {
        // Command 101. emotion is cleared along with the bubble, so later bubbles show frame 0.
        heroEmotionVisible = false;
        emotion = 0;
        return true;
    }

    public boolean setCompanionsPaused(int value) {
        // Value 0 pauses the companions and any other value resumes them.
        if (value == 0) {
            game.companionLayer.paused = true;
        } else {
            game.companionLayer.paused = false;
        }
        return true;
    }

    @Override
    public int getValue(int id) {
        // Every id reads as 0.
        return 0;
    }

    /** Fades in, runs the fade script, then fades back out. */
    public void drawFade(Graphics graphics) {
        if (fading) {
            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            // The color is set once per draw. fillRect uses it directly, and only alpha is passed
            // to Assets.fillTranslucentRect.
            graphics.setColor(colorR, colorG, colorB);
            switch (fadeState) {
                case 0:
                    Assets.fillTranslucentRect(graphics, 0, 0, GameMain.screenWidth, GameMain.screenHeight, fadeAlpha);
                    // Alpha climbs 0, 10, ..., 250, 260. The draw at 250 raises it to 260, which
                    // is at least 255, so after 26 translucent frames the stage moves to solid.
                    fadeAlpha += 10;
                    if (fadeAlpha >= 255) {
                        fadeState = 1;
                    }
                    break;
                case 1:
                    graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                    // The script runs exactly once, because the stage moves on at once. With no
                    // script, the fade goes straight to stage 3, since nothing would ever set
                    // fadeScriptDone.
                    if (fadeScript.length() != 0) {
                        runScriptSafely(fadeScript);
                        fadeState = 2;
                        break;
                    }
                    fadeState = 3;
                    break;
                case 2:
                    graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                    if (fadeScriptDone) {
                        fadeState = 3;
                    }
                    break;
                case 3:
                    // The first two fade-out frames (alpha 260 and 250) still paint the full color
                    // under the overlay, so there is no sudden drop in opacity.
                    if (fadeAlpha > 240) {
                        graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                    }
                    Assets.fillTranslucentRect(graphics, 0, 0, GameMain.screenWidth, GameMain.screenHeight, fadeAlpha);
                    fadeAlpha -= 10;
                    // The clamp makes sure fadeScreen's test for exactly 0 is met, even if alpha
                    // did not start at a multiple of 10.
                    if (fadeAlpha <= 0) {
                        fadeAlpha = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** Draws the animated speech bubble with the current emotion at the given position. */
    public void drawEmotionBubble(Graphics graphics, int x, int y) {
        // imgBack holds two frames side by side. Frames 0 to 4 show the left half. Frames 5 to
        // 7 show the right half, by shifting the image left by half its width under a half-width
        // clip. The 8-step cycle advances once per call, so it runs at the draw rate. bubbleFrame
        // is shared with drawCornerBubble, so two bubbles drawn in one frame advance it twice.
        switch (bubbleFrame) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                graphics.setClip(x, y, game.imgBack.getWidth() / 2, game.imgBack.getHeight());
                graphics.drawImage(game.imgBack, x, y, 0);
                // The icon sits 5 px in from the left half and 6 px in from the right half, to
                // line up with each bubble frame.
                drawEmotion(graphics, emotion, x + 5, y + 4);
                break;
            case 5:
            case 6:
            case 7:
                graphics.setClip(x, y, game.imgBack.getWidth() / 2, game.imgBack.getHeight());
                graphics.drawImage(game.imgBack, x - game.imgBack.getWidth() / 2, y, 0);
                drawEmotion(graphics, emotion, x + 6, y + 4);
                break;
            default:
                break;
        }
        bubbleFrame++;
        if (bubbleFrame > 7) {
            bubbleFrame = 0;
        }
    }

    /**
     * Command 41. Sets character-menu page 1 (tabStripIndex 6) on every call and completes on the 15th.
     */
    public boolean selectMenuPageOne() {
        // Command 41. It completes on the 15th call, when stepTicks reads 14, which is past 13.
        game.tabStripIndex = 6;
        game.characterTab = 1;
        if (stepTicks++ > 13) {
            stepTicks = 0;
            return true;
        }
        return false;
    }

    /** Switch operations: 0 sets, 1 tests for cleared, 2 clears. */
    public boolean switchOp(int op, int index) {
        // Op 1 returns false while the switch is set, so the command stays pending until op 2
        // clears that switch. Any other op completes without changing anything.
        if (op == 0) {
            switches[index] = 1;
        } else if (op == 1) {
            if (switches[index] != 0) {
                return false;
            }
        } else if (op == 2) {
            switches[index] = 0;
        }
        return true;
    }

    /** Scrolls the camera towards the given tile; true once it is centered there. */
    public boolean panCamera(int tileX, int tileY, int speed) {
        // The target scroll centers the tile's top-left corner on the screen. For example, with a
        // tile size of 16 and a screen 240 px wide, tile 20 gives 320 - 120 = 200. On a map 400 px
        // wide that becomes 400 - 240 = 160.
        int targetX = GameMain.tileSize * tileX - GameMain.screenWidth / 2;
        int targetY = tileY * GameMain.tileSize - GameMain.screenHeight / 2;
        if (targetX < 0) {
            targetX = 0;
        }
        if (targetY < 0) {
            targetY = 0;
        }
        if (GameMain.screenWidth + targetX > Camera.getMapWidth()) {
            targetX = Camera.getMapWidth() - GameMain.screenWidth;
        }
        if (GameMain.screenHeight + targetY > Camera.getMapHeight()) {
            targetY = Camera.getMapHeight() - GameMain.screenHeight;
        }
        // The speed sign is set again on each call, so the pan follows the target even if the
        // camera was moved in between.
        if (Camera.getX() != targetX) {
            if (Camera.getX() > targetX) {
                Camera.setSpeedX(-speed);
            } else if (Camera.getX() < targetX) {
                Camera.setSpeedX(speed);
            }
        }
        // Within one step of the target the axis stops, so it cannot overshoot.
        if (Math.abs(Camera.getX() - targetX) <= speed) {
            Camera.setSpeedX(0);
        }
        if (Camera.getY() != targetY) {
            if (Camera.getY() > targetY) {
                Camera.setSpeedY(-speed);
            } else if (Camera.getY() < targetY) {
                Camera.setSpeedY(speed);
            }
        }
        if (Math.abs(Camera.getY() - targetY) <= speed) {
            Camera.setSpeedY(0);
        }
        // update applies the speeds. When both axes are within one step, the scroll is set exactly
        // to the target and the command completes.
        Camera.update();
        if (Math.abs(Camera.getX() - targetX) <= speed && Math.abs(Camera.getY() - targetY) <= speed) {
            Camera.setSpeedX(0);
            Camera.setSpeedY(0);
            Camera.setScroll(targetX, targetY);
            Camera.update();
            return true;
        }
        return false;
    }

    public boolean setActorAction(int group, int id, int action, int mode) {
        // Mode 0 ignores group and action and puts hero index id into the standing action for the
        // held weapon (6, 24 or 40). Any other mode sets the given action on the chosen group.
        if (mode == 0) {
            if (game.heldWeapon == 0) {
                game.heroLayer.setAction(id, 6, 0);
            } else if (game.heldWeapon == 1) {
                game.heroLayer.setAction(id, 24, 0);
            } else if (game.heldWeapon == 2) {
                game.heroLayer.setAction(id, 40, 0);
            }
        } else {
            if (group == 5) {
                game.heroLayer.setAction(id, action, 0);
            } else {
                Layer layer = groupFor(group);
                layer.setAction(layer.indexOf((short) id), action, 0);
            }
        }
        return true;
    }

    /**
     * Command 57. Load errors are dropped and the command completes anyway.
     */
    public boolean loadScript(String file) {
        try {
            scriptBox.load(file);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Command 37 completes at once. The choice stays open until handleChoiceKey confirms a line.
     */
    public boolean showChoice(String firstLine, String secondLine) {
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        choiceOpen = true;
        return true;
    }

    public void drawTimedHint(Graphics graphics) {
        if (timedHintOpen && !hintTimedOut) {
            game.drawPanel(graphics, 0, 0, GameMain.screenWidth - 16, 48);
            // The text is clipped to the top 64 px. The bubble sets its own clip and is drawn over
            // the hero.
            graphics.setClip(0, 0, GameMain.screenWidth, 64);
            game.dialog.draw(graphics, 10, 10);
            if (emotion != 100) {
                drawEmotionBubble(graphics, game.heroLayer.getX(0) - 7 - Camera.getX(),
                        game.heroLayer.getY(0) - 55 - Camera.getY());
            }
            // hintTimer is a byte. The hint times out on the 32nd draw, when it reads 31, which is
            // past 30.
            if (hintTimer++ > 30) {
                hintTimedOut = true;
            }
        }
    }

    /**
     * Command 43. It sets view mode 2 on every call and completes on the 15th call.
     */
    public boolean setViewModeTwo() {
        game.viewMode = 2;
        if (stepTicks++ > 13) {
            stepTicks = 0;
            return true;
        }
        return false;
    }

    public boolean setEventFlag(int index) {
        eventFlags[index] = 1;
        return true;
    }

    /**
     * Also used by loadMission and startIntroTasks. Load errors are dropped.
     */
    public boolean loadMissionScript(String file) {
        try {
            scriptBox.load(file);
        } catch (Exception e) {
        }
        return true;
    }

    public boolean markCompleted() {
        completed = true;
        return true;
    }

    /**
     * Command 35. phase becomes 1, where loadMission sets it back to 0.
     */
    public boolean startMission(int id) {
        phase = 1;
        int index = SaveData.indexOf(id);
        // The gameData reset depends on the state of the first record (index 0), not of this id's
        // record.
        if (SaveData.getState(0) == 0 || SaveData.getState(0) == 3) {
            game.gameData.reset(true);
        }
        game.monsterLayer.killCount = 0;
        game.monsterLayer.hitCount = 0;
        // An unknown id only resets the monster counters. A record of type 1 is finished at once,
        // and any other type is started.
        if (index >= 0) {
            if (SaveData.getType(index) == 1) {
                SaveData.finish(index);
            } else {
                SaveData.start(index);
            }
        }
        return true;
    }

    public boolean enableFreeMode() {
        if (GameMain.isKeyCValid()) {
            return false;
        }
        game.freeMode = true;
        return true;
    }

    public boolean setScriptValue(int value) {
        scriptValue = value;
        return true;
    }

    public boolean grantRewards() {
        // Every item of record 0 is added to game.board with its amount.
        for (int i = 0; i < SaveData.getItemCount(0); i++) {
            game.board.add(SaveData.getItemId(0, i), SaveData.getItemAmount(0, i));
        }
        return true;
    }

    /** Places hero, companions and enemies for one of the prepared scenes. */
    public boolean setupScene(int scene) {
        // Positions are in pixels. Scenes 0 and 3 place the leader twice, and the second placement
        // wins: 40 px above the hero, which is (175, 160) for a hero at (175, 200). A scene number
        // outside 0 to 5 only recenters. targetIndex is a slot of the enemy layer, so every scene
        // sets its action there.
        if (scene == 0) {
            // Every scene makes the monster layer active and not controlled, and puts the boss
            // slot in action 0.
            game.monsterLayer.setAction(game.monsterLayer.bossSlot, 0, 0);
            game.monsterLayer.active = true;
            game.monsterLayer.controlled = false;
            game.monsterLayer.setAction(game.monsterLayer.bossSlot, 0, 0);
            game.monsterLayer.setPosition(game.monsterLayer.bossSlot, 166, 123);
            game.companionLayer.setPosition(game.companionLayer.leaderIndex, 175, 158);
            game.heroLayer.setPosition(0, 175, 200);
            game.heroLayer.setAction(0, 0, 0);
            game.companionLayer.setPosition(game.companionLayer.leaderIndex, game.heroLayer.getX(0), game.heroLayer.getY(0) - 40);
            game.companionLayer.setAction(game.companionLayer.leaderIndex, 0, 0);
        } else if (scene == 1) {
            game.monsterLayer.active = true;
            game.monsterLayer.controlled = false;
            game.bossEffectLayer.reset();
            game.monsterLayer.setAction(game.monsterLayer.bossSlot, 0, 0);
            game.monsterLayer.setPosition(game.monsterLayer.bossSlot, 150, 129);
            game.heroLayer.setAction(0, 0, 0);
            game.heroLayer.setPosition(0, 175, 180);
            // Only scene 1 spawns an extra type 100 actor, 22 px right of the hero, and not on
            // level 7. Scenes 1, 2 and 4 reset bossEffectLayer.
            if (game.level != 7) {
                game.heroLayer.spawn(game.heroLayer.getX(0) + 22, game.heroLayer.getY(0), (short) 100, (byte) 0, (byte) 0,
                        false, "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
            }
        } else if (scene == 2) {
            game.monsterLayer.active = true;
            game.monsterLayer.controlled = false;
            game.bossEffectLayer.reset();
            game.monsterLayer.setAction(game.monsterLayer.bossSlot, 0, 0);
            game.monsterLayer.setPosition(game.monsterLayer.bossSlot, 193, 124);
            game.heroLayer.setAction(0, 0, 0);
            game.heroLayer.setPosition(0, 190, 163);
        } else if (scene == 3) {
            game.monsterLayer.active = true;
            game.monsterLayer.controlled = false;
            game.monsterLayer.setAction(game.monsterLayer.bossSlot, 0, 0);
            game.monsterLayer.setPosition(game.monsterLayer.bossSlot, 166, 123);
            game.companionLayer.setPosition(game.companionLayer.leaderIndex, 175, 158);
            game.heroLayer.setPosition(0, 175, 200);
            game.heroLayer.setAction(0, 0, 0);
            game.companionLayer.setPosition(game.companionLayer.leaderIndex, game.heroLayer.getX(0), game.heroLayer.getY(0) - 40);
            game.companionLayer.setAction(game.companionLayer.leaderIndex, 0, 0);
        } else if (scene == 4) {
            game.monsterLayer.active = true;
            game.monsterLayer.controlled = false;
            game.monsterLayer.setAction(game.monsterLayer.bossSlot, 0, 0);
            game.monsterLayer.setPosition(game.monsterLayer.bossSlot, 166, 123);
            game.bossEffectLayer.reset();
            game.heroLayer.setPosition(0, 175, 200);
            game.heroLayer.setAction(0, 0, 0);
        } else if (scene == 5) {
            game.monsterLayer.active = true;
            game.monsterLayer.controlled = false;
            game.monsterLayer.setAction(game.monsterLayer.bossSlot, 0, 0);
            game.monsterLayer.setPosition(game.monsterLayer.bossSlot, 166, 123);
            game.heroLayer.setPosition(0, 175, 200);
            game.heroLayer.setAction(0, 0, 0);
        }
        // The view is centered on the boss tile after every scene, including an unknown scene
        // number.
        centerOnTarget();
        return true;
    }

    public boolean isRunning() {
        // Command 86. It has the same effect as checkRunning.
        return !GameMain.isKeyCValid();
    }

    public boolean centerOnTarget() {
        // The boss's pixel position is turned into a tile with integer division before centering.
        int tileX = game.monsterLayer.getX(game.monsterLayer.bossSlot) / GameMain.tileSize;
        int tileY = game.monsterLayer.getY(game.monsterLayer.bossSlot) / GameMain.tileSize;
        game.centerViewOn(tileX, tileY, GameMain.tileSize);
        return true;
    }

    public boolean setScriptParam(int value) {
        scriptParam = value;
        return true;
    }

    public boolean stunHeroAfterDelay() {
        // Command 71. It completes on the 22nd call. A standing hero (action 9 or 6) gets an
        // effect and action 55. In action 55, action 56 is queued; in 56, action 57 is queued.
        // Action 57 only sets stunned. Any other action changes nothing, but the command still
        // completes.
        if (tickCount++ > 20) {
            if (game.heroLayer.getAction(0) == 9 || game.heroLayer.getAction(0) == 6 || game.heroLayer.getAction(0) == 55
                    || game.heroLayer.getAction(0) == 56 || game.heroLayer.getAction(0) == 57) {
                game.heroLayer.stunned = true;
                if (game.heroLayer.getAction(0) != 55 && game.heroLayer.getAction(0) != 56
                        && game.heroLayer.getAction(0) != 57) {
                    game.effectLayer.spawn(game.heroLayer.getX(0), game.heroLayer.getY(0), (short) 200, (byte) 0, (byte) 0,
                            false, "", (byte) 55, (byte) 0, (byte) 3, (short) -1);
                    game.heroLayer.setAction(0, 55, 0);
                } else if (game.heroLayer.getAction(0) == 55) {
                    game.heroLayer.queueAction(0, (byte) 56);
                } else if (game.heroLayer.getAction(0) == 56) {
                    game.heroLayer.queueAction(0, (byte) 57);
                }
            }
            tickCount = 0;
            return true;
        }
        return false;
    }

    public boolean setEnemyVisible(int value) {
        // Value 0 shows the enemy and makes it active. Any other value hides it, sets subState to
        // 0 and makes the layer inactive.
        if (value == 0) {
            enemyVisible = true;
            game.monsterLayer.active = true;
        } else {
            enemyVisible = false;
            GameMain.subState = 0;
            game.monsterLayer.active = false;
        }
        return true;
    }

    /**
     * Command 44. It sets view mode 1 on every call and completes on the 15th call.
     */
    public boolean setViewModeOne() {
        game.viewMode = 1;
        if (stepTicks++ > 13) {
            stepTicks = 0;
            return true;
        }
        return false;
    }

    public boolean setLevel(int value) {
        // This sets this screen's own level byte, not game.level, which enterLevel sets.
        level = (byte) value;
        return true;
    }

    /** Shows a full-screen scrolling caption; true once it has been skipped or finished. */
    public boolean showCaption(String text) {
        // Completes once captionDone is set, either by drawCaption when the scroll ends or by key
        // 48 in handleCaptionKey. Finishing with a nonzero endingType also sets endingReached (the end screen).
        if (!captionShown) {
            // The first call loads the text with the scroll option on and returns false. Later
            // calls wait for captionDone.
            captionShown = true;
            captionDone = false;
            captionLine = 0;
            game.dialog.clear();
            game.dialog.setText(text, GameMain.screenWidth - 20, GameMain.screenHeight - 30, false,
                    GameMain.screenHeight - 30, 16777215);
        } else if (captionDone) {
            if (game.endingType != 0) {
                game.endingReached = true;
            }
            captionShown = false;
            captionDone = false;
            captionLine = 0;
            game.dialog.clear();
            return true;
        }
        return false;
    }

    public boolean drawChoice(Graphics graphics) {
        graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        // The panel's left edge is at the center minus 60, so a 104 px panel centers 8 px left of
        // the screen center.
        game.drawPanel(graphics, GameMain.screenWidth / 2 - 60, GameMain.screenHeight / 2 - 30, 104, 70);
        graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        graphics.setColor(255, 255, 255);
        // The two lines sit 11 px above and 20 px below the vertical center. Each line's bracket
        // is drawn 8 px below its text top.
        graphics.drawString(firstLine, GameMain.screenWidth / 2 - GameMain.font.stringWidth(firstLine) / 2,
                GameMain.screenHeight / 2 - 20 + 9, 0);
        graphics.drawString(secondLine, GameMain.screenWidth / 2 - GameMain.font.stringWidth(secondLine) / 2,
                GameMain.screenHeight / 2 - 20 + 40, 0);
        switch (choiceIndex) {
            case 0:
                game.drawBrackets(graphics, GameMain.screenWidth / 2 - GameMain.font.stringWidth(firstLine) / 2,
                        GameMain.screenHeight / 2 - 20 + 17, GameMain.font.stringWidth(firstLine));
                break;
            case 1:
                game.drawBrackets(graphics, GameMain.screenWidth / 2 - GameMain.font.stringWidth(secondLine) / 2,
                        GameMain.screenHeight / 2 - 20 + 49, GameMain.font.stringWidth(secondLine));
                break;
            default:
                break;
        }
        // The result tells the caller whether the choice is still open.
        return choiceOpen;
    }

    public boolean markEnemyHidden() {
        // Command 93. Unlike hideGuard, it only records the flag and hides nothing.
        enemyHidden = true;
        return true;
    }

    public boolean startMissionRecord(int index) {
        SaveData.start(index);
        return true;
    }

    public boolean releaseCompanions() {
        game.companionLayer.released = true;
        return true;
    }

    public boolean setSubState(int state) {
        GameMain.subState = state;
        return true;
    }

    public boolean pause() {
        // Command 108. pauseFlag is set to 1 and not cleared here.
        pauseFlag = 1;
        return true;
    }

    public boolean setEnemyBehavior(int behavior) {
        game.monsterLayer.behavior = behavior;
        return true;
    }

    /** Spawns a timed series of firework effects. */
    public boolean playFireworks() {
        // The series takes 58 calls. Steps 0 to 56 spawn and return false, with step 56 setting
        // fireworksDone. The next call clears the whole effect layer and completes.
        if (fireworksDone) {
            game.effectLayer.reset();
            game.effectLayer.count = 0;
            fireworksDone = false;
            fireworkStep = 0;
            fireworksHalf = false;
            return true;
        }
        switch (fireworkStep) {
            // Eight effects go off, at steps 0, 6, 9, 12, 15, 17, 19 and 22. Each y is given
            // relative to the screen height.
            case 0:
                game.effectLayer.spawn(161, 125 - GameMain.screenHeight, (short) 20, (byte) 0, (byte) 0, false, "",
                        (byte) 10, (byte) 7, (byte) 1, (short) -1);
                break;
            case 6:
                game.effectLayer.spawn(170, 229 - GameMain.screenHeight, (short) 20, (byte) 0, (byte) 0, false, "",
                        (byte) 10, (byte) 14, (byte) 1, (short) -1);
                break;
            case 9:
                game.effectLayer.spawn(92, 174 - GameMain.screenHeight, (short) 20, (byte) 0, (byte) 0, false, "",
                        (byte) 5, (byte) 10, (byte) 1, (short) -1);
                break;
            case 12:
                game.effectLayer.spawn(270, 185 - GameMain.screenHeight, (short) 20, (byte) 0, (byte) 0, false, "",
                        (byte) 16, (byte) 11, (byte) 1, (short) -1);
                break;
            case 15:
                game.effectLayer.spawn(200, 161 - GameMain.screenHeight, (short) 20, (byte) 0, (byte) 0, false, "",
                        (byte) 12, (byte) 10, (byte) 1, (short) -1);
                break;
            case 17:
                game.effectLayer.spawn(112, 146 - GameMain.screenHeight, (short) 20, (byte) 0, (byte) 0, false, "",
                        (byte) 7, (byte) 9, (byte) 1, (short) -1);
                break;
            case 19:
                game.effectLayer.spawn(130, 300 - GameMain.screenHeight, (short) 20, (byte) 0, (byte) 0, false, "",
                        (byte) 8, (byte) 18, (byte) 1, (short) -1);
                break;
            case 22:
                game.effectLayer.spawn(200, 300 - GameMain.screenHeight, (short) 20, (byte) 0, (byte) 0, false, "",
                        (byte) 12, (byte) 18, (byte) 1, (short) -1);
                break;
            default:
                break;
        }
        // fireworksHalf turns on from step 23, after the last spawn.
        if (fireworkStep > 55) {
            fireworksDone = true;
        } else if (fireworkStep > 22) {
            fireworksHalf = true;
        }
        fireworkStep++;
        // The monster layer is made active and not controlled on every step.
        game.monsterLayer.active = true;
        game.monsterLayer.controlled = false;
        return false;
    }

    public boolean setBossDefeated(int value) {
        // Only value 1 sets bossDefeated. No value clears it.
        if (value == 1) {
            game.bossDefeated = true;
        }
        return true;
    }

    public boolean waitBeforeNext() {
        // Command 72. It completes on the 22nd call.
        if (tickCount++ > 20) {
            tickCount = 0;
            return true;
        }
        return false;
    }

    public boolean setEnemyControlled(int value) {
        // Value 0 gives the script control of the enemy: subState goes to 0 and the layer's timers
        // are cleared. Any other value only releases control.
        if (value == 0) {
            game.monsterLayer.controlled = true;
            GameMain.subState = 0;
            game.monsterLayer.resetPending = true;
            game.monsterLayer.phase5Started = 0;
            game.monsterLayer.attackTimer = 0;
            game.monsterLayer.skillTimer = 0;
        } else {
            game.monsterLayer.controlled = false;
        }
        return true;
    }

    public boolean heroRestAfterDelay() {
        // Command 73. It completes on the 22nd call and sets hero mode 0.
        if (tickCount++ > 20) {
            tickCount = 0;
            game.heroLayer.setMode(0);
            return true;
        }
        return false;
    }

    /**
     * Every key is reported as used while a caption is shown, even after it has finished.
     */
    public boolean handleCaptionKey(int key) {
        if (!captionShown) {
            return false;
        }
        // 50 (KEY_NUM2) or 1 (UP) scroll the text up. 56 (KEY_NUM8) or 6 (DOWN) scroll it down.
        if (key == 50 || key == 1) {
            game.dialog.scrollUp();
        } else if (key == 56 || key == 6) {
            game.dialog.scrollDown();
        } else if (key == 48 && !captionDone) {
            game.dialog.clear();
            game.playSound(5);
            captionDone = true;
        }
        return true;
    }

    public boolean heroFaceRightAfterDelay() {
        // Command 63. It is like 62 without the effect and without the isKeyCValid test. It
        // completes on the 19th call, or at once if command 65 has set timeout.
        if (heroTicks++ > 17) {
            timeout = true;
        }
        if (timeout) {
            game.heroLayer.setFlipped(0, false);
            game.heroLayer.setAction(0, 2, 0);
            timeout = false;
            heroTicks = 0;
            return true;
        }
        return false;
    }

    public boolean setEnemyEnraged(int value) {
        // Value 0 enrages the enemy and any other value calms it.
        if (value == 0) {
            game.monsterLayer.enraged = true;
        } else {
            game.monsterLayer.enraged = false;
        }
        return true;
    }

    /** Returns 0 when the mission id is known (or isKeyAValid() holds), 1 otherwise. */
    public int checkMission(int id) {
        if (!GameMain.isKeyAValid()) {
            // It scans the first getActiveCount() records and compares their ids with id.
            for (int i = 0; i < SaveData.getActiveCount(); i++) {
                if (SaveData.getId(i) == id) {
                    return 0;
                }
            }
            return 1;
        }
        return 0;
    }

    public void drawCaption(Graphics graphics) {
        if (captionShown && !captionDone) {
            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            graphics.setColor(0);
            // The caption draws on a full black screen.
            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            game.dialog.draw(graphics, 10, 10, -2, 0, false);
            // The end of the scroll sets captionDone, so drawing stops and showCaption completes
            // on its next call.
            if (game.dialog.isScrollDone() && !captionDone) {
                game.playSound(5);
                captionDone = true;
            }
            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            graphics.setColor(255, 255, 255);
            // Anchor 17 is HCENTER|TOP in MIDP, so the prompt is centered 25 px above the bottom.
            graphics.drawString("0:\u00a0b\u1ecf\u00a0qua", GameMain.screenWidth / 2, GameMain.screenHeight - 25,
                    17);
        }
    }

    /**
     * Command 45. It resets the view mode and the held weapon on every call and completes on the
     * 15th call.
     */
    public boolean resetViewMode() {
        game.viewMode = 0;
        game.heldWeapon = 0;
        if (stepTicks++ > 13) {
            stepTicks = 0;
            return true;
        }
        return false;
    }

    public boolean waitBeforeAction() {
        // Command 74. It completes on the 22nd call.
        if (tickCount++ > 20) {
            tickCount = 0;
            return true;
        }
        return false;
    }

    /** Plays a series of strikes around the target enemy; true when the series is over. */
    public boolean bossStrikeSequence(int mode) {
        // arrowCount is set to 6 on every call. Only modes 0 and 1 advance strikeStep, so with any
        // other mode the command never completes.
        game.arrowCount = 6;
        if (mode == 0 || mode == 1) {
            switch (strikeStep) {
                // Each strike spawns type 211 near the boss and starts shake type 1. Strikes fall
                // on steps 0, 3, 6, 7, 10, 12, 15, 17, 19, 20, 21, 23 and 26.
                case 0:
                case 3:
                case 17:
                    game.effectLayer.spawn(game.monsterLayer.getX(game.monsterLayer.bossSlot),
                            game.monsterLayer.getY(game.monsterLayer.bossSlot) - 30, (short) 211, (byte) 0, (byte) 0, false,
                            "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
                    game.startShake(1);
                    break;
                case 6:
                case 19:
                    game.effectLayer.spawn(game.monsterLayer.getX(game.monsterLayer.bossSlot) - 20,
                            game.monsterLayer.getY(game.monsterLayer.bossSlot), (short) 211, (byte) 0, (byte) 0, false, "",
                            (byte) 0, (byte) 0, (byte) 0, (short) -1);
                    game.startShake(1);
                    break;
                case 7:
                case 20:
                    game.effectLayer.spawn(game.monsterLayer.getX(game.monsterLayer.bossSlot) - 30,
                            game.monsterLayer.getY(game.monsterLayer.bossSlot) - 10, (short) 211, (byte) 0, (byte) 0, false,
                            "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
                    game.startShake(1);
                    break;
                case 10:
                case 21:
                    game.effectLayer.spawn(game.monsterLayer.getX(game.monsterLayer.bossSlot) + 26,
                            game.monsterLayer.getY(game.monsterLayer.bossSlot) - 20, (short) 211, (byte) 0, (byte) 0, false,
                            "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
                    game.startShake(1);
                    break;
                case 12:
                case 23:
                    game.effectLayer.spawn(game.monsterLayer.getX(game.monsterLayer.bossSlot) + 3,
                            game.monsterLayer.getY(game.monsterLayer.bossSlot) - 10, (short) 211, (byte) 0, (byte) 0, false,
                            "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
                    game.startShake(1);
                    break;
                case 15:
                    game.effectLayer.spawn(game.monsterLayer.getX(game.monsterLayer.bossSlot) + 30,
                            game.monsterLayer.getY(game.monsterLayer.bossSlot) + 30, (short) 211, (byte) 0, (byte) 0, false,
                            "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
                    game.startShake(1);
                    break;
                case 26:
                    game.effectLayer.spawn(game.monsterLayer.getX(game.monsterLayer.bossSlot) + 30,
                            game.monsterLayer.getY(game.monsterLayer.bossSlot) + 30, (short) 211, (byte) 0, (byte) 0, false,
                            "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
                    game.startShake(1);
                    game.monsterLayer.setHidden(game.monsterLayer.bossSlot, true);
                    // Step 26 hides the boss and ends the series, so the command completes on its
                    // 27th call. The increment after the switch is undone by the reset below.
                    strikeStep = 0;
                    sequenceDone = true;
                    break;
                default:
                    break;
            }
            strikeStep++;
        }
        if (sequenceDone) {
            strikeStep = 0;
            sequenceDone = false;
            return true;
        }
        return false;
    }

    public boolean unlockHero() {
        // Command 104. It clears the hero layer's lock.
        game.heroLayer.locked = false;
        return true;
    }

    /**
     * Command 55. The argument is not read and optionFlag is set to 1.
     */
    public boolean setOption(int unused) {
        optionFlag = 1;
        return true;
    }

    public boolean markBossCleared() {
        // missionId comes from the last loadMission call. Missions 2, 11, 17 and 34 each unlock
        // one of equipSlots 0 to 3. The gate slot is hidden for every mission.
        if (missionId == 2) {
            game.equipSlots[0] = 1;
        } else if (missionId == 11) {
            game.equipSlots[1] = 1;
        } else if (missionId == 17) {
            game.equipSlots[2] = 1;
        } else if (missionId == 34) {
            game.equipSlots[3] = 1;
        }
        game.monsterLayer.setHidden(game.monsterLayer.gateSlot, true);
        return true;
    }

    public boolean setDifficulty(int difficulty) {
        // Difficulty 1 selects entry point 1, and any other difficulty selects entry point 0.
        if (difficulty == 1) {
            game.entryPoint = 1;
        } else {
            game.entryPoint = 0;
        }
        game.monsterLayer.difficulty = difficulty;
        return true;
    }

    public boolean heroIdleAfterDelay() {
        // Command 64. After 19 calls, or at once after command 65, it hides the effect at
        // effectLayer.lastIndex and resets the hero to unflipped action 0.
        if (heroTicks++ > 17) {
            timeout = true;
        }
        if (timeout) {
            game.effectLayer.setHidden(game.effectLayer.lastIndex, true);
            game.heroLayer.setFlipped(0, false);
            game.heroLayer.setAction(0, 0, 0);
            heroTicks = 0;
            timeout = false;
            return true;
        }
        return false;
    }

    /**
     * showCaption reads endingType to decide whether to set endingReached.
     */
    public boolean setEnding(int ending) {
        // The monster wave timer is also reset.
        game.monsterLayer.waveTimer = 0;
        game.endingType = (byte) ending;
        return true;
    }

    public boolean heroFightAfterDelay() {
        // Command 75. It completes on the 22nd call and sets hero mode 2.
        if (tickCount++ > 20) {
            tickCount = 0;
            game.heroLayer.setMode(2);
            return true;
        }
        return false;
    }

    /** Spawns an effect over the partner (0) or the hero (1, 2); true once it has been marked done. */
    public boolean spawnHeroEffect(int mode) {
        // Mode 0 targets the partner; modes 1 and 2 target the hero, and mode 2 first copies
        // heldWeapon into heroLayer.form. effectState stops the effect from spawning again on later
        // calls. The command completes only once effectDone has been set, which also rearms it.
        effectTargetMode = mode;
        // Any mode other than 0, 1 or 2 spawns nothing but can still complete once effectDone is
        // set.
        if (mode == 0) {
            if (effectState == 0) {
                effectState = 1;
                game.heroLayer.spawn(game.heroLayer.getX(game.heroLayer.partnerIndex),
                        game.heroLayer.getY(game.heroLayer.partnerIndex) - 10, (short) 215, (byte) 0, (byte) 0, false, "",
                        (byte) 0, (byte) 0, (byte) 0, (short) -1);
            }
        } else if (mode == 1) {
            if (effectState == 0) {
                effectState = 1;
                game.heroLayer.spawn(game.heroLayer.getX(0), game.heroLayer.getY(0) - 10, (short) 215, (byte) 0, (byte) 0,
                        false, "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
            }
        } else if (mode == 2 && effectState == 0) {
            game.heroLayer.form = (byte) game.heldWeapon;
            game.heroLayer.spawn(game.heroLayer.getX(0), game.heroLayer.getY(0) - 10, (short) 215, (byte) 0, (byte) 0, false,
                    "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
            effectState = 1;
        }
        if (effectDone) {
            effectState = 0;
            effectDone = false;
            return true;
        }
        return false;
    }

    /**
     * Until transitionReady is set, each call opens purchase page 5 (the story unlock) and returns
     * false. Once it is set, the command completes at once.
     */
    public boolean startTransition() {
        if (transitionReady) {
            return true;
        }
        // GameMain.gameState is written directly here, where enterLevel and resetToTitle go
        // through GameMain.setState.
        game.animFrame3 = 5;
        game.phase = 0;
        GameMain.gameState = 6;
        transitionStarted = true;
        return false;
    }

    /**
     * The hero is placed 20 px below the character of type 114 last updated. Mode 0 also puts the
     * partner 20 px to the right of the hero. Other modes do nothing.
     */
    public boolean moveHeroToSpawn(int mode) {
        if (mode == 0) {
            // Both modes put the hero in action 0 before moving it. Only mode 0 also moves the
            // partner and resets its action.
            game.heroLayer.setAction(0, 0, 0);
            game.heroLayer.setPosition(0, game.monsterLayer.getX(game.monsterLayer.type114Slot),
                    game.monsterLayer.getY(game.monsterLayer.type114Slot) + 20);
            game.heroLayer.setAction(game.heroLayer.partnerIndex, 0, 0);
            game.heroLayer.setPosition(game.heroLayer.partnerIndex, game.heroLayer.getX(0) + 20, game.heroLayer.getY(0));
        } else if (mode == 1) {
            game.heroLayer.setAction(0, 0, 0);
            game.heroLayer.setPosition(0, game.monsterLayer.getX(game.monsterLayer.type114Slot),
                    game.monsterLayer.getY(game.monsterLayer.type114Slot) + 20);
        }
        return true;
    }

    public boolean waitBeforeEnd() {
        // Command 78. It completes on the 22nd call.
        if (tickCount++ > 20) {
            tickCount = 0;
            return true;
        }
        return false;
    }

    public boolean showHeroEmotion(int emotion) {
        // Command 100. emotion is shared with the hints and the portrait dialog, so whichever of
        // them sets it last decides the icon.
        this.emotion = emotion;
        heroEmotionVisible = true;
        return true;
    }
}
