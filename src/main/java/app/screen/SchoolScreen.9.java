package app.screen;

import ralrarex.android.ui.KeyInput;
import ralrarex.game.config.GameConfig;
import app.school.GameSession;

/**
 * Handles key input for the school screen. GameState.mode picks the active handler, and menuOpen,
 * tab, page, listMode and the cursor fields keep per-screen state between frames.
 */
public final class SchoolScreen extends BaseScreen {
    private GameSession input;
    private GameLoop dialog3;

    /** ボタンの状態管理 */
    private KeyInput buttonState;

    /**
     * optionNames, optionValues, optionFlags, optionEnabled and optionCounts share one index and
     * must keep the same length and order.
     */
    protected static final String[] optionNames = { "画面", "ｽﾋﾟｰﾄﾞ", "BGM", "効果音" };
    protected static final String[][] optionValues = {
        {"描画優先", "速度優先"},
        {"高速", "普通"},
        {}, {}
    };
    /**
     * The parameter key that readParam and setParam use for each settings entry.
     */
    protected static final int [] optionFlags = { 0x060000, 0x070000, 0x080000, 0x090000 };
    /**
     * true means the entry holds an inverted 0/1 value; see the settings handler.
     */
    protected static final boolean [] optionEnabled = { true, true, false, false };
    /**
     * The number of values left and right cycle through for each entry.
     */
    protected static final int [] optionCounts = { 2, 2, 6, 6 };
    boolean adsDisabled = false;

    private int cursor;
    private int animTick;

    /**
     * Handles one frame of input and returns true, except when confirmation 150 returns the result
     * of dialog3.finish().
     */
    private boolean handleInput() {
        boolean ret = true;

        // dialog3 is updated while the menu is open and in modes 1 and 16. Mode 1 calls it again
        // inside its own branch below.
        if (GameState.menuOpen==1) {
            this.dialog3.update();
        }
        if (GameState.mode==1) {
            this.dialog3.update();
        }
        if (GameState.mode==16) {
            this.dialog3.update();

        }

        if (GameState.menuOpen==1 && GameState.mode==0) {

            if (this.buttonState.isPressed(131072)) {
                GameState.menuCursor--;
            }
            if (this.buttonState.isPressed(524288)) {
                GameState.menuCursor++;
            }
            if (GameSession.isButtonEnabled(11)) {
                KeyInput.openUrl(GameConfig.homeUrl);
            }
            if (this.buttonState.isClicked(4194304)) {
                GameState.menuOpen=0;
                GameState.menuAnim=0;
            }
            // cursorY is restored from the position last confirmed in that submenu. Each submenu
            // saves it back into its own slot of lastCursor: 5 for mode 6, 3 for mode 8, 2 for
            // mode 17 and 1 for mode 19.
            if (this.buttonState.isPressed(1048576) || this.buttonState.isPressed(262144)) {
                GameState.menuTimer=0;
                GameState.cursorY = GameState.lastCursor[GameState.menuCursor];
                GameState.menuNew[GameState.menuCursor] = 0;
                // The first entry opens the build list directly on the grid page with no build
                // target.
                if (GameState.menuCursor==0) {
                    GameState.menuOpen=0;
                    GameState.tab=0;
                    GameState.page=1;
                    GameState.cursorX=0;
                    GameState.cursorY=0;
                    GameState.subState[1]=0;
                    GameState.listMode=0;
                    GameState.buildTarget=-1;
                    GameState.mode = 1;
                }
                if (GameState.menuCursor==1) {
                    GameState.mode = 19;
                }
                if (GameState.menuCursor==2) {
                    GameState.mode = 17;
                }
                if (GameState.menuCursor==3) {
                    GameState.mode = 8;
                }
                if (GameState.menuCursor==4) {
                    GameState.mapState=0;
                    GameState.mode = 16;
                }
                if (GameState.menuCursor==5) {
                    GameState.mode = 6;
                }
            }
            // The six menu entries wrap at both ends, after any press has been handled.
            if (GameState.menuCursor<0) {
                GameState.menuCursor=5;
            }
            if (GameState.menuCursor>5) {
                GameState.menuCursor=0;
            }

        } else if (GameState.mode>0 && GameState.mode!=0 && GameState.mode!=1 && GameState.mode!=6 &&
            GameState.mode!=8 && GameState.mode!=10 && GameState.mode!=11 &&
            GameState.mode!=12 && GameState.mode!=14 && GameState.mode!=15 &&
            GameState.mode!=16 && GameState.mode!=17 && GameState.mode!=18 &&
            GameState.mode!=19 && GameState.mode!=22 && GameState.mode!=25 &&
            GameState.mode!=26 && GameState.mode!=27 && GameState.mode!=28 &&
            GameState.mode!=30 && GameState.mode!=32 && GameState.mode!=33 &&
            GameState.mode!=34 && GameState.mode!=35 && GameState.mode!=37 &&
            GameState.mode!=38 && GameState.mode!=39 && GameState.mode!=41 &&
            GameState.mode!=45 && GameState.mode!=46 && GameState.mode!=47 &&
            GameState.mode!=48 && GameState.mode!=49 && GameState.mode!=50 &&
            GameState.mode!=80 && GameState.mode!=99 && GameState.mode!=100 &&
            this.buttonState.isClicked(4194304)) {
            // A cancel press (4194304) in any positive mode not in the list above lands here and
            // returns to the field with the menu closed. A mode that handles cancel itself must be
            // added to that list. Otherwise this branch takes the press, and the mode's own code
            // below does not run in that frame.
            GameState.mode = 0;
            GameState.menuOpen = 0;
            GameState.lastDrawn = -999;

        } else {
            // The debug offsets move only while debugMode is 99, and cancel leaves that mode.
            if (GameState.debugMode==99) {
                if (this.buttonState.isPressed(262144)) {
                    GameState.debugX++;
                }
                if (this.buttonState.isPressed(65536)) {
                    GameState.debugX--;
                }
                if (this.buttonState.isPressed(131072)) {
                    GameState.debugY--;
                }
                if (this.buttonState.isPressed(524288)) {
                    GameState.debugY++;
                }
                if (this.buttonState.isClicked(4194304)) {
                    GameState.debugMode = 0;
                }
            }

            if (GameState.mode==1) {
                this.dialog3.update();
                if (GameState.page==0) {

                    if (this.buttonState.isPressed(262144)) {
                        GameState.tab++;
                        if (GameState.tab>2) {
                            GameState.tab=0;
                        }
                        GameState.listMode=0;
                    }
                    if (this.buttonState.isPressed(65536)) {
                        GameState.tab--;
                        if (GameState.tab<0) {
                            GameState.tab=2;
                        }
                        GameState.listMode=0;
                    }
                    if (this.buttonState.isClicked(4194304)) {
                        GameState.mode = 0;
                        GameState.lastDrawn = -999;
                    }
                    if (this.buttonState.isClicked(1048576) || this.buttonState.isPressed(524288)) {
                        GameState.page=1;
                        GameState.cursorX=0;
                        GameState.cursorY=0;
                    }

                } else if (GameState.page==1) {

                    if (this.buttonState.isPressed(262144)) {
                        GameState.cursorX++;
                        // Moving right past column 1, or left past column 0, switches to the next
                        // or previous of the three tabs. It resets the cursor and scroll and
                        // recomputes the selection.
                        if (GameState.cursorX>1) {
                            GameState.cursorX=0;
                            GameState.cursorY=0;
                            GameState.listMode=0;
                            GameState.tab++;
                            if (GameState.tab>2) {
                                GameState.tab=0;
                            }
                            GameState.updateSelection();
                        }
                    }
                    if (this.buttonState.isPressed(65536)) {
                        GameState.cursorX--;
                        if (GameState.cursorX<0) {
                            GameState.cursorX=1;
                            GameState.cursorY=0;
                            GameState.listMode=0;
                            GameState.tab--;
                            if (GameState.tab<0) {
                                GameState.tab=2;
                            }
                            GameState.updateSelection();
                        }
                    }
                    if (this.buttonState.isPressed(131072)) {
                        GameState.cursorY--;
                        if (GameState.cursorY<0) {
                            GameState.cursorY=0;
                            if (GameState.listMode>0) {
                                GameState.listMode--;
                            }
                        }
                    }
                    if (this.buttonState.isPressed(524288)) {
                        GameState.cursorY++;
                        // cursorY stays within rows 0..2. Moving past the bottom row scrolls
                        // listMode instead, up to maxScroll; moving past the top scrolls back down
                        // to 0.
                        if (GameState.cursorY>2) {
                            GameState.cursorY=2;
                            if (GameState.listMode<GameState.maxScroll) {
                                GameState.listMode++;
                            }
                        }
                    }
                    if (this.buttonState.isClicked(4194304)) {
                        GameState.mode = 0;
                        GameState.lastDrawn = -999;
                    }
                    // List index = listMode*2 + cursorY*2 + cursorX, a two-column grid of three
                    // rows scrolled one row per listMode. For example, listMode 1, cursorY 2,
                    // cursorX 1 gives index 7. The listCount check keeps empty grid cells from
                    // being selected.
                    if (this.buttonState.isClicked(2097152) && (GameState.tab>0) && (GameState.listCount>(GameState.listMode*2)+(GameState.cursorY*2)+GameState.cursorX)) {
                        GameState.selectedFacility = GameState.list[(GameState.listMode*2)+(GameState.cursorY*2)+GameState.cursorX];
                        GameState.log(GameState.facilityType[GameState.selectedFacility]+" "+GameState.selectedFacility);
                        // Facility type 11 shows an explanatory message here instead of opening
                        // mode 47.
                        if (GameState.facilityType[GameState.selectedFacility]==11) {
                            GameState.showMessage("ひとつの職員室に教員を4人まで所属させることが出来ます。",GameState.mode);
                        } else {
                            GameState.mode = 47;
                        }
                    }
                    if (this.buttonState.isClicked(1048576) && (GameState.listCount>(GameState.listMode*2)+(GameState.cursorY*2)+GameState.cursorX)) {
                        // The build state is cleared before startBuild so flags from an earlier
                        // placement do not carry over.
                        for (int i = 0; i<GameState.buildFlags.length; i++) {
                            GameState.buildFlags[i]=0;
                        }
                        GameState.buildCount=0;
                        GameState.controlMode=1;
                        GameState.buildType=GameState.facilityType[GameState.list[(GameState.listMode*2)+(GameState.cursorY*2)+GameState.cursorX]];
                        GameState.dragState=0;
                        GameState.startBuild();
                        GameState.mode = 0;
                        GameState.menuOpen=0;
                        GameState.menuAnim=0;

                        // チュートリアル
                        if (this.input.tutorial.flags[4] == 0 && (GameState.buildType==1||GameState.buildType>=51&&GameState.buildType<=60)) {
                            this.input.tutorial.flags[4] = 1;
                            GameState.showMessage(formatText("これから通路を敷きます!!|敷き始めたい場所をタッチで決めると、そのままドラッグで通路を伸ばせます。"), GameState.mode);
                        } else if (this.input.tutorial.flags[5] == 0 && GameState.buildType!=2) {
                            this.input.tutorial.flags[5] = 1;
                            GameState.showMessage(formatText("画面をスクロールしながら建てる場所を選びます。建物をタッチしながら動かせば細かい調整もできます。"), GameState.mode);
                        }
                    }
                }

            } else if (GameState.mode==6) {

                if (this.buttonState.isPressed(131072)) {
                    GameState.cursorY--;
                }
                if (this.buttonState.isPressed(524288)) {
                    GameState.cursorY++;
                }
                if (GameState.cursorY<0) {
                    GameState.cursorY=5;
                }
                if (GameState.cursorY>5) {
                    GameState.cursorY=0;
                }
                if (this.buttonState.isClicked(2097152)) {
                    KeyInput.openUrl(GameConfig.homeUrl);
                }

                if (this.buttonState.isClicked(4194304) || this.buttonState.isPressed(65536)) {
                    GameState.mode = 0;
                    GameState.menuAnim=0;
                    GameState.lastDrawn = -999;
                }
                if (this.buttonState.isClicked(1048576) || this.buttonState.isPressed(262144)) {
                    GameState.lastCursor[5] = GameState.cursorY;
                    if (GameState.cursorY==0) {
                        // A failed save is swallowed; mode stays 6 and no confirmation appears. On
                        // success, confirmation 51 returns to mode 0.
                        try {
                            this.input.saveGame();
                            System.out.println("セーブ完了");
                            GameState.returnMode = 0;
                            GameState.mode = 15;
                            GameState.confirmId = 51;
                            GameState.menuOpen = 0;
                        } catch (Exception e) {

                        }

                    } else if (GameState.cursorY==1) {
                        cursor = 0;
                        GameState.cursorY = 0;
                        GameState.mode = 9;
                        GameState.menuOpen = 0;

                    } else if (GameState.cursorY==2) {
                        GameSession.showExtraMenu();

                    } else if (GameState.cursorY==3) {
                        GameState.openHelp();
                        // Each page stores its header image before switching mode.
                        GameState.menuImages[0] = this.input.images.list[18];
                        GameState.helpPage=0;
                        GameState.mode = 7;
                        GameState.menuOpen=0;

                    } else if (GameState.cursorY==4) {
                        GameState.openExtras();
                        GameState.menuImages[2] = this.input.images.list[14];
                        GameState.mode = 91;
                        GameState.cursorX=0;
                        GameState.menuOpen=0;

                    } else if (GameState.cursorY==5) {
                        GameState.confirmChoice=0;
                        // Confirmation 153 opens on choice 0, so confirming straight away runs the
                        // reset.
                        GameState.returnMode = GameState.mode;
                        GameState.mode = 15;
                        GameState.confirmId = 153;

                    } else if (GameState.cursorY==6) {
                        GameState.confirmChoice=1;
                        GameState.returnMode = GameState.mode;
                        GameState.mode = 15;
                        GameState.confirmId = 150;
                    }
                }
            } else if (GameState.mode==7) {

                if (this.buttonState.isClicked(1048576)) {
                    KeyInput.openUrl(GameConfig.howtoUrl);
                }

            } else if (GameState.mode==8) {

                if (this.buttonState.isPressed(131072)) {
                    GameState.cursorY--;
                    if (GameState.cursorY<0) {
                        GameState.cursorY=2;
                    }
                }
                if (this.buttonState.isPressed(524288)) {
                    GameState.cursorY++;
                    if (GameState.cursorY>2) {
                        GameState.cursorY=0;
                    }
                }
                if (this.buttonState.isClicked(4194304) || this.buttonState.isPressed(65536)) {
                    GameState.mode = 0;
                    GameState.menuAnim=0;
                    GameState.lastDrawn = -999;
                }
                if (this.buttonState.isClicked(1048576) || this.buttonState.isPressed(262144)) {
                    GameState.lastCursor[3] = GameState.cursorY;

                    if (GameState.cursorY==0) {
                        // list and subList get the same ranking. list feeds the rows of mode 12,
                        // and subList the left and right browsing of mode 10.
                        GameState.rankList = GameState.sortedStudents();
                        GameState.listCount=0;
                        for (int i = 0; i<GameState.rankCount; i++) {
                            GameState.list[GameState.listCount++] = GameState.rankList[i];
                        }
                        GameState.subCount=0;
                        for (int i = 0; i<GameState.rankCount; i++) {
                            GameState.subList[GameState.subCount++] = GameState.rankList[i];
                        }
                        // With no students, a message is shown and the screen returns to the field
                        // instead of opening an empty ranking.
                        if (GameState.listCount==0) {
                            GameState.showMessage("生徒が一人もいません…|このままではわが校の先行きは大変暗いです。/急いで教室を建て魅力的な学校にしましょう!!", 0);
                        } else {
                            GameState.tab=0;
                            GameState.page=0;
                            GameState.cursorY=0;
                            GameState.listMode=0;
                            GameState.mode = 12;
                        }

                    } else if (GameState.cursorY==1) {
                        GameState.listCount=0;
                        for (int i = 0; i<GameState.studentCapacity; i++) {
                            if (GameState.studentActive[i]>0 && GameState.studentStatus[i]==1) {
                                GameState.list[GameState.listCount++] = i;
                            }
                        }
                        GameState.tab=0;
                        GameState.page=0;
                        GameState.cursorY=0;
                        GameState.listMode=5;
                        GameState.returnMode=0;
                        GameState.mode = 12;

                    } else if (GameState.cursorY==2) {
                        GameState.updateFacilities();
                        GameState.listCount=0;
                        for (int i = 0; i<GameState.facilityCount; i++) {
                            if (GameState.typeCount[GameState.facilityType[i]]>0 && (GameState.facilityCategory[i]==1||GameState.facilityCategory[i]==2||GameState.facilityCategory[i]==3||GameState.facilityCategory[i]==6)) {
                                GameState.list[GameState.listCount++] = i;
                            }
                        }
                        GameState.tab=0;
                        GameState.page=0;
                        GameState.cursorY=0;
                        GameState.listMode=3;
                        GameState.mode = 12;
                    }

                    GameState.menuOpen=0;
                }

            } else if (GameState.mode == 9) {
                // ゲーム設定

                this.animTick = (this.animTick + 1) % 20;
                // touchIndex is cleared every frame on this screen.
                GameState.touchIndex = -1;

                if (this.buttonState.isPressed(131072)) {
                    this.cursor = (this.cursor - 1 + optionNames.length) % optionNames.length;
                }
                if (this.buttonState.isPressed(524288)) {
                    this.cursor = (this.cursor + 1) % optionNames.length;
                }

                int prev = this.readParam(optionFlags[this.cursor], 0);
                if (optionEnabled[cursor]) {
                    // For entries whose optionEnabled flag is set, the stored 0/1 value is
                    // inverted before it is shown: stored 0 is treated as index 1 and stored 1 as
                    // index 0. The write below inverts it back, so both steps must change
                    // together.
                    prev++;
                    prev %= 2;
                }
                if (this.cursor == 5) {
                    if (prev == -1) {
                        prev = 0;
                    } else {
                        prev = 1;
                    }
                }
                int val;
                // The second entry cannot be changed while records.flags[11] is 0; the value stays
                // as read.
                if (this.cursor == 1 && this.input.records.flags[11] == 0) {
                    val = prev;
                } else {
                    if (this.buttonState.isPressed(65536)) {
                        // Adding optionCounts before the modulo keeps the result non-negative;
                        // with 6 values, prev 0 moves to 5. If left and right are both pressed in
                        // one frame, the right step is applied to the already-decremented value
                        // and the two cancel out.
                        val = (prev - 1 + optionCounts[cursor]) % optionCounts[cursor];
                    } else {
                        val = prev;
                    }
                    if (this.buttonState.isPressed(262144)) {
                        val = ( val + 1) % optionCounts[cursor];
                    }
                }


                // The parameter is written only when the value actually moved, so a frame without
                // left or right never calls setParam.
                if (prev != val) {
                    if (optionEnabled[cursor]) {
                        val = (val+1) % 2;
                    }
                    if (this.cursor == 5) {
                        if (val==0) {
                            val = -1;
                        } else {
                            val = AppSettings.defaultValue();
                        }
                    }
                    this.setParam(optionFlags[cursor], val);
                }

                if (this.buttonState.isClicked(4194304)) {
                    try {
                        // A failed save is ignored and the screen closes anyway, so settings
                        // changed here can be lost without any message.
                        this.input.saveSettings();
                    } catch (Exception e) {}
                    GameState.mode = 0;
                }
                ret = true;

            } else if (GameState.mode==10) {
                if (GameState.listMode==0) {
                    if (GameState.tab==0) {
                        if (this.buttonState.isPressed(262144)) {
                            if (GameState.subCount>1) {
                                GameState.scrollOffset=0;
                            }
                            // cursorX wraps within 0..subCount-1. The student is read from subList
                            // only after the cursor has moved.
                            if (++GameState.cursorX > (byte) (GameState.subCount-1)) {
                                GameState.cursorX = 0;
                            }
                        }
                        if (this.buttonState.isPressed(65536)) {
                            if (GameState.subCount>1) {
                                GameState.scrollOffset=0;
                            }
                            if (--GameState.cursorX < 0) {
                                GameState.cursorX = (byte) (GameState.subCount-1);
                            }
                        }
                        if (this.buttonState.isPressed(262144) || this.buttonState.isPressed(65536)) {
                            GameState.student = GameState.subList[GameState.cursorX];
                            GameState.person = GameState.studentPerson[GameState.student];
                            GameState.friendCount=0;
                            // The friend list leaves out the student and inactive students, and
                            // needs a positive relation.
                            for (int i = 0; i<GameState.studentCapacity; i++) {
                                if (GameState.student!=i && GameState.studentActive[i]>0 && GameState.relations[GameState.student][i]>0) {
                                    GameState.friends[GameState.friendCount++] = i;
                                }
                            }
                        }

                        if (GameState.page==0) {
                            if (this.buttonState.isPressed(131072)) {
                                GameState.cursorY--;
                                if (GameState.cursorY<0) {
                                    GameState.cursorY=0;
                                }
                            }
                            if (this.buttonState.isPressed(524288)) {
                                GameState.cursorY++;
                                if (GameState.cursorY>0) {
                                    GameState.cursorY=0;
                                    GameState.page=1;
                                }
                            }

                        } else if (GameState.page==1) {
                            if (this.buttonState.isPressed(131072)) {
                                GameState.page=0;
                                GameState.cursorY=0;
                            }
                            if (this.buttonState.isPressed(524288)) {
                                GameState.page=2;
                            }

                        } else if (GameState.page>=2) {
                            if (this.buttonState.isPressed(131072)) {
                                GameState.page--;
                            }
                            if (this.buttonState.isPressed(524288)) {
                                GameState.page++;
                            }
                            // Friends are shown six per page after two fixed pages. The last page
                            // is (friendCount-1)/6+2, and Java's truncating division gives 2 for
                            // no friends and 3 for seven friends.
                            if (GameState.page>((GameState.friendCount-1)/6)+2) {
                                GameState.page=((GameState.friendCount-1)/6)+2;
                            }
                        }

                        if (this.buttonState.isClicked(2097152)) {
                            GameState.cameraMoving = 1;
                            GameState.cameraFromX = GameState.cameraX;
                            GameState.cameraFromY = GameState.cameraY;
                            GameState.cameraToX = (GameState.roomX[GameState.studentRoom[GameState.student]]*1)+(GameState.roomWidth[GameState.studentRoom[GameState.student]]/2);
                            GameState.cameraToY = (GameState.roomY[GameState.studentRoom[GameState.student]]*1)+(GameState.roomHeight[GameState.studentRoom[GameState.student]]/2);
                            GameState.followStudent = GameState.student;
                            GameState.controlMode = 2;
                            GameState.cameraDelay = 0;
                            GameState.mode = 0;

                            GameState.stats[54]++;
                            GameState.showNotice(GameState.personName[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"を追跡開始");
                            GameState.updateSelection();
                        }

                        if (this.buttonState.isClicked(4194304)) {
                            GameState.mode = GameState.prevMode;
                            // Going back to the staff room puts cursorY on the seat that holds
                            // this student, so the list reopens on the same row.
                            if (GameState.mode==11) {
                                GameState.listCount=0;
                                for (int i = 0; i<GameState.seatCount[GameState.selectedBuilding]; i++) {
                                    if (GameState.seats[GameState.selectedBuilding][i]>=0 && GameState.seats[GameState.selectedBuilding][i]==GameState.student) {
                                        GameState.cursorY=i;
                                    }
                                }
                                GameState.page=0;
                            } else if (GameState.mode == 12) {
                                // The ranking is rebuilt before reopening mode 12, because this
                                // screen may have changed the students.
                                GameState.rankList = GameState.sortedStudents();
                                GameState.listCount=0;
                                for (int i = 0; i<GameState.rankCount; i++) {
                                    GameState.list[GameState.listCount++] = GameState.rankList[i];
                                }
                                GameState.subCount=0;
                                for (int i = 0; i<GameState.rankCount; i++) {
                                    GameState.subList[GameState.subCount++] = GameState.rankList[i];
                                }
                                GameState.openMode(GameState.mode);
                            } else if (GameState.mode == 44) {
                                GameState.openMode(GameState.mode);
                            }
                        }
                        if (this.buttonState.isClicked(1048576)) {
                            if (GameState.page==0) {
                                if (GameState.careerFixed[GameState.student]!=0) {
                                    GameState.showMessage(GameState.personName[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"の進路は既に"+GameState.careerName[GameState.careerChoice[GameState.student]]+"に確定しています。", GameState.mode);
                                } else {
                                    GameState.returnMode = GameState.mode;
                                    GameState.pushMode(GameState.mode);
                                    GameState.listCount=0;
                                    for (int i = 0; i<GameState.careerCount; i++) {
                                        // Only careers that are found, at level 2 or above and
                                        // with a lock of at most 1 are offered. Mode 12 tab 1
                                        // builds the same list, so the two filters must stay the
                                        // same.
                                        if (GameState.careerFound[i]!=0 && GameState.careerLevel[i]>=2  && GameState.careerLock[i]<=1) {
                                            GameState.list[GameState.listCount++] = i;
                                        }
                                    }
                                    GameState.page=0;
                                    GameState.cursorY=0;
                                    for (int i = 0; i<GameState.listCount; i++) {
                                        if (GameState.careerChoice[GameState.student]==GameState.list[i]) {
                                            GameState.cursorY=i;
                                        }
                                    }
                                    // Puts the current career choice on screen within the six
                                    // visible rows. For example, index 8 becomes page 3 with
                                    // cursorY 5.
                                    if (GameState.cursorY>5) {
                                        GameState.page=GameState.cursorY-5;
                                        GameState.cursorY=5;
                                    }

                                    // チュートリアル
                                    if (GameState.tutorialShown[12]==0) {
                                        GameState.tutorialShown[12] = 1;
                                        GameState.showMessage("この画面では生徒の進路を変更できます。/最初のうちは発見されている進路は少ないかもしれませんが、成長していくと新しい進路を発見していきます!!/種類が増えてきたら生徒が向いてると思う進路に変更してみると良いでしょう。", 49);
                                    } else {
                                        GameState.mode = 49;
                                    }
                                }
                            } else if (GameState.page==1 && GameState.classId[GameState.student]%10!=0) {

                                boolean sub = false;
                                // The first active building whose class matches the student's
                                // class is used.
                                for (int i = 0; i<GameState.buildingCount; i++) {
                                    if (GameState.buildingActive[i]<=0) {
                                        continue;
                                    }
                                    if (GameState.buildingClass[i]==GameState.classId[GameState.student]) {
                                        GameState.targetBuilding = i;
                                        GameState.selectedBuilding = i;
                                        GameState.cameraMoving = 1;
                                        GameState.cameraFromX = GameState.cameraX;
                                        GameState.cameraFromY = GameState.cameraY;
                                        // Building tile to screen position: x*30 - y*30 + 30
                                        // horizontally, and (x+y)*15 + 17 less 15 per 20 units of
                                        // height vertically. For example, tile (4,2) at height 40
                                        // gives (90, 77).
                                        GameState.cameraToX = (GameState.buildingX[GameState.targetBuilding]*30)-(GameState.buildingY[GameState.targetBuilding]*30)+30;
                                        GameState.cameraToY = (GameState.buildingX[GameState.targetBuilding]*15)+(GameState.buildingY[GameState.targetBuilding]*15)+17-((GameState.heights[GameState.buildingX[GameState.targetBuilding]][GameState.buildingY[GameState.targetBuilding]]/20)*15);
                                        GameState.mode = 0;
                                        GameState.menuOpen=0;
                                        // A delay of 40 is used when jumping to a building;
                                        // following a student uses 0.
                                        GameState.cameraDelay = 40;
                                        GameState.lastDrawn = -999;
                                        GameState.addLog(0,GameState.buildingName[GameState.targetBuilding]+"を捕捉");
                                        sub = true;
                                        break;
                                    }
                                }
                                if (!sub) {
                                    if (GameState.classId[GameState.student]%10==0) {
                                        GameState.showMessage(GameState.personName[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"の所属する教室がありません!!急いで教室を建てましょう!!",GameState.mode);
                                    } else {
                                        GameState.showMessage(GameState.className(GameState.classId[GameState.student])+"がありません!!急いで教室を建てましょう!!",GameState.mode);
                                    }
                                }
                            }
                        }

                    } else if (GameState.tab==1) {
                        if (this.buttonState.isClicked(1048576)) {
                            GameState.transferCounts[0] ++;// 転校数
                            // Both counters count transfers, but only transferCounts[1] is reset
                            // when a donation is made.
                            GameState.transferCounts[1] ++;// 転校数

                            // 入学金の計算
                            int sub = GameState.entryFee()*3;
                            GameState.addMoney((long) sub,0);

                            GameState.mode = 0;
                            GameState.person = GameState.studentPerson[GameState.student];
                            int sub2 = GameState.random(100);
                            String text = "";
                            if (sub2<25) {
                                text = "憧れの"+GameState.schoolName+"に入学できるなんて夢のようです。|今後はよろしくお願いします。";
                            } else if (sub2<50) {
                                text = "";
                                text+="初めての転校で緊張していますが、今後はよろしくお願いします。";
                            } else if (sub2<75) {
                                text = "";
                                text+="昨日は緊張してなかなか眠れませんでした。今後はよろしくお願いします。";
                            } else if (sub2<97) {
                                text = "実家の引っ越しで"+GameState.schoolName+"の近所にやって来ました。今後はよろしくお願いします。";
                            } else {
                                text = "";
                                text+="緊張のあまり昨日は一睡もできないと思いきや、熟睡をして参りました。今後はよろしくお願いします。";
                            }


                            boolean isDonation = false;
                            // The second transfer always brings a donation. After that, every
                            // third transfer has a chance, and a parent income of at least 1000
                            // adds another chance. The 2000 test sits behind the 1000 test.
                            if (GameState.transferCounts[0]==2) {
                                isDonation = true;
                            }
                            if (GameState.transferCounts[0]>2 && (GameState.transferCounts[0]%3)==0 && GameState.random(5)<=1) {
                                isDonation = true;
                            }
                            if (GameState.transferCounts[0]>2) {
                                if (GameState.jobIncome[GameState.personJob[GameState.person]]>=1000) {
                                    if (GameState.random(4)<=1) {
                                        isDonation = true;
                                    }

                                } else if (GameState.jobIncome[GameState.personJob[GameState.person]]>=2000) {
                                    if (GameState.random(4)<=2) {
                                        isDonation = true;
                                    }
                                }
                            }
                            // A donation is forced once four transfers have passed without one
                            // (transferCounts[1] counts since the last donation) or when money is
                            // below 100000. transferCounts[0] keeps the overall total and is never
                            // reset here.
                            if (GameState.transferCounts[1]>=4 || GameState.money<100000L) {
                                isDonation = true;
                            }
                            if (isDonation) {
                                GameState.transferCounts[1] = 0;// 転校数

                                // The donation is expressed in units of 10000. For example, an
                                // income of 1500 gives 30, shown as 30万円 and stored as 300000. It
                                // is only held in pendingMoney and is paid when the talk closes
                                // (see mode 14), while the entry fee was already added above.
                                int sub3 = GameState.jobIncome[GameState.personJob[GameState.person]]/50;
                                text+="/ところで"+"実家の職業が"+GameState.careerName[GameState.personJob[GameState.person]]+"なのですが、両親がぜひ学園に寄付をしたいと言ってました。/こちらの封筒に"+GameState.formatMoney((long) sub3)+"万円が入ってますので、学園の発展に役立てて下さい。";
                                GameState.pendingMoney = (sub3*10000);
                                GameState.pendingMoneyType = 6;
                                GameState.addLog(0,"転校入学金と寄付金 "+GameState.formatMoney((long) ((sub3*10000)+sub))+"円 入金");
                            } else {
                                GameState.addLog(0,"転校入学金 "+GameState.formatMoney((long) sub)+"円 入金");
                            }

                            // 会話へ
                            GameState.startTalk(text,0,1,14,4,GameState.className(GameState.classId[GameState.student])+" "+GameState.personName[GameState.studentPerson[GameState.student]],GameState.studentFace[GameState.student],GameState.portrait(GameState.student));
                            GameState.talkAction = 5;

                            // 保留中の会話があれば順に再生する
                            if (GameState.pendingEvent>0) {
                                GameState.currentEvent = GameState.pendingEvent;
                                GameState.pendingEvent = 0;
                                GameState.startEvent(0, GameState.currentEvent);
                            }
                        }

                    } else if (GameState.tab == 2) {


                    }  else if (GameState.tab==3) {
                        if (this.buttonState.isPressed(262144)) {
                            if (GameState.subCount>1) {
                                GameState.scrollOffset=0;
                            }
                            if (++GameState.cursorX > (byte) (GameState.subCount-1)) {
                                GameState.cursorX = 0;
                            }
                        }
                        if (this.buttonState.isPressed(65536)) {
                            if (GameState.subCount>1) {
                                GameState.scrollOffset=0;
                            }
                            if (--GameState.cursorX < 0) {
                                GameState.cursorX = (byte) (GameState.subCount-1);
                            }
                        }
                        if (this.buttonState.isPressed(262144) || this.buttonState.isPressed(65536)) {
                            GameState.student = GameState.subList[GameState.cursorX];
                            GameState.person = GameState.studentPerson[GameState.student];
                            GameState.friendCount=0;
                            for (int i = 0; i<GameState.studentCapacity; i++) {
                                if (GameState.student!=i && GameState.studentActive[i]>0 && GameState.relations[GameState.student][i]>0) {
                                    GameState.friends[GameState.friendCount++] = i;
                                }
                            }
                        }

                        if (GameState.page==0) {
                            if (this.buttonState.isPressed(524288)) {
                                GameState.cursorY=0;
                                GameState.page=1;
                            }

                        } else if (GameState.page==1) {
                            if (this.buttonState.isPressed(131072)) {
                                GameState.page=0;
                                GameState.cursorY=0;
                            }
                            if (this.buttonState.isPressed(524288)) {
                                GameState.page=2;
                            }

                        } else if (GameState.page>=2) {
                            if (this.buttonState.isPressed(131072)) {
                                GameState.page--;
                            }
                            if (this.buttonState.isPressed(524288)) {
                                GameState.page++;
                            }
                            if (GameState.page>((GameState.friendCount-1)/6)+2) {
                                GameState.page=((GameState.friendCount-1)/6)+2;
                            }
                        }

                        if (this.buttonState.isClicked(4194304)) {
                            GameState.mode = 45;
                            GameState.openMode(GameState.mode);
                        }

                        if (this.buttonState.isClicked(1048576)) {
                            if (GameState.abroadDays[GameState.student]>0) {
                                GameState.showMessage(GameState.personName[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"は現在留学中です。",GameState.mode);
                            } else if (GameState.attendance[GameState.student]<=0) {
                                GameState.showMessage(GameState.personName[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"は現在登校していません。",GameState.mode);
                            } else {
                                GameState.costume[GameState.student] = GameState.eventCostume[GameState.eventId];
                                GameState.addMoney(-GameState.eventCost[GameState.eventId],6);
                                GameState.lastEvent = GameState.eventId;
                                GameState.eventStudent = GameState.student;
                                GameState.eventCount[GameState.eventId]++;
                                String text = "";
                                if (GameState.eventCount[GameState.eventId]==1) {
                                    text+="初の"+GameState.eventName[GameState.eventId]+"の開催ですね。";
                                    text+="必ずや行事を成功に導いて見せます。";
                                } else {
                                    text+="かしこまりました。|必ずや"+GameState.eventName[GameState.eventId]+"を成功に導いて見せます。";
                                }
                                GameState.startTalk(text+"/着替えもこのように完了しましたので、この姿の生徒が何人まで増えるかご期待下さい。",0,1,14,4,GameState.className(GameState.classId[GameState.student])+" "+GameState.personName[GameState.studentPerson[GameState.student]],GameState.studentFace[GameState.student],GameState.portrait(GameState.student));
                            }
                        }


                    } else if (GameState.tab==4) {
                        if (this.buttonState.isPressed(262144)) {
                            if (GameState.subCount>1) {
                                GameState.scrollOffset=0;
                            }
                            if (++GameState.cursorX > (byte) (GameState.subCount-1)) {
                                GameState.cursorX = 0;
                            }
                        }
                        if (this.buttonState.isPressed(65536)) {
                            if (GameState.subCount>1) {
                                GameState.scrollOffset=0;
                            }
                            if (--GameState.cursorX < 0) {
                                GameState.cursorX = (byte) (GameState.subCount-1);
                            }
                        }
                        if (this.buttonState.isPressed(262144) || this.buttonState.isPressed(65536)) {
                            GameState.student = GameState.subList[GameState.cursorX];
                            GameState.person = GameState.studentPerson[GameState.student];
                            GameState.friendCount=0;
                            for (int i = 0; i<GameState.studentCapacity; i++) {
                                if (GameState.student!=i && GameState.studentActive[i]>0 && GameState.relations[GameState.student][i]>0) {
                                    GameState.friends[GameState.friendCount++] = i;
                                }
                            }
                        }

                        if (GameState.page==0) {
                            if (this.buttonState.isPressed(524288)) {
                                GameState.cursorY=0;
                                GameState.page=1;
                            }

                        } else if (GameState.page==1) {
                            if (this.buttonState.isPressed(131072)) {
                                GameState.page=0;
                                GameState.cursorY=0;
                            }
                            if (this.buttonState.isPressed(524288)) {
                                GameState.page=2;
                            }

                        } else if (GameState.page>=2) {
                            if (this.buttonState.isPressed(131072)) {
                                GameState.page--;
                            }
                            if (this.buttonState.isPressed(524288)) {
                                GameState.page++;
                            }
                            if (GameState.page>((GameState.friendCount-1)/6)+2) {
                                GameState.page=((GameState.friendCount-1)/6)+2;
                            }
                        }

                        if (this.buttonState.isClicked(4194304)) {
                            GameState.mode = 39;
                            GameState.openMode(GameState.mode);
                        }

                        if (this.buttonState.isClicked(1048576)) {
                            // The cost grows by 50% per task level above 1. For example, a base of
                            // 10000 at level 3 costs 20000. The check and the charge below use the
                            // same formula and must stay the same.
                            if (GameState.money<GameState.taskCost[GameState.task][0]*(100+((GameState.taskLevel[GameState.task]-1)*50))/100) {
                                GameState.showMessage("お金が足りません…",GameState.mode);
                            } else {
                                GameState.stats[52] = 0;
                                GameState.addMoney(-(GameState.taskCost[GameState.task][0]*(100+((GameState.taskLevel[GameState.task]-1)*50))/100),0);
                                GameState.startAction(2, GameState.task);
                            }
                        }
                    }


                } else if (GameState.listMode==1) {
                    // Up and down both toggle between the two actions.
                    if (this.buttonState.isPressed(131072) || this.buttonState.isPressed(524288)) {
                        GameState.cursorY++;
                        GameState.cursorY = GameState.cursorY%2;
                    }

                    // Left and right change teacher only when there are at least two.
                    if (GameState.subCount>=2) {
                        if (this.buttonState.isPressed(262144)) {
                            if (++GameState.cursorX > (byte) (GameState.subCount-1)) {
                                GameState.cursorX = 0;
                            }
                        }
                        if (this.buttonState.isPressed(65536)) {
                            if (--GameState.cursorX < 0) {
                                GameState.cursorX = (byte) (GameState.subCount-1);
                            }
                        }
                    }

                    if (this.buttonState.isClicked(2097152)) {
                        GameState.cameraMoving = 1;
                        GameState.cameraFromX = GameState.cameraX;
                        GameState.cameraFromY = GameState.cameraY;
                        GameState.cameraToX = (GameState.roomX[GameState.studentRoom[GameState.student]]*1)+(GameState.roomWidth[GameState.studentRoom[GameState.student]]/2);
                        GameState.cameraToY = (GameState.roomY[GameState.studentRoom[GameState.student]]*1)+(GameState.roomHeight[GameState.studentRoom[GameState.student]]/2);
                        GameState.followStudent = GameState.student;
                        GameState.controlMode = 2;
                        GameState.cameraDelay = 0;
                        GameState.mode = 0;

                        GameState.stats[54]++;
                        GameState.showNotice(GameState.personName[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"を追跡開始");
                        GameState.updateSelection();
                    }

                    if (this.buttonState.isClicked(4194304)) {
                        GameState.mode = GameState.prevMode;
                        GameState.openMode(GameState.mode);
                    }

                    if (this.buttonState.isClicked(1048576)) {
                        if (GameState.cursorY==0) {
                            int sub = -1;
                            // Skill levels run from 1 to 5, and skillCost is indexed by level-1.
                            // At level 5 the shortage check is skipped, so sub stays -1 and the
                            // maximum message is shown instead.
                            if (GameState.skill[GameState.person][0]<5) {
                                for (int i = 0; i<3; i++) {
                                    // When several point types are short, the last one found is
                                    // named in the message.
                                    if (GameState.skillCost[GameState.skill[GameState.person][0]-1][i]>GameState.points[i]) {
                                        sub = i;
                                    }
                                }
                            }
                            if (sub>=0) {
                                GameState.showMessage(GameState.personName[GameState.person]+GameState.honorific(GameState.person)+"のﾚﾍﾞﾙｱｯﾌﾟには"+GameState.pointName[sub]+"ﾎﾟｲﾝﾄが足りません。", GameState.mode);
                            } else if (GameState.skill[GameState.person][0]>=5) {
                                GameState.startTalk("おかげさまで私の指導力は既に最大に達しています。他の方々をﾚﾍﾞﾙｱｯﾌﾟしてあげてください。", GameState.mode,1,14,4,GameState.personName[GameState.studentPerson[GameState.student]],GameState.studentFace[GameState.student],GameState.portrait(GameState.student));
                            } else {
                                GameState.stats[58] = 0;
                                GameState.teachPoints = GameState.skillReward[GameState.person][GameState.skill[GameState.person][0]-1];
                                for (int i = 0; i<3; i++) {
                                    GameState.points[i]-=GameState.skillCost[GameState.skill[GameState.person][0]-1][i];
                                }
                                GameState.skill[GameState.person][0]++;
                                for (int i = 0; i<5; i++) {
                                    GameState.skillAnim[i] = 0;
                                }
                                GameState.startEvent(1, 6);
                                GameState.resultAnim = -1;
                                GameState.resultKind = 6;
                                // A 15% raise rounded down to whole thousands. For example, 123000
                                // becomes 141450, then 141000.
                                GameState.salary[GameState.person] = (GameState.salary[GameState.person]*115)/100;
                                GameState.salary[GameState.person] = (GameState.salary[GameState.person]/1000)*1000;
                                String text = "";
                                text+=GameState.personName[GameState.person]+GameState.honorific(GameState.person)+"の|指導力が Lv."+(int) GameState.skill[GameState.person][0]+"になりました!!";
                                GameState.showResult(text+"/給料が 15%ｱｯﾌﾟして、|教育ﾎﾟｲﾝﾄを"+GameState.teachPoints+"入手しました!!",14,3);
                                GameState.playJingle(4, 0);
                                GameState.mode = 25;
                            }
                        } else if (GameState.cursorY==1) {
                            GameState.returnMode = GameState.mode;
                            GameState.mode = 15;
                            GameState.confirmId = 201;
                            // The confirmation opens on choice 1, so an immediate confirm does
                            // nothing. Choice 0 pays one salary and removes the teacher.
                            GameState.confirmChoice = 1;
                        }
                    }
                }

            } else if (GameState.mode==11) {
                // Categories 5 and 6 only accept cancel here.
                if (GameState.facilityCategory[GameState.buildingFacility[GameState.selectedBuilding]]==5) {
                    if (this.buttonState.isClicked(4194304)) {
                            GameState.followStudent = -1;
                            GameState.mode = 0;
                    }
                } else if (GameState.facilityCategory[GameState.buildingFacility[GameState.selectedBuilding]]==6) {
                    if (this.buttonState.isClicked(4194304)) {
                            GameState.followStudent = -1;
                            GameState.mode = 0;
                    }
                } else if (GameState.facilityType[GameState.buildingFacility[GameState.selectedBuilding]]==11) {
                    // Rows 0..3 are seats and row 4 is the hire entry; all five wrap.
                    if (this.buttonState.isPressed(131072)) {
                        GameState.cursorY--;
                        if (GameState.cursorY<0) {
                            GameState.cursorY=4;
                        }
                    }
                    if (this.buttonState.isPressed(524288)) {
                        GameState.cursorY++;
                        if (GameState.cursorY>4) {
                            GameState.cursorY=0;
                        }
                    }
                    if (this.buttonState.isClicked(4194304)) {
                            GameState.followStudent = -1;
                            GameState.mode = 0;
                    }
                    if (this.buttonState.isClicked(1048576)) {
                        // Row 4 or an empty seat starts hiring, and an occupied seat opens that
                        // teacher.
                        if (GameState.cursorY==4 || GameState.seats[GameState.selectedBuilding][GameState.cursorY]<0) {
                            // Between 4 and 8 draws are made against a copy of personState. Each
                            // drawn person is marked -1 in the copy so a later draw cannot pick
                            // them again.
                            int sub = 4+GameState.random(5);
                            int []sub2 = new int[GameState.personCount];
                            for (int i = 0; i<GameState.personCount; i++) {
                                sub2[i] = GameState.personState[i];
                            }
                            GameState.listCount=0;
                            for (int i = 0; i<sub; i++) {
                                GameState.candidateCount=0;
                                for (int i2 = 0; i2<GameState.personCount; i2++) {
                                    if (GameState.personState[i2]==2 && sub2[i2]==2 && GameState.personApplicant[i2]==1 && GameState.personRank[i2]<=GameState.schoolRank) {
                                        GameState.candidates[GameState.candidateCount++] = i2;
                                    }
                                }
                                if (GameState.candidateCount>0) {
                                    GameState.list[GameState.listCount] = GameState.candidates[GameState.random(GameState.candidateCount)];
                                    sub2[GameState.list[GameState.listCount]] = -1; // 同じ人を選ばないようにフラグ
                                    GameState.listCount++;
                                }
                            }
                            // Applicants of rank 6 are added after the random draws without a rank
                            // check.
                            for (int i = 0; i<GameState.personCount; i++) {
                                if (GameState.personState[i]==2 && GameState.personApplicant[i]==1 && GameState.personRank[i]==6) {
                                    GameState.list[GameState.listCount++] = i;
                                }
                            }

                            GameState.freeSlot = -1;
                            for (int i = 0; i<GameState.slots.length; i++) {
                                if (GameState.slots[i]==0) {
                                    GameState.freeSlot = i;
                                    break;
                                }
                            }

                            // The message for a full object table takes priority over the one for
                            // no candidates.
                            if (GameState.freeSlot==-1) {
                                GameState.showMessage("新しい教員の候補を探したのですが、システムのオブジェクト数が限界なために雇用できませんでした。/あまり使われない施設や森林などを撤去すると再び雇用できるようになります。", GameState.mode);

                            } else if (GameState.listCount==0) {
                                GameState.showMessage("新しい教員の候補を探したのですが、残念ながら見つかりませんでした…", GameState.mode);
                            } else {
                                GameState.pushMode(GameState.mode);
                                GameState.showMessage("新しい教員の候補者を探したところ、"+GameState.listCount+"名の応募がありました!!", 28);
                                GameState.cursorX=0;
                                GameState.cursorY=0;
                                GameState.animFrame=0;
                                GameState.page=0;
                                GameState.listMode=0;
                            }

                        } else {
                            GameState.pushMode(GameState.mode);
                            GameState.subCount=0;
                            for (int i = 0; i<GameState.seatCount[GameState.selectedBuilding]; i++) {
                                if (GameState.seats[GameState.selectedBuilding][i]>=0) {
                                    // cursorX is set to this teacher's position among occupied
                                    // seats, so browsing starts on the chosen teacher.
                                    if (GameState.seats[GameState.selectedBuilding][i]==GameState.seats[GameState.selectedBuilding][GameState.cursorY]) {
                                        GameState.cursorX=GameState.subCount;
                                    }
                                    GameState.subList[GameState.subCount++] = GameState.seats[GameState.selectedBuilding][i];
                                }
                            }
                            GameState.cursorY=0;
                            GameState.animFrame=0;
                            GameState.scrollOffset=0;
                            GameState.tab=0;
                            GameState.page=0;
                            GameState.prevMode = GameState.mode;
                            GameState.listMode=1;
                            GameState.mode = 10;
                        }
                    }
                } else {

                    if (this.buttonState.isPressed(131072)) {
                        GameState.page--;
                        if (GameState.page<0) {
                            GameState.page=0;
                        }
                    }
                    if (this.buttonState.isPressed(524288)) {
                        GameState.page++;
                        // Members are listed six per page after one fixed page. For example, 13
                        // members allow pages 0..3.
                        if (GameState.page>(GameState.memberCount-1)/6+1) {
                            GameState.page=(GameState.memberCount-1)/6+1;
                        }
                    }
                    if (this.buttonState.isClicked(2097152)) {
                        GameState.openDetail(1);
                    }
                    if (this.buttonState.isClicked(4194304)) {
                            GameState.followStudent = -1;
                            GameState.mode = 0;
                    }
                }


            } else if (GameState.mode==12) {
                if (GameState.listMode==0) {
                    if (this.buttonState.isPressed(262144)) {
                        GameState.tab++;
                        if (GameState.tab>1) {
                            GameState.tab=0;
                        }
                    }
                    if (this.buttonState.isPressed(65536)) {
                        GameState.tab--;
                        if (GameState.tab<0) {
                            GameState.tab=1;
                        }
                    }
                }
                if (this.buttonState.isPressed(131072)) {
                    GameState.cursorY--;
                    if (GameState.cursorY<0) {
                        GameState.cursorY=0;
                        GameState.page--;
                        if (GameState.page<0) {
                            GameState.cursorY=5;
                            // Moving up past the first row jumps to the end: page listCount-6 with
                            // cursorY 5 shows the last item. Moving down past the end returns to
                            // the top.
                            GameState.page=GameState.listCount-5-1;
                            if (GameState.page<0) {
                                GameState.page=0;
                            }
                        }
                    }
                }
                if (this.buttonState.isPressed(524288)) {
                    GameState.cursorY++;
                    if (GameState.cursorY>5) {
                        GameState.cursorY=5;
                        GameState.page++;
                        if (GameState.page>GameState.listCount-5-1) {
                            GameState.cursorY=0;
                            GameState.page=0;
                        }
                    }
                }

                if (this.buttonState.isClicked(4194304)) {
                    if (GameState.listMode==0) {
                        GameState.followStudent = -1;
                        GameState.mode = 0;
                    } else if (GameState.listMode==4) {
                        GameState.updateFacilities();
                        GameState.listCount=0;
                        for (int i = 0; i<GameState.facilityCount; i++) {
                            // This is the same facility filter as menu entry 2 of mode 8 and must
                            // stay the same.
                            if (GameState.typeCount[GameState.facilityType[i]]>0 && (GameState.facilityCategory[i]==1||GameState.facilityCategory[i]==2||GameState.facilityCategory[i]==3||GameState.facilityCategory[i]==6)) {
                                GameState.list[GameState.listCount++] = i;
                            }
                        }
                        GameState.mode = 12;
                        GameState.openMode(GameState.mode);
                    } else if (GameState.listMode==6) {
                        GameState.mode = 10;
                        GameState.openMode(GameState.mode);
                    } else {
                        GameState.mode = 0;
                    }
                }


                if (this.buttonState.isClicked(1048576)) {

                    // Selections are checked against listCount, so empty rows do nothing.
                    if ((GameState.page+GameState.cursorY)<GameState.listCount) {
                        if (GameState.listMode==0) {

                            if (GameState.tab==0) {
                                GameState.pushMode(GameState.mode);
                                GameState.cursorX=GameState.page+GameState.cursorY;
                                GameState.cursorY=0;
                                GameState.animFrame=0;
                                GameState.scrollOffset=0;
                                GameState.tab=0;
                                GameState.page=0;
                                GameState.prevMode = GameState.mode;
                                GameState.listMode=0;
                                GameState.mode = 10;

                            } else {

                                // Tab 1 goes straight to the career list for the chosen student.
                                GameState.student = GameState.list[GameState.page+GameState.cursorY];
                                if (GameState.careerFixed[GameState.student]!=0) {
                                    GameState.showMessage(GameState.personName[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"の進路は既に"+GameState.careerName[GameState.careerChoice[GameState.student]]+"に確定しています。", GameState.mode);
                                } else {
                                    GameState.returnMode = GameState.mode;
                                    GameState.pushMode(GameState.mode);
                                    GameState.listCount=0;
                                    for (int i = 0; i<GameState.careerCount; i++) {
                                        if (GameState.careerFound[i]!=0 && GameState.careerLevel[i]>=2 && GameState.careerLock[i]<=1) {
                                            GameState.list[GameState.listCount++] = i;
                                        }
                                    }
                                    GameState.page=0;
                                    GameState.cursorY=0;
                                    for (int i = 0; i<GameState.listCount; i++) {
                                        if (GameState.careerChoice[GameState.student]==GameState.list[i]) {
                                            GameState.cursorY=i;
                                        }
                                    }
                                    if (GameState.cursorY>5) {
                                        GameState.page=GameState.cursorY-5;
                                        GameState.cursorY=5;
                                    }
                                    GameState.showMessage(GameState.personName[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"へ進路指導を行います。", 49);
                                }
                            }

                        } else if (GameState.listMode==1) {

                        } else if (GameState.listMode==3) {
                            // The facility type is replaced by the list of its buildings, and
                            // cancel from listMode 4 rebuilds the type list.
                            GameState.pushMode(GameState.mode);
                            GameState.selectedFacility = GameState.list[GameState.page+GameState.cursorY];
                            GameState.listCount=0;
                            for (int i = 0; i<GameState.buildingCount; i++) {
                                if (GameState.buildingFacility[i]==GameState.selectedFacility) {
                                    GameState.list[GameState.listCount++] = i;
                                }
                            }
                            GameState.tab=0;
                            GameState.page=0;
                            GameState.cursorY=0;
                            GameState.listMode=4;
                            GameState.mode = 12;

                        } else if (GameState.listMode==4) {
                            GameState.selectedBuilding = GameState.targetBuilding = GameState.list[GameState.page+GameState.cursorY];
                            GameState.cameraMoving = 1;
                            GameState.cameraFromX = GameState.cameraX;
                            GameState.cameraFromY = GameState.cameraY;
                            GameState.cameraToX = (GameState.buildingX[GameState.targetBuilding]*30)-(GameState.buildingY[GameState.targetBuilding]*30)+30;
                            GameState.cameraToY = (GameState.buildingX[GameState.targetBuilding]*15)+(GameState.buildingY[GameState.targetBuilding]*15)+17-((GameState.heights[GameState.buildingX[GameState.targetBuilding]][GameState.buildingY[GameState.targetBuilding]]/20)*15);
                            GameState.mode = 0;
                            GameState.menuOpen=0;
                            GameState.cameraDelay = 40;
                            GameState.lastDrawn = -999;
                            GameState.addLog(0,GameState.buildingName[GameState.targetBuilding]+"を捕捉");
                        } else if (GameState.listMode==5) {
                            GameState.pushMode(GameState.mode);
                            GameState.subCount=0;
                            // subList is rebuilt with the same filter as listMode 5. This keeps
                            // cursorX, set from page+cursorY, pointing at the same student.
                            for (int j = 0; j<GameState.studentCapacity; j++) {
                                if (GameState.studentActive[j]>0 && GameState.studentStatus[j]==1) {
                                    GameState.subList[GameState.subCount++] = j;
                                }
                            }
                            GameState.cursorX=GameState.page+GameState.cursorY;
                            GameState.cursorY=0;
                            GameState.animFrame=0;
                            GameState.scrollOffset=0;
                            GameState.tab=0;
                            GameState.page=0;
                            GameState.prevMode = GameState.mode;
                            GameState.listMode=1;
                            GameState.mode = 10;
                        }
                    }
                }

            } else if (GameState.mode==13) {

                if (this.buttonState.isPressed(262144)) {
                    GameState.cursorX++;
                    // Switching column always returns to the first page.
                    GameState.page=0;
                    if (GameState.cursorX>2) {
                        GameState.cursorX=0;
                    }
                }
                if (this.buttonState.isPressed(65536)) {
                    GameState.cursorX--;
                    GameState.page=0;
                    if (GameState.cursorX<0) {
                        GameState.cursorX=2;
                    }
                }

                if (GameState.cursorX==20 && this.buttonState.isClicked(1048576)) {
                    GameState.returnMode = GameState.mode;
                    GameState.pushMode(GameState.mode);
                    GameState.cursorX=0;
                    GameState.cursorY=0;
                    GameState.tab=1;
                    GameState.mode = 41;
                }

                if (GameState.cursorX==2) {
                    if (this.buttonState.isPressed(131072)) {
                        GameState.page--;
                        if (GameState.page<0) {
                            GameState.page=0;
                        }
                    }
                    if (this.buttonState.isPressed(524288)) {
                        GameState.page++;
                        // The page is capped at listCount-6 and then floored at 0. For example, 4
                        // items give a cap of -2, which becomes 0.
                        if (GameState.page>GameState.listCount-6) {
                            GameState.page=GameState.listCount-6;
                        }
                        if (GameState.page<0) {
                            GameState.page=0;
                        }
                    }
                }


            } else if (GameState.mode==14) {
                if (this.buttonState.isClicked(1048576)) {
                    // The first tap while text is still appearing reveals the whole page by
                    // setting talkChars to the total length of its four lines. Only a tap on a
                    // fully shown page advances.
                    if (GameState.talkLines[(GameState.talkPage*4)+0].length()+GameState.talkLines[(GameState.talkPage*4)+1].length()+GameState.talkLines[(GameState.talkPage*4)+2].length()+GameState.talkLines[(GameState.talkPage*4)+3].length()>GameState.talkChars) {
                        GameState.talkChars = (GameState.talkLines[(GameState.talkPage*4)+0].length()+GameState.talkLines[(GameState.talkPage*4)+1].length()+GameState.talkLines[(GameState.talkPage*4)+2].length()+GameState.talkLines[(GameState.talkPage*4)+3].length());
                    } else {

                        // 次の会話へ
                        GameState.talkChars = 0;
                        // Pages hold four lines, so the last page index is (talkLineCount-1)/4.
                        // For example, 9 lines give pages 0..2.
                        if (GameState.talkPage<(GameState.talkLineCount-1)/4) {
                            GameState.talkPage++;
                        } else {

                            // 会話終了
                            GameState.talkPage=0;
                            GameState.mode = GameState.talkReturnMode;
                            GameState.animFrame=0;

                            // pendingMoney and pendingPoints are paid only when the final page of
                            // the talk is closed. Both are then zeroed, so each amount is credited
                            // exactly once.
                            if (GameState.pendingMoney!=0) {
                                GameState.addMoney(GameState.pendingMoney, GameState.pendingMoneyType);
                            }
                            GameState.pendingMoney = 0;
                            if (GameState.pendingPoints!=0) {
                                GameState.points[GameState.pendingPointType]+=GameState.pendingPoints;
                                // Research points are capped at 999 per type after adding.
                                if (GameState.points[GameState.pendingPointType]>999) {
                                    GameState.points[GameState.pendingPointType]=999;
                                }
                            }
                            GameState.pendingPoints=0;

                            if (GameState.talkAction>0) {
                                int sub = GameState.talkAction;
                                // talkAction is cleared before it is dispatched, so an action that
                                // opens another talk does not run again when that talk ends.
                                GameState.talkAction=0;
                                if (sub==1) {
                                    GameState.startAction(0, GameState.eventId);
                                }
                                if (sub==2) {
                                    GameState.startAction(1, GameState.eventPerson);
                                }
                                if (sub==3) {
                                    GameState.returnMode=10;
                                    GameState.mode=15;
                                    GameState.confirmId=202;
                                    GameState.confirmChoice = 0;
                                }
                                if (sub==4) {
                                    GameState.showStatus();
                                }
                                if (sub==5) {
                                    if (GameState.tutorialShown[2]==0) {
                                        GameState.tutorialShown[2] = 1;
                                        GameState.startScene(6, 2, 0);
                                    }
                                }
                                if (sub==6) {
                                    GameState.subCount=0;
                                    for (int i = 0; i<GameState.studentCapacity; i++) {
                                        if (GameState.studentActive[i]>0 && GameState.studentStatus[i]==0) {
                                            GameState.subList[GameState.subCount++] = i;
                                        }
                                    }
                                    GameState.tab=3;
                                    GameState.page=0;
                                    GameState.cursorX=0;
                                    GameState.cursorY=0;
                                    GameState.listMode=0;
                                    GameState.mode = 10;

                                }
                                if (sub==7) {
                                    GameState.listCount=0;
                                    for (int i = 0; i<GameState.eventTotal; i++) {
                                        // Only events whose state is 2, whose eventMonth equals
                                        // month+1 and whose rank does not exceed schoolRank are
                                        // listed.
                                        if (GameState.eventState[i]==2 && GameState.eventMonth[i]==GameState.month+1 && GameState.eventRank[i]<=GameState.schoolRank) {
                                            GameState.list[GameState.listCount++] = i;
                                        }
                                    }
                                    GameState.tab=0;
                                    GameState.page=0;
                                    GameState.cursorX=0;
                                    GameState.cursorY=0;
                                    GameState.mode = 45;
                                }
                                if (sub==8) {
                                    GameState.eventId = GameState.lastEvent;
                                    GameState.startAction(0, GameState.eventId);
                                }
                                if (sub==9) {
                                    if (GameState.eventId>=0) {
                                        // Each event type from 40 to 59 passes its own fixed set
                                        // of sixteen values to applyEventEffect. Types outside
                                        // that range, or an eventId below 0, apply nothing but
                                        // still reach the bonus check below.
                                        if (GameState.eventType[GameState.eventId]==40) {
                                            GameState.applyEventEffect(6,6,120,120, 3,3,120,120, 3,3,120,120, 0,0,120,120);
                                        } else if (GameState.eventType[GameState.eventId]==41) {
                                            GameState.applyEventEffect(2,2,120,120, 10,10,120,120, 0,0,120,120, 3,4,120,120);
                                        } else if (GameState.eventType[GameState.eventId]==42) {
                                            GameState.applyEventEffect(4,4,130,130, 0,0,130,130, 10,10,130,130, 0,0,130,130);
                                        } else if (GameState.eventType[GameState.eventId]==43) {
                                            GameState.applyEventEffect(10,17,80,180, 4,12,80,180, 2,0,80,180, 0,0,80,180);
                                        } else if (GameState.eventType[GameState.eventId]==44) {
                                            GameState.applyEventEffect(0,0,200,200, 10,10,200,200, -4,-3,0,0, 12,12,200,200);
                                        } else if (GameState.eventType[GameState.eventId]==45) {
                                            GameState.applyEventEffect(5,5,280,280, 8,8,280,280, 6,6,280,280, 0,0,280,280);
                                        } else if (GameState.eventType[GameState.eventId]==46) {
                                            GameState.applyEventEffect(3,3,280,280, 12,6,280,280, 6,2,280,280, 12,3,280,280);
                                        } else if (GameState.eventType[GameState.eventId]==47) {
                                            GameState.applyEventEffect(2,2,280,280, -2,-2,280,280, 12,12,280,280, -2,-3,0,0);
                                        } else if (GameState.eventType[GameState.eventId]==48) {
                                            GameState.applyEventEffect(12,11,500,500, 11,12,500,500, 10,10,500,500, 0,0,500,500);
                                        } else if (GameState.eventType[GameState.eventId]==49) {
                                            GameState.applyEventEffect(10,10,0,0, 3,3,0,0, 16,16,0,0, 0,0,0,0);
                                        } else if (GameState.eventType[GameState.eventId]==50) {
                                            GameState.applyEventEffect(5,5,0,0, 5,5,0,0, 0,0,0,0, 3,3,0,0);
                                        } else if (GameState.eventType[GameState.eventId]==51) {
                                            GameState.applyEventEffect(2,2,120,120, 6,9,120,120, 0,0,120,120, 8,12,120,120);
                                        } else if (GameState.eventType[GameState.eventId]==52) {
                                            GameState.applyEventEffect(0,0,180,180, 6,9,180,180, 9,9,180,180, -4,-6,0,0);
                                        } else if (GameState.eventType[GameState.eventId]==53) {
                                            GameState.applyEventEffect(6,6,180,180, 12,12,180,180, 0,0,180,180, 3,3,180,180);
                                        } else if (GameState.eventType[GameState.eventId]==54) {
                                            GameState.applyEventEffect(6,6,250,250, 2,2,250,250, 12,12,250,250, 3,3,250,250);
                                        } else if (GameState.eventType[GameState.eventId]==55) {
                                            GameState.applyEventEffect(6,6,350,350, 10,10,350,350, 6,6,350,350, 2,2,350,350);
                                        } else if (GameState.eventType[GameState.eventId]==56) {
                                            GameState.applyEventEffect(10,10,450,450, 16,16,450,450, 0,0,450,450, 2,2,450,450);
                                        } else if (GameState.eventType[GameState.eventId]==57) {
                                            GameState.applyEventEffect(16,16,450,450, 16,16,450,450, -3,-3,0,0, -6,-6,0,0);
                                        } else if (GameState.eventType[GameState.eventId]==58) {
                                            GameState.applyEventEffect(12,12,0,0, 11,11,0,0, 10,10,0,0, 0,0,0,0);
                                        } else if (GameState.eventType[GameState.eventId]==59) {
                                            GameState.applyEventEffect(11,13,0,0, 13,11,0,0, 16,16,0,0, 0,0,0,0);
                                        }
                                    }

                                    boolean sub2 = false;
                                    int sub3 = 0;
                                    for (int i = 0; i<8; i++) {
                                        // i%4 and i/4 walk subjectBonus[0..3][0..1]. If any entry
                                        // is non-zero, the summed sign picks the message; a sum of
                                        // exactly 0 counts as the positive case.
                                        if (GameState.subjectBonus[i%4][i/4]!=0) {
                                            sub3+=GameState.subjectBonus[i%4][i/4];
                                            sub2 = true;
                                        }
                                    }
                                    if (sub2==true) {
                                        if (sub3<0) {
                                            GameState.startEvent(1,2);
                                            GameState.resultFace = 1;
                                            GameState.showResult("行事の効果により|学園の入学希望者が|減少傾向にあります…",14,3);
                                        } else {
                                            GameState.startEvent(1,6);
                                            GameState.resultFace = 0;
                                            GameState.showResult("行事の効果により|学園の入学希望者が|増えているようです!!",14,3);
                                        }
                                        GameState.resultAnim = 1;

                                        GameState.playJingle(4, GameState.resultFace);
                                        GameState.resultReturnMode=0;
                                        GameState.mode = 25;
                                    }
                                }

                                // 新しい進路が発見された
                                if (sub==10) {
                                    GameState.showMessage("新しい進路が発見されました!!/発見された進路は学校全体で共有され、他の生徒が目指すことも出来ます。/生徒達は希望進路に沿って能力や学力を高めていきます。目指す進路によっては何かイベントが起きることも…/3年生の卒業前に就職進学試験が行われるので、はたして夢を叶えられるか…たまにサポートしてあげましょう!!", 0);
                                }

                                if (sub==11) {
                                    GameState.showResult("",14,3);
                                    GameState.resultShown=1;
                                    GameState.resultY=140;
                                    GameState.resultChoice=0;
                                    GameState.resultFace = 11;
                                    GameState.resultKind = 7;
                                    GameState.playJingle(4, GameState.resultFace);
                                    GameState.mode = 25;
                                }

                                if (sub==999) {
                                    String url = TitleForm.clubPageUrl;

                                    GameConfig.reportCount("kairoclub2");
                                    KeyInput.openUrl(url);
                                }
                            }

                            // A pending staff level-up is shown only when the talk returned to
                            // mode 0. Otherwise it stays set for a later talk.
                            if (GameState.staffLevelUp==1 && GameState.mode==0) {
                                GameState.staffLevelUp = 0;
                                GameState.mode = 80;
                                initAds();
                            }

                            GameState.talkSpeaker=-1;
                            GameState.lastDrawn = -999;
                        }
                    }
                }

            } else {

                if (this.adsDisabled) {
                    GameState.mode = 0;
                }
                if (GameState.mode==15) {
                    if (this.buttonState.isPressed(262144) || this.buttonState.isPressed(65536)) {
                        GameState.confirmChoice++;
                        if (GameState.confirmChoice>1) {
                            GameState.confirmChoice=0;
                        }
                    }
                    // Java's && binds tighter than ||, so the cancel key (4194304) closes only
                    // confirmations with an id below 150, while 1048576 closes any of them.
                    if (this.buttonState.isClicked(4194304) && GameState.confirmId<150 || this.buttonState.isClicked(1048576)) {
                        // An action runs only when the id is 150 or above, 1048576 is still held
                        // and choice 0 is selected. Every other close goes back to returnMode
                        // without acting, so ids below 150, such as the 51 set after saving, are
                        // notices with no action.
                        if (GameState.confirmId>=150 && this.buttonState.isHeld(1048576) && GameState.confirmChoice==0) {

                            if (GameState.confirmId==150) {
                                // Hands back whatever finish() reports. This is the only path on
                                // which handleInput can return something other than true.
                                return this.dialog3.finish();
                            } else if (GameState.confirmId==153) {
                                // Only players whose state is 2 are stopped. Game and map state
                                // are then wiped, and the view and dialog3 are rebuilt from
                                // input.surface before returning.
                                for (int i = 0; i<GameSession.soundIds.length; i++) {
                                    if (this.input.audio.players[GameSession.soundIds[i]].getState()==2) {
                                        this.input.audio.players[GameSession.soundIds[i]].stop();
                                    }
                                }
                                GameState.mode = 0;
                                GameState.menuOpen=0;
                                GameState.resetGame();
                                GameState.resetMap();
                                this.resetView();
                                this.dialog3.reset(this.input.surface);
                                return true;
                            } else if (GameState.confirmId==151 || GameState.confirmId==152 || GameState.confirmId==153) {
                                // 何もしない
                            } else if (GameState.confirmId==154) {
                                GameState.showMessage("了解しました。|今回は行事の開催を見送り、次回は盛大に行いましょう!!",0);
                            } else if (GameState.confirmId==155) {
                                GameState.resetData();
                            } else if (GameState.confirmId==200) {
                                GameState.startTalk("わたしの青春は終わりました。|次の学校では素行良く頑張ります。さようなら…",0,1,14,4,GameState.className(GameState.classId[GameState.student])+" "+GameState.personName[GameState.studentPerson[GameState.student]],GameState.studentFace[GameState.student],GameState.portrait(GameState.student));
                                GameState.removeMember(GameState.student);
                            } else if (GameState.confirmId==201) {
                                GameState.addMoney(-GameState.salary[GameState.studentPerson[GameState.student]],5);
                                GameState.startTalk("残念ですが、わかりました。|また機会があったら"+GameState.schoolName+"に来たいと思います。/生徒の皆にはよろしくお伝えください…",0,1,14,4,GameState.personName[GameState.studentPerson[GameState.student]],GameState.studentFace[GameState.student],GameState.portrait(GameState.student));
                                GameState.removeMember(GameState.student);
                            } else if (GameState.confirmId==202) {
                                GameState.acceptTransfer();
                            }
                        } else {
                            GameState.mode = GameState.returnMode;
                            GameState.lastDrawn = -999;
                        }
                        // Set on every close that reaches this point; ids 150 and 153 return
                        // earlier without it. The method returns at once so no later branch in
                        // this frame handles the same press.
                        GameState.inputLock=1;
                        return true;
                    }
                }

                if (GameState.mode==16) {


                    // Diagonal keys move 20 by 10, matching the 2:1 slope of the tile grid; a
                    // single direction moves 30.
                    if (this.buttonState.isHeld(131072) && this.buttonState.isHeld(262144)) {
                        GameState.cameraX+=20;
                        GameState.cameraY-=10;
                    } else if (this.buttonState.isHeld(524288) && this.buttonState.isHeld(262144)) {
                        GameState.cameraX+=20;
                        GameState.cameraY+=10;
                    } else if (this.buttonState.isHeld(524288) && this.buttonState.isHeld(65536)) {
                        GameState.cameraX-=20;
                        GameState.cameraY+=10;
                    } else if (this.buttonState.isHeld(131072) && this.buttonState.isHeld(65536)) {
                        GameState.cameraX-=20;
                        GameState.cameraY-=10;
                    } else if (this.buttonState.isHeld(131072)) {
                        GameState.cameraY=GameState.cameraY-30;
                    } else if (this.buttonState.isHeld(524288)) {
                        GameState.cameraY=GameState.cameraY+30;
                    } else if (this.buttonState.isHeld(262144)) {
                        GameState.cameraX=GameState.cameraX+30;
                    } else  if (this.buttonState.isHeld(65536)) {
                        GameState.cameraX=GameState.cameraX-30;
                    }

                    if (this.buttonState.isClicked(4194304) || this.buttonState.isClicked(1048576)) {
                        GameState.dragState=0;
                        GameState.lastDrawn = -999;
                        GameState.mode = 0;
                        GameState.menuAnim=0;
                    }

                    // Bounds for an isometric map with 30-pixel tile steps. For a 20x20 map,
                    // cameraX stays within -510..568 and cameraY within 0..567. The clamps run
                    // after movement, so a scroll can never leave the camera outside.
                    if (GameState.cameraX<-(((GameState.mapHeight-2)*30)-30)) {
                        GameState.cameraX=-(((GameState.mapHeight-2)*30)-30);
                    }
                    if (GameState.cameraX>(((GameState.mapWidth-2)*30)+30-2)) {
                        GameState.cameraX=((GameState.mapWidth-2)*30)+30-2;
                    }
                    if (GameState.cameraY>(((GameState.mapWidth-1)+(GameState.mapHeight-1))*30/2)-3) {
                        GameState.cameraY=(((GameState.mapWidth-1)+(GameState.mapHeight-1))*30/2)-3;
                    }
                    if (GameState.cameraY<0) {
                        GameState.cameraY=0;
                    }

                    // 校内案内図での位置
                    GameState.updateMiniMap();

                    // The mini-map position uses the same bounds as the camera, shifted by half
                    // the view size.
                    if (GameState.miniMapX<-(((GameState.mapHeight-2)*30)-30)-(GameState.viewWidth/2)) {
                        GameState.miniMapX = -(((GameState.mapHeight-2)*30)-30)-(GameState.viewWidth/2);
                    }
                    if (GameState.miniMapX>(((GameState.mapWidth-2)*30)+30-2-(GameState.viewWidth/2))) {
                        GameState.miniMapX=((GameState.mapWidth-2)*30)+30-2-(GameState.viewWidth/2);
                    }

                    if (GameState.miniMapY>((GameState.mapWidth-1+GameState.mapHeight-1)*30/2)-3-(GameState.viewHeight/2)) {
                        GameState.miniMapY=((GameState.mapWidth-1+GameState.mapHeight-1)*30/2)-3-(GameState.viewHeight/2);
                    }
                    if (GameState.miniMapY<0-(GameState.viewHeight/2)) {
                        GameState.miniMapY=0-(GameState.viewHeight/2);
                    }
                    ret = true;

                } else if (GameState.mode==17) {

                    if (this.buttonState.isPressed(131072)) {
                        GameState.cursorY--;
                        if (GameState.cursorY<0) {
                            GameState.cursorY=2;
                        }
                    }
                    if (this.buttonState.isPressed(524288)) {
                        GameState.cursorY++;
                        if (GameState.cursorY>2) {
                            GameState.cursorY=0;
                        }
                    }
                    if (this.buttonState.isClicked(4194304) || this.buttonState.isPressed(65536)) {
                        GameState.mode = 0;
                        GameState.menuAnim=0;
                        GameState.lastDrawn = -999;
                    }
                    if (this.buttonState.isClicked(1048576) || this.buttonState.isPressed(262144)) {
                        GameState.lastCursor[2] = GameState.cursorY;

                        if (GameState.cursorY==0) {
                            GameState.cursorX=0;
                            GameState.cursorY=0;
                            GameState.tab=0;
                            GameState.page=0;
                            GameState.mode = 13;

                        } else if (GameState.cursorY==1) {
                            GameState.cursorX=0;
                            GameState.cursorY=0;
                            GameState.tab=0;
                            GameState.page=0;
                            GameState.mode = 23;

                        } else if (GameState.cursorY==2) {
                            GameState.listCount=0;
                            // Only spots whose spotFound is 1 are listed, and an empty list shows
                            // a message instead of opening mode 42.
                            for (int i = 0; i<GameState.spotCount; i++) {
                                if (GameState.spotFound[i]==1) {
                                    GameState.list[GameState.listCount++] = i;
                                }
                            }
                            if (GameState.listCount==0) {
                                GameState.showMessage("見れる辞典がありません…", 0);
                            } else {
                                GameState.animFrame=0;
                                GameState.cursorX=0;
                                GameState.cursorY=0;
                                GameState.tab=0;
                                GameState.page=0;
                                GameState.mode = 42;
                            }
                        }

                        GameState.menuOpen=0;
                    }

                } else if (GameState.mode==19) {

                    if (this.buttonState.isPressed(131072)) {
                        GameState.cursorY--;
                        if (GameState.cursorY<0) {
                            GameState.cursorY=2;
                        }
                    }
                    if (this.buttonState.isPressed(524288)) {
                        GameState.cursorY++;
                        if (GameState.cursorY>2) {
                            GameState.cursorY=0;
                        }
                    }
                    if (this.buttonState.isClicked(4194304) || this.buttonState.isPressed(65536)) {
                        GameState.mode = 0;
                        GameState.menuAnim=0;
                        GameState.lastDrawn = -999;
                    }
                    if (this.buttonState.isClicked(1048576) || this.buttonState.isPressed(262144)) {
                        GameState.lastCursor[1] = GameState.cursorY;

                        if (GameState.cursorY==0) {
                            GameState.cursorY=0;
                            GameState.page=0;

                            GameState.listCount=0;
                            // Tasks in state 2 are listed; the tutorial message is shown once and
                            // returns to mode 39.
                            for (int i = 0; i<GameState.taskCount; i++) {
                                if (GameState.taskState[i]==2) {
                                    GameState.list[GameState.listCount++] = i;
                                }
                            }
                            GameState.listMode=0;
                            GameState.mode = 39;

                            // チュートリアル
                            if (GameState.tutorialShown[13]==0) {
                                GameState.tutorialShown[13] = 1;
                                GameState.showMessage("この画面では学科ごとに用意された課題に挑戦します。/挑戦に成功すると私達がもらえる毎月の授業料がアップしていきます。/教育レベルは学校全体で共有されて学力の向上に役立ちます。", GameState.mode);
                            }

                        } else if (GameState.cursorY==1) {
                            GameState.tab=0;
                            GameState.page=0;
                            GameState.cursorX=0;
                            GameState.cursorY=0;

                            GameState.listCount=0;
                            for (int i = 0; i<GameState.facilityCount; i++) {
                                if (GameState.researchState[i]==2) {
                                    GameState.list[GameState.listCount++] = i;
                                }
                            }
                            if (GameState.listCount==0) {
                                GameState.showMessage("残念ながら現在新しく研究できる施設はないようです。", 0);
                            } else if (GameState.researchProgress>0) {
                                if (GameState.researchPaused==0) {
                                    GameState.showMessage("現在『"+GameState.facilityName[GameState.researchTarget]+"』の研究を"+GameState.researchProgress*100/GameState.researchTotal+"%まで進めています。", 0);
                                }
                            } else {
                                GameState.mode = 31;
                            }

                        } else if (GameState.cursorY==2) {
                            GameState.openRecords();
                        }

                        GameState.menuOpen=0;
                    }

                } else if (GameState.mode==22) {

                    if (this.buttonState.isPressed(262144)) {
                        GameState.cursorX++;
                        if (GameState.cursorX>6) {
                            GameState.cursorX=0;
                        }
                    }
                    if (this.buttonState.isPressed(65536)) {
                        GameState.cursorX--;
                        if (GameState.cursorX<0) {
                            GameState.cursorX=6;
                        }
                    }
                    if (GameState.cursorX>0 && GameState.cursorX<7) {
                        if (this.buttonState.isPressed(131072)) {
                            GameState.page--;
                            if (GameState.page<0) {
                                GameState.page=0;
                            }
                        }
                        if (this.buttonState.isPressed(524288)) {
                            GameState.page++;
                            // The same cap as mode 13: listCount-6, floored at 0.
                            if (GameState.page>GameState.listCount-6) {
                                GameState.page=GameState.listCount-6;
                                if (GameState.page<0) {
                                    GameState.page=0;
                                }
                            }
                        }
                    }

                    // Any of the three keys leaves through showStatus.
                    if (this.buttonState.isClicked(2097152) || this.buttonState.isClicked(4194304) || this.buttonState.isClicked(1048576)) {
                        GameState.showStatus();
                    }


                } else if (GameState.mode==23) {

                    if (this.buttonState.isPressed(262144)) {
                        GameState.cursorX++;
                        if (GameState.cursorX>2) {
                            GameState.cursorX=0;
                        }
                    }
                    if (this.buttonState.isPressed(65536)) {
                        GameState.cursorX--;
                        if (GameState.cursorX<0) {
                            GameState.cursorX=2;
                        }
                    }

                } else {
                    int sub = GameState.mode;

                    if (GameState.mode==25) {
                        if (this.buttonState.isPressed(262144) || this.buttonState.isPressed(65536)) {
                            // The choice can be toggled only on the last page, which holds three
                            // lines per page here. A resultChoice of -1 means the result offers no
                            // choice.
                            if (GameState.talkPage>=(GameState.talkLineCount-1)/3 && GameState.resultChoice>=0) {
                                GameState.resultChoice++;
                                GameState.resultChoice = GameState.resultChoice%2;
                            }
                        }


                        if (this.buttonState.isClicked(1048576)) {
                            // Taps are ignored until resultTimer reaches 17, and each page turn
                            // resets it. This keeps a fast tap from skipping a page.
                            if (GameState.resultTimer>=17) {
                                 if (GameState.talkPage<(GameState.talkLineCount-1)/3) {
                                    GameState.resultTimer=0;
                                    GameState.talkPage++;
                                     // When the page given by resultPage is reached, the face
                                     // switches to resultNextFace and the jingle plays again.
                                     if (GameState.resultPage==GameState.talkPage) {
                                         GameState.resultFace = GameState.resultNextFace;
                                         GameState.playJingle(4, GameState.resultFace);
                                     }
                                 } else {

                                    GameState.resultShown=0;
                                    GameState.resultY=0;
                                    GameState.resultAnim=0;
                                    GameState.resultPage=0;
                                    GameState.talkPage=0;
                                    // The result's money is paid once on close, and all result
                                    // fields are reset before resultKind decides where to go next.
                                    if (GameState.resultMoney!=0) {
                                        GameState.addMoney(GameState.resultMoney, GameState.resultMoneyType);
                                    }
                                    GameState.resultMoney=0;
                                    GameState.resultIcon=0;
                                    GameState.resultText="";
                                    GameState.resultFlag=0;
                                     if (GameState.resultKind==0) {
                                        GameState.mode =  GameState.resultReturnMode;
                                        GameState.resultReturnMode=0;
                                        // 保留中の会話があれば順に再生する
                                        if (GameState.pendingEvent>0) {
                                            GameState.currentEvent = GameState.pendingEvent;
                                            GameState.pendingEvent = 0;
                                            GameState.startEvent(0, GameState.currentEvent);
                                        }
                                        GameState.resultKind = 0;
                                     }
                                     else if (GameState.resultKind==1) {
                                         if (GameState.dogResult==1) {
                                             GameState.showMessage("その後ノラ犬は無事に保護されて行きました。被害がなくて良かったですね。", 0);
                                         } else {
                                             GameState.showMessage("その後ノラ犬は無事に保護されて行きました。次回は被害を防ぎたいですね。", 0);
                                         }
                                         // After either message, startEvent is called with -1.
                                         GameState.startEvent(0, -1);
                                     }
                                     else if (GameState.resultKind==2) {

                                        GameState.cursorX=0;
                                        GameState.listMode=0;
                                        GameState.tab=1;
                                        GameState.page=0;
                                        GameState.subCount=0;
                                        // The result opens mode 10 on tab 1 with the current
                                        // student as the only entry.
                                        GameState.subList[GameState.subCount++] = GameState.student;
                                        GameState.mode = 10;

                                     } else if (GameState.resultKind==3) {
                                         String text = "";

                                         // The message depends on whether the task was passed and
                                         // whether its fifth level has now been cleared.
                                         if (GameState.taskSuccess==1) {
                                             if (GameState.taskLevel[GameState.task]>=5) {
                                                text+="ついに『"+GameState.taskName[GameState.task][0]+"』の全課題がクリアできましたね!!";

                                                 if (GameState.personTrait[GameState.studentPerson[GameState.student]]==1) {
                                                    if (GameState.random(20)==0) {
                                                        text+="/記念すべき最後の課題を私の手で成功することが出来て本当に嬉しいざます。";
                                                    } else {
                                                        text+="/記念すべき最後の課題を私の手で成功することが出来て本当に嬉しいです。";
                                                    }
                                                } else {
                                                    text+="/記念すべき最後の課題を私の手で成功することが出来て本当に嬉しいです。";
                                                }
                                                text+="/他学科の課題の挑戦もお任せ下さい!!";

                                            } else {
                                                int n = GameState.random(100);
                                                if (n<33) {
                                                    text+="わたしの手にかかれば赤子の手をひねるようなもんです。/これからも課題の挑戦はお任せ下さい!!";
                                                } else if (n<66) {
                                                    text+="いやー、日ごろの勉学の成果が十分に発揮されました。/これからも課題の挑戦はお任せ下さい!!";
                                                } else {
                                                    text+="無事に成功して学園全体の学力がアップしてよかったです。/これからも課題の挑戦はお任せ下さい!!";
                                                }
                                            }

                                         } else {

                                            int n = GameState.random(100);
                                            if (n<33) {
                                                text+="すみません、勉強はしていったのですが…惜しくも不合格でした。/";
                                            } else if (n<66) {
                                                text+="おかしいですね、自己採点ではギリギリで合格の可能性があったのですが…/";
                                            } else {
                                                text+="失敗しちゃいました…昨日は試験に備えて徹夜で睡眠を取ったのですが…/";
                                            }

                                            int newPoint = 0;
                                            // Failure points depend on counters[8]: none from 4
                                            // upward, otherwise a base of 10, 11 or 12 plus a
                                            // random amount. counters[9] allows a single doubling,
                                            // and a balance of 40 or fewer points of that type
                                            // adds 5 more. The points go into pendingPoints and
                                            // are credited when this talk closes.
                                            if (GameState.counters[8]<4 && (GameState.counters[8]<4 || GameState.random(10)>3)) {
                                                if (GameState.counters[8]==3) {
                                                    newPoint = 12+GameState.random(6);
                                                } else if (GameState.counters[8]==2) {
                                                    newPoint = 11+GameState.random(5);
                                                } else {
                                                    newPoint = 10+GameState.random(6);
                                                }
                                            }
                                            if (GameState.random(4)==0 && GameState.counters[9]==0) {
                                                GameState.counters[9]=1;
                                                newPoint*=2;
                                            }

                                            if (newPoint>0) {
                                                if (GameState.points[GameState.taskPointType[GameState.task]]<=40) {
                                                    newPoint+=5;
                                                }
                                                text+="しかし"+GameState.pointName[GameState.taskPointType[GameState.task]]+"の研究ポイントを|"+newPoint+"手に入れました!!";
                                                GameState.pendingPoints = newPoint;
                                                GameState.pendingPointType = GameState.taskPointType[GameState.task];
                                            }
                                            text+="また機会があったら挑戦させて下さい。";
                                         }
                                         GameState.startTalk(text, 0,1,14,4,GameState.personName[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student]),GameState.studentFace[GameState.student],GameState.portrait(GameState.student));
                                     } else if (GameState.resultKind==4) {
                                         // チュートリアル
                                         if (GameState.tutorialShown[6]==0) {
                                             GameState.tutorialShown[6] = 1;
                                             GameState.showMessage("おつかれさまでした。|無事に一学期が終了しました。/このあと生徒と教員は夏休みに入り、休みが明けると二学期に突入します。/二学期は学校生活に慣れてきた生徒たちが最も成長しやすい時期です。", 0);
                                         }
                                     } else if (GameState.resultKind==5) {
                                         String text = "";
                                         // One message for each school rank from 2 to 5; other
                                         // ranks show an empty message.
                                         if (GameState.schoolRank==2) {
                                             text+="学校の規模が拡大しました!!/学校の規模が拡大すると生徒が増えたり、建てられる施設などが一気に増えます。/なお次の規模には学園内に『人気スポット』の建設が不可欠ようです。/人気スポットは、いくつかの施設が密集した場所に与えられる名称です。/メニューの中にある人気スポット辞典を見ながら建設に挑戦してみましょう!!";
                                         } else if (GameState.schoolRank==3) {
                                             text+="学校の規模が有望学園になりました!!/実に順調な運営ができており、夢のマンモス校まであと一歩です。/次の規模にはかなりの生徒数と学力水準、人気スポットも多く必要なようです。";
                                         } else if (GameState.schoolRank==4) {
                                             text+="おめでとうございます!!ついにマンモス校になりました!!/ここまで長い道のりでしたが生徒達も立派に育っており、私としてもサポートをした甲斐がありました。/更に新しい施設や職業も発見されると思うので、この後も楽しみですね!!";
                                         } else if (GameState.schoolRank==5) {
                                             text+="なんと、世界でも数少ない伝統と格式のある名門学園になることが出来ました…/ここまで学校が発展するとは正直なところ驚きを隠せません。本当におめでとうございます。/このあとも充実した運営で更なる優秀な生徒を輩出する名門校に君臨し続けましょう!!";
                                         }
                                         GameState.showMessage(text, 0);
                                     } else if (GameState.resultKind==6) {
                                        GameState.cursorX=0;
                                        GameState.cursorY=0;
                                        GameState.mode = 50;
                                     } else if (GameState.resultKind==7) {
                                         if (GameState.resultChoice==0) {
                                            // 進路成功
                                            GameState.careerSuccess = 1;
                                            GameState.careerResult = GameState.careerTypes[GameState.career];
                                            // stats[57] receives the negated career type on
                                            // acceptance and a random value on refusal.
                                            GameState.stats[57]=-GameState.careerTypes[GameState.career];// 今回の進路種別を捕捉
                                            GameState.careerId = (byte)GameState.career;// 進路ID
                                            GameState.careerStudent = (short)GameState.student;// 生徒ID
                                            GameState.careerRoll = (byte)GameState.random(100);
                                            // 最終進路を生徒ステータスに反映
                                            GameState.studentRecord[GameState.student][1] = (short)GameState.careerTypes[GameState.career];// 最終進路

                                            String text = "";
                                            if (GameState.random(100)<50) {
                                                text+="やったぁ!!|みんなに私の腕前を見せるべく頑張ってきます!!";
                                            } else {
                                                text+="楽しい青春の思い出になるように頑張って来ます!!";
                                            }
                                            GameState.startTalk(text,0,1,14,4,GameState.className(GameState.classId[GameState.student])+" "+GameState.personName[GameState.studentPerson[GameState.student]],GameState.studentFace[GameState.student],GameState.portrait(GameState.student));
                                            GameState.sendOff(GameState.student);
                                            GameState.eventPerson = GameState.personIds[13];
                                            // Action 2 makes the closing of this talk call
                                            // startAction(1, eventPerson).
                                            GameState.talkAction = 2;
                                         } else {
                                            GameState.stats[57] = GameState.random(8);
                                            GameState.showMessage("そうですね、本業の学力向上を優先するために今回はお断りしましょう。", 0);
                                         }
                                     }


                                     // Cleared after the branch so the next result starts from
                                     // kind 0. resultChoice -1 marks no choice for the next
                                     // result.
                                     GameState.resultKind=0;

                                     GameState.resultChoice=-1;


                                    int sub2 = 0;
                                    // If any subject bonus is set, the screen passes through mode
                                    // 26 before returning to whatever mode the result left.
                                    for (int i = 0; i<8; i++) {
                                        if (GameState.subjectBonus[i%4][i/4]!=0) {
                                            sub2 = 1;
                                        }
                                    }
                                    if (sub2==1) {
                                        GameState.animFrame=0;
                                        GameState.bonusReturnMode = GameState.mode;
                                        GameState.mode = 26;
                                    }
                                }

                                GameState.lastDrawn = -999;
                            }
                        }
                        ret = true;

                    } else {
                        ret = true;
                    }

                }

            }
        }

        return ret;
    }

}
