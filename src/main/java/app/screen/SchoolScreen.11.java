package app.screen;

import java.io.IOException;
import java.lang.reflect.Array;
import app.dialog.TextInputDialog;
import app.school.GameSession;
import ralrarex.android.ui.KeyInput;
import ralrarex.android.ui.UiComponent;

public final class SchoolScreen extends BaseScreen {

	  private static String marketUrl = "market://details?id=com.example.app&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner2";
	  private boolean bannerPending = false;

	  protected static final String[] optionNames = new String[] { "画面", "ｽﾋﾟｰﾄﾞ", "BGM", "効果音" };
	  protected static final String[][] optionValues = new String[][] { new String[] { "描画優先", "速度優先" }, new String[] { "高速", "普通" }, new String[0], new String[0] };
	  protected static final int[] optionCounts = new int[] { 2, 2, 6, 6 };

	  int frameCount2 = 0;
	  private int cursor;
	  public int count;
	  private GameLoop dialog3;
	  public int delayFrames;
	  public int mode;
	  public long startTime;
	  private int baseX;
	  private int columnCount;
	  private int[][] cellGrid;
	  private GameSession input;
	  private UiComponent dialogView;
	  private KeyInput buttonState;

	  public int code = -1;

	  // Handles the key input of the current scene.
	  private boolean updateScene() throws IOException {
		    // Each branch handles one value of GameState.scene. The method returns true on every
		    // path, including the early returns after a cancelled text dialog and after the debug
		    // jumps, so a caller cannot tell those paths apart by the result.
		    if (GameState.scene == 26) {
		      // Input is ignored until pageDone is 1, and pageDone is cleared on use so one press
		      // advances one page.
		      if ((this.buttonState.isPressed(1048576)) && (GameState.pageDone == 1)) {
		        GameState.pageDone = 0;
		        // This walks all eight cells of the 4×2 table, with j % 4 as the first index and j
		        // / 4 as the second. Each pending value is added to admissionEffects and then
		        // cleared, so it is applied only once.
		        for (int j = 0; j < 8; j++) {
		          GameState.admissionEffects[(j % 4)][(j / 4)] += GameState.pendingAdmissionEffects[(j % 4)][(j / 4)];
		          GameState.pendingAdmissionEffects[(j % 4)][(j / 4)] = 0;
		        }
		        GameState.scene = GameState.returnScene;
		      }

		    }
		    else if (GameState.scene == 27) {
		      if ((this.buttonState.isPressed(1048576)) && (GameState.pageDone == 1)) {
		        GameState.pageDone = 0;
		        GameState.scene = 0;
		        // Only subMode 2 acts here. Other values leave the scene at 0.
		        if (GameState.subMode != 0 && GameState.subMode != 1 && GameState.subMode == 2) {
		          if (GameState.subState == 0) {
		            GameState.selectedStudent = GameState.eventStudent;
		            GameState.cameraMoving = 1;
		            GameState.cameraFromX = GameState.cameraX;
		            GameState.cameraFromY = GameState.cameraY;
		            // The camera target is the centre of the student's room, with integer halving,
		            // so x 40 and width 30 give 55.
		            GameState.cameraToX = (GameState.roomX[GameState.studentRoom[GameState.selectedStudent]] + GameState.roomWidth[GameState.studentRoom[GameState.selectedStudent]] / 2);
		            GameState.cameraToY = (GameState.roomY[GameState.studentRoom[GameState.selectedStudent]] + GameState.roomHeight[GameState.studentRoom[GameState.selectedStudent]] / 2);
		            GameState.followedStudent = GameState.eventStudent;
		            GameState.intruderState = 2;
		            GameState.intruderTimer = 0;
		            GameState.scene = 0;
		            GameState.showTicker("ノラ犬が校内に侵入中", -1);
		          }
		          else if (GameState.subState == 1) {
		            if (GameState.eventOutcome == 1) {
		              GameState.playSound(1, 6);
		              GameState.showEvent(GameState.personNames[GameState.studentPerson[GameState.eventTarget]] + GameState.nameSuffix(GameState.studentPerson[GameState.eventTarget]) + "の|人気が急上昇しました!!", 14, 3);

		              GameState.setEventImage(4, 0);
		              GameState.scene = 25;
		            }
		            else {
		              GameState.studentStatus[GameState.eventTarget][1] = 2;
		              GameState.updateStudent(GameState.eventTarget);
		              GameState.playSound(1, 2);
		              GameState.showEvent(GameState.personNames[GameState.studentPerson[GameState.eventTarget]] + GameState.nameSuffix(GameState.studentPerson[GameState.eventTarget]) + "は|軽傷を負い 2週間の入院を|余儀なくされました…", 14, 3);
		              GameState.setEventImage(4, 1);
		              GameState.scene = 25;
		            }

		            GameState.resultEffect = 1;
		          }
		        }

		      }

		    }
		    else if (GameState.scene == 28) {
		      // With listCount 0 the upper bound is −1, so an increment resets the cursor to 0 and
		      // a decrement sets it to −1.
		      if ((this.buttonState.isRepeated(262144)) && (++GameState.cursorRow > (byte)(GameState.listCount - 1))) {
		        GameState.cursorRow = 0;
		      }
		      if ((this.buttonState.isRepeated(65536)) && (--GameState.cursorRow < 0)) {
		        GameState.cursorRow = (byte)(GameState.listCount - 1);
		      }
		      if (this.buttonState.isPressed(4194304)) {
		        if (GameState.subMode == 0) {
		          GameState.scene = 11;
		          GameState.enterScene(11);
		        }
		        else {
		          // The list is rebuilt from active members with role 1, and −1 is appended as a
		          // final entry, so listCount is one more than the number of matches.
		          GameState.listCount = 0;
		          for (int i = 0; i < GameState.studentCount; i++) {
		            if ((GameState.studentActive[i] <= 0) || (GameState.studentRole[i] != 1)) {
		              continue;
		            }
		            GameState.listItems[(GameState.listCount++)] = i;
		          }
		          GameState.listItems[(GameState.listCount++)] = -1;
		          GameState.scene = 12;
		          GameState.enterScene(12);
		        }
		      }
		      if (this.buttonState.isPressed(1048576)) {
		        boolean bool = false;
		        // Hiring proceeds only if the selected room has at least one seat holding −1.
		        for (int j = 0; j < GameState.roomSeatCount[GameState.selectedRoom]; j++) {
		          if (GameState.roomSeats[GameState.selectedRoom][j] != -1)
		            continue;
		          bool = true;
		        }

		        if (!bool) {
		          GameState.showMessage("職員室に空きがありません。|新しい職員を雇うには、今いる人を解雇しましょう。", GameState.scene);
		        }
		        else {
		          // random(6) is called once per hire even when a special person code selects the
		          // line.
		          int k = GameState.random(6);
		          String str = "";
		          if (GameState.personCodes[GameState.candidateIndex] == 154) {
		            str = "グワァンバリグワグワ、グォロシグワグワシマス!!|(がんばりますので、よろしくお願いします!!)";
		          }
		          else if (GameState.personCodes[GameState.candidateIndex] == 155) {
		            str = "どうも御無沙汰しております、私の力で" + GameState.schoolName + "が世界的な名門学院になるといいですね。";
		          }
		          else if (GameState.personCodes[GameState.candidateIndex] == 156) {
		            str = "わたしが来たからにはバナナ農園の開発に力を入れて頂きたい。/え、そんなものは無いって…？/…/続編に期待ですね。";
		          }
		          else if (GameState.personCodes[GameState.candidateIndex] == 157) {
		            str = "やあ、今回も発見してくれてありがとう。/わたしが就任した暁には生徒達の学力が大幅ｱｯﾌﾟの可能性があるかもしれません。/今後もサンプルパークをよろしくお願いします。";
		          }
		          else if (k == 0) {
		            str = "ありがとうございます!!|" + GameState.schoolName + "を立派な学校にするよう頑張ります。";
		          }
		          else if (k == 1) {
		            str = "どうも、わたしの経験を生かして" + GameState.schoolName + "の生徒を立派に成長させて見せます。";
		          }
		          else if (k == 2) {
		            str = "これからよろしくお願いします。/" + GameState.schoolName + "にはどんな生徒さんがいるか、今から楽しみです。";
		          }
		          else if (k == 3) {
		            str = "ありがとうございます。精いっぱい働きますので、よろしくお願いします。";
		          }
		          else if (k == 4) {
		            str = "わたしが来たからには学力の水準が20%くらいアップすること間違いないかもしれません!!";
		          }
		          else if (k == 5) {
		            str = "よろしくお願いします。生徒に愛されるような教師になるよう頑張ります!!";
		          }

		          GameState.showTalk(str, 0, 1, 14, 4, GameState.personNames[GameState.candidateIndex], GameState.personFaces[GameState.candidateIndex], GameState.personColors[GameState.candidateIndex]);

		          // The greeting is queued before hire() places the person in the selected room.
		          GameState.hire(GameState.personCodes[GameState.candidateIndex], GameState.personTypes[GameState.candidateIndex], GameState.selectedRoom, 0);
		        }
		      }
		    }
		    else if (GameState.scene == 30) {
		      // The grid has five columns, and its last row is (listCount − 1) / 5. For example,
		      // 12 items give rows 0 to 2.
		      if ((this.buttonState.isRepeated(262144)) && (++GameState.cursorRow > (GameState.listCount - 1) / 5)) {
		        GameState.cursorRow = 0;
		      }
		      if ((this.buttonState.isRepeated(65536)) && (--GameState.cursorRow < 0)) {
		        GameState.cursorRow = ((GameState.listCount - 1) / 5);
		      }
		      if ((this.buttonState.isRepeated(131072)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 4;
		      }
		      if ((this.buttonState.isRepeated(524288)) && (++GameState.cursorCol > 4)) {
		        GameState.cursorCol = 0;
		      }
		      if (this.buttonState.isPressed(4194304)) {
		        GameState.scene = 44;
		        GameState.enterScene(44);
		      }
		      if (this.buttonState.isPressed(1048576)) {
		        GameState.saveScene(GameState.scene);
		        // The last row may be partial, so the flat index row × 5 + col is checked against
		        // listCount. With 12 items, row 2 col 3 gives index 13 and is ignored.
		        if (GameState.cursorRow * 5 + GameState.cursorCol < GameState.listCount) {
		          GameState.selectedEvent = GameState.listItems[(GameState.cursorRow * 5 + GameState.cursorCol)];
		          if (GameState.eventCosts[GameState.selectedEvent] > GameState.points[GameState.eventCostTypes[GameState.selectedEvent]])
		            GameState.showMessage(GameState.pointNames[GameState.eventCostTypes[GameState.selectedEvent]] + "ﾎﾟｲﾝﾄが足りません…", GameState.scene);
		          else {
		            // averageStat becomes the mean per-student total of the five stats, not the
		            // mean of a single stat. Two students with totals 250 and 150 give 200, and an
		            // empty room gives 0.
		            GameState.averageStat = 0;

		            int j = 0;
		            for (int k = 0; k < GameState.roomSeatCount[GameState.selectedRoom]; k++) {
		              if (GameState.roomSeats[GameState.selectedRoom][k] < 0) {
		                continue;
		              }
		              // selectedStudent is overwritten on each pass, so after the loop it holds
		              // the last occupied seat.
		              GameState.selectedStudent = GameState.roomSeats[GameState.selectedRoom][k];
		              for (int m = 0; m < 5; m++) {
		                GameState.averageStat += GameState.getStat(GameState.studentPerson[GameState.selectedStudent], m);
		              }
		              j++;
		            }
		            if (j > 0)
		              GameState.averageStat /= j;
		            else {
		              GameState.averageStat = 0;
		            }

		            GameState.saveScene(GameState.scene);

		            // The points are deducted only after the cost check above, so the balance of
		            // that point type cannot go below zero here.
		            GameState.points[GameState.eventCostTypes[GameState.selectedEvent]] -= GameState.eventCosts[GameState.selectedEvent];

		            GameState.flags[53] = 0;

		            GameState.startEvent(0, GameState.selectedEvent);
		          }

		        }

		      }

		    }
		    else if (GameState.scene == 31) {
		      // This is a horizontal list with six visible slots (cursorCol 0 to 5) over
		      // scrollOffset. Moving left from slot 0 scrolls back. Moving past the start wraps to
		      // the last window, for example offset 4 and slot 5 for 10 items.
		      if ((this.buttonState.isRepeated(131072)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 0;
		        if (--GameState.scrollOffset < 0) {
		          GameState.cursorCol = 5;
		          GameState.scrollOffset = (GameState.listCount - 5 - 1);
		          // With fewer than six items the offset is clamped to 0 while the cursor sits at
		          // slot 5, which can be past the end. The confirm check below guards the index
		          // for that case.
		          if (GameState.scrollOffset < 0) {
		            GameState.scrollOffset = 0;
		          }
		        }
		      }
		      // Moving right from slot 5 scrolls forward, and scrolling past the last window wraps
		      // to offset 0, slot 0.
		      if ((this.buttonState.isRepeated(524288)) && (++GameState.cursorCol > 5)) {
		        GameState.cursorCol = 5;
		        if (++GameState.scrollOffset > GameState.listCount - 5 - 1) {
		          GameState.cursorCol = 0;
		          GameState.scrollOffset = 0;
		        }
		      }
		      if (this.buttonState.isPressed(4194304)) {
		        GameState.scene = 0;

		      }

		      if ((this.buttonState.isPressed(1048576)) && (GameState.scrollOffset + GameState.cursorCol < GameState.listCount)) {
		        GameState.selectedFacility = GameState.listItems[(GameState.scrollOffset + GameState.cursorCol)];
		        int k = -1;
		        // k ends as the highest-indexed point type whose research cost exceeds the current
		        // balance, and that type is the one the message names.
		        for (int m = 0; m < 3; m++) {
		          if (GameState.researchCost(GameState.selectedFacility, m) > GameState.points[m]) {
		            k = m;
		          }
		        }
		        if ((k >= 0) && (k <= 3))
		          GameState.showMessage(GameState.facilityNames[GameState.selectedFacility] + "の研究をするには、" + GameState.pointNames[k] + "ﾎﾟｲﾝﾄが足りません。", GameState.scene);
		        else if (k == 4)
		          GameState.showMessage(GameState.facilityNames[GameState.selectedFacility] + "の研究をするには、資金が足りません。", GameState.scene);
		        else {
		          GameState.subMode = 0;
		          GameState.choice = 0;

		          GameState.scene = 32;
		        }
		      }
		    }
		    else if (GameState.scene == 32) {
		      if (GameState.subMode == 0) {
		        if ((this.buttonState.isRepeated(262144)) || (this.buttonState.isRepeated(65536)))
		        {
		          // This alternates choice between 0 and 1.
		          GameState.choice = (++GameState.choice % 2);
		        }

		        if (this.buttonState.isPressed(4194304)) {
		          GameState.scene = 31;
		        }

		        if (this.buttonState.isPressed(1048576)) {
		          if (GameState.choice == 0) {
		            // The balances were checked against these same three costs in scene 31 before
		            // reaching this choice.
		            for (int j = 0; j < 3; j++) {
		              GameState.points[j] -= GameState.researchCost(GameState.selectedFacility, j);
		            }

		            GameState.addLog(0, "『" + GameState.facilityNames[GameState.selectedFacility] + "』の研究を開始");

		            GameState.scene = 0;

		            GameState.researchProgress = 0;
		            GameState.researchTarget = GameState.selectedFacility;
		            GameState.researchActive = 1;
		            GameState.researchTime = 1600;
		          }
		          else {
		            GameState.scene = 31;
		          }
		        }
		      }
		      else if ((this.buttonState.isPressed(4194304)) || (this.buttonState.isPressed(1048576))) {
		        // Closing this scene with subMode other than 0 adds 1 to declineCount.
		        GameState.declineCount += 1;
		        GameState.scene = 0;
		      }
		    }
		    else if (GameState.scene == 33)
		    {
		      if (GameState.subMode == 0) {
		        if (this.buttonState.isRepeated(131072)) {
		          GameState.cursorCol -= 1;
		        }
		        if (this.buttonState.isRepeated(524288)) {
		          GameState.cursorCol += 1;
		        }
		        if (GameState.cursorCol < 0) {
		          GameState.cursorCol = 3;
		        }
		        if (GameState.cursorCol > 3) {
		          GameState.cursorCol = 0;
		        }
		        if (GameState.cursorCol == 1) {
		          // Faces 0 to 20 wrap within each gender, and the stored face is gender × 21 +
		          // faceIndex, so gender 1 and face 5 give 26.
		          if (((this.buttonState.isRepeated(262144)) || (this.buttonState.isPressed(1048576))) && (++GameState.faceIndex > 20)) {
		            GameState.faceIndex = 0;
		          }
		          if ((this.buttonState.isRepeated(65536)) && (--GameState.faceIndex < 0)) {
		            GameState.faceIndex = 20;
		          }
		          GameState.personFaces[0] = ((byte)(GameState.personGenders[0] * 21 + GameState.faceIndex));
		        }
		        if (GameState.cursorCol == 2) {
		          if ((this.buttonState.isRepeated(262144)) || (this.buttonState.isRepeated(65536)) || (this.buttonState.isPressed(1048576)))
		          {
		            // This alternates gender between 0 and 1 and takes the matching palette
		            // colour.
		            GameState.personGenders[0] += 1;
		            GameState.personGenders[0] %= 2;
		            if (GameState.personGenders[0] == 0)
		              GameState.personColors[0] = GameState.colorPalette[0][0];
		            else {
		              GameState.personColors[0] = GameState.colorPalette[1][0];
		            }
		          }

		          GameState.personFaces[0] = ((byte)(GameState.personGenders[0] * 21 + GameState.faceIndex));
		        }

		        if (this.buttonState.isPressed(4194304)) {
		          GameState.cursorCol = 3;
		          GameState.subMode = 4;

		        }

		        if (this.buttonState.isPressed(1048576))
		        {
		          if (GameState.cursorCol == 0) {
		            GameState.inputMode = 3;

		            TextInputDialog localA1 = new TextInputDialog("名前", GameState.personNames[0], 10);

		            // restoreInput() runs whether or not the dialog was cancelled. A null result
		            // keeps the old name and returns at once.
		            String str = localA1.show(this.buttonState);

		            this.dialog3.restoreInput();

		            GameState.inputMode = 0;

		            if (str == null) {
		              return true;
		            }

		            GameState.personNames[0] = str;
		          }

		          if (GameState.cursorCol == 3) {
		            GameSession.saveSlot = TitleForm.selectedSlot;

		            // Channel 1 is stopped only while getState() reports 2.
		            if (this.input.audio.channels[1].getState() == 2) {
		              this.input.audio.channels[1].stop();
		            }

		            // The config and option writes come after load(""), so they take effect over
		            // whatever load sets. The option value must be final before setMode reads it.
		            this.input.load("");
		            this.input.config.values[13] = (isYenLocale() ? 0 : 1);
		            // On screens with more than 409920 pixels, options[3] is forced to 0, so
		            // setMode always receives false there.
		            if (ScreenInfo.getWidth() * ScreenInfo.getHeight() > 409920) {
		              this.input.options.values[3] = 0;
		            }
		            this.buttonState.setMode((this.input.options.values[3] == 1));
		            GameState.startNewGame();
		            this.dialog3.startGame(this.input.context);
		          }
		        }
		      }
		      else if (GameState.subMode == 1) {
		        if ((this.buttonState.isRepeated(131072)) && (--GameState.cursorCol < 0)) {
		          GameState.cursorCol = 0;
		          if (--GameState.scrollOffset < 0) {
		            GameState.cursorCol = 4;
		            GameState.scrollOffset = (GameState.listCount - 4 - 1);
		            if (GameState.scrollOffset < 0) {
		              GameState.scrollOffset = 0;
		            }
		          }
		        }
		        if ((this.buttonState.isRepeated(524288)) && (++GameState.cursorCol > 4)) {
		          GameState.cursorCol = 4;
		          if (++GameState.scrollOffset > GameState.listCount - 4 - 1) {
		            GameState.cursorCol = 0;
		            GameState.scrollOffset = 0;
		          }
		        }
		        if (this.buttonState.isPressed(4194304)) {
		          GameState.scene = 0;
		          GameState.cursorCol = 0;
		        }
		        if (this.buttonState.isPressed(1048576)) {
		          // Only entries below availableMaps can be chosen. Later entries show the message
		          // and set pendingAction 999.
		          if (GameState.scrollOffset + GameState.cursorCol < GameState.availableMaps) {
		            GameState.saveScene(GameState.scene);
		            GameState.selectedMap = GameState.listItems[(GameState.scrollOffset + GameState.cursorCol)];
		            GameState.cursorCol = 0;
		            GameState.subMode = 4;

		          }
		          else
		          {
		            GameState.showMessage("このマップは無料のサンプルクラブをインストールするだけで追加されますよ!!/他のサンプルゲームもパワーアップされるインストール画面に飛びます。/インストールが完了したら|サンプルクラブを開かず、戻るキーでこのアプリに戻ってきて下さい!!", GameState.scene);

		            GameState.pendingAction = 999;
		          }
		        }
		      } else if (GameState.subMode == 4) {
		        // Columns 1 and 2 edit colour row cursorCol − 1. choiceList is rebuilt on each
		        // press with the indices marked 1 in that row, and colorChoices indexes into
		        // choiceList rather than into colorValues.
		        if ((GameState.cursorCol > 0) && (GameState.cursorCol <= 2)) {
		          if (this.buttonState.isRepeated(262144))
		          {
		            GameState.colorChoices[(GameState.cursorCol - 1)] += 1;

		            GameState.choiceCount = 0;
		            // The loop bound is taken from row 0, so every row of colorUnlocked is read at
		            // row 0's length.
		            for (int j = 0; j < GameState.colorUnlocked[0].length; j++) {
		              if (GameState.colorUnlocked[(GameState.cursorCol - 1)][j] != 1) {
		                continue;
		              }
		              GameState.choiceList[(GameState.choiceCount++)] = j;
		            }

		            if (GameState.colorChoices[(GameState.cursorCol - 1)] > GameState.choiceCount - 1) {
		              GameState.colorChoices[(GameState.cursorCol - 1)] = 0;
		            }
		            // For example, with unlocked indices 0, 2 and 5 and choice 1, the palette gets
		            // colorValues[row][2]. At least one unlocked entry is assumed.
		            GameState.colorPalette[(GameState.cursorCol - 1)][0] = GameState.colorValues[(GameState.cursorCol - 1)][GameState.choiceList[GameState.colorChoices[(GameState.cursorCol - 1)]]];
		          }

		          if (this.buttonState.isRepeated(65536)) {
		            GameState.colorChoices[(GameState.cursorCol - 1)] -= 1;

		            GameState.choiceCount = 0;

		            for (int i = 0; i < GameState.colorUnlocked[0].length; i++) {
		              if (GameState.colorUnlocked[(GameState.cursorCol - 1)][i] != 1) {
		                continue;
		              }
		              GameState.choiceList[(GameState.choiceCount++)] = i;
		            }

		            if (GameState.colorChoices[(GameState.cursorCol - 1)] < 0) {
		              GameState.colorChoices[(GameState.cursorCol - 1)] = (GameState.choiceCount - 1);
		            }
		            GameState.colorPalette[(GameState.cursorCol - 1)][0] = GameState.colorValues[(GameState.cursorCol - 1)][GameState.choiceList[GameState.colorChoices[(GameState.cursorCol - 1)]]];
		          }

		        }

		        if ((this.buttonState.isRepeated(131072)) && (--GameState.cursorCol < 0)) {
		          GameState.cursorCol = 3;
		        }
		        if ((this.buttonState.isRepeated(524288)) && (++GameState.cursorCol > 3)) {
		          GameState.cursorCol = 0;
		        }
		        if (this.buttonState.isPressed(4194304)) {
		          GameState.cursorCol = 0;
		          GameState.subMode = 1;

		          // Going back to subMode 1 re-enters the scene so its state is set up again.
		          GameState.enterScene(GameState.scene);
		        }

		        if (this.buttonState.isPressed(1048576)) {
		          if (GameState.cursorCol == 0) {
		            GameState.inputMode = 1;

		            String str;
		            TextInputDialog localA2 = new TextInputDialog("学校名", GameState.schoolName, 16);

		            GameState.inputMode = 0;
		            str = localA2.show(this.buttonState);

		            this.dialog3.restoreInput();

		            if (str == null) {
		              return true;
		            }
		            GameState.schoolName = str;
		          }
		          if (GameState.cursorCol == 3) {
		            GameState.cursorCol = 0;
		            GameState.subMode = 0;

		            // personColors[0] is re-derived from the possibly edited palette for the
		            // current gender.
		            if (GameState.personGenders[0] == 0)
		              GameState.personColors[0] = GameState.colorPalette[0][0];
		            else {
		              GameState.personColors[0] = GameState.colorPalette[1][0];
		            }
		          }
		        }
		      }
		    }
		    else if (GameState.scene == 34) {
		      if (this.buttonState.isPressed(1048576))
		      {
		        // While the page is still playing and sceneTimer is not negative, a press only
		        // requests a skip.
		        if ((GameState.pageDone == 0) && (GameState.sceneTimer >= 0)) {
		          if (GameState.sceneTimer >= 0) {
		            GameState.skipRequested = 1;
		          }
		        }
		        else if (GameState.pageDone == 1) {
		          GameState.pageDone = 0;

		          if ((GameState.sceneMode == 8) || (GameState.sceneMode == 9)) {
		            GameState.playSound(0, -1);
		          }
		          GameState.debugLog("SceneMode " + GameState.sceneMode);
		          if (GameState.sceneMode == 11) {
		            GameState.cursorRow = 0;
		            GameState.cursorCol = 0;

		            GameState.subState = 0;
		            GameState.scrollOffset = 0;
		            GameState.subMode = 0;
		            GameState.scene = 37;
		          }
		          else if (GameState.sceneMode == 7) {
		            GameState.playSound(0, -1);

		            if (GameState.examPassed == 1)
		            {
		              // The level names are read at the level before the increment, and the
		              // announced new level is that value plus 1.
		              String str = "おめでとう!!|『" + GameState.subjectLevelNames[GameState.selectedSubject][GameState.subjectLevels[GameState.selectedSubject]] + "』の試験に|成功しました!!";
		              // From level 5 up, the message announces the maximum level instead of a
		              // number.
		              if (GameState.subjectLevels[GameState.selectedSubject] >= 5) {
		                str = str + "/" + GameState.subjectLevelNames[GameState.selectedSubject][0] + "の教育レベルが|最高になりました!!";
		              }
		              else {
		                str = str + "/" + GameState.subjectLevelNames[GameState.selectedSubject][0] + "の教育レベルが|Lv." + (GameState.subjectLevels[GameState.selectedSubject] + 1) + "になりました!!";
		              }

		              GameState.showEvent(str, 14, 3);
		              // The tuition total is sampled before the level increment and again after
		              // it, and the log shows the difference. For example, a fee going from 1000
		              // to 1200 with 100 members logs 20000.
		              int i = GameState.tuitionFee() * GameState.memberCounts[0];

		              GameState.subjectLevels[GameState.selectedSubject] += 1;

		              GameState.addLog(0, "毎月の合計授業料が " + GameState.formatNumber((long) (GameState.tuitionFee() * GameState.memberCounts[0] - i)) + "円ｱｯﾌﾟ!!");

		              GameState.resultEffect = 3;
		              GameState.playSound(1, 6);
		              GameState.setEventImage(4, 0);
		              GameState.scene = 25;
		            }
		            else {
		              GameState.showEvent("不合格でした…|『" + GameState.subjectLevelNames[GameState.selectedSubject][GameState.subjectLevels[GameState.selectedSubject]] + "』の試験に|挑戦に失敗しました", 14, 3);
		              GameState.resultEffect = 3;
		              GameState.playSound(1, 2);
		              GameState.setEventImage(4, 1);
		              GameState.scene = 25;
		            }
		          }
		          else {
		            GameState.scene = 0;
		            GameState.eventShown = 0;
		            if (GameState.sceneMode == 1) {
		              GameState.playSound(0, -1);
		              // The year is elapsedWeeks / 48 + 1, so week 50 is year 2. Years 1 to 3 have
		              // their own text, and every later year shares the last one.
		              if (GameState.elapsedWeeks / 48 + 1 == 1) {
		                GameState.showMessage(GameState.schoolName + "に" + GameState.listCount + "人の生徒が入学してきました!!/このあと生徒達は教室で勉強したり、施設を利用して成長していきます。/ゲームで困ったことがあれば、いつでもメニューから「ｼｽﾃﾑ」の「遊び方」を開いてくださいね。/まずは新しい施設を作って、|学園の設備を充実させていきましょう!!", 0);
		              }
		              else if (GameState.elapsedWeeks / 48 + 1 == 2) {
		                GameState.showMessage(GameState.schoolName + "に" + GameState.listCount + "人の生徒が入学してきました!!/この前まで一年生だった生徒達は二年生に進級してクラスの場所が移動します。/新しい生徒達が増えて学園にも活気が出そうですね。", 0);
		              }
		              else if (GameState.elapsedWeeks / 48 + 1 == 3) {
		                GameState.showMessage(GameState.schoolName + "に" + GameState.listCount + "人の生徒が入学してきました!!/そして今年からはいよいよ卒業生が誕生します。無事に希望の進路に進むことは出来るでしょうか…", 0);
		              }
		              else
		              {
		                GameState.showMessage(GameState.schoolName + "に" + GameState.listCount + "人の生徒が入学してきました!!/新入生を育てながら3年生を立派な進路に導けるよう頑張って行きましょう!!", 0);
		              }

		            }

		            if (GameState.sceneMode == 4) {
		              GameState.playSound(0, -1);
		              for (int i = 0; i < GameState.listCount; i++) {
		                for (int j = 0; j < 5; j++) {
		                  // Each graduating student's five stats are cut to 85%, truncated, and
		                  // then raised to a floor of 5 before graduate() runs. For example, 60
		                  // becomes 51, and 5 becomes 4 and then 5 again.
		                  GameState.personStats[GameState.studentPerson[GameState.listItems[i]]][j] = ((short)(GameState.personStats[GameState.studentPerson[GameState.listItems[i]]][j] * 85 / 100));
		                  if (GameState.personStats[GameState.studentPerson[GameState.listItems[i]]][j] < 5) {
		                    GameState.personStats[GameState.studentPerson[GameState.listItems[i]]][j] = 5;
		                  }
		                }
		                GameState.graduate(GameState.listItems[i]);
		              }

		              String str = "立派に成長した顔が実に頼もしいですね…/きっと社会に出てからも様々な活躍をしてくれるに違いありません。";

		              // The limit rises by 2 but is capped at 50, so 49 becomes 50. It rises only
		              // while it is below 50 and successRate is at least 50.
		              if ((GameState.successRate >= 50) && (GameState.facilityLimits[GameState.facilityIndex[8]] < 50)) {
		                GameState.facilityLimits[GameState.facilityIndex[8]] += 2;
		                if (GameState.facilityLimits[GameState.facilityIndex[8]] > 50) {
		                  GameState.facilityLimits[GameState.facilityIndex[8]] = 50;
		                }
		                str = "立派に成長した顔が実に頼もしいですね…/きっと社会に出てからも様々な活躍をしてくれるに違いありません。/また卒業生達が充実した学園生活のお礼として桜の木を送ってくれました!!";
		                GameState.addLog(0, GameState.facilityNames[GameState.facilityIndex[8]] + " の最大数UP");
		              }

		              str = str + "/さて、わたしたちはあまり感動しているヒマはなく…/来月の新入生を迎え入れる準備を始めましょう!!";

		              GameState.showMessage(str, 0);
		            }
		            if (GameState.sceneMode == 9) {
		              GameState.studentStatus[GameState.selectedStudent][3] = ((short)GameState.selectedShow);
		              GameState.random(100);
		              int i = GameState.showRewards[GameState.selectedShow];
		              String str;
		              // The reward is halved only when performance is below 8 and money is at
		              // least 600000. Otherwise it is doubled when performance is below 23 and
		              // kept as is from 23 up. Halving truncates, so 15001 becomes 7500.
		              if ((GameState.performance >= 8) || (GameState.money < 600000L)) {
		                if (GameState.performance < 23) {
		                  str = "どうもお久しぶりです、|無事に" + GameState.showNames[GameState.selectedShow] + "に出演してきました!!大変楽しい思い出になりました。/また現地でも大変評判が高くて特別に出演の報酬を二倍に増やしてもらいました。学園の運営に役立ててください。";
		                  i *= 2;
		                }
		                else
		                {
		                  str = "どうもお久しぶりです、|無事に" + GameState.showNames[GameState.selectedShow] + "に出演してきました!!大変楽しい思い出になりました。/また出演の報酬を受け取ってきましたので、学園の運営に役立ててください。";
		                }

		              }
		              else if (GameState.performance < 4) {
		                str = "どうもお久しぶりです、|" + GameState.showNames[GameState.selectedShow] + "に出演してきたのですが…/うっかり宿泊ホテルで寝過して半分しか出演できませんでした…/出演の報酬も半額になってしまいましたが、学園の運営に役立ててください。";
		                i /= 2;
		              }
		              else
		              {
		                str = "どうもお久しぶりです、|" + GameState.showNames[GameState.selectedShow] + "に出演してきたのですが…/どうも出番を間違えたようで半分しか出演できませんでした。/出演の報酬も半額になってしまいましたが、学園の運営に役立ててください。";
		                i /= 2;
		              }

		              GameState.showTalk(str + "/今後はまた" + GameState.schoolName + "に通って勉学にはげみますので、よろしく。", 0, 1, 14, 4, GameState.personNames[GameState.studentPerson[GameState.selectedStudent]] + GameState.nameSuffix(GameState.studentPerson[GameState.selectedStudent]), GameState.studentFaces[GameState.selectedStudent], GameState.studentColor(GameState.selectedStudent));

		              GameState.addLog(0, GameState.showNames[GameState.selectedShow] + "の報酬 " + GameState.formatNumber((long) i) + "円入金");

		              // The reward is queued in pendingIncome with incomeType 6 rather than added
		              // to money here.
		              GameState.pendingIncome = i;
		              GameState.incomeType = 6;
		            }

		            if ((GameState.selectedEvent >= 0) && ((GameState.eventKinds[GameState.selectedEvent] == 1) || (GameState.eventKinds[GameState.selectedEvent] == 2)))
		            {
		              // Each of the three point balances is capped at 999 after the reward is
		              // added.
		              for (int i = 0; i < 3; i++) {
		                GameState.points[i] += GameState.eventPointRewards[i];
		                if (GameState.points[i] > 999) {
		                  GameState.points[i] = 999;
		                }
		              }

		              // savedEvent and savedStudent are restored before the talk line, because the
		              // name, face and colour in that line read selectedEvent and selectedStudent.
		              GameState.selectedEvent = GameState.savedEvent;
		              GameState.selectedStudent = GameState.savedStudent;

		              GameState.playSound(0, -1);
		              GameState.playSound(1, 0);
		              GameState.showTalk("いやー、大変思い出に残る" + GameState.eventNames[GameState.selectedEvent] + "でした。/今後も充実した学園生活を過ごしていきたいと思います。", 0, 1, 14, 4, GameState.gradeLabel(GameState.studentGrades[GameState.selectedStudent]) + " " + GameState.personNames[GameState.studentPerson[GameState.selectedStudent]], GameState.studentFaces[GameState.selectedStudent], GameState.studentColor(GameState.selectedStudent));

		              // Motivation is reset to 0 for every active member with role 0, not just the
		              // participants.
		              for (int i = 0; i < GameState.studentCount; i++) {
		                if ((GameState.studentActive[i] <= 0) || (GameState.studentRole[i] != 0)) {
		                  continue;
		                }
		                GameState.studentMotivation[i] = 0;
		              }

		              GameState.savedEvent = -1;
		              GameState.pendingAction = 9;
		            }
		            else if (GameState.selectedEvent >= 0) {
		              GameState.eventShown = 0;
		              GameState.selectedEvent = -1;
		              GameState.eventPhase = -1;
		              GameState.scene = 30;
		              GameState.enterScene(GameState.scene);
		            }
		          }
		        }
		      }
		    }
		    else if (GameState.scene == 35) {
		      boolean bool = false;

		      if (this.buttonState.isRepeated(262144)) {
		        // There are six articles per page, and the last page is (articleCount − 1) / 6, so
		        // 13 articles give pages 0 to 2. Paging past the end with 1048576 wraps and also
		        // closes the view, while 262144 only wraps.
		        if (++GameState.page > (GameState.articleCount - 1) / 6) {
		          GameState.page = 0;
		        }
		      } else if (this.buttonState.isPressed(1048576)) {
		        if (++GameState.page > (GameState.articleCount - 1) / 6) {
		          GameState.page = 0;
		          bool = true;
		        }

		      }

		      if ((this.buttonState.isRepeated(65536)) && (--GameState.page < 0)) {
		        GameState.page = ((GameState.articleCount - 1) / 6);
		      }
		      if ((this.buttonState.isPressed(4194304)) || (bool)) {
		        if (GameState.articleType > 0) {
		          if (GameState.articleType != 1 && GameState.articleType != 2 && GameState.articleType == 3) {}
		        }
		        else
		        {
		          GameState.scene = 0;
		        }

		        GameState.articleState = 0;
		        GameState.articleType = 0;

		        // The article's money is credited once here and then zeroed, so closing twice
		        // cannot pay twice.
		        if (GameState.articleMoney != 0) {
		          GameState.addMoney((long) GameState.articleMoney, GameState.articleMoneyType);
		        }

		        GameState.articleMoney = 0;
		        GameState.articleMoneyType = 0;
		        GameState.page = 0;
		        GameState.lastUpdate = -999;

		        int j = 0;
		        int k = 0;

		        // k flags any nonzero entry even when the entries sum to 0, and a sum of 0 falls
		        // through to the "increasing" text.
		        for (int m = 0; m < 8; m++) {
		          if (GameState.pendingAdmissionEffects[(m % 4)][(m / 4)] == 0) {
		            continue;
		          }
		          j += GameState.pendingAdmissionEffects[(m % 4)][(m / 4)];
		          k = 1;
		        }

		        if (k == 1) {
		          if (j < 0) {
		            GameState.playSound(1, 2);
		            GameState.eventMood = 1;
		            GameState.showEvent("記事の影響により|学園の入学希望者が|減少傾向にあります…", 14, 3);
		          }
		          else {
		            GameState.playSound(1, 6);
		            GameState.eventMood = 0;

		            // A total of 66 or more switches to the stronger increase message.
		            if (j >= 66)
		              GameState.showEvent("記事の影響により|学園の入学希望者が|大幅に増加してます!!", 14, 3);
		            else {
		              GameState.showEvent("記事の影響により|学園の入学希望者が|増えているようです!!", 14, 3);
		            }
		          }

		          GameState.eventShown = 1;
		          GameState.setEventImage(4, GameState.eventMood);
		          GameState.eventTimer = 0;
		          GameState.scene = 25;
		        }
		      }
		    }
		    else if (GameState.scene == 37) {
		      if ((this.buttonState.isRepeated(131072)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 0;
		        if (--GameState.scrollOffset < 0) {
		          GameState.cursorCol = 5;
		          GameState.scrollOffset = (GameState.listCount - 5 - 1);
		          if (GameState.scrollOffset < 0) {
		            GameState.scrollOffset = 0;
		          }
		        }
		      }
		      if ((this.buttonState.isRepeated(524288)) && (++GameState.cursorCol > 5)) {
		        GameState.cursorCol = 5;
		        if (++GameState.scrollOffset > GameState.listCount - 5 - 1) {
		          GameState.cursorCol = 0;
		          GameState.scrollOffset = 0;
		        }
		      }
		      if ((this.buttonState.isPressed(2097152)) || (this.buttonState.isPressed(4194304))) {
		        // Students with careerResults −1 are given defaultCareers[1] as their choice
		        // before incomes are summed.
		        for (int i = 0; i < GameState.listCount; i++) {
		          if (GameState.careerResults[GameState.listItems[i]] == -1) {
		            GameState.careerChoices[GameState.listItems[i]] = ((byte)GameState.defaultCareers[1]);
		          }
		        }
		        int j = 0;

		        // Only active role-0 students whose grade divided by 10 equals 2 are counted, so
		        // grades 20 to 29 qualify.
		        for (int k = 0; k < GameState.studentCount; k++) {
		          if ((GameState.studentActive[k] <= 0) || (GameState.studentRole[k] != 0) || 
		            (GameState.studentGrades[k] / 10 != 2)) {
		            continue;
		          }
		          GameState.debugLog(GameState.personNames[GameState.studentPerson[k]] + " " + (int) GameState.careerIncomes[GameState.careerChoices[k]]);

		          j += GameState.careerIncomes[GameState.careerChoices[k]];
		        }

		        String str = "就職進学率は " + GameState.successRate + "%でした!!|";

		        // The total is in units of 10000, matching the later multiply. The 3% is truncated
		        // before scaling, so a total of 1234 queues 37 × 10000 = 370000.
		        str = str + "合計年収は" + GameState.formatNumber((long) j) + "万円に達し、|3%の" + GameState.formatNumber((long) (j * 3 / 100)) + "万円を寄付金として手に入れました!!";

		        GameState.pendingIncome = (j * 3 / 100 * 10000);
		        GameState.incomeType = 2;
		        if (GameState.successRate >= 100) {
		          str = str + "/見事全員が夢を実現できましたね!!/来年以降も高い就職進学率を実現できるよう頑張りましょう。";
		        }
		        else if (GameState.successRate >= 80) {
		          str = str + "/かなりの生徒が夢を実現したようですね!!/来年以降も高い就職進学率を実現できるよう頑張りましょう。";
		        }
		        else if (GameState.successRate >= 50) {
		          str = str + "/まあまあな結果でした。/来年以降は高くなるよう気を引き締めて運営をしていきましょう。";
		        }
		        else if (GameState.successRate >= 20) {
		          str = str + "/ちょっと微妙なところでした…/来年以降はもっと高くなるように頑張っていきましょう。";
		        }
		        else {
		          str = str + "/悲惨な結果になってしまいました…/まあ…来年以降は頑張りましょう…";
		        }

		        str = str + "/なお試験に不合格だった生徒は卒業後はフリーターになります。/しかしやがて夢をかなえる日が来るかもしれませんので、陰ながら応援していましょう。";

		        str = str + "/あ、あと机を整理してたらこんなパンフレットが見つかりました…";

		        GameState.showPamphlet = 1;
		        GameState.showMessage(str, 0);
		      }
		    }
		    else if (GameState.scene == 38) {
		      // This scroll uses resultCount, not listCount, and resultCount is cleared on
		      // leaving.
		      if ((this.buttonState.isRepeated(131072)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 0;
		        if (--GameState.scrollOffset < 0) {
		          GameState.cursorCol = 5;
		          GameState.scrollOffset = (GameState.resultCount - 5 - 1);
		          if (GameState.scrollOffset < 0) {
		            GameState.scrollOffset = 0;
		          }
		        }
		      }
		      if ((this.buttonState.isRepeated(524288)) && (++GameState.cursorCol > 5)) {
		        GameState.cursorCol = 5;
		        if (++GameState.scrollOffset > GameState.resultCount - 5 - 1) {
		          GameState.cursorCol = 0;
		          GameState.scrollOffset = 0;
		        }
		      }
		      if ((this.buttonState.isPressed(4194304)) || (this.buttonState.isPressed(1048576)))
		      {
		        GameState.resultCount = 0;
		        GameState.scene = 44;
		        GameState.enterScene(GameState.scene);

		        GameState.selectedEvent = -1;
		        GameState.eventPhase = -1;
		      } } else if (GameState.scene == 39) {
		      if ((this.buttonState.isRepeated(131072)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 0;
		        if (--GameState.scrollOffset < 0) {
		          GameState.cursorCol = 4;
		          GameState.scrollOffset = (GameState.listCount - 4 - 1);
		          if (GameState.scrollOffset < 0) {
		            GameState.scrollOffset = 0;
		          }
		        }
		      }
		      if ((this.buttonState.isRepeated(524288)) && (++GameState.cursorCol > 4)) {
		        GameState.cursorCol = 4;
		        if (++GameState.scrollOffset > GameState.listCount - 4 - 1) {
		          GameState.cursorCol = 0;
		          GameState.scrollOffset = 0;
		        }
		      }
		      if (this.buttonState.isPressed(4194304)) {
		        if (GameState.subMode == 0) {
		          GameState.scene = 0;
		        } else {
		          GameState.scene = 10;
		          GameState.enterScene(GameState.scene);
		        }
		      }

		      if ((this.buttonState.isPressed(1048576)) && (GameState.scrollOffset + GameState.cursorCol < GameState.listCount)) {
		        if (GameState.subMode == 0) {
		          GameState.selectedSubject = GameState.listItems[(GameState.scrollOffset + GameState.cursorCol)];

		          // At most two successful attempts are allowed per month, tracked in
		          // monthlyCounts[7].
		          if (GameState.monthlyCounts[7] >= 2) {
		            GameState.showMessage("既に今月は2回課題の挑戦に成功しています。/あまり急激な教育ﾚﾍﾞﾙの成長は生徒がついてこれない場合があるので、来月挑戦しましょう!!", GameState.scene);
		          }
		          else if (GameState.subjectLevels[GameState.selectedSubject] >= 5) {
		            GameState.showMessage(GameState.subjectLevelNames[GameState.selectedSubject][0] + "の課題は既に極めています!!", GameState.scene);
		          }
		          else if (GameState.memberCounts[1] == 0) {
		            GameState.showMessage("なんと教員がおらず挑戦できません!!|急いで雇い入れましょう。", GameState.scene);
		          }
		          else if (GameState.memberCounts[0] == 0) {
		            GameState.showMessage("生徒が一人もいません…|このままではわが校の先行きは大変暗いです。/急いで教室を建て魅力的な学校にしましょう!!", 0);
		          }
		          else
		          {
		            GameState.saveScene(GameState.scene);

		            // memberItems is filled from a fresh listMembers() result for the member
		            // picker in scene 10.
		            GameState.memberList = GameState.listMembers();
		            GameState.memberCount = 0;
		            for (int i = 0; i < GameState.memberListSize; i++) {
		              GameState.memberItems[(GameState.memberCount++)] = GameState.memberList[i];
		            }
		            GameState.cursorRow = 0;
		            GameState.cursorCol = 0;
		            GameState.scrollY = 0;
		            GameState.scrollX = 0;

		            GameState.subState = 4;
		            GameState.scrollOffset = 0;

		            GameState.previousScene = GameState.scene;
		            GameState.subMode = 0;
		            GameState.scene = 10;

		            if (GameState.tutorialFlags[14] == 0) {
		              GameState.tutorialFlags[14] = 1;
		              GameState.showMessage("次の画面では実際に挑戦をする生徒を選びます。/生徒の能力や成績によって成功率は大きく変わります。/また挑戦費用もかかるので資金面には十分にご注意ください。", GameState.scene);
		            }
		          }

		        }
		        else
		        {
		          GameState.selectedSubject = GameState.listItems[(GameState.scrollOffset + GameState.cursorCol)];
		          if (GameState.subjectLevels[GameState.selectedSubject] >= 5) {
		            GameState.showMessage(GameState.subjectLevelNames[GameState.selectedSubject][0] + "は既に極めています。", GameState.scene);
		          }
		          else {
		            // The exam cost scales with the current level as cost × ((level − 1) × 50 +
		            // 100) / 100. Level 1 pays 100%, level 2 pays 150% and level 3 pays 200%, so
		            // 200000 at level 3 costs 400000. The money is taken before the event starts.
		            GameState.addMoney((long) -(GameState.examCosts[GameState.selectedSubject][0] * ((GameState.subjectLevels[GameState.selectedSubject] - 1) * 50 + 100) / 100), 0);

		            GameState.startEvent(2, GameState.selectedSubject);
		          }
		        }
		      }
		    }
		    else if (GameState.scene == 41) {
		      // In this scene 262144 decrements cursorRow and 65536 increments it, the reverse of
		      // the other list scenes.
		      if ((this.buttonState.isRepeated(262144)) && (--GameState.cursorRow < 0)) {
		        GameState.cursorRow = (GameState.examScores.length - 1);
		      }
		      if ((this.buttonState.isRepeated(65536)) && (++GameState.cursorRow > GameState.examScores.length - 1)) {
		        GameState.cursorRow = 0;
		      }

		      if ((this.buttonState.isPressed(4194304)) || (this.buttonState.isPressed(1048576))) {
		        if (GameState.nextScene == 13) {
		          GameState.scene = GameState.nextScene;
		          GameState.enterScene(GameState.scene);
		        }
		        else
		        {
		          int i = 0;
		          int j = 0;

		          // Milestones are checked from the loosest (150) to the tightest (1), and only
		          // the first unearned one is granted per exam. A first result of rank 5 therefore
		          // sets only flags[2], and the tighter flags can be granted on later exams.
		          if (GameState.ranks[0] > 0) {
		            if ((GameState.ranks[0] <= 150) && (GameState.flags[2] == 0)) {
		              i = 2;
		            } else if ((GameState.ranks[0] <= 100) && (GameState.flags[3] == 0)) {
		              i = 3;
		            } else if ((GameState.ranks[0] <= 50) && (GameState.flags[4] == 0)) {
		              i = 4;
		            } else if ((GameState.ranks[0] <= 30) && (GameState.flags[5] == 0)) {
		              i = 5;
		            } else if ((GameState.ranks[0] <= 10) && (GameState.flags[6] == 0)) {
		              i = 6;
		            } else if ((GameState.ranks[0] <= 1) && (GameState.flags[7] == 0)) {
		              i = 7;
		            }
		          }

		          // The exam bonus is one tenth of examScores[0], truncated, times 10000. A score
		          // of 456 pays 450000.
		          j = GameState.examScores[0] / 10;

		          if (i > 0)
		          {
		            GameState.flags[i] = 1;

		            String str = "";
		            int k = 0;

		            if (i == 2) {
		              str = str + "初めて全国ランキングの|150位以内に入りました!!";
		              k = 30;
		            }
		            else if (i == 3) {
		              str = str + "初めて全国ランキングの|100位以内に入りました!!";
		              k = 50;
		            } else if (i == 4) {
		              str = str + "初めて全国ランキングの|50位以内に入りました!!";
		              k = 80;
		            } else if (i == 5) {
		              str = str + "初めて全国ランキングの|30位以内に入りました!!";
		              k = 100;
		            } else if (i == 6) {
		              str = str + "初めて全国ランキングの|10位以内に入りました!!";
		              k = 200;
		            } else if (i == 7) {
		              str = str + "ついに初の全国ランキング|1位を獲得しました!!";
		              k = 300;
		            }

		            str = str + "/特別報奨金として|" + GameState.formatNumber((long) (k * 10000)) + "円を入手!!";

		            GameState.showEvent(str, 14, 3);

		            // With a milestone, the payout goes to rewardAmount and combines the milestone
		            // amount and the exam bonus. Without one, only the exam bonus is queued in
		            // pendingIncome. Both paths log the exam bonus below.
		            GameState.rewardAmount = (k * 10000 + j * 10000);
		            GameState.rewardType = 2;

		            GameState.playSound(1, 6);
		            GameState.setEventImage(4, 0);
		            GameState.scene = 25;
		          }
		          else {
		            GameState.debugLog(GameState.ranks[1] - GameState.ranks[0] + " GameForm.SchoolRank" + (int) GameState.ranks[0] + " " + (int) GameState.ranks[1] + " GameForm.SchoolSeiseki" + (int) GameState.examScores[0] + " " + (int) GameState.examScores[1]);

		            String str = "";

		            // A zero ranks[1] takes the first message, and rank 200 with score 0 takes the
		            // second. Otherwise the message depends on whether ranks[0] is no greater than
		            // ranks[1].
		            if (GameState.ranks[1] == 0) {
		              str = str + "この点数を基準にして次回はどこまで伸びるか楽しみですね!!";
		            } else if ((GameState.ranks[0] == 200) && (GameState.examScores[0] == 0)) {
		              str = str + "参加できた生徒がおらず、順位が測定不能でした…/早く転校生が来てくれると良いのですが…";
		            } else if (GameState.ranks[1] - GameState.ranks[0] >= 0) {
		              str = str + "前回から順調に順位が伸びてますね。このままどこまで行くか楽しみです。";
		            } else {
		              str = str + "惜しくも順位が下がってしまいましたが、今後の伸びに期待しましょう。";
		            }

		            GameState.showMessage(str, 0);

		            GameState.pendingIncome = j * 10000;
		            GameState.incomeType = 2;
		          }

		          GameState.addLog(0, "試験の報奨金 " + GameState.formatNumber((long) (j * 10000)) + "円入金");
		        }
		      }
		    }
		    else if (GameState.scene == 42) {
		      if (this.buttonState.isRepeated(262144)) {
		        if (++GameState.cursorRow > GameState.listCount - 1) {
		          GameState.cursorRow = 0;
		        }
		        GameState.scrollY = 0;
		      }
		      if (this.buttonState.isRepeated(65536)) {
		        if (--GameState.cursorRow < 0) {
		          GameState.cursorRow = (GameState.listCount - 1);
		        }
		        GameState.scrollY = 0;
		      }
		    }
		    else if (GameState.scene == 44) {
		      if ((this.buttonState.isRepeated(262144)) && (++GameState.cursorRow > GameState.rowCount - 1)) {
		        GameState.cursorRow = 0;
		      }
		      if ((this.buttonState.isRepeated(65536)) && (--GameState.cursorRow < 0)) {
		        GameState.cursorRow = (GameState.rowCount - 1);
		      }
		      if ((this.buttonState.isRepeated(131072)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 4;
		      }
		      if ((this.buttonState.isRepeated(524288)) && (++GameState.cursorCol > 4)) {
		        GameState.cursorCol = 0;
		      }

		      if (this.buttonState.isPressed(2097152)) {
		        // This alternates subState between 0 and 1.
		        GameState.subState = (++GameState.subState % 2);
		      }
		      if (this.buttonState.isPressed(4194304)) {
		        GameState.followedStudent = -1;
		        GameState.scene = 0;
		      }

		      if (this.buttonState.isPressed(1048576)) {
		        if (GameState.cursorCol <= 3) {
		          // Opening a seat builds memberItems from the occupied seats only. cursorRow is
		          // set to the chosen student's position in that compacted list, so seats
		          // [-1,7,-1,3] with cursorCol 3 give the list [7,3] and cursorRow 1.
		          if (GameState.roomSeats[GameState.selectedRoom][GameState.cursorCol] >= 0) {
		            GameState.saveScene(GameState.scene);

		            GameState.memberCount = 0;
		            for (int i = 0; i < GameState.roomSeatCount[GameState.selectedRoom]; i++) {
		              if (GameState.roomSeats[GameState.selectedRoom][i] < 0) {
		                continue;
		              }
		              // Seats are compared by the student index they hold, so the same index
		              // seated twice would move cursorRow to the later seat.
		              if (GameState.roomSeats[GameState.selectedRoom][i] == GameState.roomSeats[GameState.selectedRoom][GameState.cursorCol])
		                GameState.cursorRow = GameState.memberCount;
		              GameState.memberItems[(GameState.memberCount++)] = GameState.roomSeats[GameState.selectedRoom][i];
		            }

		            GameState.cursorCol = 0;
		            GameState.scrollY = 0;
		            GameState.scrollX = 0;

		            GameState.subState = 0;
		            GameState.scrollOffset = 0;

		            GameState.previousScene = GameState.scene;
		            GameState.subMode = 0;
		            GameState.scene = 10;
		          }
		          else {
		            GameState.showMessage("現在この席は空いていますが、学園への入学希望者が増えると転校生がやってくるかもしれません。", GameState.scene);
		          }

		        }
		        else if (GameState.cursorCol == 4) {
		          // i counts seated students whose activity is in the range 10 to 59, and j is set
		          // if any seated student falls outside that range. Together they select between
		          // the "nobody seated" and "nobody able to join" messages.
		          int i = 0;
		          int j = 0;
		          for (int k = 0; k < GameState.roomSeatCount[GameState.selectedRoom]; k++) {
		            if (GameState.roomSeats[GameState.selectedRoom][k] < 0)
		              continue;
		            if ((GameState.studentActivity[GameState.roomSeats[GameState.selectedRoom][k]] >= 10) && (GameState.studentActivity[GameState.roomSeats[GameState.selectedRoom][k]] < 60))
		              i++;
		            else
		              j = 1;
		          }

		          GameState.listCount = 0;
		          // The event list is rebuilt before the checks below, so listItems changes even
		          // when a message blocks entry. It keeps category 2, kind 0 events whose required
		          // level is at most schoolLevel.
		          for (int k = 0; k < GameState.eventTotal; k++) {
		            if ((GameState.eventCategories[k] != 2) || (GameState.eventKinds[k] != 0) || (GameState.eventRequiredLevels[k] > GameState.schoolLevel)) {
		              continue;
		            }
		            GameState.listItems[(GameState.listCount++)] = k;
		          }

		          // The order of these checks decides which single message is shown when several
		          // conditions hold.
		          if (GameState.memberCounts[1] == 0)
		            GameState.showMessage("なんと教員がいません!!|急いで雇い入れましょう。", GameState.scene);
		          else if (GameState.dayType >= 10)
		            GameState.showMessage("本日は学校がお休みです。", GameState.scene);
		          else if (GameState.timeOfDay >= 4)
		            GameState.showMessage("みんな下校してしまいました。", GameState.scene);
		          else if ((i == 0) && (j == 0))
		            GameState.showMessage("この教室に所属している生徒はいません。", GameState.scene);
		          else if ((i == 0) && (j == 1))
		            GameState.showMessage("現在参加できる生徒はいません。", GameState.scene);
		          else {
		            GameState.saveScene(GameState.scene);

		            GameState.subState = 0;

		            // The chained assignment resets scrollOffset, cursorRow and cursorCol to 0.
		            GameState.scrollOffset = (GameState.cursorRow = GameState.cursorCol = 0);
		            GameState.scene = 30;
		          }
		        }
		        else if (GameState.cursorCol == 5) {
		          GameState.saveScene(GameState.scene);

		          GameState.scrollOffset = (GameState.cursorCol = 0);
		          GameState.listCount = 0;

		          // Only subjects with state 2 are listed. The cursor is preset from the room's
		          // subject and kept within the five visible slots, so a value of 7 becomes offset
		          // 3 with the cursor at 4.
		          for (int i = 0; i < GameState.subjectCount; i++) {
		            if (GameState.subjectStates[i] != 2)
		              continue;
		            if (GameState.roomSubjects[GameState.selectedRoom] == i)
		              GameState.cursorCol = i;
		            if (GameState.cursorCol > 4) {
		              GameState.scrollOffset = (GameState.cursorCol - 4);
		              GameState.cursorCol = 4;
		            }

		            GameState.listItems[(GameState.listCount++)] = i;
		          }

		          GameState.subMode = 0;
		          GameState.scene = 39;
		        }
		      }
		    }
		    else if (GameState.scene == 45) {
		      if ((this.buttonState.isRepeated(262144)) && (++GameState.cursorRow > (GameState.listCount - 1) / 5)) {
		        GameState.cursorRow = 0;
		      }
		      if ((this.buttonState.isRepeated(65536)) && (--GameState.cursorRow < 0)) {
		        GameState.cursorRow = ((GameState.listCount - 1) / 5);
		      }
		      if ((this.buttonState.isRepeated(131072)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 4;
		      }
		      if ((this.buttonState.isRepeated(524288)) && (++GameState.cursorCol > 4)) {
		        GameState.cursorCol = 0;
		      }
		      if (this.buttonState.isPressed(4194304)) {
		        GameState.nextScene = 45;
		        GameState.scene = 15;
		        GameState.dialogId = 154;
		        GameState.choice = 0;
		      }
		      if ((this.buttonState.isPressed(1048576)) && (GameState.cursorRow * 5 + GameState.cursorCol < GameState.listCount)) {
		        GameState.selectedEvent = GameState.listItems[(GameState.cursorRow * 5 + GameState.cursorCol)];

		        // The event price is compared against money, not against points.
		        if (GameState.eventPrices[GameState.selectedEvent] > GameState.money) {
		          GameState.showMessage("お金が足りません…", GameState.scene);
		        }
		        else {
		          GameState.saveScene(GameState.scene);

		          String str = "それではさっそく" + GameState.eventNames[GameState.selectedEvent] + "の開催準備にとりかかりましょう。";
		          if (GameState.tutorialFlags[9] == 0) {
		            GameState.tutorialFlags[9] = 1;
		            str = str + "/この後は" + GameState.eventNames[GameState.selectedEvent] + "の実行委員長を選びます。/委員長は一ヶ月かけて生徒達の参加意欲を高める役割があり、行事の成功は委員長の腕にかかっています。";
		          }
		          else {
		            str = str + "/" + GameState.eventNames[GameState.selectedEvent] + "の実行委員長には誰を選びますか。";
		          }
		          GameState.showMessage(str, 0);

		          GameState.pendingAction = 6;
		        }
		      }
		    }
		    else if (GameState.scene == 46) {
		      if ((this.buttonState.isPressed(1048576)) && (GameState.pageDone == 1)) {
		        GameState.pageDone = 0;
		        GameState.scene = 0;
		      }
		    }
		    else if (GameState.scene == 47) {
		      if (this.buttonState.isPressed(2097152)) {
		        // Removal is allowed only for categories other than 5 and 6 and kinds other than
		        // 11.
		        if ((GameState.facilityCategories[GameState.selectedFacility] != 5) && (GameState.facilityCategories[GameState.selectedFacility] != 6) && (GameState.facilityKinds[GameState.selectedFacility] != 11)) {
		          GameState.removeFacility(0);
		        }
		      }
		      if ((this.buttonState.isPressed(4194304)) || (this.buttonState.isPressed(1048576))) {
		        GameState.scene = 1;
		      }
		    }
		    else if (GameState.scene == 48) {
		      if (this.buttonState.isPressed(1048576)) {
		        // The first press with the page finished moves to the second page. The second
		        // press with the page finished records scores and requests a save.
		        if ((GameState.subState == 0) && (GameState.pageDone == 1)) {
		          GameState.pageDone = 0;
		          GameState.scrollY = 0;
		          GameState.subState = 1;
		        }
		        else if ((GameState.subState == 1) && (GameState.pageDone == 1)) {
		          GameState.pageDone = 0;
		          GameState.scrollY = 0;
		          GameState.subState = 0;

		          GameState.saveRequested = 1;
		          String str = "";
		          boolean bool = false;

		          // The high score is replaced only by a strictly larger value. The per-map best
		          // is updated separately, and both are written before save().
		          if (GameState.highScores[0] < GameState.clearPoints) {
		            GameState.highScoreNames[0] = GameState.schoolName;
		            GameState.highScores[0] = GameState.clearPoints;
		            GameState.highScoreFlags[0] = 0;
		            bool = true;
		          }

		          if (GameState.mapBestScores[GameState.selectedMap] < GameState.clearPoints) {
		            GameState.mapBestScores[GameState.selectedMap] = GameState.clearPoints;
		          }
		          this.input.save();

		          if (bool == true) {
		            str = str + "おめでとうございます!!|クリアポイントのハイスコアが更新されました。";
		          }
		          else {
		            str = str + "残念ながら今回のゲームではクリアポイントのハイスコア更新はありませんでした。";
		          }

		          str = str + "/この後もまだまだゲームを遊べます。しかしハイスコアの最高資産は更新されません。/次回ニューゲームでは他マップも共通で施設のレベルが引き継がれていてハイスコアの更新がしやすくなっています!!";
		          str = str + "/ではこの後も引き続きよろしくお願いします。";

		          GameState.showMessage(str, 0);
		        }
		      }
		    }
		    else if (GameState.scene == 49) {
		      if ((this.buttonState.isRepeated(131072)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 0;
		        if (--GameState.scrollOffset < 0) {
		          GameState.cursorCol = 5;
		          GameState.scrollOffset = (GameState.listCount - 5 - 1);
		          if (GameState.scrollOffset < 0) {
		            GameState.scrollOffset = 0;
		          }
		        }
		      }
		      if ((this.buttonState.isRepeated(524288)) && (++GameState.cursorCol > 5)) {
		        GameState.cursorCol = 5;
		        if (++GameState.scrollOffset > GameState.listCount - 5 - 1) {
		          GameState.cursorCol = 0;
		          GameState.scrollOffset = 0;
		        }
		      }
		      if (this.buttonState.isPressed(4194304)) {
		        GameState.scene = GameState.nextScene;
		        GameState.enterScene(GameState.scene);
		        // After enterScene(12), both listItems and memberItems are refilled from a fresh
		        // listMembers() result. The same refill follows each path into scene 12 below.
		        if (GameState.nextScene == 12) {
		          GameState.memberList = GameState.listMembers();
		          GameState.listCount = 0;
		          for (int i = 0; i < GameState.memberListSize; i++) {
		            GameState.listItems[(GameState.listCount++)] = GameState.memberList[i];
		          }
		          GameState.memberCount = 0;
		          for (int i = 0; i < GameState.memberListSize; i++) {
		            GameState.memberItems[(GameState.memberCount++)] = GameState.memberList[i];
		          }
		        }
		      }
		      if ((this.buttonState.isPressed(1048576)) && (GameState.scrollOffset + GameState.cursorCol < GameState.listCount)) {
		        GameState.selectedCareer = GameState.listItems[(GameState.scrollOffset + GameState.cursorCol)];

		        if (GameState.careerChoices[GameState.selectedStudent] == GameState.selectedCareer) {
		          GameState.showTalk("了解しました。引き続き" + GameState.careerNames[GameState.selectedCareer] + "を目指して頑張って参ります。/応援よろしくね。", GameState.nextScene, 1, 14, 4, GameState.gradeLabel(GameState.studentGrades[GameState.selectedStudent]) + " " + GameState.personNames[GameState.studentPerson[GameState.selectedStudent]], GameState.studentFaces[GameState.selectedStudent], GameState.studentColor(GameState.selectedStudent));

		          GameState.enterScene(GameState.nextScene);
		          if (GameState.nextScene == 12) {
		            GameState.memberList = GameState.listMembers();
		            GameState.listCount = 0;
		            for (int i = 0; i < GameState.memberListSize; i++) {
		              GameState.listItems[(GameState.listCount++)] = GameState.memberList[i];
		            }
		            GameState.memberCount = 0;
		            for (int i = 0; i < GameState.memberListSize; i++) {
		              GameState.memberItems[(GameState.memberCount++)] = GameState.memberList[i];
		            }
		          }
		        }
		        else if (GameState.passRate(GameState.selectedStudent, GameState.selectedCareer, 0) < 30) {
		          GameState.showTalk(GameState.careerNames[GameState.selectedCareer] + "は予想合格率が低すぎるので目指す自信がありません…|他の進路にしましょう。", GameState.scene, 1, 14, 4, GameState.gradeLabel(GameState.studentGrades[GameState.selectedStudent]) + " " + GameState.personNames[GameState.studentPerson[GameState.selectedStudent]], GameState.studentFaces[GameState.selectedStudent], GameState.studentColor(GameState.selectedStudent));
		        }
		        else
		        {
		          GameState.careerChoices[GameState.selectedStudent] = ((byte)GameState.selectedCareer);
		          String str;
		          if (GameState.careerEasy[GameState.selectedCareer] == 1) {
		            str = "えっ、" + GameState.careerNames[GameState.selectedCareer] + "を目指すんですか…/わかりました。絶対合格に決まってますが、機会があったら新しい進路の発掘をして見せます。";
		          }
		          else {
		            str = "なるほど、" + GameState.careerNames[GameState.selectedCareer] + "という進路も面白そうですね。";

		            if (GameState.careerPassCounts[GameState.selectedCareer] == 0) {
		              str = str + "/わが校で初の合格者になれるよう、";
		            }
		            else {
		              str = str + "/";
		            }

		            str = str + "今後は" + GameState.careerNames[GameState.selectedCareer] + "を目指して頑張って行きます。/応援よろしく。";
		          }

		          GameState.showTalk(str, GameState.nextScene, 1, 14, 4, GameState.gradeLabel(GameState.studentGrades[GameState.selectedStudent]) + " " + GameState.personNames[GameState.studentPerson[GameState.selectedStudent]], GameState.studentFaces[GameState.selectedStudent], GameState.studentColor(GameState.selectedStudent));

		          GameState.enterScene(GameState.nextScene);
		          if (GameState.nextScene == 12) {
		            GameState.memberList = GameState.listMembers();
		            GameState.listCount = 0;
		            for (int i = 0; i < GameState.memberListSize; i++) {
		              GameState.listItems[(GameState.listCount++)] = GameState.memberList[i];
		            }
		            GameState.memberCount = 0;
		            for (int i = 0; i < GameState.memberListSize; i++) {
		              GameState.memberItems[(GameState.memberCount++)] = GameState.memberList[i];
		            }
		          }
		        }
		      }
		    }
		    else if (GameState.scene == 50) {
		      // Columns 0 to 4 are stats and column 5 confirms. Points move between bonusPoints
		      // and statBonus in steps of at most 2, and every point taken from one side is added
		      // to the other, so their sum stays constant.
		      if (GameState.cursorCol <= 4) {
		        if (this.buttonState.isRepeated(262144)) {
		          // A raise takes min(2, bonusPoints), then shrinks so stat plus bonus does not
		          // pass 100. For example, stat 95 with bonus 4 and 5 points left moves only 1
		          // point.
		          int i = 2;
		          if (GameState.bonusPoints - 2 < 0) {
		            i = GameState.bonusPoints;
		          }
		          // Keep the stat plus its bonus at 100 or below.
		          if (GameState.getStat(GameState.candidateIndex, GameState.cursorCol) + GameState.statBonus[GameState.cursorCol] + i > 100) {
		            i = 100 - (GameState.getStat(GameState.candidateIndex, GameState.cursorCol) + GameState.statBonus[GameState.cursorCol]);
		          }
		          GameState.bonusPoints -= i;
		          GameState.statBonus[GameState.cursorCol] += i;
		        }

		        if (this.buttonState.isRepeated(65536))
		        {
		          // A lowering returns min(2, statBonus), and also stops the stat plus bonus from
		          // going below 0.
		          int i = 2;
		          if (GameState.statBonus[GameState.cursorCol] - 2 < 0) {
		            i = GameState.statBonus[GameState.cursorCol];
		          }
		          if (GameState.getStat(GameState.candidateIndex, GameState.cursorCol) + GameState.statBonus[GameState.cursorCol] - i < 0) {
		            i = GameState.getStat(GameState.candidateIndex, GameState.cursorCol) + GameState.statBonus[GameState.cursorCol];
		          }

		          GameState.statBonus[GameState.cursorCol] -= i;
		          GameState.bonusPoints += i;
		        }
		      }
		      if ((this.buttonState.isRepeated(131072)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 5;
		      }
		      if ((this.buttonState.isRepeated(524288)) && (++GameState.cursorCol > 5)) {
		        GameState.cursorCol = 0;
		      }

		      if (this.buttonState.isPressed(1048576)) {
		        if (GameState.cursorCol == 5)
		        {
		          // The bonus is applied only once every point has been spent. Otherwise dialog
		          // 155 opens with choice 1 preselected and returns to this scene.
		          if (GameState.bonusPoints == 0)
		          {
		            GameState.applyStatBonus();
		          }
		          else
		          {
		            GameState.nextScene = GameState.scene;
		            GameState.scene = 15;
		            GameState.dialogId = 155;
		            GameState.choice = 1;
		          }
		        }
		        else
		          GameState.cursorCol = 5;
		      }
		    }
		    else if (GameState.scene == 91) {
		      if ((this.buttonState.isRepeated(131072)) || (this.buttonState.isRepeated(524288)))
		      {
		        GameState.cursorCol = (++GameState.cursorCol % 2);
		      }
		      if ((this.buttonState.isRepeated(65536)) || (this.buttonState.isRepeated(262144)))
		      {
		        GameState.cursorRow = (++GameState.cursorRow % 2);
		      }
		      if (this.buttonState.isPressed(4194304)) {
		        GameState.scene = 0;
		        GameState.cursorCol = 1;
		      }
		    } else if (GameState.scene == 98) {
		      if ((this.buttonState.isRepeated(131072)) && (--GameState.debugCursor < 0)) {
		        GameState.debugCursor = 4;
		      }
		      if ((this.buttonState.isRepeated(524288)) && (++GameState.debugCursor > 4)) {
		        GameState.debugCursor = 0;
		      }

		      if (GameState.debugCursor == 0) {
		        if ((this.buttonState.isRepeated(262144)) && (++GameState.debugImage >= 84)) {
		          GameState.debugImage = 0;
		        }
		        if ((this.buttonState.isRepeated(65536)) && (--GameState.debugImage < 0)) {
		          GameState.debugImage = 83;
		        }
		      }
		      if (GameState.debugCursor == 1) {
		        if ((this.buttonState.isRepeated(262144)) && (++GameState.debugSound >= 62)) {
		          GameState.debugSound = 0;
		        }
		        if ((this.buttonState.isRepeated(65536)) && (--GameState.debugSound < 0)) {
		          GameState.debugSound = 61;
		        }
		      }

		      if (GameState.debugCursor == 2) {
		        if ((this.buttonState.isRepeated(262144)) && (++GameState.debugSpeed >= 4)) {
		          GameState.debugSpeed = 0;
		        }
		        if ((this.buttonState.isRepeated(65536)) && (--GameState.debugSpeed < 0)) {
		          GameState.debugSpeed = 3;
		        }

		      }

		      if ((GameState.debugCursor == 3) && (((this.buttonState.isRepeated(262144)) || ((this.buttonState.isRepeated(65536)))) && (++GameState.debugGrid >= 2))) {
		        GameState.debugGrid = 0;
		      }

		      if ((GameState.debugCursor == 4) && (((this.buttonState.isRepeated(262144)) || ((this.buttonState.isRepeated(65536)))) && (++GameState.debugInfo >= 2)))
		      {
		        GameState.debugInfo = 0;
		      }
		    } else if (GameState.scene == 99) {
		      // The debug menu has cursor positions 0 to 10 on pages 0 and 1. Moving past either
		      // end changes the page, and the page is clamped so it never goes below 0 or above 1.
		      if ((this.buttonState.isRepeated(131072)) && (--GameState.debugCursor < 0)) {
		        GameState.debugCursor = 10;
		        if (--GameState.debugPage < 0) {
		          GameState.debugCursor = 10;
		          GameState.debugPage = 0;
		        }
		      }
		      if ((this.buttonState.isRepeated(524288)) && (++GameState.debugCursor > 10)) {
		        GameState.debugCursor = 0;
		        if (++GameState.debugPage > 1) {
		          GameState.debugPage = 1;
		        }

		      }

		      if (GameState.debugPage == 0) {
		        if ((GameState.debugCursor > 0) && (GameState.debugCursor <= 3) && 
		          ((this.buttonState.isRepeated(262144)) || (this.buttonState.isRepeated(65536))))
		        {
		          // Settings 0 to 2 toggle between 0 and 1. Setting 4 cycles 0 to 11, and setting
		          // 5 cycles 0 to 15.
		          GameState.debugSettings[(GameState.debugCursor - 1)] += 1;
		          if (GameState.debugSettings[(GameState.debugCursor - 1)] > 1) {
		            GameState.debugSettings[(GameState.debugCursor - 1)] = 0;
		          }
		        }

		        if (GameState.debugCursor == 4) {
		          if (this.buttonState.isRepeated(262144)) {
		            GameState.debugSettings[GameState.debugCursor] += 1;
		            if (GameState.debugSettings[GameState.debugCursor] > 11) {
		              GameState.debugSettings[GameState.debugCursor] = 0;
		            }
		          }
		          if (this.buttonState.isRepeated(65536)) {
		            GameState.debugSettings[GameState.debugCursor] -= 1;
		            if (GameState.debugSettings[GameState.debugCursor] < 0) {
		              GameState.debugSettings[GameState.debugCursor] = 11;
		            }
		          }
		        }
		        if (GameState.debugCursor == 5) {
		          if (this.buttonState.isRepeated(262144)) {
		            GameState.debugSettings[GameState.debugCursor] += 1;
		            if (GameState.debugSettings[GameState.debugCursor] > 15) {
		              GameState.debugSettings[GameState.debugCursor] = 0;
		            }
		          }
		          if (this.buttonState.isRepeated(65536)) {
		            GameState.debugSettings[GameState.debugCursor] -= 1;
		            if (GameState.debugSettings[GameState.debugCursor] < 0) {
		              GameState.debugSettings[GameState.debugCursor] = 15;
		            }
		          }
		        }
		        if (GameState.debugCursor == 6) {
		          if ((this.buttonState.isRepeated(262144)) && (++GameState.debugCheat > 6)) {
		            GameState.debugCheat = 0;
		          }
		          if ((this.buttonState.isRepeated(65536)) && (--GameState.debugCheat < 0)) {
		            GameState.debugCheat = 6;
		          }
		        }

		        if (GameState.debugCursor == 7) {
		          if ((this.buttonState.isRepeated(262144)) && (++GameState.debugEvent > 17)) {
		            GameState.debugEvent = 0;
		          }
		          if ((this.buttonState.isRepeated(65536)) && (--GameState.debugEvent < 0)) {
		            GameState.debugEvent = 17;
		          }
		        }

		        if (GameState.debugCursor == 8) {
		          if ((this.buttonState.isRepeated(262144)) && (++GameState.debugOption > 1)) {
		            GameState.debugOption = 0;
		          }
		          if ((this.buttonState.isRepeated(65536)) && (--GameState.debugOption < 0)) {
		            GameState.debugOption = 1;
		          }
		        }

		        if (this.buttonState.isPressed(1048576))
		        {
		          int i = GameState.debugCursor;
		          int j = GameState.debugCursor;
		          int k = GameState.debugCursor;

		          if (GameState.debugCursor == 6) {
		            if (GameState.debugCheat == 0) {
		              GameState.money += 10000000L;
		            }
		            else if (GameState.debugCheat == 1) {
		              for (int m = 0; m < 3; m++) {
		                GameState.points[m] = 999;
		              }
		            } else if (GameState.debugCheat == 2) {
		              for (int m = 0; m < GameState.facilityCount; m++) {
		                GameState.facilityLevels[m] = 3;

		                if (GameState.facilityLimits[m] >= 0) {
		                  GameState.facilityLimits[m] = 99;
		                }

		              }

		              GameState.unlockLevels[0] = ((byte)GameState.maxLevel);
		              GameState.unlockLevels[1] = ((byte)GameState.maxLevel);
		              GameState.unlockLevels[2] = ((byte)GameState.maxLevel);
		            } else if (GameState.debugCheat == 3) {
		              GameState.money = 0L;
		            }
		            else if (GameState.debugCheat == 4) {
		              for (int m = 0; m < GameState.studentCount; m++) {
		                if ((GameState.studentActive[m] > 0) && (GameState.studentRole[m] <= 1))
		                  GameState.studentMoods[m] = ((byte)(GameState.random(10) + 1));
		              }
		            }
		          }
		          if (GameState.debugCursor == 7) {
		            if (GameState.debugEvent == 0) {
		              GameState.playSound(1, 6);
		              GameState.joyFlag = 1;
		              GameState.showEvent("喜びイベントの表示テストなのです!!|ここは３行目のはず/２ページ目", 14, 3);

		              GameState.setEventImage(4, 0);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 1) {
		              GameState.playSound(1, 2);
		              GameState.showEvent("悲しみイベントの表示テストです…/２ページ目", 14, 3);
		              GameState.setEventImage(4, 1);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 2) {
		              GameState.showEvent("教室の表示テストです", 14, 3);
		              GameState.setEventImage(4, 2);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 3) {
		              GameState.showEvent("校門前の表示テストです", 14, 3);
		              GameState.setEventImage(4, 3);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 4) {
		              GameState.showEvent("朝礼台の表示テストです", 14, 3);
		              GameState.setEventImage(4, 4);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 5) {
		              GameState.showEvent("夏休み表示テストです", 14, 3);
		              GameState.setEventImage(4, 5);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 6) {
		              GameState.showEvent("冬休み表示テストです", 14, 3);
		              GameState.setEventImage(4, 6);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 7) {
		              GameState.showEvent("event07表示テストです", 14, 3);
		              GameState.setEventImage(4, 7);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 8) {
		              GameState.showEvent("event08表示テストです", 14, 3);
		              GameState.setEventImage(4, 8);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 9) {
		              GameState.showEvent("event09表示テストです", 14, 3);
		              GameState.setEventImage(4, 9);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 10) {
		              GameState.showEvent("event10表示テストです", 14, 3);
		              GameState.setEventImage(4, 10);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 11) {
		              GameState.showEvent("event11表示テストです", 14, 3);
		              GameState.setEventImage(4, 11);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 12) {
		              GameState.showEvent("event12表示テストです", 14, 3);
		              GameState.setEventImage(4, 12);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 13) {
		              GameState.showEvent("event13表示テストです", 14, 3);
		              GameState.setEventImage(4, 13);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 14) {
		              GameState.showEvent("event14表示テストです", 14, 3);
		              GameState.setEventImage(4, 14);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 15) {
		              GameState.showEvent("event15表示テストです", 14, 3);
		              GameState.setEventImage(4, 15);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 16) {
		              GameState.showEvent("event16表示テストです", 14, 3);
		              GameState.setEventImage(4, 16);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 17) {
		              GameState.showEvent("event17表示テストです", 14, 3);
		              GameState.setEventImage(4, 17);
		              GameState.scene = 25;
		            }
		          }
		          if ((GameState.debugCursor == 8) && (GameState.debugOption == 0)) {
		            GameState.debugCommand(8, 0, 0);
		          }

		          if (GameState.debugCursor == 9) {
		            GameState.scene = 98;
		            GameState.debugCursor = 0;
		            return true;
		          }
		          if (GameState.debugCursor == 10) {
		            GameState.nextMode = 99;
		            GameState.scene = 0;
		            return true;
		          }
		          // After a confirm, the menu returns to debugReturnScene except on cursors 4, 5
		          // and 7. Cursor 7 keeps the scene 25 set by an event test.
		          if ((GameState.debugCursor != 4) && (GameState.debugCursor != 5) && (GameState.debugCursor != 7) && (GameState.debugCursor != 9)) {
		            GameState.scene = GameState.debugReturnScene;
		            GameState.lastUpdate = -999;
		          }

		        }

		      }
		      else if (GameState.debugPage == 1) {
		        if (this.buttonState.isPressed(1048576)) {
		          if (GameState.debugCursor == 0) {
		            GameState.debugCommand(2, 0, 0);
		          }
		          if (GameState.debugCursor == 1) {
		            GameState.debugCommand(15, 0, 0);

		            // A save is requested after command 15.
		            GameState.saveRequested = 1;
		          }
		          if (GameState.debugCursor == 3) {
		            GameState.debugCommand(14, 0, 0);
		          }
		          if (GameState.debugCursor == 4) {
		            for (int i = 0; i < GameState.subjectCount; i++) {
		              GameState.subjectStates[i] = 2;
		              GameState.subjectProgress[i] = 5;
		            }
		          }
		          if (GameState.debugCursor == 5) {
		            for (int i = 0; i < GameState.careerCount; i++) {
		              if (GameState.careerTiers[i] > 1)
		                continue;
		              GameState.careerStates[i] = 2;
		            }
		          }
		          if (GameState.debugCursor == 6) {
		            for (int i = 0; i < GameState.itemCount; i++) {
		              GameState.itemUnlocked[i] = 1;
		            }
		          }
		          if (GameState.debugCursor == 7) {
		            // Dumps the three map layers as run-length encoded "value,count" pairs.
		            String str = "";
		            for (int i = 0; i < 3; i++) {
		              String str2 = "";
		              int j = 0;
		              int k = 0;
		              int m = 0;
		              int[] dims = { GameState.mapWidth, GameState.mapHeight };
		              // Array.newInstance with dims {mapWidth, mapHeight} creates
		              // int[mapWidth][mapHeight], so the copy is indexed [x][y] like the tile
		              // arrays it is filled from.
		              int[][] arrayOfInt1 = (int[][])Array.newInstance(int.class, dims);
		              for (int i1 = 0; i1 < GameState.mapHeight; i1++) {
		                for (int i2 = 0; i2 < GameState.mapWidth; i2++) {
		                  // Layer 0 copies groundTiles but writes 0 wherever the ground value is
		                  // 3. Layer 1 copies floorTiles but writes 1 wherever the ground value is
		                  // 3. Layer 2 copies objectTiles unchanged.
		                  if (i == 0) {
		                    arrayOfInt1[i2][i1] = GameState.groundTiles[i2][i1];
		                    if (GameState.groundTiles[i2][i1] == 3)
		                      arrayOfInt1[i2][i1] = 0;
		                  }
		                  else if (i == 1) {
		                    arrayOfInt1[i2][i1] = GameState.floorTiles[i2][i1];
		                    if (GameState.groundTiles[i2][i1] == 3)
		                      arrayOfInt1[i2][i1] = 1;
		                  }
		                  else if (i == 2) {
		                    arrayOfInt1[i2][i1] = GameState.objectTiles[i2][i1];
		                  }
		                }
		              }

		              // The scan runs row by row, with y in the outer loop. The run state starts
		              // at value 0 with count 0, so a leading run of zeros is counted from the
		              // first cell, and nothing is emitted until the value first changes.
		              for (int i1 = 0; i1 < GameState.mapHeight; i1++) {
		                for (int i2 = 0; i2 < GameState.mapWidth; i2++) {
		                  m = arrayOfInt1[i2][i1];
		                  if (k == m)
		                    j++;
		                  else {
		                    if (j > 0) {
		                      str2 = str2 + "," + k + "," + j;
		                    }
		                    j = 1;
		                    k = m;
		                  }
		                }

		              }

		              // The last run is always appended, because the loop only emits a run when
		              // the value changes.
		              str2 = str2 + "," + k + "," + j;
		              str = str + GameState.mapWidth + "," + GameState.mapHeight + str2 + "_";
		            }

		            GameState.debugLog(str);
		          }

		          if (GameState.debugCursor == 8) {
		            initAds();
		          }

		          int i = GameState.debugCursor;
		          GameState.scene = GameState.debugReturnScene;
		          GameState.lastUpdate = -999;
		        }
		      }

		      // This key leaves the debug menu to scene 0 from either page.
		      if (this.buttonState.isPressed(4194304)) {
		        GameState.scene = 0;
		        GameState.lastUpdate = -999;
		      }
		    }

		    return true;
		  }

}
