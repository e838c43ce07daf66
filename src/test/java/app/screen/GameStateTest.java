/*
 * Exercises the school's rules directly on GameState's static state, with no game loop running.
 * newSchool() reinitialises the statics, starts a new game on map 0 with a fixed school and head
 * name, and seeds random so each run draws the same values. Tests then call the entry points the
 * loop would use, such as update(), passWeek(), build(), enroll(), hire() and the touch handlers,
 * and assert on money, dates, counts and budget tables. Others write and read the game and system
 * records through byte streams, or draw into a 240x240 bitmap and compare pixels with the loaded
 * images. Because everything is static, each test relies on newSchool() to clear what earlier
 * tests left.
 */
package app.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ralrarex.android.assets.AssetLoader;
import ralrarex.android.input.Command;
import ralrarex.android.input.TouchEvent;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.ResourcePack;

/** The school's rules and save format (GameState statics). */
@RunWith(RobolectricTestRunner.class)
public class GameStateTest {

    @Before
    public void newSchool() {
        // The names must be set between initialize() and startNewGame(), which keeps them, as the
        // first test checks.
        GameState.initialize();
        GameState.session = null;
        GameState.selectedMap = 0;
        GameState.schoolName = "テスト学園";
        GameState.personNames[0] = "校長";
        GameState.startNewGame();
        GameState.random = new Random(1); // the same draws each run: a week may bring a stray dog
    }

    @Test
    public void aNewGameStartsWithGateRoomsTeacherAndStudents() {
        assertEquals(3000000L, GameState.money);
        assertEquals(GameState.APRIL, GameState.weekCount);
        assertEquals(3, GameState.buildingCount);
        assertEquals(1, GameState.typeCount[10]);
        assertEquals(4, GameState.studentCapacity);
        assertEquals(4, GameState.memberCounts[0]);
        assertEquals(1, GameState.memberCounts[1]);
        assertEquals(11, GameState.buildingKinds[GameState.studentRoom[0]]); // the teacher in the staff room
        assertEquals(0, GameState.scene);
        assertEquals(1, GameState.running);
        assertEquals("テスト学園", GameState.schoolName);
    }

    @Test
    public void aMonthMovesTheDateAndBooksTuitionSalariesAndUpkeep() {
        long start = GameState.money;
        int m = InGame.firstStudent();
        // Cloned before the month runs, because the same personStats row is read again afterwards
        // as now.
        short[] stats = GameState.personStats[GameState.studentPerson[m]].clone();
        // 4 × WEEK_FRAMES updates with no page up is four weeks, one month: weekCount ends at
        // APRIL + 4 and month at 1.
        for (int i = 0; i < 4 * GameState.WEEK_FRAMES; i++) {
            GameState.update();
        }
        assertEquals(GameState.APRIL + 4, GameState.weekCount);
        assertEquals(1, GameState.month);
        // tuition 4 x 10000, one teacher's salary 150000, upkeep classroom 10000 + staff room 8000
        assertEquals(start + 40000 - 150000 - 18000, GameState.money);
        // The same totals are booked in the budget table under TUITION and UPKEEP.
        assertEquals(40000, GameState.budgetTable[GameState.TUITION][0][1]);
        assertEquals(18000, GameState.budgetTable[GameState.UPKEEP][1][1]);
        // the classroom's four seats are taken: no applicant enrols
        assertEquals(4, GameState.memberCounts[0]);
        // the month's use of the classroom and staff room: their pages' arrows and point bonuses
        short[] now = GameState.personStats[GameState.studentPerson[m]];
        assertArrayEquals(new int[] {0, 1, 3, 5, 0},
                new int[] {now[0] - stats[0], now[1] - stats[1], now[2] - stats[2], now[3] - stats[3], now[4] - stats[4]});
        assertArrayEquals(new int[] {1, 3, 5}, Arrays.copyOf(GameState.points, 3));
    }

    @Test
    public void theSchoolGrowsByItsStudentsAndNeedsASpotForItsThirdScale() {
        for (int i = 0; i < 16; i++) { // twenty students
            GameState.enroll(GameState.nextPerson(), 0);
        }
        // Sixteen enrolments on top of the new game's four reach twenty students, enough for scale
        // 2; scene 25 and resultKind 5 show the page is up.
        GameState.growSchool(); // at a month's start with no page up
        assertEquals(2, GameState.schoolScale);
        assertEquals(25, GameState.scene); // its page closes into the scale's advice
        assertEquals(5, GameState.resultKind);
    }

    @Test
    public void aSpotWhosePartsStandGivesWhatItsPageShowsEachMonth() {
        assertTrue(GameState.placeBuilding(4, 12, 12, false)); // スポーツ広場: 体育館, 通路, 花壇
        assertTrue(GameState.placeBuilding(2, 16, 12, false));
        assertTrue(GameState.placeBuilding(7, 17, 12, false));
        // APRIL + 4 is a month's start, when useSpots() pays; only the third point type rises, by
        // 3, and builtCounts[2] counts the spot once.
        GameState.weekCount = GameState.APRIL + 4;
        int[] points = Arrays.copyOf(GameState.points, 3);
        GameState.useSpots();
        assertEquals(1, GameState.builtCounts[2]);
        assertArrayEquals(new int[] {points[0], points[1], points[2] + 3}, Arrays.copyOf(GameState.points, 3));
    }

    @Test
    public void noTimePassesWhileAScreenIsOpen() {
        GameState.scene = 8;
        // Two weeks of updates while scene 8 is open leave weekCount at APRIL.
        for (int i = 0; i < 2 * GameState.WEEK_FRAMES; i++) {
            GameState.update();
        }
        assertEquals(GameState.APRIL, GameState.weekCount);
    }

    @Test
    public void anEventNotChosenIsNotHeldAndOneDueUnderATalkWaitsForTheField() {
        GameState.weekCount = GameState.APRIL + 19;
        GameState.passWeek(); // 体育祭's month, not chosen the month before (見送り): not held
        assertEquals(5, GameState.month);
        assertTrue(GameState.eventId != 2 && GameState.talkAction != 1);
        GameState.scene = 14; // a talk is up
        // Starting an event while scene 14 is up does not set eventId; once scene is back at 0,
        // one update() starts it and opens its talk.
        GameState.startEvent(0, 5);
        assertTrue(GameState.eventId != 5);
        GameState.scene = 0;
        GameState.update();
        assertEquals(14, GameState.scene);
        assertEquals(5, GameState.eventId);
    }

    @Test
    public void nextMonthsEventNoticeWaitsForALevelUpPage() {
        GameState.weekCount = GameState.APRIL + 15; // the next week starts August: 来月は体育祭
        GameState.typeUsers[10] = 19; // the classroom's level-up page comes first
        // Crossing from APRIL + 15 makes month 4, and the level-up page (scene 46) comes before
        // the notice.
        GameState.passWeek();
        assertEquals(46, GameState.scene);
        assertEquals(4, GameState.month);
        GameState.scene = 0; // its OK
        GameState.update();
        // One update() after the page closes brings up the notice as a talk with talkAction 7.
        assertEquals(14, GameState.scene);
        assertEquals(7, GameState.talkAction);
    }

    @Test
    public void theSchoolsYearsCountFromApril() {
        GameState.weekCount = 48; // 2年1月: the first school year's January
        // postNewspaper() fills wrappedLines, joined with | here only to search the whole text.
        GameState.postNewspaper();
        assertTrue(String.join("|", GameState.wrappedLines).contains("創立 1年目"));
    }

    @Test
    public void aNewGameAfterAQuitToTheTitleHasNoneOfTheLastSchool() {
        short stat = GameState.personStats[2][0];
        // Values are read before changing them, so that resetGame() followed by startNewGame() can
        // be checked to restore each one, including nextPerson() handing out the same index again.
        int held = GameState.eventCount[2], next = GameState.nextPerson();
        GameState.personStats[2][0] = 99;
        GameState.eventCount[2] = 3;
        GameState.enroll(GameState.nextPerson(), 0);
        GameState.resetGame(); // タイトルへ
        GameState.schoolName = "次の学園"; // scene 33's names
        GameState.personNames[0] = "田中";
        GameState.startNewGame();
        assertEquals(stat, GameState.personStats[2][0]);
        assertEquals(held, GameState.eventCount[2]);
        assertEquals(next, GameState.nextPerson()); // the one the last game took is free again
        assertEquals("次の学園", GameState.schoolName);
        assertEquals("田中", GameState.personNames[0]);
    }

    @Test
    public void buildingCostsItsPriceAndAFailedBuildChangesNothing() {
        GameState.buildType = 20;
        // Type 20 costs 400000; a successful build deducts it from money and books it in the BUILD
        // row of the budget table.
        GameState.startBuild();
        assertTrue(GameState.build(12, 12));
        assertEquals(3000000L - 400000L, GameState.money);
        assertEquals(1, GameState.typeCount[20]);
        assertEquals(400000, GameState.budgetTable[GameState.BUILD][1][2]);
        // the place is taken
        assertFalse(GameState.build(13, 13));
        // no money left
        GameState.money = 1000;
        assertFalse(GameState.build(0, 12));
        // Neither failure changes state: four buildings are the three starting ones plus the one
        // built, and -1 in tileBuildings marks the tile as still empty.
        assertEquals(4, GameState.buildingCount);
        assertEquals(1000, GameState.money);
        assertEquals(-1, GameState.tileBuildings[0][12]);
    }

    @Test
    public void hireAndGraduateChangeTheCounts() {
        GameState.hire(20, 1, -1, 0);
        assertEquals(2, GameState.memberCounts[1]);
        // graduate(1) takes member 1 out of the student count (4 to 3), sets its grade to 0 and
        // adds one to totalGraduates.
        GameState.graduate(1);
        assertEquals(3, GameState.memberCounts[0]);
        assertEquals(0, GameState.studentGrade[1]);
        assertEquals(1, GameState.totalGraduates);
        // at the turn of the year third years graduate and the others move up
        GameState.studentGrade[2] = 3;
        GameState.applicants[0][1] = 30;
        // A year is 48 weeks, so APRIL + 47 is the first school year's last week, and passWeek()
        // crosses the year's turn.
        GameState.weekCount = GameState.APRIL + 47;
        int graduate = GameState.studentPerson[2];
        GameState.careerChoices[2] = 6; // フリーター after a failed exam: not the next one's wish
        GameState.passWeek();
        assertEquals(2, GameState.totalGraduates);
        assertEquals(0, GameState.personActive[graduate]); // a new first year is someone else
        assertEquals(30, GameState.lastYearTotal); // the applicants' growth counts from here
        // Member 3 moves up from 1 to 2, while seat 2 is refilled by a new first year whose
        // careerChoices starts at 0.
        assertEquals(2, GameState.studentGrade[3]);
        assertEquals(1, GameState.studentGrade[2]);
        assertEquals(0, GameState.careerChoices[2]);
    }

    @Test
    public void aNewFirstYearSitsInAClassOfFirstYears() {
        GameState.buildType = 10;
        assertTrue(GameState.build(12, 12)); // an empty classroom
        int m = InGame.firstStudent(), room = GameState.studentRoom[m];
        // Every student is made a second year, so the seat freed by removeMember() sits in a room
        // of second years and the newcomer must be placed in the new classroom instead.
        for (int i = 0; i < GameState.studentCount; i++) {
            GameState.studentGrade[i] = GameState.studentRole[i] == 0 ? 2 : 0;
        }
        GameState.removeMember(m); // a free seat among second years
        int n = GameState.enroll(GameState.nextPerson(), 0);
        assertTrue(GameState.studentRoom[n] != room);
        assertEquals(GameState.buildingClass[GameState.studentRoom[n]], GameState.classId[n]); // the page's jump finds it
    }

    @Test
    public void aStudentAwayIsNotAboutTheField() {
        int m = InGame.firstStudent();
        GameState.abroadDays[m] = 3; // a job or the hospital
        // movePeople() rebuilds the actors from the members, leaving out any member with
        // abroadDays above 0, so the count is one fewer than students plus teachers.
        GameState.movePeople();
        for (int a = 0; a < GameState.actorCount; a++) {
            assertTrue(GameState.actorStudents[a] != m);
        }
        assertEquals(GameState.memberCounts[0] + GameState.memberCounts[1] - 1, GameState.actorCount);
    }

    @Test
    public void aCameraGlidePastTheMapsEdgeEndsThere() {
        GameState.cameraMoving = 1;
        // A target far beyond the map; within 60 updateCamera() steps the glide stops at the edge
        // and clears cameraMoving.
        GameState.cameraToX = 1 << 20;
        for (int i = 0; i < 60; i++) {
            GameState.updateCamera();
        }
        assertEquals(0, GameState.cameraMoving);
    }

    @Test
    public void aSavedGameReadsBackTheSameState() throws Exception {
        GameState.buildType = 20;
        GameState.build(12, 12);
        GameState.weekCount = 53;
        GameState.personNames[0] = "山田";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // prepareSave() runs before writeGame(); the state is then reset and the names blanked, so
        // every assert after readGame() shows a value that came from the stream.
        GameState.prepareSave();
        GameState.writeGame(out);
        long money = GameState.money;
        int[] types = GameState.typeCount.clone();

        GameState.resetGame();
        GameState.resetMap();
        GameState.schoolName = "";
        GameState.personNames[0] = "";
        GameState.readGame(new ByteArrayInputStream(out.toByteArray()));

        assertEquals(money, GameState.money);
        assertEquals(53, GameState.weekCount);
        assertEquals("テスト学園", GameState.schoolName);
        assertEquals("山田", GameState.personNames[0]);
        assertEquals(4, GameState.buildingCount);
        // Building index 3, the fourth after the three starting ones, stands on tile (12, 12).
        assertEquals(3, GameState.tileBuildings[12][12]);
        assertArrayEquals(types, GameState.typeCount);
        assertEquals(4, GameState.memberCounts[0]);
    }

    @Test
    public void theSystemRecordKeepsTheHighScoresApartFromTheGame() throws Exception {
        GameState.highScores[0] = 1234;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GameState.writeSystem(out);
        GameState.highScores[0] = 0;
        GameState.money = 5;
        // The system record holds the high scores only: money set after writing is untouched by
        // readSystem().
        GameState.readSystem(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(1234, GameState.highScores[0]);
        assertEquals(5, GameState.money);
    }

    @Test
    public void theMoneyHighScoreFollowsTheMoneyForTenYears() {
        GameState.highScores[1] = 0;
        GameState.money = 5000000L;
        // At passWeek() the money high score takes the current money and the school's name.
        GameState.passWeek();
        assertEquals(5000000, GameState.highScores[1]);
        assertEquals(GameState.schoolName, GameState.highScoreNames[1]);
        // 48 weeks a year, so this is ten years in; the higher money is no longer recorded.
        GameState.weekCount = 48 * 10 + GameState.APRIL;
        GameState.money = 9000000L;
        GameState.passWeek();
        assertEquals(5000000, GameState.highScores[1]);
    }

    @Test
    public void talkTextIsSplitIntoPagesAndLines() {
        // '|' breaks a line, '/' starts a new page, and a line holds 14 characters, so the
        // 15-character run splits into 14 + 1; pages are four lines, so "な" opens the second page
        // at index 4 and the count is 8.
        GameState.startTalk("あいうえおかきくけこさしすせそ|た/な", 0, 1, 14, 4, "先生", 3, 0);
        assertEquals(14, GameState.scene);
        assertEquals(8, GameState.talkLineCount);
        assertEquals("あいうえおかきくけこさしすせ", GameState.talkLines[0]);
        assertEquals("そ", GameState.talkLines[1]);
        assertEquals("た", GameState.talkLines[2]);
        assertEquals("な", GameState.talkLines[4]);
        assertEquals(0, GameState.talkReturnMode);
    }

    @Test
    public void theFieldShowsTheMapAndABuiltFacilityWhereItStands() throws Exception {
        ResourcePack map = new ResourcePack(), home = new ResourcePack();
        map.load(AssetLoader.open("map.dat"));
        home.load(AssetLoader.open("home.dat"));
        GameState.mapImage0 = map.images[0];
        Arrays.fill(GameState.facilityImages, home.images[0]);
        GameState.buildType = 20;
        GameState.startBuild();
        assertTrue(GameState.build(12, 12));
        GameState.controlMode = 0;
        // the camera on the middle of the new building (index 3)
        GameState.cameraX = GameState.roomX[3] + GameState.roomWidth[3] / 2;
        GameState.cameraY = GameState.roomY[3] + GameState.roomHeight[3] / 2;
        Bitmap screen = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        new GameState().drawForm(new Graphics(screen));
        assertEquals(home.images[0].bitmap.getPixel(40, 40), screen.getPixel(120, 110));
        assertEquals(map.images[0].bitmap.getPixel(30, 15), screen.getPixel(5, 5));
    }

    @Test
    public void aDragMovesTheCameraAndATapOpensTheFacilityThere() {
        GameState form = new GameState();
        Command field = new Command(GameState.FIELD, 0, 0, 0, 240, 240, null);
        int x = GameState.cameraX, y = GameState.cameraY;
        // DOWN alone is not consumed; a DRAG by (-10, -5) moves the camera the opposite way, by
        // (+10, +5).
        assertFalse(form.onTouch(new TouchEvent(TouchEvent.DOWN, 100, 100, 0, 0, field)));
        form.onTouch(new TouchEvent(TouchEvent.DRAG, 90, 95, -10, -5, field));
        assertEquals(x + 10, GameState.cameraX);
        assertEquals(y + 5, GameState.cameraY);
        // the click ending a drag opens nothing
        form.onTouch(new TouchEvent(TouchEvent.CLICK, 90, 95, 0, 0, field));
        assertEquals(0, GameState.scene);
        // a tap on the classroom (building 1) opens its page
        int tx = 120 + GameState.roomX[1] + GameState.roomWidth[1] / 2 - GameState.cameraX;
        int ty = 120 + GameState.roomY[1] + GameState.roomHeight[1] / 2 - GameState.cameraY;
        form.onTouch(new TouchEvent(TouchEvent.DOWN, tx, ty, 0, 0, field));
        form.onTouch(new TouchEvent(TouchEvent.CLICK, tx, ty, 0, 0, field));
        assertEquals(11, GameState.scene);
        assertEquals(1, GameState.selectedBuilding);
        // a tap on a student opens the student's page, also after a teacher's page (listMode 1)
        GameState.scene = 0;
        GameState.listMode = 1;
        GameState.movePeople();
        int a = GameState.actorCount - 1;
        // Actors from the end that are not students are moved off to -10000, so actor a is the
        // last student; GameState.tap() takes actorX / 10 and actorY / 10, and opening that
        // student's page sets listMode back to 0.
        while (GameState.studentRole[GameState.actorStudents[a]] != 0) {
            GameState.actorX[a--] = -10000;
        }
        GameState.tap(GameState.actorX[a] / 10, GameState.actorY[a] / 10);
        assertEquals(10, GameState.scene);
        assertEquals(0, GameState.listMode);
    }
}
