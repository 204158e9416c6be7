/*
 * Runs the game's front end: the startup logo with its music question, the intro animation, the
 * main menu and the screens the menu opens, such as help pages, credits, the music setting, a
 * new-game prompt and two exit dialogs. One int, screenState, decides both what paintScreen draws
 * each frame and how handleKey reads a key, and both methods change it. Keys move between the menu
 * and its sub-screens, paintLogo moves state 7 to 9 when the logo ends, and paintScreen moves
 * state 9 to 0 when the intro animation ends. Text pages go through the shared game.dialog, which
 * handleKey fills or clears and the paint methods draw. Music state lives in the static
 * Assets.musicOn and Assets.musicFile, which are set here and applied by Assets.playMusic.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuScreen {
    /**
     * Owner that supplies the screen size, shared dialog, menu images, midlet and game-state
     * switch; every method here reads it, so it must be set before any paint or key call.
     */
    GameMain game;
    /**
     * Starts at 7 so the first frames show the logo sequence. Values used here: 0 main menu, 1
     * new-game prompt when no save exists, 2 music setting, 3 help, 4 credits, 6 exit
     * confirmation, 7 logo, 8 music prompt, 9 intro animation, 10 notice screen, 11 two-page exit
     * dialog.
     */
    int screenState = 7;
    /**
     * Holds the intro animation frames loaded in the constructor; paintScreen draws and steps it
     * in state 9 and resets it when it ends.
     */
    AnimationLoader loader;

    int loadingStep = 0;
    // Logo sequence shown before the intro animation
    LogoScreen logoScreen;
    // Picks the backdrop colour while the logo sequence plays
    byte flashPhase;

    // Menu selection
    boolean startRequested = false;
    /**
     * Stays within 0 to imgMenus.length - 1 and wraps at both ends.
     */
    int menuIndex = 0;

    /**
     * Set by paintScreen once game.scroller.render reports true in state 0. Until then handleKey
     * skips its shared navigation block in state 0, so menu keys do nothing during the intro
     * scroll. This class only ever sets it to true.
     */
    boolean introDone = false;
    /**
     * When true, state 0 draws only the background and scroller, without the slider, button and
     * menu label.
     */
    boolean hidden = false;
    boolean resumeFlag = false;

    // Music settings
    byte toggleFlag = 0;

    // Intro animation frame pacing
    int frameCounter = 0;
    // Credits
    String creditsText;

    // Help pages
    int helpPage = 0;
    /**
     * Highlighted help row, 0 to 5, wrapping at both ends; it matches the six tip rows drawn by
     * paintHelpPage. helpPage 0 means the row list is shown, otherwise helpPage is helpIndex + 1
     * of the page on screen.
     */
    int helpIndex = 0;
    byte frameDelay = 30;

    // Help page content
    String controlHelp = "Phím\u00a0mũi\u00a0tên\u00a0và\u00a0các\u00a0phím\u00a0số\u00a02\u30014\u30016\u30018\u00a0dùng\u00a0để\u00a0di\u00a0chuyển\u00a0nhân\u00a0vật,phím\u00a0số\u00a05\u00a0để\u00a0tấn\u00a0công,các\u00a0phím\u00a0số\u00a01\u30013\u30017\u30019\u3001*\u30010\u3001#\u00a0có\u00a0thể\u00a0thiết\u00a0lập\u00a0phím\u00a0tắt\u00a0cho\u00a0kỹ\u00a0năng\u00a0và\u00a0thuốc.";
    String skillHelp = "Mỗi\u00a0vũ\u00a0khí\u00a0của\u00a0nhân\u00a0vật\u00a0có\u00a0cố\u00a0định\u00a03\u00a0kỹ\u00a0năng\u00a0tấn\u00a0công\u00a0và\u00a08\u00a0kỹ\u00a0năng\u00a0bị\u00a0động#rMỗi\u00a0kỹ\u00a0năng\u00a0có\u00a0thể\u00a0nâng\u00a0cấp\u00a0tối\u00a0đa\u00a0lên\u00a0cấp\u00a05#rMỗi\u00a0kỹ\u00a0năng\u00a0tấn\u00a0công\u00a0cần\u00a0nâng\u00a0tối\u00a0đa\u00a0trước\u00a0#rmới\u00a0có\u00a0thể\u00a0mở\u00a0kỹ\u00a0năng\u00a0tiếp\u00a0theo#rKhi\u00a0cả\u00a03\u00a0kỹ\u00a0năng\u00a0tấn\u00a0công\u00a0đều\u00a0đạt\u00a0cấp\u00a05，#rsẽ\u00a0mở\u00a0ra\u00a0kỹ\u00a0năng\u00a0ẩn。#r8\u00a0kỹ\u00a0năng\u00a0bị\u00a0động\u00a0có\u00a0thể\u00a0nâng\u00a0cấp\u00a0tùy\u00a0ý";
    String weaponHelp = "Trong\u00a0trò\u00a0chơi\u00a0có\u00a03\u00a0loại\u00a0vũ\u00a0khí\u00a0cho\u00a0nhân\u00a0vật\u00a0lựa\u00a0chọn，#rngười\u00a0chơi\u00a0có\u00a0thể\u00a0thay\u00a0đổi\u00a0vũ\u00a0khí\u00a0trong\u00a0trình\u00a0đơn。#rMỗi\u00a0loại\u00a0vũ\u00a0khí\u00a0đều\u00a0có\u00a0thể\u00a0nâng\u00a0cấp，tối\u00a0đa\u00a0lên\u00a0cấp\u00a09，#rmỗi\u00a0lần\u00a0tăng\u00a0cấp\u00a0sẽ\u00a0tăng\u00a0sức\u00a0tấn\u00a0công\u00a0của\u00a0vũ\u00a0khí。";
    String fusionHelp = "Hợp\u00a0thành：#rTrong\u00a0trò\u00a0chơi,\u00a0quái\u00a0vật\u00a0sẽ\u00a0rơi\u00a0ra\u00a03\u00a0loại\u00a0mảnh\u00a0đá\u00a0quý\u00a0màu\u00a0khác\u00a0nhau，#rdùng\u00a0các\u00a0mảnh\u00a0này\u00a0có\u00a0thể\u00a0hợp\u00a0thành\u00a03\u00a0loại\u00a0đá\u00a0quý\u00a0tương\u00a0ứng。#rMỗi\u00a0loại\u00a0đá\u00a0quý\u00a0đều\u00a0chia\u00a0thành:\u00a0sơ\u00a0cấp,\u00a0trung\u00a0cấp,\u00a0cao\u00a0cấp。Cũng\u00a0có\u00a0thể\u00a0hợp\u00a0thành#rđá\u00a0quý\u00a0đa\u00a0sắc\u00a0và\u00a0kim\u00a0cương，mỗi\u00a0loại#rsau\u00a0khi\u00a0khảm\u00a0vào\u00a0trang\u00a0bị#rsẽ\u00a0tăng\u00a0thuộc\u00a0tính\u00a0cho\u00a0nhân\u00a0vật\u00a0tương\u00a0ứng。";
    String inlayHelp = "Khảm：#rTrong\u00a0trình\u00a0đơn\u00a0nhân\u00a0vật\u00a0có\u00a0một\u00a0bản\u00a0đồ\u00a0khảm，#rđá\u00a0quý\u00a0sau\u00a0khi\u00a0hợp\u00a0thành\u00a0có\u00a0thể\u00a0được\u00a0khảm\u00a0vào\u00a0trong\u00a0đó。#rVị\u00a0trí\u00a0cố\u00a0định\u00a0chỉ\u00a0có\u00a0thể\u00a0khảm\u00a0loại\u00a0đá\u00a0quý\u00a0tương\u00a0ứng，#rsau\u00a0khi\u00a0đáp\u00a0ứng\u00a0điều\u00a0kiện\u00a0sẽ\u00a0mở\u00a0khảm\u00a0viên\u00a0đá\u00a0kế\u00a0tiếp。#rĐá\u00a0quý\u00a0sau\u00a0khi\u00a0khảm\u00a0không\u00a0thể\u00a0gỡ\u00a0bỏ，nhưng\u00a0có\u00a0thể\u00a0thay\u00a0thế。";
    String healHelp = "Hồi\u00a0máu\u00a0tự\u00a0động：#rTrong\u00a0thanh\u00a0thông\u00a0tin\u00a0nhân\u00a0vật,\u00a0chọn\u00a0“Thiết\u00a0lập”#rcó\u00a0thể\u00a0thiết\u00a0lập\u00a0mức\u00a0hồi\u00a0máu\u00a0và\u00a0hồi\u00a0năng\u00a0lượng。#rSau\u00a0khi\u00a0thiết\u00a0lập,\u00a0nhân\u00a0vật\u00a0sẽ\u00a0tự\u00a0động\u00a0hồi\u00a0trong\u00a0trò\u00a0chơi。#rThay\u00a0đổi\u00a0trang\u00a0bị：#rTrong\u00a0menu\u00a0túi\u00a0đồ\u00a0của\u00a0nhân\u00a0vật,\u00a0có\u00a0thể\u00a0trang\u00a0bị\u00a0giáp。#rTrang\u00a0bị\u00a0đã\u00a0mặc\u00a0sẽ\u00a0không\u00a0thể\u00a0gỡ\u00a0ra,\u00a0nhưng\u00a0có\u00a0thể\u00a0thay\u00a0thế。";
    /**
     * Loaded into the dialog when select is pressed in state 10, just before moving to state 8.
     */
    String musicPrompt = "Có\u00a0muốn\u00a0bật\u00a0nhạc\u00a0không?";
    byte pendingFlag = 0;

    /**
     * Builds the intro animation loader and the logo sequence sized to the game screen. A failed
     * load is only printed, so construction always finishes and the loader keeps whatever it
     * managed to load.
     */
    public MenuScreen(GameMain game) {
        this.game = game;
        this.loader = new AnimationLoader();
        this.logoScreen = new LogoScreen(game.screenWidth, game.screenHeight, 3, true, true);

        try {
            // Fifteen frames are loaded; paintScreen later indexes frames 5 and 6 directly, so at
            // least seven must load.
            this.loader.loadFrames("/flash/m", 15);
            this.loader.loadData("/flash/fz.dat");
            // reset is called again when the intro ends in paintScreen, so the loader is left
            // ready for another run.
            this.loader.reset();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Called at each level set-up, so the front end opens on the main menu when play returns. */
    public void reset() {
        this.screenState = 0;
    }

    /**
     * Works in two stages. First a block for states 6, 7 and 11 hands keys to LogoScreen or
     * handles the exit dialog; then a shared block reads direction, select and back keys for the
     * current state. Key codes: 50/1 up, 56/6 down, 52/2 left, 54/5 right, 53, -6 and 8 select, -7
     * back, as MIDP key numbers and game actions.
     */
    public void handleKey(int keyCode) {
        // Exit confirmation, drawn by LogoScreen.drawConfirmExit; other results leave the state
        // unchanged.
        if (this.screenState == 6) {
            // Passes both soft keys (-6, -7), FIRE (8) and key 5 (53). A result of 0 returns to
            // the main menu and 1 exits the application; -1 is an ignored key.
            int confirmResult = LogoScreen.handleExitKey(keyCode, -6, -7, 8, 53, this.game.midlet);
            if (confirmResult == 0) {
                this.screenState = 0;
            } else if (confirmResult == 1) {
                this.game.midlet.exitApp();
            }
        } else if (this.screenState == 7) {
            // Keys count only in the logo's first phase, after more than 15 of its frames. The key
            // that answers the question (ends phase 0) sets music on for yes and off for no.
            // logoScreen is non-null here because paintLogo leaves state 7 in the same call that
            // nulls it.
            if (this.logoScreen.phase == 0 && this.logoScreen.frameCounter > 15) {
                boolean yes = this.logoScreen.handleKeyPress(keyCode, -6, -7, 53, 8);
                if (this.logoScreen.phase != 0) {
                    Assets.musicOn = yes;
                }
            }
        } else if (this.screenState == 11) {
            int exitResult;
            if (LogoScreen.exitPage == 0) {
                if (keyCode == -6) {
                    LogoScreen.exitPage = 1;
                } else if (keyCode == -7) {
                    this.screenState = 0;
                }
            } else {
                exitResult = LogoScreen.handleExitKey(keyCode, -6, -7, 8, 53, this.game.midlet);
                if (exitResult == 1) {
                    this.game.midlet.exitApp();
                } else if (exitResult == 0) {
                    this.game.midlet.exitApp();
                }
            }
        }

        // This block also runs after the block above, so it sees any state just set there.
        // Example: in state 11 page 0, key -7 sets state 0, and this block then finds -7 in state
        // 0, where it has no branch.
        if (this.screenState != 0 || this.introDone) {
            // Up, down, left and right first; then select (5, left soft key, fire) and back (right soft key)
            if (keyCode != 50 && keyCode != 1) {
                if (keyCode != 56 && keyCode != 6) {
                    if (keyCode != 52 && keyCode != 2) {
                        if (keyCode != 54 && keyCode != 5) {
                            if (keyCode == 53 || keyCode == -6 || keyCode == 8) {
                                // Select in state 10 loads musicPrompt into the shared dialog and
                                // moves to state 8.
                                if (this.screenState == 10) {
                                    this.game.dialog.setText(this.musicPrompt, this.game.screenWidth / 2 - GameMain.font.stringWidth(this.musicPrompt) / 2, 30, false, 0, 16777215);
                                    this.screenState = 8;
                                } else if (this.screenState == 8) {
                                    Assets.musicOn = true;
                                    Assets.musicFile = "Fz_.mid";
                                    Assets.playMusic();
                                    this.screenState = 9;
                                } else if (this.screenState == 3 && this.helpPage == 0) {
                                    this.game.dialog.clear();
                                    if (this.helpIndex == 0) {
                                        this.game.dialog.setText(this.controlHelp, this.game.screenWidth - 20, 300, false, 0, 1048575);
                                    } else if (this.helpIndex == 1) {
                                        this.game.dialog.setText(this.skillHelp, this.game.screenWidth - 20, 300, false, 0, 1048575);
                                    } else if (this.helpIndex == 2) {
                                        this.game.dialog.setText(this.weaponHelp, this.game.screenWidth - 20, 300, false, 0, 1048575);
                                    } else if (this.helpIndex == 3) {
                                        this.game.dialog.setText(this.fusionHelp, this.game.screenWidth - 20, 300, false, 0, 1048575);
                                    } else if (this.helpIndex == 4) {
                                        this.game.dialog.setText(this.inlayHelp, this.game.screenWidth - 20, 300, false, 0, 1048575);
                                    } else if (this.helpIndex == 5) {
                                        this.game.dialog.setText(this.healHelp, this.game.screenWidth - 20, 300, false, 0, 1048575);
                                    }

                                    this.helpPage = this.helpIndex + 1;
                                } else if (this.screenState == 0) {
                                    // The touch layout has seven entries (0 to 6) and leaves
                                    // through the confirmation (6) or dialog (11) state. The key
                                    // layout has six entries and exits directly from index 5.
                                    // imgMenus must hold as many images as the active layout has
                                    // entries, since menuIndex wraps on its length.
                                    if (GameMain.soundOn) {
                                        // Entries in this layout: 0 new game, 1 continue, 2 exit
                                        // confirmation, 3 music setting, 4 help, 5 credits, 6 exit
                                        // dialog.
                                        if (this.menuIndex == 0) {
                                            // resetGame runs first, so slot 0 and level 0 are the
                                            // last values written before the game screen (state 3)
                                            // is entered.
                                            this.game.resetGame();
                                            this.game.selectedSlot = 0;
                                            this.game.level = 0;
                                            this.game.setState((byte) 3);
                                        } else if (this.menuIndex == 1) {
                                            // With save data, the game screen opens with the
                                            // saved game pending. Without it, state 1 offers to
                                            // start a new game instead.
                                            if (this.game.hasSaveData) {
                                                SaveState.pending = true;
                                                this.game.setState((byte) 3);
                                            } else {
                                                this.screenState = 1;
                                                this.startRequested = true;
                                            }
                                        } else if (this.menuIndex == 2) {
                                            this.screenState = 6;
                                        } else if (this.menuIndex == 3) {
                                            this.screenState = 2;
                                        } else if (this.menuIndex == 4) {
                                            this.screenState = 3;
                                        } else if (this.menuIndex == 5) {
                                            this.screenState = 4;
                                        } else if (this.menuIndex == 6) {
                                            this.screenState = 11;
                                        }
                                    } else if (this.menuIndex == 0) {
                                        // Entries in this layout: 0 new game, 1 continue, 2 music
                                        // setting, 3 help, 4 credits, 5 leave the application.
                                        this.game.resetGame();
                                        this.game.selectedSlot = 0;
                                        this.game.level = 0;
                                        this.game.setState((byte) 3);
                                    } else if (this.menuIndex == 1) {
                                        if (this.game.hasSaveData) {
                                            // In this layout continuing also switches off the
                                            // monster layer before the pending save is applied on
                                            // the game screen.
                                            this.game.monsterLayer.active = false;
                                            SaveState.pending = true;
                                            this.game.setState((byte) 3);
                                        } else {
                                            this.screenState = 1;
                                        }
                                    } else if (this.menuIndex == 2) {
                                        this.screenState = 2;
                                    } else if (this.menuIndex == 3) {
                                        this.screenState = 3;
                                    } else if (this.menuIndex == 4) {
                                        this.screenState = 4;
                                    } else if (this.menuIndex == 5) {
                                        this.game.midlet.exitApp();
                                    }
                                } else if (this.screenState == 2) {
                                    // Select in the music setting flips Assets.musicOn and, when
                                    // turning it on, names the track again; playMusic is called
                                    // after either change, and paintMusicSetting shows the new
                                    // value on the next paint.
                                    if (Assets.musicOn) {
                                        Assets.musicOn = false;
                                    } else if (!Assets.musicOn) {
                                        Assets.musicOn = true;
                                        Assets.musicFile = "Fz_.mid";
                                    }
                                    Assets.playMusic();
                                } else if (this.screenState == 1) {
                                    // Select on the new-game prompt starts a new game exactly as
                                    // menu entry 0 does.
                                    this.game.resetGame();
                                    this.game.selectedSlot = 0;
                                    this.game.level = 0;
                                    this.game.setState((byte) 3);
                                } else if (this.screenState == 6) {
                                }
                            } else if (keyCode == -7) {
                                // Right soft key: state 10 leaves the application, state 8 skips
                                // to the intro without music changes, states 1 and 2 return to the
                                // menu, state 3 steps back one level and state 4 leaves the
                                // credits.
                                if (this.screenState == 10) {
                                    this.game.midlet.exitApp();
                                } else if (this.screenState == 8) {
                                    this.screenState = 9;
                                } else if (this.screenState == 1) {
                                    this.screenState = 0;
                                } else if (this.screenState == 2) {
                                    this.screenState = 0;
                                } else if (this.screenState == 3) {
                                    // From an open page, back returns to the row list with the
                                    // highlight reset to row 0; from the list it clears the dialog
                                    // and returns to the menu.
                                    if (this.helpPage != 0) {
                                        this.helpIndex = 0;
                                        this.helpPage = 0;
                                    } else {
                                        this.game.dialog.clear();
                                        this.screenState = 0;
                                    }
                                } else if (this.screenState == 4) {
                                    // Removes the credits text from the shared dialog before the
                                    // menu is shown.
                                    this.game.dialog.clear();
                                    this.screenState = 0;
                                }
                            }
                        } else if (this.screenState == 0) {
                            // Right key in state 0 clears any dialog text and selects the next
                            // entry. Example with six menu images: index 5 becomes 6, which is
                            // above 5, so it wraps to 0.
                            this.game.dialog.clear();
                            ++this.menuIndex;
                            // Wraps to the first entry after the last; the count comes from
                            // imgMenus.length.
                            if (this.menuIndex > this.game.imgMenus.length - 1) {
                                this.menuIndex = 0;
                            }
                        } else if (this.screenState == 2 && this.toggleFlag == 0) {
                            // In the music setting the right key sets toggleFlag from 0 to 1 and
                            // the left key sets it back; a repeat press in the same direction
                            // changes nothing.
                            this.toggleFlag = 1;
                        }
                    } else if (this.screenState == 0) {
                        // Left key in state 0 selects the previous entry; from 0 it wraps to
                        // imgMenus.length - 1, for example 6 with seven images.
                        this.game.dialog.clear();
                        --this.menuIndex;
                        if (this.menuIndex < 0) {
                            this.menuIndex = this.game.imgMenus.length - 1;
                        }
                    } else if (this.screenState == 2 && this.toggleFlag == 1) {
                        this.toggleFlag = 0;
                    }
                } else if (this.screenState == 4) {
                    // Down key on the credits scrolls the dialog one step when more text lies
                    // below.
                    if (this.game.dialog.canScrollDown()) {
                        this.game.dialog.scrollDown();
                    }
                } else if (this.screenState == 3) {
                    // Down key on the help list moves the highlight down; row 5 wraps to row 0. It
                    // also moves while a page is open, changing which row the arrow marks on
                    // return.
                    ++this.helpIndex;
                    if (this.helpIndex > 5) {
                        this.helpIndex = 0;
                    }
                } else if (this.screenState == 0) {
                    // Down key in state 0 acts like the right key and selects the next entry.
                    ++this.menuIndex;
                    this.game.dialog.clear();
                    if (this.menuIndex > this.game.imgMenus.length - 1) {
                        this.menuIndex = 0;
                    }
                }
            } else if (this.screenState == 4) {
                // Up key on the credits scrolls back when the dialog is not at its top.
                if (this.game.dialog.canScrollUp()) {
                    this.game.dialog.scrollUp();
                }
            } else if (this.screenState == 3) {
                // Up key on the help list moves the highlight up; row 0 wraps to row 5.
                --this.helpIndex;
                if (this.helpIndex < 0) {
                    this.helpIndex = 5;
                }
            } else if (this.screenState == 0) {
                // Up key in state 0 acts like the left key and selects the previous entry.
                this.game.dialog.clear();
                --this.menuIndex;
                if (this.menuIndex < 0) {
                    this.menuIndex = this.game.imgMenus.length - 1;
                }
            }

        }
    }

    /**
     * Draws the logo sequence. When it ends, this moves to the intro animation (state 9),
     * re-applies the track name if music was switched on meanwhile, releases the logo (stopping its
     * tune) and starts the music if it is on. Always returns false.
     */
    public boolean paintLogo(Graphics g) {
        // animFinished is read after render, so a render call that ends the sequence is acted on
        // in this same call.
        this.logoScreen.render(g);
        if (this.logoScreen.animFinished) {
            this.screenState = 9;
            if (Assets.musicOn) {
                Assets.musicFile = "Fz_.mid";
            }

            // The logo is released before playMusic, so its tune is stopped before the menu track
            // starts.
            this.logoScreen.release();
            Assets.playMusic();
            // From here on logoScreen is null, so state 7 must not be entered again, because both
            // paintScreen and handleKey use it in that state.
            this.logoScreen = null;
        }

        return false;
    }

    /**
     * helpPage 0 draws the six-row list with the arrow on helpIndex; pages 1 to 6 all draw the
     * same way, and only the text loaded by handleKey differs. Any other value draws nothing.
     */
    public void paintHelpPage(Graphics g) {
        switch(this.helpPage) {
            case 0:
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                g.drawImage(this.game.background, 0, 0, 0);

                int rowSpacing;
                // One row per tips entry, so tips needs at least six. Rows are button height + 8
                // apart: with a 20-pixel button the spacing is 28, row 2 has its button at y 73
                // and its text at y 83.
                for(int i = 0; i < 6; ++i) {
                    rowSpacing = this.game.buttonImage.getHeight() + 8;
                    g.drawImage(this.game.buttonImage, this.game.screenWidth / 2 - this.game.buttonImage.getWidth() / 2, rowSpacing * i + 17, 0);
                    g.drawString(this.game.tips[i], this.game.screenWidth / 2 - GameMain.font.stringWidth(this.game.tips[i]) / 2, rowSpacing * i + 27, 0);
                }

                // The footer image is drawn twice through clips: its left half at the screen's
                // left edge, its right half at the right edge. Example: footer width 100 and
                // screen width 240 give a right clip from x 190 to 240 and the image drawn at x
                // 140, so only its right half shows.
                g.setClip(0, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, 0, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                g.setClip(this.game.screenWidth - this.game.footerImage.getWidth() / 2, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, this.game.screenWidth - this.game.footerImage.getWidth() / 2 * 2, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                // Clip is reset so the arrow is not cut by the footer clip left from the draw
                // above.
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                rowSpacing = this.game.buttonImage.getHeight() + 8;
                // The arrow sits 3 pixels left of the buttons and 14 pixels below the top of the
                // highlighted row. Example: spacing 28 and helpIndex 1 give y 59.
                g.drawImage(this.game.arrowImages[3], this.game.screenWidth / 2 - this.game.buttonImage.getWidth() / 2 - this.game.arrowImages[3].getWidth() - 3, this.helpIndex * rowSpacing + 31, 0);
                break;
            case 1:
                // Pages show only the right footer half, the side of the right soft key that leads
                // back to the list.
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
                // The text was laid out to width screenWidth - 20, so drawing at x 10 leaves a
                // 10-pixel margin on each side.
                this.game.dialog.draw(g, 10, 10);
                g.setClip(this.game.screenWidth - this.game.footerImage.getWidth() / 2, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, this.game.screenWidth - this.game.footerImage.getWidth() / 2 * 2, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                break;
            case 2:
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
                this.game.dialog.draw(g, 10, 10);
                g.setClip(this.game.screenWidth - this.game.footerImage.getWidth() / 2, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, this.game.screenWidth - this.game.footerImage.getWidth() / 2 * 2, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                break;
            case 3:
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
                this.game.dialog.draw(g, 10, 10);
                g.setClip(this.game.screenWidth - this.game.footerImage.getWidth() / 2, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, this.game.screenWidth - this.game.footerImage.getWidth() / 2 * 2, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                break;
            case 4:
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
                this.game.dialog.draw(g, 10, 10);
                g.setClip(this.game.screenWidth - this.game.footerImage.getWidth() / 2, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, this.game.screenWidth - this.game.footerImage.getWidth() / 2 * 2, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                break;
            case 5:
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
                this.game.dialog.draw(g, 10, 10);
                g.setClip(this.game.screenWidth - this.game.footerImage.getWidth() / 2, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, this.game.screenWidth - this.game.footerImage.getWidth() / 2 * 2, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                break;
            case 6:
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
                this.game.dialog.draw(g, 10, 10);
                g.setClip(this.game.screenWidth - this.game.footerImage.getWidth() / 2, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, this.game.screenWidth - this.game.footerImage.getWidth() / 2 * 2, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                break;
            default:
                break;
        }

    }

    /**
     * Clears to black and sets white before dispatching on screenState; a state with no case, such
     * as 5, shows only the black screen. States 7 and 9 may change screenState during this call.
     */
    public void paintScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        g.setColor(16777215);
        switch(this.screenState) {
            case 0:
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                g.drawImage(this.game.background, 0, 0, 0);
                // render is called every frame in state 0; once it returns true, fadeIn is set to
                // 55 and the menu widgets and menu keys become active.
                if (this.game.scroller.render(g)) {
                    this.game.fadeIn = 55;
                    this.introDone = true;
                }

                // Drawn in order slider, button, label, each over the one before; the button top
                // is 63 pixels and the label 50 pixels above the bottom edge. imgMenus[menuIndex]
                // relies on menuIndex staying in range.
                if (!this.hidden && this.introDone) {
                    g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                    g.drawImage(this.game.imgSlider, this.game.screenWidth / 2 - this.game.imgSlider.getWidth() / 2, this.game.screenHeight - this.game.imgSlider.getHeight(), 0);
                    g.drawImage(this.game.buttonImage, this.game.screenWidth / 2 - this.game.buttonImage.getWidth() / 2, this.game.screenHeight - 63, 0);
                    g.drawImage(this.game.imgMenus[this.menuIndex], this.game.screenWidth / 2 - this.game.imgMenus[this.menuIndex].getWidth() / 2, this.game.screenHeight - 50, 0);
                }
                break;
            case 1:
                // New-game prompt: a translucent blue band 100 pixels high, centred vertically,
                // with one line above it and one inside it. Both footer halves are drawn because
                // both soft keys act here: select starts a new game and the right soft key returns
                // to the menu.
                g.setColor(24, 120, 210);
                Assets.fillTranslucentRect(g, 0, this.game.screenHeight / 2 - 50, this.game.screenWidth, 100, 200);
                g.setColor(255, 255, 255);
                g.drawString("Chưa\u00a0có", this.game.screenWidth / 2 - GameMain.font.stringWidth("Chưa\u00a0có") / 2, this.game.screenHeight / 2 - 70, 0);
                g.drawString("Có\u00a0muốn\u00a0bắt\u00a0đầu\u00a0trò\u00a0chơi\u00a0mới\u00a0không?", this.game.screenWidth / 2 - GameMain.font.stringWidth("Có\u00a0muốn\u00a0bắt\u00a0đầu\u00a0trò\u00a0chơi\u00a0mới\u00a0không?") / 2, this.game.screenHeight / 2 - 7, 0);
                g.setClip(0, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, 0, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                g.setClip(this.game.screenWidth - this.game.footerImage.getWidth() / 2, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, this.game.screenWidth - this.game.footerImage.getWidth() / 2 * 2, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                break;
            case 2:
                this.paintMusicSetting(g);
                break;
            case 3:
                this.paintHelpPage(g);
                break;
            case 4:
                // Credits text depends on GameMain.vietnameseVersion; the first form joins
                // Assets.credits entries 2, 3 and 8, so that array needs at least nine entries.
                // The text is rebuilt on every frame.
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
                if (GameMain.vietnameseVersion) {
                    this.creditsText = new StringBuffer().append("Tên\u00a0trò\u00a0chơi：#rKỵ\u00a0Sĩ\u00a0Rồng\u00a0-\u00a0Ragnarok#rPhát\u00a0hành\u00a0ủy\u00a0quyền：#r").append(Assets.credits[2]).append("Nội\u00a0dung\u00a0cung\u00a0cấp\u00a0bởi：#rStudio\u00a0Mẫu#rĐiện\u00a0thoại\u00a0hỗ\u00a0trợ\u00a0khách\u00a0hàng：").append(Assets.credits[3]).append("#rEmail：").append(Assets.credits[8]).toString();
                } else {
                    this.creditsText = "游戏名称：#r圣殿龙骑士-仙境传说#r发行商：样例传媒#r客服电话：000-0000000#r客服邮箱：support@publisher.example#r开发商：#r示例工作室#r公司网址:www.studio.example";
                }

                if (this.game.dialog.totalPages() > 1) {
                    // The "page / total" text is centred on screenWidth / 2. It appears only when
                    // the text spans more than one page.
                    g.drawString(new StringBuffer().append(this.game.dialog.currentPage()).append(" / ").append(this.game.dialog.totalPages()).toString(), this.game.screenWidth / 2, this.game.screenHeight - 25, Graphics.HCENTER | Graphics.TOP);
                }

                // The text is laid out to width screenWidth - 20 and height screenHeight - 30 and
                // drawn from y 30, under the area where the page count is drawn.
                this.game.dialog.setText(this.creditsText, this.game.screenWidth - 20, this.game.screenHeight - 30, false, 0, 1048575);
                this.game.dialog.draw(g, 10, 30);
                g.setClip(this.game.screenWidth - this.game.footerImage.getWidth() / 2, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, this.game.screenWidth - this.game.footerImage.getWidth() / 2 * 2, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                break;
            case 6:
                // Drawing is delegated to LogoScreen; handleKey passes the keys for this state to
                // LogoScreen.handleExitKey.
                LogoScreen.drawConfirmExit(g);
                break;
            case 7:
                // The backdrop is white while flashPhase is 0 or 1 and black otherwise; the logo
                // is then drawn over it.
                if (this.flashPhase <= 1) {
                    g.setColor(255, 255, 255);
                } else {
                    g.setColor(0);
                }
                g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
                g.setColor(16777215);
                // The false result is ignored; the call may set screenState to 9 and null
                // logoScreen during this paint.
                this.paintLogo(g);
                break;
            case 8:
                // Music prompt screen: both footer halves for the two soft keys, with imgTimer
                // centred on the screen.
                g.setClip(0, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, 0, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                g.setClip(this.game.screenWidth - this.game.footerImage.getWidth() / 2, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, this.game.screenWidth - this.game.footerImage.getWidth() / 2 * 2, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                g.drawImage(this.game.imgTimer, this.game.screenWidth / 2 - this.game.imgTimer.getWidth() / 2, this.game.screenHeight / 2 - this.game.imgTimer.getHeight() / 2, 0);
                break;
            case 9:
                // During steps 10 to 16 a white band from screenHeight/2 - 50, 120 pixels high, is
                // drawn behind the frame.
                if (this.loader.step > 9 && this.loader.step < 17) {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, this.game.screenHeight / 2 - 50, this.game.screenWidth, 120);
                }

                // Each frame is drawn around the centre of the screen.
                this.loader.draw(g, this.game.screenWidth / 2, this.game.screenHeight / 2);
                // Advance the animation every third frame
                if (this.frameCounter++ > 1) {
                    this.frameCounter = 0;
                    // frameCounter goes 0, 1, 2; only at 2 does the test pass, it returns to 0 and
                    // the loader steps once. When advance reports the end, the screen is filled
                    // white, the menu takes over with fadeIn 10 and the loader is reset; returning
                    // here skips the letterbox bands and overlays below.
                    if (this.loader.advance()) {
                        g.setColor(255, 255, 255);
                        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
                        this.screenState = 0;
                        this.game.fadeIn = 10;
                        this.loader.reset();
                        return;
                    }
                }

                // Black letterbox bands hide the area outside the animation: the top band is 100
                // pixels before step 17 and 80 pixels from then on. The bottom band starts at
                // screenHeight/2 + 60, for example at y 220 on a 320-pixel screen.
                if (this.loader.step < 17) {
                    g.setColor(0);
                    g.fillRect(0, 0, this.game.screenWidth, 100);
                    g.setColor(0);
                    g.fillRect(0, this.game.screenHeight / 2 + 60, this.game.screenWidth, this.game.screenHeight - this.game.screenHeight / 2 + 60);
                } else {
                    g.setColor(0);
                    g.fillRect(0, 0, this.game.screenWidth, 80);
                    g.setColor(0);
                    g.fillRect(0, this.game.screenHeight / 2 + 60, this.game.screenWidth, this.game.screenHeight - this.game.screenHeight / 2 + 60);
                }

                // At step 46 frames[5] covers the screen from the origin; steps 47 to 49 draw
                // frames[6] and call game.setLayer(1) on each of those frames.
                if (this.loader.step == 46) {
                    g.drawImage(this.loader.frames[5], 0, 0, 0);
                } else if (this.loader.step > 46 && this.loader.step < 50) {
                    this.game.setLayer(1);
                    g.drawImage(this.loader.frames[6], 0, 0, 0);
                }
                break;
            case 10:
                // Notice screen with a centred title at y 10; the text is placed into the dialog
                // once and drawn below the title.
                g.setColor(0);
                g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
                g.setColor(16777215);
                g.drawString("Thông báo bản quyền", this.game.screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP);
                if (this.game.dialog.isEmpty()) {
                    // The height is rounded down to a multiple of 25. A 320-pixel screen gives
                    // (320 - 50) / 25 * 25 = 250. The text is placed only while isEmpty() is
                    // true.
                    this.game.dialog.setText("您正在使用的应用程序由示例工作室开发，并拥有其全部知识产权和版权。此应用程序为演示版本，只提供于合作伙伴演示使用，任何未经本公司授权的传播和使用行为，本公司都将追究其相关的法律责任。", this.game.screenWidth - 20, (this.game.screenHeight - 50) / 25 * 25, false, 0, 16777215);
                }

                // Drawn from y 30, just below the title line.
                this.game.dialog.draw(g, 10, 30);
                if (this.game.dialog.totalPages() > 1) {
                    g.drawString(new StringBuffer().append(this.game.dialog.currentPage()).append(" / ").append(this.game.dialog.totalPages()).toString(), this.game.screenWidth / 2, this.game.screenHeight - 25, Graphics.HCENTER | Graphics.TOP);
                }

                // Both footer halves are shown because both soft keys act here: select moves to
                // the music prompt and the right soft key leaves the application.
                g.setClip(0, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, 0, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                g.setClip(this.game.screenWidth - this.game.footerImage.getWidth() / 2, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
                g.drawImage(this.game.footerImage, this.game.screenWidth - this.game.footerImage.getWidth() / 2 * 2, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
                break;
            case 11:
                // Two-page exit dialog, drawn by LogoScreen; handleKey tracks its page through
                // LogoScreen.exitPage.
                LogoScreen.drawExitDialog(g);
                break;
            default:
                break;
        }

    }

    /**
     * Draws the music setting: both footer halves, then the label ending at the screen centre and
     * the current value starting 3 pixels right of it, both at screenHeight/2 - 10. The value is
     * read from Assets.musicOn on each paint, so a toggle in handleKey shows on the next frame.
     */
    public void paintMusicSetting(Graphics g) {
        g.setClip(0, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
        g.drawImage(this.game.footerImage, 0, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
        g.setClip(this.game.screenWidth - this.game.footerImage.getWidth() / 2, this.game.screenHeight - this.game.footerImage.getHeight(), this.game.footerImage.getWidth() / 2, this.game.footerImage.getHeight());
        g.drawImage(this.game.footerImage, this.game.screenWidth - this.game.footerImage.getWidth() / 2 * 2, this.game.screenHeight - this.game.footerImage.getHeight(), 0);
        g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
        g.drawString("Âm\u00a0nhạc：", this.game.screenWidth / 2 - GameMain.font.stringWidth("Âm\u00a0nhạc："), this.game.screenHeight / 2 - 10, 0);
        // The on text and the off text both start at the same x, so the label and value stay
        // aligned whichever is shown.
        if (Assets.musicOn) {
            g.drawString("Mở", this.game.screenWidth / 2 + 3, this.game.screenHeight / 2 - 10, 0);
        } else {
            g.drawString("Tắt", this.game.screenWidth / 2 + 3, this.game.screenHeight / 2 - 10, 0);
        }

    }
}
