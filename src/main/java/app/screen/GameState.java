package app.screen;

import android.graphics.Matrix;
import app.school.GameSession;
import graphics.ButtonPainter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Random;
import ralrarex.android.input.TouchEvent;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.Image;
import ralrarex.android.ui.SoundEffect;
import ralrarex.android.ui.UiManager;

/**
 * The school: its static state, the data tables, the rules of the simulation and the save format.
 * An instance is the main game form (GameSession.gameForm) that runs the school field.
 *
 * Calendar: weekCount counts weeks, 4 weeks a month and 48 a year from 1年1月 (the save slot's date);
 * a school starts in April (APRIL) and its months (month) count from there. Money is in yen;
 * budgetTable[row][0 income | 1 expense][0 year | 1 month | 2 week] keeps the running totals.
 * A member (index m < studentCount) is a student (studentRole 0) or a teacher (1) and names a
 * person (studentPerson[m]); persons carry names, faces and stats. scene is the overlay shown on
 * top of the field (0 = none): menus 1..25, event scenes 26..50, title requests 33 and 91.
 */
public class GameState extends GameScreen {

    /** Sizes of the state arrays: entries per list and columns per row. */
    static final int N = 128, M = 16;
    /** Frames a game week lasts at normal speed (halved at high speed). */
    static final int WEEK_FRAMES = 160;
    /** The first week of a new school: 1年4月1週, the start of a school year. */
    static final int APRIL = 12;
    /** Maps a new school can be built on. */
    static final int MAPS = 5;
    /** Budget rows: tuition, animals, rewards, building, upkeep, salaries, other. */
    public static final int TUITION = 0, BUILD = 3, UPKEEP = 4, SALARY = 5, OTHER = 6;

    /** The session whose sounds play; set when the form starts, null without one (tests). */
    static GameSession session;

    /** Zoom of the field in percent (HudLayout scales effects by it). */
    public int zoomLevel = 100;

    /** Kind of the touch area covering the field (grid drags). */
    static final int FIELD = 0x11;
    /** dragX while no place on the map view (scene 16) waits for the camera. */
    static final int NO_DRAG = Integer.MIN_VALUE;
    /** Height of a facility's walls above its floor, in field pixels. */
    static final int WALL = 30;

    public GameState() {
        super(2);
    }

    /** Drops cached drawing state after the screen changed (GameScreen, when cacheId is reset). */
    public void reload() {
        cacheId = -1;
        minimapDrawn = 0;
        lastDrawn = -999;
    }

    /**
     * Keeps the session for sounds, plays the season's music and takes the facility pictures of
     * home.dat.
     */
    @Override
    public boolean execute() throws IOException {
        super.execute();
        session = gameSession;
        playSound(0, chooseBgm());
        Image[] home = gameSession.infoPanel.images;
        for (int i = 0; i < N; i++) {
            facilityImages[i] = home[i % home.length];
        }
        reload();
        return false;
    }

    /**
     * Each update while the field is the current form: its keys, the school runs and, once a
     * scene comes up (an event, a talk) or the side menu opens, the in-game overlay
     * SchoolScreen(9) opens on top for it.
     */
    @Override
    public boolean onUpdate() throws IOException, InterruptedException {
        super.onUpdate();
        updatePanel();
        handleKeys();
        update();
        if ((scene != 0 || menuOpen != 0) && isCurrentScreen()) {
            acceptDialog(new SchoolScreen(9));
        }
        return true;
    }

    /** Back on top after the overlay closed: a new drag starts and the field is drawn anew. */
    @Override
    public boolean onResume() {
        dragState = 0;
        reload();
        return true;
    }

    /** The game left the stack (reset, quit): the ad panel of the field goes with it. */
    @Override
    public boolean onRemove() {
        if (panelState == 1) {
            panelState = 0;
            UiManager.getInstance().removePanel();
        }
        return true;
    }

    /**
     * Keys on the field: the arrows move the camera (the cursor follows it), OK opens what stands
     * under the cursor or builds there, soft key 1 opens the side menu, soft key 2 ends building
     * or following a person.
     */
    private void handleKeys() {
        UiManager ui = uiManager;
        int dx = (ui.isHeld(UiManager.KEY_RIGHT) ? 1 : 0) - (ui.isHeld(UiManager.KEY_LEFT) ? 1 : 0);
        int dy = (ui.isHeld(UiManager.KEY_DOWN) ? 1 : 0) - (ui.isHeld(UiManager.KEY_UP) ? 1 : 0);
        if (dx != 0 || dy != 0) {
            boolean both = dx != 0 && dy != 0;
            moveCamera(dx * (both ? 20 : 30), dy * (both ? 10 : 30));
            setMarker(cameraX, cameraY);
        }
        if (controlMode == 1) {
            if (ui.isTriggered(UiManager.KEY_OK) || ui.isTriggered(UiManager.KEY_SOFT1)) {
                placeAtMarker();
            } else if (ui.isTriggered(UiManager.KEY_SOFT2)) {
                controlMode = 0;
            }
        } else if (ui.isTriggered(UiManager.KEY_OK)) {
            tap(cameraX, cameraY);
        } else if (ui.isTriggered(UiManager.KEY_SOFT1)) {
            menuOpen = 1;
            menuAnim = openSteps[0] = 0;
        } else if (ui.isTriggered(UiManager.KEY_SOFT2)) {
            stopFollowing();
        }
        setButtonLabels(controlMode == 1 ? "決定" : "ﾒﾆｭｰ", controlMode != 0 ? "戻る" : "");
    }

    /**
     * Touches of the field (its area, kind 0x11): a drag moves the camera, or in building the
     * facility held under the finger (a path is laid along the way); a tap opens the person or
     * facility under it, or in building puts the facility there and a second tap builds it.
     */
    @Override
    public boolean onTouch(TouchEvent e) {
        if (e.target == null || e.target.kind != FIELD) {
            return true;
        }
        int wx = cameraX + (e.x - Viewport.getWidth() / 2) * 100 / zoomLevel;
        int wy = cameraY + (e.y - Viewport.getHeight() / 2) * 100 / zoomLevel;
        if (e.action == TouchEvent.DOWN) {
            dragState = controlMode == 1 && onPreview(wx, wy) ? 3 : 1;
        } else if (e.action == TouchEvent.DRAG && dragState >= 3) {
            if (!sameCell(wx, wy, markerX, markerY)) {
                dragState = 4; // moved: its release builds nothing, a next tap does
                setMarker(wx, wy);
                if (buildType == 1) {
                    placeAtMarker();
                }
            }
        } else if (e.action == TouchEvent.DRAG) {
            if (Math.abs(e.dx) + Math.abs(e.dy) >= 2) {
                dragState = 2;
            }
            if (dragState == 2) { // a tap's jitter neither scrolls nor stops following
                moveCamera((int) (-e.dx * 100 / zoomLevel), (int) (-e.dy * 100 / zoomLevel));
            }
        } else if (e.action == TouchEvent.CLICK && dragState != 2 && dragState != 4) {
            tap(wx, wy);
        } else if (e.action == TouchEvent.UP) {
            dragState = 0;
        }
        return false;
    }

    /**
     * The field at the camera, scaled by zoomLevel: the ground, floor and object tiles of the
     * map, the facilities at their places and the people, back to front; the cursor (in building
     * the facility being placed), the people's balloons and the caption.
     */
    @Override
    public void drawForm(Graphics g) {
        super.drawForm(g);
        int w = Viewport.getWidth(), h = Viewport.getHeight();
        zoom = zoomLevel;
        viewWidth = w * 100 / zoomLevel;
        viewHeight = h * 100 / zoomLevel;
        updateMiniMap();
        g.setColor(34, 60, 30);
        g.fillRect(0, 0, w, h);
        Matrix saved = g.getMatrix();
        Matrix m = new Matrix(saved);
        m.preScale(zoomLevel / 100f, zoomLevel / 100f, g.getOriginX() + w / 2, g.getOriginY() + h / 2);
        g.setMatrix(m);
        int cx = w / 2 - cameraX, cy = h / 2 - cameraY;
        int left = w / 2 - viewWidth / 2 - 60, top = h / 2 - viewHeight / 2 - 30;
        int right = w / 2 + viewWidth / 2, bottom = h / 2 + viewHeight / 2 + 120;
        for (int i = 0; i < mapWidth; i++) {
            for (int j = 0; j < mapHeight; j++) {
                int x = cx + (i - j) * 30, y = cy + (i + j) * 15;
                if (x >= left && x <= right && y >= top && y <= bottom) {
                    drawTile(g, mapImage0, groundTiles[i][j], x, y, 30);
                    drawTile(g, mapImages[0], floorTiles[i][j] - 1, x, y, 30);
                }
            }
        }
        int[] depth = new int[actorCount];
        for (int a = 0; a < actorCount; a++) {
            depth[a] = Math.max(0, Math.min(mapWidth + mapHeight - 2, Math.floorDiv(actorY[a] / 10 - 8, 15)));
        }
        for (int d = 0; d <= mapWidth + mapHeight - 2; d++) {
            for (int i = Math.max(0, d - mapHeight + 1); i <= Math.min(mapWidth - 1, d); i++) {
                int j = d - i, b = tileBuildings[i][j];
                int x = cx + (i - j) * 30, y = cy + (i + j) * 15;
                if (x >= left && x <= right && y >= top && y <= bottom) {
                    drawTile(g, mapImage1, objectTiles[i][j] - 1, x, y, 60);
                }
                int f = b >= 0 ? buildingFacility[b] : 0;
                if (b >= 0 && i == buildingX[b] + facilityCells[f] - 1 && j == buildingY[b] + facilityCells[f] - 1) {
                    drawFacility(g, f, buildingX[b], buildingY[b], cx, cy);
                }
            }
            for (int a = 0; a < actorCount; a++) {
                if (depth[a] == d) {
                    int p = actorPerson[a], body = studentRole[Math.max(0, actorStudents[a])] * 2 + personGenders[p];
                    drawCharacter(g, cx + actorX[a] / 10, cy + actorY[a] / 10, body, faceOf(p), actorFrame[a]);
                }
            }
        }
        int mi = cellI(markerX, markerY), mj = cellJ(markerX, markerY);
        if (controlMode == 1 && selectedFacility >= 0) {
            g.setBlend(1, 160);
            drawFacility(g, selectedFacility, mi, mj, cx, cy);
            g.resetBlend();
            g.setColor(255, 80, 60);
            drawFootprint(g, cx, cy, mi, mj, facilityCells[selectedFacility], facilityCells[selectedFacility]);
        } else {
            g.setColor(255, 240, 90);
            drawFootprint(g, cx, cy, mi, mj, 1, 1);
        }
        if (cameraDelay > 0 && targetBuilding >= 0 && targetBuilding < buildingCount && frameCount / 4 % 2 == 0) {
            int f = buildingFacility[targetBuilding];
            g.setColor(255, 255, 255);
            drawFootprint(g, cx, cy, buildingX[targetBuilding], buildingY[targetBuilding], facilityCells[f],
                    facilityCells[f]);
        }
        for (int a = 0; a < actorCount; a++) {
            if (actorBalloon[a] != 0 && actorBalloonTimer[a] != 0) {
                drawBalloon(g, cx + actorX[a] / 10, cy + actorY[a] / 10 - 30, actorBalloon[a]);
            }
        }
        g.setMatrix(saved);
        if (captionTimer > 0) {
            String[] lines = captionText.split("\\|");
            int y = h - 6 - lines.length * 14;
            g.setBlend(1, 160);
            g.setColor(0, 0, 0);
            g.fillRect(0, y - 3, w, lines.length * 14 + 6);
            g.resetBlend();
            g.setColor(255, 255, 255);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], w / 2, y + i * 14, 2);
            }
        }
        if (isCurrentScreen()) {
            ButtonPainter.addArea(g, FIELD, 0, 0, w, h, 0);
        }
    }

    /** Tile kind k (none below 0) of a sheet of 60 x th tiles, four a row, on the cell at x, y. */
    private static void drawTile(Graphics g, Image sheet, int k, int x, int y, int th) {
        if (k >= 0) {
            g.drawImage(sheet, x, y + 30 - th, k % 4 * 60, k / 4 * th, 60, th);
        }
    }

    /** Facility f standing on cells x..x+w-1, y..y+h-1: its picture from home.dat. */
    private static void drawFacility(Graphics g, int f, int x, int y, int cx, int cy) {
        int w = facilityCells[f], h = w;
        int sw = (w + h) * 30, sh = (w + h) * 15 + WALL;
        Image img = facilityImages[facilitySprite[f] % N];
        g.drawRegionScaled(img, cx + (x - y - h + 1) * 30, cy + (x + y + w + h - 2) * 15 + 30 - sh, sw, sh,
                0, 0, Math.min(sw, img.getWidth()), Math.min(sh, img.getHeight()));
    }

    /** The outline of the w x h cells from cell i, j. */
    private static void drawFootprint(Graphics g, int cx, int cy, int i, int j, int w, int h) {
        int[] px = {(i - j) * 30 + 30, (i + w - 1 - j) * 30 + 60, (i + w - j - h) * 30 + 30, (i - j - h + 1) * 30};
        int[] py = {(i + j) * 15, (i + w - 1 + j) * 15 + 15, (i + w + j + h - 2) * 15 + 30, (i + j + h - 1) * 15 + 15};
        for (int k = 0; k < 4; k++) {
            g.drawLine(cx + px[k], cy + py[k], cx + px[(k + 1) % 4], cy + py[(k + 1) % 4]);
        }
    }

    // ------------------------------------------------------------------ state (see the class comment)
    public static Graphics mapGraphics;
    public static Image bannerImage, buildingSheet, chartImage, cheerImage, comImage150, comImage151, comImage88;
    public static Image comImage89, comTouchImage, cursorImage, decorImage, deskImage, effectSheet, figureImage;
    public static Image footerImage, groundImage, iconImage, iconSheet, itemImage, labelImage, levelImage;
    public static Image loadingImage, mapImage, mapImage0, mapImage1, markImage, menuIconImage, objectImage;
    public static Image otherImage0, otherImage1, otherImage2, otherImage3, otherImage4, otherImage5, otherImage6;
    public static Image otherImage7, otherImage8, panelImage, seasonImage, studentImage;
    public static Image tileImage, uiImage;
    public static int animCounter;
    public static Image[] animalImages = new Image[N], bannerImages = new Image[N], billImages = new Image[N];
    public static Image[] bodyImages = new Image[N], eventImages = new Image[N], extraImages = new Image[N];
    public static Image[] faceImages = new Image[N], facilityImages = new Image[N], images = new Image[N];
    public static Image[] loadedImages = new Image[N], logoImages = new Image[N], mapImages = new Image[N];
    public static Image[] menuImages = new Image[N], sprites = new Image[N], panelImages = new Image[N];
    public static Image[] portraitImages = new Image[N], screenImages = new Image[N], terrainImages = new Image[N];
    public static Random random;
    public static String captionText, eventTitle, footerText, headerText, messageBottom, messageTop, newspaperTitle;
    public static String resultText, schoolName, speakerName;
    public static String[] activityNames = new String[N], buildingName = new String[N], buildingNames = new String[N];
    public static String[] careerNames = new String[N], classNames = new String[N];
    public static String[] courseName = new String[N], courseNames = new String[N], destinationNames = new String[N];
    public static String[] eventDescriptions = new String[N], eventNames = new String[N], examNames = new String[N];
    public static String[] facilityNames = new String[N], highScoreNames = new String[N];
    public static String[] jobTitles = new String[N], lessonNames = new String[N];
    public static String[] logLines = new String[N], paramNames = new String[N], personNames = new String[N];
    public static String[] placeNames = new String[N], pointNames = new String[N], profileName = new String[N];
    public static String[] profileNames = new String[N], regionNames = new String[N], scaleNames = new String[N];
    public static String[] scenarioDescriptions = new String[N], scenarioNames = new String[N];
    public static String[] showNames = new String[N], spotName = new String[N], spotNames = new String[N];
    public static String[] studyAbroadNames = new String[N];
    public static String[] subjectNames = new String[N], talkLines = new String[N], teacherCareers = new String[N];
    public static String[] textLines = new String[N], wrappedLines = new String[N];
    public static String[][] challengeNames = new String[N][M], courseTopics = new String[N][M];
    public static String[][] subjectLevelNames = new String[N][M], taskName = new String[N][M];
    public static byte[] personFaces = new byte[N], slotFacilities = new byte[N], studentFaces = new byte[N];
    public static byte[] studentMoods = new byte[N], unlockLevels = new byte[N];
    public static byte[][] personStatGain = new byte[N][M], recentHarvest = new byte[N][M];
    public static int actorCount, animDirection, animFrame, animPhase, articleMoney, articleMoneyType;
    public static int articleState, articleType, averageStat, backdropId, bannerType, baseWidth, bgmId;
    public static int bobCounter, bonusPoints, bounceTimer, buildCount, buildTarget, buildType;
    public static int buildingCount, cacheId, cameraDelay, cameraFromX, cameraFromY, cameraMoving, cameraToX;
    public static int cameraToY, cameraX, cameraY, candidateCount, candidateIndex, captionStudent;
    public static int captionTimer, captionType, career, careerCount, careerExamDue, careerId, careerResult, careerRoll;
    public static int careerStudent, careerSuccess, careerTotal, cellSize, centeredChoices, challengeDone;
    public static int challengeResult, characterIndex, choiceCount, choiceIndex, clearPoints;
    public static int col, confirmId, controlMode, courseCount, courseOptionCount, currentActivity;
    public static int currentChallenge, currentClass, currentEvent, currentEventKind, currentEventState, currentLesson;
    public static int currentPerson, currentRoom, currentTopic, cursorCol, cursorColumn, cursorIndex, cursorRow;
    public static int cursorX, cursorY, dayType, debugAlpha, debugBody, debugCheat, debugCursor, debugDirection;
    public static int debugEvent, debugFace, debugHidden, debugMode;
    public static int debugNumbers, debugOption, debugPage, debugReturnScene, debugX, debugY;
    public static int declineCount, deskMode, destination, detailPage, dialogIndex, displayMode, dogResult;
    public static int dragState, dragX, dragY, eligibleCount, employmentRate, entryCount, eventCharacter, eventId;
    public static int eventLength, eventMood, eventOutcome, eventPerson, eventPhase, eventPicture, eventPlace;
    public static int eventProgress, eventResult, eventShown, eventStudent, eventTarget, eventTotal, eventType;
    public static int examResult, extraCount, faceIndex, facility, facilityCount, facilityIndex;
    public static int focusPerson, followStudent, frameCount, freeSlot, friendCount;
    public static int frontLine, gridCols, gridRows, gridWidth, guideStep, helpPage, idleTimer;
    public static int infoPage, inputLock, inputMode, intruderState, intruderTimer, itemCount, jobIndex, joyFlag;
    public static int lastDrawn, lastEvent, lastUpdate, lastYearTotal, leftDoor, lessonProgress, listCount;
    public static int listIndex, listMode, listOffset, listScroll, listType, logoOffset;
    public static int mainGate, mapHeight, mapState, mapWidth, markerX, markerY, maxLevel;
    public static int memberListSize, menuAnim, menuCursor, menuOpen, menuTimer;
    public static int miniMapX, miniMapY, minimapDrawn, month, moveState, nextScene, overlayCount, page;
    public static int pageDone, pageFlag, pageIndex, paradeCount, partCount, passRate, pendingChallenge;
    public static int lastPerson, pendingEvent, pendingMoney, pendingMoneyType, pendingPointType, pendingPoints;
    public static int performance, person, personCount, phase, plantCount, portrait, prevMode, previousAverage;
    public static int progressMax, promptReady, rankCount, regionIndex, remainingPoints, researchActive;
    public static int researchAnim, researchPaused, researchProgress, researchTarget, researchTotal;
    public static int resultAnim, resultCount, resultFace, resultFlag, resultIcon, resultKind;
    public static int resultMoney, resultMoneyType, resultNextFace, resultPage, resultPhase, resultReturnMode;
    public static int resultShown, resultTick, resultTimer, resultY, returnMode, returnScene;
    public static int rightDoor, row, rowCount, running, saveRequested;
    public static int savedEvent, savedStudent, scene, sceneDone, sceneMode, sceneRequest, sceneTimer, schoolLevel;
    public static int schoolScale, scorePage, scrollMax, scrollOffset, scrollPos, scrollTop;
    public static int scrollX, scrollY, selectedBuilding, selectedCareer, selectedEvent, selectedFacility, selectedMap;
    public static int selectedPerson, selectedRoom, selectedRow, selectedShow, selectedStaff, selectedStudent;
    public static int selectedSubject, selectedTab, showCharacter, showDesks, showLeftPair, showPamphlet;
    public static int showRightPair, showSalary, shown, skipRequested, speakerFace, speakerPose, spotCount;
    public static int staffLevelUp, staffLimit, stageType, state, student, studentCapacity;
    public static int studentCount, studyAbroadIndex, subCount, subIndexA, subIndexB;
    public static int subMode, subPage, subState, subjectCount, successRate, tab, tabIndex;
    public static int talkAction, talkChars, talkLineCount, talkReturnMode, talkSpeaker, targetBuilding, task;
    public static int taskCount, taskSuccess, teachPoints, teacherIndex, testMode, textAlign, textLineCount, textPage;
    /** Frames into the week (update's clock); timeOfDay is the part of the day scene 44 reads. */
    public static int weekFrame;
    public static int textTimer, tick, timeOfDay, titleFrames, titleTimer, totalGraduates, totalSpots, touchIndex;
    public static int unlockedCount, upgradedFacility, viewHeight, viewWidth, visibleCount, waitFrames, weekCount;
    public static int zoom;
    public static int[] abroadDays = new int[N], actorAngle = new int[N], actorAnim = new int[N];
    public static int[] actorBalloon = new int[N], actorBalloonOffset = new int[N], actorBalloonTimer = new int[N];
    public static int[] actorBalloonType = new int[N], actorBalloonValue = new int[N], actorBalloons = new int[N];
    public static int[] actorBobs = new int[N], actorBodies = new int[N], actorColor = new int[N];
    public static int[] actorFaces = new int[N], actorFacing = new int[N], actorFrame = new int[N];
    public static int[] actorPerson = new int[N], actorPoses = new int[N], actorSeat = new int[N];
    public static int[] actorSpeed = new int[N], actorSprite = new int[N], actorState = new int[N];
    public static int[] actorStateTimer = new int[N], actorStudents = new int[N], actorTargetX = new int[N];
    public static int[] actorTargetY = new int[N], actorX = new int[N], actorY = new int[N];
    public static int[] allocatedPoints = new int[N], attendance = new int[N], balloonIcons = new int[N];
    public static int[] balloonKinds = new int[N], balloonValues = new int[N], bestHarvest = new int[N];
    public static int[] bobOffsets = new int[N], bodyGenders = new int[N], bodyRoles = new int[N];
    public static int[] bodyTypes = new int[N], bonusHeights = new int[N], bonusIds = new int[N];
    public static int[] bonusKind = new int[N], bonusWidths = new int[N], buildFlags = new int[N];
    public static int[] buildingActive = new int[N], buildingCategories = new int[N], buildingClass = new int[N];
    public static int[] buildingFacility = new int[N], buildingFacing = new int[N], buildingHeights = new int[N];
    public static int[] buildingImages = new int[N], buildingKinds = new int[N], buildingLevels = new int[N];
    public static int[] buildingOffsetX = new int[N], buildingOffsetY = new int[N], buildingTypes = new int[N];
    public static int[] buildingUsers = new int[N], buildingWidths = new int[N], buildingX = new int[N];
    public static int[] buildingY = new int[N], builtCount = new int[N], builtCounts = new int[N];
    public static int[] candidates = new int[N], careerChoice = new int[N], careerChoices = new int[N];
    public static int[] careerCounts = new int[N], careerEasy = new int[N], careerFixed = new int[N];
    public static int[] careerFlags = new int[N], careerFound = new int[N], careerGraduates = new int[N];
    public static int[] careerIncome = new int[N], careerIncomes = new int[N], careerIndices = new int[N];
    public static int[] careerKind = new int[N], careerLevel = new int[N], careerLock = new int[N];
    public static int[] careerPassCounts = new int[N], careerResults = new int[N], careerStage = new int[N];
    public static int[] careerStates = new int[N], careerTiers = new int[N], careerTypes = new int[N];
    public static int[] challengeLevels = new int[N], characterColor = new int[N], characterIds = new int[N];
    public static int[] characterSprite = new int[N], characterTypes = new int[N];
    public static int[] choiceList = new int[N], classCode = new int[N];
    public static int[] classId = new int[N], classSize = new int[N], classSizes = new int[N];
    public static int[] classStatus = new int[N], colorChoices = new int[N], cosTable = new int[N];
    public static int[] costume = new int[N], counters = new int[N], counts = new int[N], courseDecided = new int[N];
    public static int[] courseFixed = new int[N], courseFlags = new int[N], courseGraduates = new int[N];
    public static int[] courseIncomes = new int[N], courseLevel = new int[N], courseLevelCap = new int[N];
    public static int[] courseOpen = new int[N], courseOptions = new int[N], debugFlags = new int[N];
    public static int[] debugSettings = new int[N], defaultCareers = new int[N], desiredCourse = new int[N];
    public static int[] deskCounts = new int[N], effectType = new int[N];
    public static int[] entryLevels = new int[N], eventCategories = new int[N], eventCost = new int[N];
    public static int[] eventCostTypes = new int[N], eventCosts = new int[N], eventCostume = new int[N];
    public static int[] eventCount = new int[N], eventFaceIndex = new int[N], eventKind = new int[N];
    public static int[] eventKinds = new int[N], eventMonth = new int[N], eventPointRewards = new int[N];
    public static int[] eventRank = new int[N], eventRequiredLevels = new int[N], eventState = new int[N];
    public static int[] eventTimesHeld = new int[N], examAverages = new int[N], examPassed = new int[N];
    public static int[] examTarget = new int[N], examTargetCounts = new int[N], extraH = new int[N];
    public static int[] extraKind = new int[N], extraOffsetX = new int[N], extraOffsetY = new int[N];
    public static int[] extraU = new int[N], extraV = new int[N], extraW = new int[N], faceTypes = new int[N];
    public static int[] facilityAligns = new int[N], facilityCategory = new int[N], facilityCounts = new int[N];
    public static int[] facilityGrades = new int[N], facilityHeight = new int[N], facilityHeights = new int[N];
    public static int[] facilityImageIds = new int[N], facilityIndexByType = new int[N], facilityKinds = new int[N];
    public static int[] facilityLevels = new int[N], facilityLimited = new int[N], facilityLimits = new int[N];
    public static int[] facilityOffsetX = new int[N], facilityOffsetY = new int[N], facilityOffsetsX = new int[N];
    public static int[] facilityOffsetsY = new int[N], facilityShift = new int[N], facilitySprite = new int[N];
    public static int[] facilitySprites = new int[N], facilityState = new int[N];
    public static int[] facilityTab = new int[N], facilityType = new int[N], facilityTypes = new int[N];
    public static int[] facilityWidth = new int[N], facilityWidths = new int[N], fallDx = new int[N];
    public static int[] facilityCells = new int[N];
    public static int[] fallDy = new int[N], fallTimers = new int[N], fallType = new int[N], fallX = new int[N];
    public static int[] fallY = new int[N], featureFlags = new int[N], flags = new int[N];
    public static int[] friendList = new int[N], friendTotals = new int[N], friends = new int[N];
    public static int[] gradeClub = new int[N], growthMax = new int[N], growthProgress = new int[N];
    public static int[] harvestCount = new int[N], harvestTotal = new int[N], heights = new int[N];
    public static int[] highScoreFlags = new int[N], highScores = new int[N], homeroom = new int[N];
    public static int[] itemOrder = new int[N], itemUnlocked = new int[N], jobIncome = new int[N];
    public static int[] jobPictures = new int[N], kindCategories = new int[N];
    public static int[] lastCursor = new int[N], lessonCosts = new int[N];
    public static int[] lessonPointTypes = new int[N], list = new int[N];
    /** listItems is list (the code reads the one list by both names); resetWork joins them after a load. */
    public static int[] listItems = list, mapBestScores = new int[N], memberCounts = new int[N];
    public static int[] memberList = new int[N], menuBadges = new int[N];
    public static int[] menuNew = new int[N], monthlyCounts = new int[N], monthlyUsers = new int[N];
    public static int[] offsetX = new int[N], offsetY = new int[N], openSteps = new int[N], overlayHeight = new int[N];
    public static int[] overlayHeights = new int[N], overlayKind = new int[N], overlaySrcX = new int[N];
    public static int[] overlaySrcY = new int[N], overlayType = new int[N], overlayTypes = new int[N];
    public static int[] overlayWidth = new int[N], overlayWidths = new int[N], overlayX = new int[N];
    public static int[] overlayY = new int[N], paradeMembers = new int[N], partHeights = new int[N];
    public static int[] partKinds = new int[N], partOffsetX = new int[N], partOffsetY = new int[N];
    public static int[] partOwners = new int[N], partSourceX = new int[N], partSourceY = new int[N];
    public static int[] partSrcX = new int[N], partSrcY = new int[N], partWidths = new int[N], partX = new int[N];
    public static int[] partY = new int[N], periodWeeks = new int[N], personActive = new int[N];
    public static int[] personApplicant = new int[N], personBoost = new int[N], personCharacter = new int[N];
    public static int[] personCodes = new int[N], personColors = new int[N], personCourses = new int[N];
    public static int[] personGenders = new int[N], personHome = new int[N], personIds = new int[N];
    public static int[] personJob = new int[N], personJoin = new int[N], personLevel = new int[N];
    public static int[] personLook = new int[N], personPalettes = new int[N], personProfile = new int[N];
    public static int[] personProfiles = new int[N], personRank = new int[N], personRole = new int[N];
    public static int[] personRoles = new int[N], personSprites = new int[N], personState = new int[N];
    public static int[] personStates = new int[N], personStatus = new int[N], personTerm = new int[N];
    public static int[] personTrait = new int[N], personTypes = new int[N], personVariant = new int[N];
    public static int[] placeFlags = new int[N], placeImage = new int[N], placeIncome = new int[N];
    public static int[] plantIcon = new int[N], plantPrice = new int[N], plantState = new int[N];
    public static int[] pointGains = new int[N], pointWaves = new int[N], points = new int[N], poseTable = new int[N];
    public static int[] profilePortraits = new int[N], profileSalaries = new int[N], profileSalary = new int[N];
    public static int[] rankHistory = new int[N], rankList = new int[N], rankOrder = new int[N], ranks = new int[N];
    public static int[] researchState = new int[N], resourceStock = new int[N], resultStudents = new int[N];
    public static int[] roadLink = new int[N], roomCapacity = new int[N];
    public static int[] roomHeight = new int[N], roomList = new int[N], roomRoadLinks = new int[N];
    public static int[] roomSeatCount = new int[N], roomSubjects = new int[N], roomTypes = new int[N];
    public static int[] roomWidth = new int[N], roomX = new int[N], roomY = new int[N], salaries = new int[N];
    public static int[] salary = new int[N], scoreCounts = new int[N];
    public static int[] scoreHistory = new int[N], seatCount = new int[N], seatOwner = new int[N];
    public static int[] showRewards = new int[N], sinTable = new int[N], skillAnim = new int[N], slots = new int[N];
    public static int[] specialStock = new int[N], spotFacility = new int[N], spotFound = new int[N];
    public static int[] spotList = new int[N], spotVisitors = new int[N], staffCounts = new int[N];
    public static int[] staffProfiles = new int[N], statBonus = new int[N];
    public static int[] statFlash = new int[N], statTotals = new int[N], stats = new int[N];
    public static int[] studentActive = new int[N], studentActivity = new int[N];
    public static int[] studentBodies = new int[N], studentCareerWish = new int[N], studentCareers = new int[N];
    public static int[] studentColors = new int[N], studentEnrolled = new int[N];
    public static int[] studentExpression = new int[N], studentFace = new int[N], studentGrade = new int[N];
    public static int[] studentGrades = new int[N], studentLook = new int[N], studentLooks = new int[N];
    public static int[] studentMood = new int[N], studentMotivation = new int[N], studentNameIds = new int[N];
    public static int[] studentPassed = new int[N], studentPerson = new int[N], studentPresent = new int[N];
    public static int[] studentProfile = new int[N], studentRole = new int[N], studentRoom = new int[N];
    public static int[] studentState = new int[N], studentStates = new int[N];
    public static int[] studentVariants = new int[N];
    public static int[] subList = new int[N], subStates = new int[N], subjectLevels = new int[N];
    public static int[] subjectProgress = new int[N], subjectStates = new int[N], taskLevel = new int[N];
    public static int[] taskPointType = new int[N], taskState = new int[N], teacherJobs = new int[N];
    public static int[] transferCounts = new int[N];
    public static int[] tutorialShown = new int[N], typeCategory = new int[N], typeCount = new int[N];
    public static int[] typeHeight = new int[N], typeImage = new int[N];
    public static int[] typeOffsetX = new int[N], typeOffsetY = new int[N], typeShift = new int[N];
    public static int[] typeUpkeep = new int[N], typeUsers = new int[N], typeWidth = new int[N];
    public static int[] unlockedIds = new int[N], walkCycle = new int[N];
    public static int[] walkFrames = new int[N], walkerKind = new int[N], walkerPose = new int[N];
    public static int[] walkerTimers = new int[N], walkerType = new int[N], walkerVariant = new int[N];
    public static int[] walkerX = new int[N], walkerY = new int[N], widths = new int[N];
    public static int[][] actorGainTimers = new int[N][M], actorStatFlash = new int[N][M];
    public static int[][] applicantChanges = new int[N][M];
    public static int[][] buildingSources = new int[N][M];
    public static int[][] characterSets = new int[N][M], classMembers = new int[N][M];
    public static int[][] classSeats = new int[N][M], colorPalette = new int[N][M], colorUnlocked = new int[N][M];
    public static int[][] colorValues = new int[N][M], courseFees = new int[N][M], decorSrc = new int[N][M];
    public static int[][] eventStatGain = new int[N][M], eventStatTarget = new int[N][M], examCosts = new int[N][M];
    public static int[][] examScores = new int[N][M], facilitySpots = new int[N][M], facilitySrc = new int[N][M];
    public static int[][] floorTiles = new int[64][64], frames = new int[N][M], friendship = new int[N][M];
    public static int[][] genderIcons = new int[N][M], groundTiles = new int[64][64], guideFaces = new int[N][M];
    public static int[][] harvestData = new int[N][M], lessonEffects = new int[N][M], levelThresholds = new int[N][M];
    public static int[][] levelUpCosts = new int[N][M], levelUpUsers = new int[N][M], objectTiles = new int[64][64];
    public static int[][] paramGrowth = new int[N][M];
    public static int[][] personFlags = new int[N][M], personLevels = new int[N][M], profileStats = new int[N][M];
    public static int[][] recentHarvestValue = new int[N][M], relations = new int[N][N], roomSeats = new int[N][M];
    public static int[][] scaleTable = new int[N][M], schoolRanks = new int[N][M], scores = new int[N][M];
    public static int[][] seats = new int[N][M], skill = new int[N][M], skillCost = new int[N][M];
    public static int[][] skillReward = new int[N][M], spotBonus = new int[N][M], spotBonuses = new int[N][M];
    public static int[][] spotEffect = new int[N][M], spotEffects = new int[N][M], spotParts = new int[N][M];
    public static int[][] spriteTable = new int[N][M], statChanges = new int[N][M];
    public static int[][] studentConditions = new int[N][M];
    public static int[][] subjectBonus = new int[N][M], targetRanks = new int[N][M];
    public static int[][] taskCost = new int[N][M], tileBuildings = new int[64][64];
    public static int[][] tileHeights = new int[64][64], tileTypes = new int[64][64], typeGrowth = new int[N][M];
    public static int[][] typeSourcePos = new int[N][M], uniforms = new int[N][M];
    public static int[][][] budgetTable = new int[16][4][4];
    public static long finalFunds, money;
    public static long[] buildingUpkeep = new long[N], eventPrices = new long[N], facilityPrice = new long[N];
    public static long[] scorePoints = new long[N];
    public static short[][] applicants = new short[N][M], personStats = new short[N][M];
    public static short[][] studentRecord = new short[N][M];

    // ------------------------------------------------------------------ tables

    /** Loads the data tables (BootForm, once at start); they live as long as the process. */
    public static void initialize() {
        if (random == null) {
            random = new Random();
        }
        baseWidth = 240;
        // Facility catalogue: index i, type id, size in cells, price, upkeep per month, category
        // (1 rooms, 2 facilities, 3 nature, 5 the special types 70-72 built from specialStock,
        // 6 the gate; scenes 11 and 47), how many may stand (-1 any number). Build tabs: 0 nature, 1 rooms and
        // facilities, 2 special. facilityState 3 = on the build list; facilityLevels = research level.
        // 桜の木: the graduates' thanks (the graduation's end raises how many may stand by 2)
        facilityNames = new String[] {"教室", "職員室", "通路", "図書室", "体育館", "理科室", "音楽室", "花壇", "校門",
                "銅像", "噴水", "時計台", "桜の木"};
        facilityType = new int[] {10, 11, 1, 20, 21, 22, 23, 30, 40, 70, 71, 72, 8};
        facilityCells = new int[] {2, 2, 1, 2, 3, 2, 2, 1, 1, 1, 2, 1, 1}; // a square of cells on the map
        facilityPrice = new long[] {300000, 200000, 1000, 400000, 900000, 500000, 500000, 20000, 0, 0, 0, 0, 30000};
        facilityCategory = new int[] {1, 1, 3, 2, 2, 2, 2, 3, 6, 5, 5, 5, 3};
        facilityLimits = new int[] {20, 4, -1, 3, 1, 3, 3, 99, 1, 0, 0, 0, 0};
        facilityCount = facilityNames.length;
        facilityIndexByType = fill(new int[N], -1);
        for (int i = 0; i < facilityCount; i++) {
            facilityIndexByType[facilityType[i]] = i;
            facilitySprite[i] = i;
            // the spot dictionary's kinds (scene 42): 2 facilities and 3 nature stand ready on the build list, 5 the
            // specials always; rooms by their type (11 the staff room, which scenes 11 and 47 keep)
            facilityKinds[i] = facilityCategory[i] == 1 ? facilityType[i] : facilityCategory[i];
            facilityTab[i] = facilityCategory[i] == 3 ? 0 : facilityCategory[i] == 5 ? 2 : 1;
            facilityLimited[i] = facilityCategory[i] == 5 ? 1 : 0;
            levelThresholds[i] = levelUpUsers[facilityType[i]] = new int[] {20, 60, 150, 300};
            kindCategories[facilityType[i]] = facilityCategory[i];
            // the picture as the pages draw it (by entry, and by type on the field's page)
            typeWidth[facilityType[i]] = facilityWidth[i] = facilityCells[i] * 60;
            typeHeight[facilityType[i]] = facilityHeight[i] = facilityCells[i] * 30 + WALL;
            typeImage[facilityType[i]] = i;
        }
        resetFacilities();
        // Walking: direction tables in 1.5 degree steps (x 256) and the steps of a walk cycle.
        cosTable = new int[240];
        sinTable = new int[240];
        for (int i = 0; i < 240; i++) {
            cosTable[i] = (int) Math.round(256 * Math.cos(Math.toRadians(i * 1.5)));
            sinTable[i] = (int) Math.round(256 * Math.sin(Math.toRadians(i * 1.5)));
        }
        walkFrames = new int[] {0, 1, 0, 2};
        zoom = 100;
        typeUpkeep = new int[N];
        typeUpkeep[10] = 10000; typeUpkeep[11] = 8000; typeUpkeep[20] = 12000; typeUpkeep[21] = 30000;
        typeUpkeep[22] = 15000; typeUpkeep[23] = 15000;
        for (int i = 0; i < facilityCount; i++) {
            buildingUpkeep[i] = typeUpkeep[facilityType[i]]; // the details page (scene 47) reads it per entry
        }
        // seats per room: a room's page (scene 44) and the staff room (scene 11) list four rows
        // (help: a grade's 2 classes hold 8)
        roomSeatCount = new int[] {4, 4, 0, 6, 10, 6, 6, 0, 0, 0, 0, 0, 0};
        // Subjects, points, careers, events, exams, jobs, scales.
        subjectNames = new String[] {"国語", "数学", "英語", "理科", "体育"};
        subjectCount = subjectNames.length;
        // Departments (scene 39): one per subject, all set up (taskState 2); [s][0] is the name,
        // [s][level] the next task (levels 1..5). examCosts[s]: challenge fee, then the monthly
        // tuition each level adds.
        subjectLevelNames = new String[][] {{"国語", "漢字", "読解", "作文", "古典"}, {"数学", "計算", "図形", "方程式", "関数"},
                {"英語", "単語", "文法", "英会話", "長文"}, {"理科", "観察", "実験", "化学", "物理"}, {"体育", "体操", "球技", "陸上", "水泳"}};
        examCosts = new int[][] {{50000, 2000, 2000, 2000, 2000, 2000}, {50000, 2000, 2000, 2000, 2000, 2000},
                {80000, 2000, 2000, 2000, 2000, 2000}, {80000, 2000, 2000, 2000, 2000, 2000}, {30000, 2000, 2000, 2000, 2000, 2000}};
        taskCount = subjectCount;
        for (int s = 0; s < subjectCount; s++) {
            taskState[s] = 2;
            courseLevelCap[s] = 5;
        }
        pointNames = new String[] {"文系", "理系", "体育"};
        // the last, フリーター, is never found: a failed career exam's lot (defaultCareers[1], scene 37)
        careerNames = new String[] {"会社員", "公務員", "教師", "医者", "スポーツ選手", "大学進学", "フリーター"};
        careerTotal = careerNames.length; // careerCount: scene 13's list of found careers
        careerIncomes = new int[] {300, 350, 400, 900, 800, 0, 0};
        careerLevel = new int[] {1, 2, 2, 4, 3, 2, 9}; // from 2 on a choice (scenes 13, 49)
        defaultCareers = new int[] {0, 6};
        clearRates = new int[] {1, 100, 10, 200, 500, 100, 300, 10, 300};
        // Events 1-5 are the school's (eventKind 1; eventState 2: chosen in scene 45 the month
        // before), 6-10 the special classes of scene 30 (category 2, kind 0): their eventCost is
        // in points of eventCostTypes, eventStatGain the subjects they raise.
        eventNames = new String[] {"", "入学式", "体育祭", "文化祭", "修学旅行", "卒業式", "漢字特訓", "計算特訓", "英会話",
                "実験教室", "体力づくり"};
        eventMonth = new int[] {-1, 0, 5, 7, 9, 11, -1, -1, -1, -1, -1};
        eventRank = new int[] {0, 0, 0, 1, 2, 0, 0, 0, 0, 0, 0};
        eventCost = new int[] {0, 0, 100000, 200000, 500000, 0, 10, 10, 15, 15, 10};
        eventTotal = eventNames.length;
        eventCategories = new int[] {0, 1, 5, 6, 2, 4, 2, 2, 2, 2, 2};
        eventKinds = new int[] {0, 40, 41, 42, 43, 44, 0, 0, 0, 0, 0}; // talk action 9's effect types (40-59)
        // eventKind: 0 special classes (scene 30 lists category 2, kind 0; startEvent runs them), 1
        // and 2 school events whose show ends in the chair's talk and their effect (talk action 9);
        // 1 cheers
        eventKind = new int[] {0, 2, 1, 2, 2, 2, 0, 0, 0, 0, 0};
        eventState = new int[] {0, 0, 2, 2, 2, 0, 0, 0, 0, 0, 0};
        eventCostTypes = new int[] {0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 2};
        // what scene 45's list tells of the events it offers (2-4)
        eventDescriptions = new String[] {"", "", "生徒達が運動で力を競い合う行事です", "生徒達が日頃の成果を発表する行事です",
                "生徒達が遠くの町を訪ねる旅行です"};
        for (int e = 0; e < eventTotal; e++) {
            eventPrices[e] = eventCost[e];
        }
        for (int s = 0; s < subjectCount; s++) {
            eventStatGain[6 + s][s] = 3;
            taskPointType[s] = eventCostTypes[6 + s]; // a subject's points (文系, 理系, 体育), as its special class's
        }
        // the names scenes 30, 34 and 45 read these tables by
        eventCosts = lessonCosts = eventCost;
        lessonPointTypes = eventCostTypes;
        lessonNames = eventNames;
        lessonEffects = eventStatGain;
        // the maps of scene 33, by the size of their land (resetMap); the map is the school's
        // region on the map screen (scene 16)
        scenarioNames = new String[] {"小さな町", "静かな町", "にぎやかな町", "大きな町", "大都市"};
        for (int i = 0; i < MAPS; i++) {
            scenarioDescriptions[i] = (20 + i * 4) + "×" + (20 + i * 4) + "の土地に学校を建てます";
        }
        for (int c = 0; c < N; c++) {
            classNames[c] = className(c); // scene 30's title over more than one page
        }
        // Popular spots (dictionary, scene 42; facility info, scene 11): parts 0 and 1 and part 2
        // or 3 are catalogue facilities (slotFacilities maps a part to its facility; 0 = none),
        // bonuses per point type, effects (x10 = arrows) on four stats; spotFacility[i] = i counts
        // the spot itself in builtCounts (useSpots).
        spotName = spotNames = new String[] {"花の広場", "読書の庭", "スポーツ広場", "芸術の小道"};
        spotParts = new int[][] {{7, 10, 9, 11}, {3, 7, 10, 0}, {4, 2, 7, 0}, {6, 5, 2, 9}};
        spotBonus = spotBonuses = new int[][] {{0, 0, 2}, {3, 0, 0}, {0, 0, 3}, {1, 2, 0}};
        spotEffect = spotEffects = new int[][] {{10, 0, 0, 20}, {20, 10, 0, 0}, {0, 0, 30, 10}, {0, 20, 10, 0}};
        totalSpots = spotNames.length;
        for (int i = 0; i < N; i++) {
            slotFacilities[i] = (byte) i;
            spotFacility[i] = i;
        }
        for (int i = 0; i < totalSpots; i++) {
            for (int part : spotParts[i]) {
                facilitySpots[part][i] = part > 0 ? 1 : 0;
            }
        }
        examNames = subjectNames; // scene 22: one row and one page per subject
        jobTitles = new String[] {"テレビ番組", "雑誌", "ラジオ"};
        salaries = new int[] {50000, 30000, 20000};
        periodWeeks = new int[] {2, 1, 1};
        scaleNames = new String[] {"小さな学校", "普通の学校", "有望学園", "マンモス校", "名門学園"};
        showNames = destinationNames = jobTitles; // the invitation's job: its return show and talk
        showRewards = salaries;
        colorPalette = new int[][] {{Graphics.rgb(40, 60, 160)}, {Graphics.rgb(200, 60, 90)}};
        colorValues = new int[][] {{Graphics.rgb(40, 60, 160), Graphics.rgb(30, 30, 30)},
                {Graphics.rgb(200, 60, 90), Graphics.rgb(230, 150, 40)}};
        colorUnlocked = new int[][] {{1, 1}, {1, 1}}; // the uniforms scene 33's arrows pick from
        // Persons: 0 is the principal; candidates for teachers follow. Stats are 5 subjects.
        personNames = new String[N];
        String[] names = {"校長", "佐藤", "鈴木", "高橋", "田中", "伊藤", "渡辺", "山本", "中村", "小林", "加藤"};
        for (int p = 0; p < N; p++) {
            personNames[p] = p < names.length ? names[p] : "生徒" + p;
            personGenders[p] = p % 2;
            personFaces[p] = (byte) (p % 42);
            personColors[p] = colorPalette[p % 2][0];
            salary[p] = 150000;
            personCodes[p] = p; // the person a hire takes (scene 28)
            personJob[p] = p % 5; // the family's job (実家): one of the careers that pay
            newStats(p);
        }
        // Teacher applicants (the staff room's hire entry, scene 28): persons 100.. that students
        // never reach, of a teacher's type at teaching level 1.
        String[] teachers = {"松本", "井上", "木村", "林", "斎藤", "清水"};
        for (int i = 0; i < teachers.length; i++) {
            personNames[100 + i] = teachers[i];
            personApplicant[100 + i] = personTypes[100 + i] = personLevels[100 + i][0] = 1;
            teacherJobs[100 + i] = i % 5; // 前職 (scene 28): the job and its picture
            teacherCareers[100 + i] = careerNames[i % 5];
        }
        personCount = N;
        budgetTable = new int[7][2][3];
        examAverages = new int[15]; // scene 41: 5 years of 3 term exams, newest first
        ranks = new int[15];
        mapImage = Image.create(240, 240);
        shareTables();
        fillDefaults();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeGame(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        freshGame = out.toByteArray();
    }

    /** The game as initialize() leaves it: a new school's people, tables and records (resetGame). */
    private static byte[] freshGame;

    /** The picture of every image a pack did not fill. */
    static Image blank;

    private static int[] fill(int[] a, int v) {
        Arrays.fill(a, v);
        return a;
    }

    /**
     * Puts "" into every empty String (and String[] entry) and a shared blank picture into every
     * image a pack has not filled, so screens never draw null; BootForm then sets the loaded ones.
     */
    private static void fillDefaults() {
        if (blank == null) {
            blank = Image.create(256, 256);
        }
        for (Field f : GameState.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || !Modifier.isPublic(f.getModifiers())) {
                continue;
            }
            try {
                Object v = f.get(null);
                if (v == null && (f.getType() == String.class || f.getType() == Image.class)) {
                    f.set(null, f.getType() == String.class ? "" : blank);
                } else if (v instanceof String[] || v instanceof Image[]) {
                    Object[] a = (Object[]) v;
                    for (int i = 0; i < a.length; i++) {
                        if (a[i] == null) {
                            a[i] = v instanceof String[] ? "" : blank;
                        }
                    }
                } else if (v instanceof String[][]) {
                    for (String[] a : (String[][]) v) {
                        for (int i = 0; a != null && i < a.length; i++) {
                            a[i] = a[i] == null ? "" : a[i];
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ------------------------------------------------------------------ game setup

    /**
     * Starts a new school on selectedMap with the principal (person 0) and schoolName chosen in
     * scene 33: starting money, the gate, a classroom, a staff room, the first teacher and students.
     */
    public static void startNewGame() {
        // the school's and the principal's (person 0) name and looks that scene 33 gave outlast the reset
        String school = schoolName, principal = personNames[0];
        int map = selectedMap, gender = personGenders[0], colour = personColors[0];
        byte face = personFaces[0];
        int[][] palette = colorPalette;
        resetGame();
        schoolName = school;
        personNames[0] = principal;
        selectedMap = regionIndex = map;
        personGenders[0] = gender;
        personColors[0] = colour;
        personFaces[0] = face;
        colorPalette = palette;
        resetMap();
        money = 3000000L;
        weekCount = APRIL;
        schoolScale = 1;
        Arrays.fill(specialStock, 0, 3, 1);
        resetFacilities();
        placeBuilding(mainGate = facilityIndexByType[40], mapWidth / 2, mapHeight - 2, false);
        placeBuilding(facilityIndexByType[10], 4, 4, false);
        placeBuilding(facilityIndexByType[11], 8, 4, false);
        hire(1, 1, -1, 0);
        for (int i = 0; i < 4; i++) {
            enroll(2 + i, 0);
        }
        updateFacilities();
        setupStage();
    }

    /** Clears the people, money, calendar and records of the school in play (the last game's too). */
    public static void resetGame() {
        try {
            readGame(new ByteArrayInputStream(freshGame));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shareTables();
        money = 0L;
        weekCount = weekFrame = scene = subMode = subState = examDue = noticeDue = intruderState = careerExamDue = lastYearTotal = 0;
        studentCount = 0;
        Arrays.fill(studentActive, 0);
        Arrays.fill(memberCounts, 0);
        Arrays.fill(points, 0);
        Arrays.fill(subjectLevels, 0, subjectCount, 1);
        Arrays.fill(abroadDays, 0);
        for (int[] r : relations) {
            Arrays.fill(r, 0);
        }
        for (short[] r : applicants) {
            Arrays.fill(r, (short) 0);
        }
        for (int[][] t : budgetTable) {
            for (int[] r : t) {
                Arrays.fill(r, 0);
            }
        }
        totalGraduates = pendingEvent = 0;
        selectedEvent = savedEvent = lastEvent = -1; // no event chosen in scene 45
        captionText = "";
        captionTimer = 0;
    }

    /** Clears the map to grass and removes every building. */
    public static void resetMap() {
        mapWidth = 20 + selectedMap * 4;
        mapHeight = 20 + selectedMap * 4;
        gridCols = gridWidth = mapWidth;
        gridRows = cellSize = mapHeight;
        for (int x = 0; x < M * 4; x++) {
            Arrays.fill(tileBuildings[x], -1);
            Arrays.fill(tileTypes[x], 0);
            Arrays.fill(groundTiles[x], 0);
            Arrays.fill(objectTiles[x], 0);
            Arrays.fill(floorTiles[x], 0);
        }
        buildingCount = 0;
        Arrays.fill(typeCount, 0);
        Arrays.fill(builtCount, 0);
    }

    /** Sets up the field after a new game or a load: counts, camera and the running state. */
    public static void setupStage() {
        updateFacilities();
        countMembers();
        month = (weekCount / 4 + 9) % 12;
        cameraX = (mapWidth - mapHeight) * 15 + 30;
        cameraY = (mapWidth + mapHeight) * 15 / 2;
        setMarker(cameraX, cameraY);
        dragX = dragY = NO_DRAG;
        cameraMoving = controlMode = actorCount = 0;
        lastUpdate = -999;
        state = 1;
        running = 1;
    }

    /**
     * A new school's facilities: all but the gate and two to research on the build list, level 1
     * (or a cleared game's), no users.
     */
    static void resetFacilities() {
        for (int i = 0; i < facilityCount; i++) {
            facilityState[i] = facilityCategory[i] == 6 || facilityType[i] == 22 || facilityType[i] == 23 ? 0 : 3;
            facilityLevels[i] = Math.max(1, entryLevels[i]); // the levels of a cleared game (scene 48)
            researchState[i] = facilityState[i] < 3 && facilityCategory[i] == 2 ? 2 : 0;
            typeUsers[facilityType[i]] = buildingUsers[i] = 0;
        }
        researchActive = researchProgress = 0;
    }

    /**
     * The screens name one table several ways (facility details: building*, level-up: facility*s,
     * lists: listItems); those names share the arrays again (after initialize and after a load).
     */
    static void shareTables() {
        listItems = list;
        buildingTypes = facilityTypes = facilityType;
        buildingCategories = facilityCategory;
        typeCategory = kindCategories; // by type id: the facility page (scene 11)
        buildingNames = facilityNames;
        buildingImages = facilitySprites = facilityImageIds = facilitySprite;
        buildingWidths = facilityWidths = facilityWidth;
        buildingHeights = facilityHeights = facilityHeight;
        buildingLevels = facilityLevels;
        facilityGrades = facilityState; // scene 42: a part is ready from grade 2 (3: on the build list)
        facilityCounts = builtCount;
        images = facilityImages;
        eventImages = portraitImages = loadedImages; // slot 0 the events' backdrop, 1 the picture loadImage gave
        // one model, read under the screens' names: departments (scene 39, the challenge picker),
        // rooms (scene 44: per building), members (list rows, the friend page)
        courseTopics = taskName = subjectLevelNames;
        courseLevel = taskLevel = subjectLevels;
        courseFees = taskCost = examCosts;
        roomSeats = seats;
        roomCapacity = seatCount;
        roomTypes = buildingKinds;
        gradeClub = classCode = classId; // a member's class (1年A組), as the student's page (scene 10) reads it too
        homeroom = studentRoom;
        studentPresent = studentActive;
        friendship = relations;
        studentProfile = studentPerson;
        profileNames = personNames;
        // a member's person and name: the staff room's rows (scene 11), the career list (scene 49)
        personProfile = personProfiles = studentPerson;
        profileName = personNames;
        eventTimesHeld = eventCount; // scene 45's 過去 column
        attendance = studentActive; // scene 10's chair of an event must be at school
        // the shows of scene 34: poses, stat-gain reveal, persons, the challenge picked
        actorPoses = actorFrame;
        actorGainTimers = actorStatFlash;
        studentNameIds = studentPerson;
        challengeNames = subjectLevelNames;
        challengeLevels = subjectLevels;
        actorBalloons = actorBalloonTimer; // shown while its timer runs (-1: held)
        balloonIcons = actorBalloon;
        balloonKinds = actorBalloonType;
        balloonValues = actorBalloonValue;
        actorBobs = actorBalloonOffset;
        scoreHistory = examAverages; // scene 41's chart
        rankHistory = ranks;
        careerFlags = careerFound; // scene 13's careers page, the same filter as scene 49's list
        careerStage = careerLevel;
        careerKind = careerLock;
        careerIncome = careerIncomes;
        // a teacher's level-up (scene 10's teacher page): the level, the points it costs from level
        // 1..4 (文系, 理系, 体育; two kinds each, as the page's cost row fits) and the 教育ﾎﾟｲﾝﾄ it gives
        // (scene 50), as the page draws and its key pays
        skill = profileStats = personLevels; // profileStats: the teacher list's level beside its icon
        skillCost = levelUpCosts = new int[][] {{10, 10, 0}, {0, 20, 20}, {40, 0, 40}, {80, 80, 0}};
        Arrays.fill(skillReward, new int[] {10, 20, 30, 40});
        resourceStock = points;
        // scene 49's career list: a career's name, income, graduates and whether it is found; a
        // member's wished career, presence and role
        courseNames = careerNames;
        courseIncomes = careerIncomes;
        courseGraduates = careerCounts = careerPassCounts = careerGraduates; // the 初 of the career exams and of a career chosen (scene 49): no graduate in it yet
        courseFlags = careerFound;
        personCourses = careerChoices;
        personStates = studentActive;
        personRoles = studentRole;
        careerChoice = studentCareerWish = careerChoices;
        // a student's wished career, fixed or not, its name and whether it is found, as scene 12's
        // 進路指導 tab and the student's page (scene 10) read them
        desiredCourse = careerChoices;
        courseDecided = courseFixed = careerFixed;
        courseName = placeNames = careerNames;
        courseOpen = placeFlags = careerFound;
        // a student's family (実家), its job and that job's yearly income (万円), as the student's
        // page and a transfer student's page (scene 10, tab 1) read them; the head counts of
        // students and teachers (that page, the staff room's 職員数)
        personHome = personJob;
        paramNames = subjectNames; // the person page's four stats: the subjects rooms raise
        regionNames = scenarioNames;
        jobIncome = placeIncome = careerIncomes;
        counts = staffCounts = memberCounts;
        profileSalaries = profileSalary = salary; // a teacher's 給料 (by person) in the staff room and the teacher list
    }

    /** Resets the per-session work state (after a load, before setupStage). */
    public static void resetWork() {
        shareTables();
        scene = sceneRequest = menuOpen = 0;
        dialogIndex = -1;
        talkChars = 0;
        controlMode = dragState = 0;
        actorCount = 0;
        weekFrame = 0;
        cacheId = -1;
        followStudent = selectedStudent = -1;
        lastDrawn = -999;
        captionTimer = 0;
    }

    /** Last changes before writeGame: the week's partial progress is dropped. */
    public static void prepareSave() {
        weekFrame = 0;
        mapState = 0;
    }

    /** Confirm 155 ("points are left, end the allocation"): ends scene 50, the points left are dropped. */
    public static void endAllocation() {
        applyStatBonus();
    }

    // ------------------------------------------------------------------ simulation

    /**
     * Advances the school by one frame: captions, scene requests, the place picked on the map
     * screen, then on the field the camera, the people walking and the week clock.
     */
    public static void update() {
        frameCount++;
        if (saveRequested == 1 && session != null) { // the game's end (scene 48) and debug command 15
            saveRequested = 0;
            try {
                session.saveGameQuick();
            } catch (IOException e) {
                System.out.println(e);
            }
        }
        if (captionTimer > 0) {
            captionTimer--;
        }
        if (sceneRequest != 0) {
            scene = sceneRequest;
            sceneRequest = 0;
            subState = cursorRow = cursorCol = scrollOffset = 0;
            enterScene(scene);
        }
        shown = menuOpen;
        // the overlay's soft keys (SchoolScreen mode 9): the side menu's ｻｲﾄ (homeUrl) and back
        boolean side = menuOpen == 1 && scene == 0;
        messageTop = side ? GameSession.buttonLabels[11] : "";
        messageBottom = side ? GameSession.buttonLabels[3] : "";
        skipRequested = scene == 34 && pageDone == 0 ? skipRequested : 0; // until the show's page is done
        // -1 = no talk or event page open (GameScreen's icon-ad panel); a page drawn reads 0 and up
        dialogIndex = scene == 0 ? -1 : Math.max(dialogIndex, 0);
        if (scene >= 26) {
            lastUpdate = -999;
        }
        if (scene == 16 && dragX != NO_DRAG) {
            cameraX = dragX;
            cameraY = dragY;
            dragX = dragY = NO_DRAG;
            clampCamera();
            updateMiniMap();
        }
        if (scene != 0 || running == 0) {
            return;
        }
        if (foundCareer >= 0) {
            tellCareer();
            return;
        }
        if (examDue == 1) {
            examDue = 0;
            openMode(22);
            return;
        }
        if (careerExamDue == 1) {
            careerExamDue = 0;
            holdCareerExams();
            return;
        }
        if (pendingEvent > 0) {
            startEvent(0, pendingEvent);
            pendingEvent = 0;
            return;
        }
        if (noticeDue == 1) {
            noticeEvents();
            return;
        }
        if (intruderState == 1) {
            letInDog();
            return;
        }
        if (intruderState == 2 && ++intruderTimer >= WEEK_FRAMES / 2) {
            meetDog();
            return;
        }
        updateCamera();
        movePeople();
        // facility research (scene 32 starts it), done after researchTotal frames: the new
        // facility goes on the build list (scene 32, "completed")
        if (researchActive == 1 && researchPaused == 0 && ++researchProgress >= researchTotal && controlMode == 0) {
            researchActive = researchProgress = 0;
            selectedFacility = researchTarget;
            facilityState[researchTarget] = 3;
            researchState[researchTarget] = 3;
            subMode = 1;
            scene = 32;
        }
        int weekFrames = (session != null && session.gameData != null && session.gameData.ints[1] == 1)
                ? WEEK_FRAMES / 2 : WEEK_FRAMES;
        if (++weekFrame >= weekFrames) {
            weekFrame = 0;
            passWeek();
        }
    }

    /**
     * One week passes: week totals restart; at a season's start its music plays; at a month's
     * start tuition comes in and salaries and upkeep go out, applicants enrol and the month's
     * event comes up; at a year's start the third years graduate and the others move up.
     */
    public static void passWeek() {
        int season = chooseBgm();
        weekCount++;
        if (chooseBgm() != season) {
            playSound(0, chooseBgm()); // the next season's music
        }
        clearBudget(2);
        if (weekCount < 48 * 10 + APRIL && money > highScores[1]) { // the high scores' 10年までの最高資金
            highScores[1] = (int) Math.min(money, Integer.MAX_VALUE);
            highScoreNames[1] = schoolName;
        }
        useFacilities();
        for (int m = 0; m < studentCount; m++) {
            if (abroadDays[m] > 0 && --abroadDays[m] == 0) {
                if (studentConditions[m][1] == 2) {
                    studentConditions[m][1] = 0; // out of hospital
                } else if (scene != 0) {
                    abroadDays[m] = 1; // a page or another return is up: back next week
                } else {
                    studentConditions[m][0] = 0;
                    startAction(3, m); // the return, whose end pays the job's reward
                }
            }
        }
        if (weekCount % 4 != 0) {
            // July's end: the first term's page, once
            if (weekCount % 48 == APRIL + 15 && scene == 0 && tutorialShown[6] == 0) {
                showEvent("一学期が|終了しました!!", 14, 3);
                setEventImage(4, 5); // 夏休み
                resultKind = 4;
                scene = 25;
            } else if (intruderState == 0 && random(12) == 0) {
                intruderState = 1; // a stray dog at the gate: the field opens its page
            } else if (random(8000) < applicantTotal()) {
                transferIn(); // the more applicants, the likelier (scene 44's empty seat)
            }
            return;
        }
        clearBudget(1);
        Arrays.fill(monthlyCounts, 0); // [7]: the month's challenge successes (scene 39)
        if (weekCount % 48 == APRIL) {
            clearBudget(0);
            lastYearTotal = applicantTotal(); // the applicants page's 昨年からの全体の伸び
            newYear();
            if (weekCount == 48 * 10 + APRIL) { // 11年4月 (help)
                openClear();
            }
        }
        month = (weekCount / 4 + 9) % 12;
        addMoney(getTuition(), TUITION);
        addMoney(-salaryTotal(), SALARY);
        addMoney(-upkeepTotal(), UPKEEP);
        int intake = Math.min(studentCapacity - memberCounts[0], 1 + schoolScale);
        for (int i = 0; i < intake; i++) {
            enroll(nextPerson(), 0);
        }
        careerExamDue = month == 11 ? 1 : careerExamDue; // March: the third years' career exams, before the graduation
        if (careerExamDue == 1 && scene == 0) {
            careerExamDue = 0;
            holdCareerExams();
        }
        for (int e = 1; e < eventTotal; e++) {
            if (eventMonth[e] == month && eventRank[e] <= schoolScale) {
                startEvent(0, e);
                break;
            }
        }
        if (month == 3 || month == 8 || month == 10) { // term exams: July, December, February
            holdExam();
        }
        noticeEvents();
        if (scene == 0) {
            invite();
        }
        growSchool();
        postNewspaper();
    }

    /**
     * A week's use: the students count as users of every room and facility type that stands; a
     * type whose users reach levelUpUsers[type][level - 1] goes up a level (page 46, one a week). At a month's
     * start each one gives what its page shows: the students' stats rise by its arrows, the
     * school's points by its bonuses (the tutorial: students grow in classrooms and facilities).
     */
    static void useFacilities() {
        for (int f = 0; f < facilityCount; f++) {
            int t = facilityType[f], lv = facilityLevels[f];
            if (builtCount[t] == 0 || facilityCategory[f] != 1 && facilityCategory[f] != 2) {
                continue;
            }
            buildingUsers[f] = typeUsers[t] += memberCounts[0]; // scene 47 reads them by facility
            monthlyUsers[f] = memberCounts[0] * 4; // the facility pages' 人/月
            if (weekCount % 4 == 0) {
                for (int m = 0; m < studentCount; m++) {
                    for (int l = 0; l < 4 && studentActive[m] > 0 && studentRole[m] == 0; l++) {
                        short[] st = personStats[studentPerson[m]];
                        st[l] = (short) Math.min(100, st[l] + arrowCount(facilityEffect(0, f, l)));
                        levelStats(studentPerson[m]);
                    }
                }
                for (int l = 0; l < 3; l++) {
                    points[l] = Math.min(999, points[l] + facilityBonus(0, f, l));
                }
            }
            if (scene != 46 && lv < 5 && levelUpUsers[t][lv - 1] > 0 && typeUsers[t] >= levelUpUsers[t][lv - 1]) {
                facilityLevels[f]++;
                upgradedFacility = f;
                animCounter = promptReady = 0;
                scene = 46;
            }
        }
        useSpots();
    }

    // ------------------------------------------------------------------ spots, list touches

    /**
     * A week's visits to the popular spots: a spot whose facility (a part) stands is found and
     * listed in the dictionary (scene 17, scene 42); one whose parts 0, 1 and 2 or 3 all stand is
     * in the school (builtCounts) and visited by the students (spotVisitors).
     */
    static void useSpots() {
        for (int i = 0; i < totalSpots; i++) {
            int[] p = spotParts[i];
            boolean[] up = new boolean[4];
            for (int k = 0; k < 4; k++) {
                up[k] = p[k] > 0 && builtCount[facilityType[slotFacilities[p[k]]]] > 0;
                spotFound[i] |= up[k] ? 1 : 0;
            }
            builtCounts[spotFacility[i]] = up[0] && up[1] && (up[2] || up[3]) ? 1 : 0;
            spotVisitors[i] += builtCounts[spotFacility[i]] * memberCounts[0];
            for (int l = 0; l < 3 && builtCounts[spotFacility[i]] == 1 && weekCount % 4 == 0; l++) {
                points[l] = Math.min(999, points[l] + spotBonus[i][l]); // a month's, as its pages show
            }
            for (int m = 0; m < studentCount && builtCounts[spotFacility[i]] == 1 && weekCount % 4 == 0; m++) {
                for (int l = 0; l < 4 && studentActive[m] > 0 && studentRole[m] == 0; l++) {
                    short[] st = personStats[studentPerson[m]];
                    st[l] = (short) Math.min(100, st[l] + arrowCount(spotEffect[i][l]));
                    levelStats(studentPerson[m]);
                }
            }
        }
    }

    /**
     * A touch on a row (key 0x20000) or the scroll bar (0x40000) of a mode-9 list, from
     * SchoolScreen's touch bridge: the row and top go to the names the scene's keys and draw use.
     */
    static void touchRow(int row, int top) {
        switch (scene) {
            case 10: case 11: case 12: cursorY = row; page = top; break;
            case 13: selectedRow = row; page = top; break;
            case 22: visibleCount = row; scrollOffset = page = top; break;
            case 30: case 50: cursorCol = row + top; break; // the row's slot on the shown page
            case 6: case 8: case 17: case 19: cursorY = row + top; break; // the pop-up menus' rows
            case 31: case 33: case 37: case 38: case 39: case 49: cursorCol = row; scrollOffset = top; break;
            case 44: cursorCol = row; scrollTop = top; break;
            case 45: cursorCol = row; break;
            default: break;
        }
    }

    private static void newYear() {
        for (int m = 0; m < studentCount; m++) {
            if (studentActive[m] > 0 && studentRole[m] == 0) {
                if (studentGrade[m] >= 3) {
                    graduate(m);
                } else {
                    studentGrade[m]++;
                }
            }
        }
        assignClasses();
    }

    private static void clearBudget(int period) {
        for (int[][] row : budgetTable) {
            row[0][period] = row[1][period] = 0;
        }
    }

    /** Adds an amount (negative: pays it) and books it in the budget row of its kind. */
    public static void addMoney(long amount, int kind) {
        money += amount;
        int[] cell = budgetTable[kind][amount >= 0 ? 0 : 1];
        for (int p = 0; p < 3; p++) {
            cell[p] += (int) Math.abs(amount);
        }
    }

    /** Monthly tuition of one student: what each department's levels add (scene 39's sum). */
    public static int tuitionFee() {
        int fee = 0;
        for (int s = 0; s < taskCount; s++) {
            for (int level = 1; taskState[s] == 2 && level <= subjectLevels[s]; level++) {
                fee += examCosts[s][level];
            }
        }
        return fee;
    }

    /** Monthly tuition of the whole school. */
    public static long getTuition() {
        return (long) tuitionFee() * memberCounts[0];
    }

    /** Entry fee paid by a student joining: two months of tuition. */
    public static int entryFee() {
        return tuitionFee() * 2;
    }

    static long salaryTotal() {
        long sum = 0;
        for (int m = 0; m < studentCount; m++) {
            if (studentActive[m] > 0 && studentRole[m] == 1) {
                sum += salary[studentPerson[m]];
            }
        }
        return sum;
    }

    static long upkeepTotal() {
        long sum = 0;
        for (int b = 0; b < buildingCount; b++) {
            sum += typeUpkeep[buildingKinds[b]];
        }
        return sum;
    }

    // ------------------------------------------------------------------ buildings

    /** Enters placement of facility type buildType on the field (the form commits it with build). */
    public static void startBuild() {
        selectedFacility = facilityIndexByType[buildType];
        buildTarget = -1;
        controlMode = 1;
        setMarker(cameraX, cameraY);
        scene = 0;
        menuOpen = 0;
    }

    /** Builds the facility being placed (buildType) at cell x, y; false if it can't go there. */
    public static boolean build(int x, int y) {
        return placeBuilding(facilityIndexByType[buildType], x, y, true);
    }

    /**
     * Puts catalogue facility f with its top-left cell at x, y. A paid build needs the price
     * in hand; every cell must be on the map and free. Nothing changes when it fails.
     */
    static boolean placeBuilding(int f, int x, int y, boolean paid) {
        int w = facilityCells[f], h = w;
        if (x < 0 || y < 0 || x + w > mapWidth || y + h > mapHeight || (paid && money < facilityPrice[f])
                || paid && facilityLimits[f] >= 0 && builtCount[facilityType[f]] >= facilityLimits[f]) {
            return false;
        }
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                if (tileBuildings[i][j] >= 0) {
                    return false;
                }
            }
        }
        int b = buildingCount++;
        buildingX[b] = x;
        buildingY[b] = y;
        buildingKinds[b] = facilityType[f];
        buildingFacility[b] = f;
        seatCount[b] = roomSeatCount[f];
        Arrays.fill(seats[b], -1);
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                tileBuildings[i][j] = b;
                tileTypes[i][j] = facilityType[f] == 1 ? 1 : 3; // the minimap: 通路, or a building
            }
        }
        if (paid) {
            addMoney(-facilityPrice[f], BUILD);
        }
        updateFacilities();
        return true;
    }

    /**
     * Removes the newest building of the facility on the details page (scene 47: selectedBuilding
     * is its catalogue index); mode 0: its place becomes free, the last building takes its index.
     */
    public static void removeFacility(int mode) {
        int b = -1, last = buildingCount - 1;
        for (int i = 0; i <= last; i++) {
            b = buildingFacility[i] == selectedBuilding ? i : b;
        }
        int other = -1;
        for (int i = 0; b >= 0 && i <= last; i++) {
            other = i != b && buildingKinds[i] == buildingKinds[b] ? i : other;
        }
        for (int k = 0; b >= 0 && k < seatCount[b]; k++) {
            // the last room of its kind keeps its people, the last classroom stays (scene 44's rooms)
            b = (seats[b][k] >= 0 || buildingKinds[b] == 10) && other < 0 ? -1 : b;
        }
        if (b < 0) {
            return;
        }
        for (int i = 0; i < tileBuildings.length; i++) {
            int[] col = tileBuildings[i];
            for (int j = 0; j < col.length; j++) {
                if (col[j] == b) {
                    col[j] = -1;
                    tileTypes[i][j] = 0;
                } else if (col[j] == last) {
                    col[j] = b;
                }
            }
        }
        buildingX[b] = buildingX[last];
        buildingY[b] = buildingY[last];
        buildingKinds[b] = buildingKinds[last];
        buildingFacility[b] = buildingFacility[last];
        seatCount[b] = seatCount[last];
        seats[b] = seats[last].clone();
        buildingCount--;
        for (int m = 0; m < studentCount; m++) {
            if (studentRoom[m] == b) {
                studentRoom[m] = -1;
            } else if (studentRoom[m] == last) {
                studentRoom[m] = b;
            }
        }
        updateFacilities();
        for (int m = 0; m < studentCount; m++) {
            if (studentActive[m] > 0 && studentRoom[m] < 0) { // the removed room's people move to another of its kind
                seat(m, findRoom(studentRole[m] == 0 ? 10 : 11, studentGrade[m]));
            }
        }
    }

    /** Recounts built facilities per type and the places for students and teachers (staff rooms). */
    public static void updateFacilities() {
        Arrays.fill(typeCount, 0);
        Arrays.fill(builtCount, 0);
        studentCapacity = staffLimit = 0;
        for (int b = 0; b < buildingCount; b++) {
            typeCount[buildingKinds[b]]++;
            builtCount[buildingKinds[b]]++;
            if (buildingKinds[b] == 10) {
                studentCapacity += seatCount[b];
            }
            staffLimit += buildingKinds[b] == 11 ? seatCount[b] : 0;
            // the box around the building's cells on the field (camera targets its centre)
            int w = facilityCells[buildingFacility[b]], h = w;
            roomX[b] = (buildingX[b] - buildingY[b] - h + 1) * 30;
            roomY[b] = (buildingX[b] + buildingY[b]) * 15;
            roomWidth[b] = (w + h) * 30;
            roomHeight[b] = (w + h) * 15;
        }
        buildingCount = Math.max(buildingCount, 0);
        assignClasses();
    }

    /**
     * Names the buildings; the classrooms are the rooms of scene 44 (roomList, rowCount) and the
     * classes: classId (gradeClub) = grade * 10 + the number of the student's classroom (0 none),
     * buildingClass = the class of its first student (a room without one: first grade).
     */
    static void assignClasses() {
        rowCount = 0;
        for (int b = 0; b < buildingCount; b++) {
            buildingName[b] = facilityNames[buildingFacility[b]];
            buildingActive[b] = 1;
            buildingClass[b] = -1;
            if (buildingKinds[b] == 10) {
                roomList[rowCount++] = b;
                buildingClass[b] = 10 + rowCount;
            }
        }
        for (int m = studentCount - 1; m >= 0; m--) {
            int b = studentRoom[m];
            classId[m] = friendTotals[m] = 0;
            for (int j = 0; j < studentCount; j++) {
                friendTotals[m] += studentActive[j] > 0 && relations[m][j] > 0 ? 1 : 0;
            }
            if (studentActive[m] > 0 && studentRole[m] == 0 && b >= 0 && buildingKinds[b] == 10) {
                classId[m] = studentGrade[m] * 10 + buildingClass[b] % 10;
                buildingClass[b] = classId[m];
            }
            // the grade from 0 and the class, as the shows (scene 34) and scene 37 read it
            studentGrades[m] = personTerm[studentPerson[m]] = (studentGrade[m] - 1) * 10 + classId[m] % 10;
        }
    }

    /** Research cost of facility f in points of kind k (0..2). */
    public static int researchCost(int f, int k) {
        return (int) (facilityPrice[f] / 10000) * (k + 1) % 50 + 5;
    }

    /** Fills list with the facilities of the build tab in view (listCount of them). */
    public static void updateSelection() {
        listCount = 0;
        for (int f = 0; f < facilityCount; f++) {
            if (facilityTab[f] == tabIndex && facilityCategory[f] != 6) {
                list[listCount++] = f;
            }
        }
    }

    /** The top left of the view on the field, for the map screen (scene 16). */
    public static void updateMiniMap() {
        miniMapX = cameraX - viewWidth / 2;
        miniMapY = cameraY - viewHeight / 2;
    }

    // ------------------------------------------------------------------ field
    // Cell i, j of the map is a diamond 60 x 30 on the field whose box has its top left at
    // ((i - j) * 30, (i + j) * 15); the camera is the point of the field at the view's centre.
    // People walk in tenths of field pixels.

    static int cellI(int wx, int wy) {
        return Math.floorDiv(wx + 2 * wy - 30, 60);
    }

    static int cellJ(int wx, int wy) {
        return Math.floorDiv(2 * wy - wx + 30, 60);
    }

    static boolean sameCell(int x1, int y1, int x2, int y2) {
        return cellI(x1, y1) == cellI(x2, y2) && cellJ(x1, y1) == cellJ(x2, y2);
    }

    /** Whether field point wx, wy is on one of the cells of the facility being placed (from the marker's). */
    static boolean onPreview(int wx, int wy) {
        int di = cellI(wx, wy) - cellI(markerX, markerY), dj = cellJ(wx, wy) - cellJ(markerX, markerY);
        return di >= 0 && dj >= 0 && di < facilityCells[selectedFacility] && dj < facilityCells[selectedFacility];
    }

    static boolean onMap(int i, int j) {
        return i >= 0 && j >= 0 && i < mapWidth && j < mapHeight;
    }

    /** Puts the cursor (marker) on the centre of the cell under field point wx, wy. */
    static void setMarker(int wx, int wy) {
        int i = cellI(wx, wy), j = cellJ(wx, wy);
        markerX = (i - j) * 30 + 30;
        markerY = (i + j) * 15 + 15;
    }

    /** Keeps the camera over the map (the bounds of the map screen, scene 16). */
    static void clampCamera() {
        cameraX = Math.max(-((mapHeight - 2) * 30 - 30), Math.min((mapWidth - 2) * 30 + 30 - 2, cameraX));
        cameraY = Math.max(0, Math.min((mapWidth - 1 + mapHeight - 1) * 30 / 2 - 3, cameraY));
    }

    /** The player moves the camera: a glide or the following of a person stops. */
    static void moveCamera(int dx, int dy) {
        cameraX += dx;
        cameraY += dy;
        cameraMoving = 0;
        stopFollowing();
        clampCamera();
    }

    static void stopFollowing() {
        if (controlMode == 2) {
            controlMode = 0;
        }
        followStudent = -1;
    }

    /**
     * The camera glides to cameraToX, cameraToY (a quarter of the way each frame); then the
     * building caught stays marked for cameraDelay frames, or the camera follows the person
     * followed (controlMode 2).
     */
    static void updateCamera() {
        if (cameraMoving == 1) {
            int x = cameraX, y = cameraY;
            cameraX += (cameraToX - cameraX) / 4;
            cameraY += (cameraToY - cameraY) / 4;
            clampCamera(); // a target past the camera's bounds ends the glide at the edge
            if (Math.abs(cameraToX - cameraX) < 4 && Math.abs(cameraToY - cameraY) < 4 || cameraX == x && cameraY == y) {
                cameraX = cameraToX;
                cameraY = cameraToY;
                cameraMoving = 0;
            }
        } else if (cameraDelay > 0) {
            cameraDelay--;
        } else if (controlMode == 2 && followStudent >= 0) {
            for (int a = 0; a < actorCount; a++) {
                if (actorStudents[a] == followStudent) {
                    cameraX = actorX[a] / 10;
                    cameraY = actorY[a] / 10;
                }
            }
        }
        clampCamera();
        if (controlMode != 1) {
            setMarker(cameraX, cameraY);
        }
    }

    /** Builds the facility being placed at the cursor; a path stays in building for the next cell. */
    static void placeAtMarker() {
        int f = selectedFacility;
        if (build(cellI(markerX, markerY), cellJ(markerX, markerY))) {
            playSound(1, 0);
            showNotice(facilityNames[f] + "を建てました");
            if (buildType != 1) {
                controlMode = 0;
            }
        } else {
            showNotice(money < facilityPrice[f] ? "資金が足りません" : "ここには建てられません");
        }
    }

    /**
     * A tap on field point wx, wy: in building the cursor goes there (a tap on it builds), else
     * the person or facility there opens.
     */
    static void tap(int wx, int wy) {
        int i = cellI(wx, wy), j = cellJ(wx, wy);
        if (controlMode == 1) {
            if (onPreview(wx, wy)) {
                placeAtMarker();
            } else {
                setMarker(wx, wy);
            }
            return;
        }
        for (int a = actorCount - 1; a >= 0; a--) {
            int x = actorX[a] / 10, y = actorY[a] / 10;
            if (actorStudents[a] >= 0 && Math.abs(wx - x) <= 10 && wy >= y - 30 && wy <= y + 4) {
                openPerson(actorStudents[a]);
                return;
            }
        }
        if (onMap(i, j) && tileBuildings[i][j] >= 0) {
            openFacility(tileBuildings[i][j]);
        }
    }

    /** Opens the page of member m (screen 10: a student's page, or a teacher's), coming back to the field. */
    static void openPerson(int m) {
        student = selectedStudent = listItems[0] = subList[0] = m;
        person = selectedPerson = studentPerson[m];
        listMode = studentRole[m];
        listIndex = listType = cursorX = cursorY = cursorRow = page = detailPage = prevMode = tab = 0;
        listCount = subCount = 1;
        playSound(1, 0);
        scene = 10;
    }

    /** Opens the page of building b (screen 11), coming back to the field. */
    static void openFacility(int b) {
        selectedBuilding = targetBuilding = b;
        facility = buildingFacility[b];
        cursorY = cursorRow = page = scrollPos = prevMode = 0;
        playSound(1, 0);
        scene = 11;
    }

    /** States of the people on the field (apart from the event scenes' ones) and their pace. */
    static final int STAY = 20, WALK = 21, PACE = 8;

    /**
     * The people of the school walk about: each member is one actor that stays a while (STAY)
     * and then walks (WALK) to a cell of its room or of another building, now and then with a
     * balloon. They are placed anew when the members changed or an event used the actors. Their
     * actorSpeed stays 0, so the event scenes' tick leaves them where they are.
     */
    static void movePeople() {
        int away = 0;
        for (int m = 0; m < studentCount; m++) {
            away += studentActive[m] > 0 && abroadDays[m] > 0 ? 1 : 0;
        }
        int cast = memberCounts[0] + memberCounts[1] + away * N; // away members (a job, hospital) are not about
        if (lastUpdate != cast) {
            actorCount = 0;
            for (int m = 0; m < studentCount && actorCount < N; m++) {
                if (studentActive[m] > 0 && abroadDays[m] == 0) {
                    int a = actorCount++;
                    actorStudents[a] = m;
                    actorPerson[a] = studentPerson[m];
                    actorSpeed[a] = 0;
                    actorBalloon[a] = actorBalloonTimer[a] = actorFrame[a] = 0;
                    pickTarget(a);
                    actorX[a] = actorTargetX[a];
                    actorY[a] = actorTargetY[a];
                    actorState[a] = studentActivity[m] = STAY; // 10-59: at school (scene 44)
                    actorStateTimer[a] = random(60);
                }
            }
            lastUpdate = cast;
        }
        for (int a = 0; a < actorCount; a++) {
            if (actorBalloonTimer[a] > 0 && --actorBalloonTimer[a] == 0) {
                actorBalloon[a] = 0;
            }
            if (actorState[a] == STAY) {
                if (--actorStateTimer[a] <= 0) {
                    pickTarget(a);
                    actorState[a] = WALK;
                }
            } else if (walk(a)) {
                actorState[a] = STAY;
                actorStateTimer[a] = 40 + random(80);
                actorFrame[a] = actorFrame[a] / 3 * 3;
                if (random(4) == 0) {
                    actorBalloon[a] = 57 + random(3);
                    actorBalloonTimer[a] = 30;
                }
            }
        }
    }

    /** A cell of the member's room (half the time) or of any building, else of the map, to walk to. */
    static void pickTarget(int a) {
        int m = actorStudents[a];
        int b = random(2) == 0 && studentRoom[m] >= 0 ? studentRoom[m] : buildingCount > 0 ? random(buildingCount) : -1;
        int i = random(mapWidth), j = random(mapHeight);
        if (b >= 0 && b < buildingCount) {
            i = buildingX[b] + random(facilityCells[buildingFacility[b]]);
            j = buildingY[b] + random(facilityCells[buildingFacility[b]]);
        }
        actorTargetX[a] = ((i - j) * 30 + 30) * 10;
        actorTargetY[a] = ((i + j) * 15 + 15) * 10;
    }

    /** One step of actor a to its target, turning its walking frame; true once it is there. */
    static boolean walk(int a) {
        if (distance(actorX[a], actorY[a], actorTargetX[a], actorTargetY[a]) <= 30) {
            actorX[a] = actorTargetX[a];
            actorY[a] = actorTargetY[a];
            return true;
        }
        actorAngle[a] = angle(actorX[a], actorY[a], actorTargetX[a], actorTargetY[a]);
        int k = (actorAngle[a] + 90 + 360) * 2 / 3 % 240;
        actorX[a] += cosTable[k] * PACE / 100;
        actorY[a] += sinTable[k] * PACE / 100;
        actorAnim[a] = (actorAnim[a] + 1) % 16;
        actorFrame[a] = walkFrames[actorAnim[a] / 4] + (360 - actorAngle[a] + 90) % 360 / 90 * 3;
        return false;
    }

    // ------------------------------------------------------------------ people

    /** A new student's stats of person p. */
    private static void newStats(int p) {
        for (int k = 0; k < 5; k++) {
            personStats[p][k] = (short) (10 + (p * 7 + k * 13) % 30);
        }
        levelStats(p);
    }

    /** Adds a member for person p (role 0 student in the first grade, 1 teacher); -1 if full. */
    static int enroll(int p, int role) {
        if (p < 0) {
            return -1;
        }
        int m = 0;
        while (m < studentCount && studentActive[m] > 0) {
            m++;
        }
        if (m >= N) {
            return -1;
        }
        studentCount = Math.max(studentCount, m + 1);
        studentPerson[m] = p;
        studentActive[m] = 1;
        studentRole[m] = role;
        studentGrade[m] = role == 0 ? 1 : 0;
        careerChoices[m] = defaultCareers[0]; // not the wish of the slot's last member
        if (role == 0) {
            newStats(p);
            lastPerson = p; // the last student taken (nextPerson)
        }
        int b = findRoom(role == 0 ? 10 : 11, studentGrade[m]);
        seat(m, b);
        // roommates start as friends (the friend page of scene 10)
        for (int j = 0; j < N; j++) {
            relations[m][j] = relations[j][m] = j != m && j < studentCount && studentActive[j] > 0
                    && studentRole[j] == role && b >= 0 && studentRoom[j] == b ? 1 : 0;
        }
        abroadDays[m] = 0;
        Arrays.fill(studentConditions[m], 0);
        memberCounts[role]++;
        personActive[p] = 1;
        personRole[p] = role; // the shows (scene 34) take their teacher by it
        assignClasses();
        return m;
    }

    /** Member m's room becomes building b (-1 none), in its first free seat. */
    static void seat(int m, int b) {
        unseat(m);
        studentRoom[m] = b;
        for (int k = 0; b >= 0 && k < seatCount[b]; k++) {
            if (seats[b][k] < 0) {
                seats[b][k] = m;
                return;
            }
        }
    }

    /** Member m leaves every seat. */
    private static void unseat(int m) {
        for (int[] row : seats) {
            for (int i = 0; i < row.length; i++) {
                if (row[i] == m) {
                    row[i] = -1;
                }
            }
        }
    }

    /**
     * The first building of the type with a free seat among members of the grade only, else with
     * any free seat, else the first of the type, or -1.
     */
    private static int findRoom(int type, int grade) {
        int first = -1;
        for (int pass = 0; pass < 2; pass++) { // first a room of the member's grade (a class a room), then any
            for (int b = 0; b < buildingCount; b++) {
                if (buildingKinds[b] != type) {
                    continue;
                }
                first = first < 0 ? b : first;
                boolean free = false, same = true;
                for (int k = 0; k < seatCount[b]; k++) {
                    free |= seats[b][k] < 0;
                    same &= seats[b][k] < 0 || studentGrade[seats[b][k]] == grade;
                }
                if (free && (same || pass == 1)) {
                    return b;
                }
            }
        }
        return first;
    }

    /**
     * The next person not at the school after the last one taken (a leaver comes back last, with a
     * new student's stats), not a teacher applicant (scene 28's); -1 if none.
     */
    static int nextPerson() {
        for (int i = 1; i < N; i++) {
            int p = (lastPerson + i) % N;
            if (p > 0 && personActive[p] == 0 && personApplicant[p] == 0) {
                return p;
            }
        }
        return -1;
    }

    /** Hires person code as a teacher of the given type into a room. */
    public static void hire(int code, int type, int room, int seat) {
        int m = enroll(code, 1);
        if (m >= 0) {
            personTypes[code] = type;
            personLevels[code][0] = Math.max(1, personLevels[code][0]); // teaching level 1..5
            if (room >= 0 && room != studentRoom[m]) { // the staff room chosen (scene 28), not the first free one
                seat(m, room);
            }
        }
    }

    /** Member m leaves the school (expelled, resigned). */
    public static void removeMember(int m) {
        if (studentActive[m] == 0) {
            return;
        }
        studentActive[m] = studentGrade[m] = 0; // no grade: the careers page's 志望 counts grades 1-3
        if (followStudent == m) {
            stopFollowing();
        }
        personActive[studentPerson[m]] = 0;
        memberCounts[studentRole[m]]--;
        unseat(m);
        assignClasses();
    }

    /** Student m graduates into the career chosen for them. */
    public static void graduate(int m) {
        int c = careerChoices[m];
        removeMember(m);
        totalGraduates++;
        careerGraduates[c]++;
    }

    /** Student m leaves for the invitation's job (jobIndex) for its weeks (periodWeeks). */
    public static void sendOff(int m) {
        abroadDays[m] = periodWeeks[jobIndex];
        studentConditions[m][0] = 1;
    }

    /** The transfer student offered (eventPerson) joins in the first grade. */
    public static void acceptTransfer() {
        enroll(eventPerson, 0);
        transferCounts[0]++;
    }

    static void countMembers() {
        memberCounts[0] = memberCounts[1] = 0;
        for (int m = 0; m < studentCount; m++) {
            if (studentActive[m] > 0) {
                memberCounts[studentRole[m]]++;
            }
        }
    }

    /**
     * Active students (role 0) as a new list, in the order of the ranking (scene 12's list, which
     * its callers refill); memberListSize is their count.
     */
    public static int[] listMembers() {
        int[] r = sortedStudents();
        memberListSize = rankCount;
        return r;
    }

    /** Active students ordered by their stat total, best first; rankCount is their count. */
    public static int[] sortedStudents() {
        Integer[] order = new Integer[studentCount];
        rankCount = 0;
        for (int m = 0; m < studentCount; m++) {
            if (studentActive[m] > 0 && studentRole[m] == 0) {
                order[rankCount++] = m;
            }
        }
        Arrays.sort(order, 0, rankCount, (a, b) -> statTotal(studentPerson[b]) - statTotal(studentPerson[a]));
        int[] r = new int[N];
        for (int i = 0; i < rankCount; i++) {
            r[i] = order[i];
        }
        return r;
    }

    static int statTotal(int p) {
        int t = 0;
        for (int k = 0; k < 5; k++) {
            t += getStat(p, k);
        }
        return t;
    }

    /** Stat k (0..4) of person p. */
    public static int getStat(int p, int k) {
        return personStats[p][k];
    }

    /** Stat k of person p within its level: the bar beside the level on a student's page (scene 10), full at 50. */
    public static int paramValue(int p, int k) {
        return personStats[p][k] % 50;
    }

    /** A student's subject levels (person p), as that page shows them beside the first four stats: one each 50. */
    static void levelStats(int p) {
        for (int k = 0; k < 4; k++) {
            personLevels[p][k] = personStats[p][k] / 50 + 1;
        }
    }

    /** Chance in percent that student m passes the exam of career c (kind 0: with guidance). */
    public static int passRate(int m, int c, int kind) {
        int r = statTotal(studentPerson[m]) / 5 * 2 - careerLevel[c] * 15 + (kind == 0 ? 10 : 0);
        return Math.max(0, Math.min(100, r));
    }

    /** How well person p gets on with topic t, 0..100. */
    public static int compatibility(int p, int t) {
        return (p * 37 + t * 23) % 101;
    }

    /** Uses up n of person p's boost. */
    public static void consumeBoost(int p, int n) {
        personBoost[p] = Math.max(0, personBoost[p] - n);
    }

    /** Puts person p into status s (6: aura) for a while. */
    public static void applyStatus(int p, int s) {
        personStatus[p] = s;
    }

    /** Refreshes member m after a status change (in hospital: away for two weeks). */
    public static void updateStudent(int m) {
        if (studentConditions[m][1] == 2) {
            abroadDays[m] = Math.max(abroadDays[m], 2);
        }
    }

    /**
     * The effect of an event on the applicants of four groups: per group a for the boys and b for
     * the girls, kept in subjectBonus[group][0 boys | 1 girls] as scene 26 shows them (c, d: no
     * screen reads them).
     */
    public static void applyEventEffect(int a0, int b0, int c0, int d0, int a1, int b1, int c1, int d1,
            int a2, int b2, int c2, int d2, int a3, int b3, int c3, int d3) {
        int[][] v = {{a0, b0, c0, d0}, {a1, b1, c1, d1}, {a2, b2, c2, d2}, {a3, b3, c3, d3}};
        for (int g = 0; g < 4; g++) {
            subjectBonus[g][0] = v[g][0];
            subjectBonus[g][1] = v[g][1];
        }
    }

    /** Ends scene 50: the points spread go to the stats of the teacher who levelled up (candidateIndex). */
    public static void applyStatBonus() {
        for (int k = 0; k < 5; k++) {
            personStats[candidateIndex][k] += statBonus[k];
            statBonus[k] = 0;
        }
        bonusPoints = 0;
        scene = 0;
    }

    // ------------------------------------------------------------------ scenes, talks, messages

    /**
     * Starts an event: kind 0 runs special class e (scene 30) at once, or announces event e (1..;
     * -1 none) by a talk whose end holds it (talk 8 for the one prepared in scene 45, lastEvent),
     * or keeps it pending while another screen is open; kind 1 sets the face of the result page.
     */
    public static void startEvent(int kind, int e) {
        if (kind == 1) {
            resultIcon = e;
            return;
        }
        if (e <= 0 || e >= eventTotal) {
            return;
        }
        if (eventKind[e] == 0) {
            startLesson(e);
            return;
        }
        if (eventState[e] == 2 && e != lastEvent) { // not chosen the month before: 見送り (confirm 154)
            return;
        }
        if (scene != 0 && scene != 25) { // after a talk or the career exams: update() replays it
            pendingEvent = e;
            return;
        }
        eventId = e;
        if (e == lastEvent) {
            startTalk(eventNames[e] + "の準備が整いました。|いよいよ開催です!!", 0, 1, 14, 4, personNames[0], personFaces[0], 0);
            talkAction = 8;
            return;
        }
        startTalk(eventNames[e] + "の季節になりました。|" + "開催費用は " + formatNumber(eventCost[e]) + "円です。",
                0, 1, 14, 4, personNames[0], personFaces[0], 0);
        talkAction = 1;
    }

    /**
     * Runs the action that closes a talk as the event show (scene 34, kind in eventType):
     * 0 holds event id (paying its cost), 1 the departure of the invited student (eventPerson id),
     * 2 task id, 3 the return of
     * member id from the invitation's job (jobIndex), whose end pays its reward.
     */
    public static void startAction(int kind, int id) {
        // only a prepared event's show ends in its chair's talk; a choice made in scene 45 is
        // held by lastEvent until its month
        selectedEvent = savedEvent = kind == 0 && id > 0 && id == lastEvent ? id : -1;
        if (kind == 0) {
            if (id <= 0) {
                return;
            }
            // the one prepared in scene 45 (lastEvent) was paid when its chair (savedStudent) was
            // chosen, and its end has the chair's talk (scene 34 reads selectedEvent, savedEvent, savedStudent)
            if (id == lastEvent) {
                lastEvent = -1;
            } else {
                addMoney(-eventCost[id], OTHER);
                eventCount[id]++;
            }
            currentEvent = id;
            eventType = eventCategories[id];
            // the ceremonies' parade (kinds 1, 4): the first years come in, the third years go out
            paradeCount = 0;
            for (int m = 0; m < studentCount; m++) {
                if (studentActive[m] > 0 && studentRole[m] == 0 && studentGrade[m] == (eventType == 1 ? 1 : 3)) {
                    listItems[paradeCount] = m; // the show's end counts them in or graduates them
                    paradeMembers[paradeCount++] = studentPerson[m];
                }
            }
            listCount = paradeCount;
        } else if (kind == 1) {
            // the invited student (student, sent off with the talk) leaves for the job: eventType 8
            eventPerson = id;
            selectedStudent = student;
            focusPerson = studentPerson[student];
            selectedShow = destination = jobIndex;
            currentEvent = -1;
            eventType = 8;
        } else if (kind == 3) {
            selectedStudent = id;
            focusPerson = studentPerson[id];
            selectedShow = destination = jobIndex;
            currentEvent = -1;
            eventType = 9;
        } else {
            task = id;
            currentEvent = -1;
            focusPerson = studentPerson[student];
            // the challenger (scene 10's student) passes by a draw against scene 10's predicted rate;
            // the show's end (sceneMode 7) shows the result by examResult and raises the level, then
            // the challenger talks (the result's resultKind 3, by taskSuccess)
            examResult = taskSuccess = challengeResult = random(100) < challengeRate(student, id) ? 1 : 0;
            challengeDone = 0;
            if (taskSuccess == 1) {
                monthlyCounts[7]++;
                findCareer(student, taskLevel[id] + 1);
            }
            eventType = 7;
        }
        currentChallenge = kind == 2 ? id : -1;
        pendingChallenge = -1;
        currentLesson = -1;
        scene = 34;
        enterScene(scene);
        // the shows with a progress bar (kinds 5-7, 12) run until eventProgress passes their length
        eventLength = progressMax = 100;
        eventProgress = eventType == 5 || eventType == 6 || eventType == 7 || eventType == 12 ? 1 : 0;
    }

    /**
     * Special class e (an event of kind 0) for the room chosen in scene 44, its points paid in
     * scene 30: the class's show in scene 34 (kind 5), which goes back to scene 30 when it ends.
     * Scene 34 shows the class's average against averageStat, scene 30's one before the class.
     */
    static void startLesson(int e) {
        currentEvent = currentLesson = e;
        previousAverage = averageStat;
        fillClass();
        eventType = 5;
        scene = 34;
        enterScene(scene);
        eventLength = progressMax = 100;
        eventProgress = 1;
    }

    /**
     * The class of a special class is the room chosen in scene 44: the show (scene 34) reads its
     * seats (members, -1 empty) and their persons under the class's names.
     */
    static void fillClass() {
        int c = currentClass, b = selectedRoom;
        classSize[c] = classSizes[c] = roomCapacity[b];
        classSeats[c] = roomSeats[b];
        for (int k = 0; k < roomCapacity[b]; k++) {
            classMembers[c][k] = roomSeats[b][k] < 0 || abroadDays[roomSeats[b][k]] > 0 ? -1 : studentPerson[roomSeats[b][k]]; // away: no seat
        }
    }

    /**
     * The actors a show (scene 34) has just cast by person (actorPerson), as its page draws them:
     * the member (actorStudents, -1 none), the body (as on the field) and the face. They start
     * afresh (state 0, walking speed 8, no balloon or gain shown; the field's people stand with
     * speed 0); the slots past the cast hold no one (the stat-gain marks skip actorPerson -1).
     */
    static void castActors() {
        Arrays.fill(actorPerson, actorCount, N, -1);
        Arrays.fill(seatOwner, -1); // the field trip's (eventType 2) seats start free
        for (int a = 0; a < actorCount; a++) {
            int p = actorPerson[a];
            actorState[a] = actorStateTimer[a] = actorBalloon[a] = actorBalloonTimer[a] = 0;
            actorBalloonType[a] = actorBalloonValue[a] = actorBalloonOffset[a] = 0;
            actorSpeed[a] = 8;
            Arrays.fill(actorStatFlash[a], 0);
            actorStudents[a] = memberOf(p);
            actorBodies[a] = (actorStudents[a] < 0 ? 1 : studentRole[actorStudents[a]]) * 2 + personGenders[p];
            actorFaces[a] = personFaces[p];
        }
    }

    /** A month's start: if next month has events to hold, a talk whose end lists them (talk 7, scene 45). */
    static void noticeEvents() {
        noticeDue = scene != 0 ? 1 : 0; // another page is up (a level-up): update() gives the notice when the field is back
        for (int e = 1; e < eventTotal && scene == 0; e++) {
            if (eventState[e] == 2 && eventMonth[e] == month + 1 && eventRank[e] <= schoolScale) {
                startTalk("来月は" + eventNames[e] + "の季節です。|開催する行事を選びましょう。", 0, 1, 14, 4,
                        personNames[0], personFaces[0], 0);
                talkAction = 7;
            }
        }
    }

    /**
     * A month's start with no other news (no screen came up): a new issue of the school newspaper,
     * the notice "学校新聞の最新号が…" (confirm 5) closing into it (scene 35, six lines a page).
     */
    static void postNewspaper() {
        if (scene != 0) {
            return;
        }
        newspaperTitle = schoolName + "新聞 第" + (weekCount - APRIL) / 4 + "号";
        wrapText("生徒数 " + memberCounts[0] + "人|教員数 " + memberCounts[1] + "人|規模 " + scaleNames[schoolScale - 1]
                + "|資金 " + formatNumber(money) + "円|授業料 " + formatNumber(getTuition()) + "円|創立 "
                + ((weekCount - APRIL) / 48 + 1) + "年目", 13, 6);
        page = 0;
        confirmId = 5;
        returnMode = 35;
        scene = 15;
    }

    /**
     * A stray dog (scene 27, subMode 2; intruderState 1, a week's chance or the debug window's
     * "ノラ犬の浸入") slips into the school after a student with a room (eventStudent): a page of
     * it walking in (kind 0), whose OK leaves it on the field
     * (intruderState 2, told by the caption) for half a week; then it meets the student (kind 1)
     * and takes to them (eventResult 1) or bites them (two weeks in hospital); the close of that
     * result tells how the dog was taken away (resultKind 1, by dogResult).
     */
    static void letInDog() {
        int[] targets = new int[N];
        int n = 0;
        for (int m = 0; m < studentCount; m++) {
            if (studentActive[m] > 0 && studentRole[m] == 0 && abroadDays[m] == 0 && studentRoom[m] >= 0) {
                targets[n++] = m;
            }
        }
        intruderState = 0;
        if (n > 0) {
            eventStudent = targets[random(n)];
            openDog(0, "ノラ犬が|校内に侵入しました!!");
        }
    }

    static void meetDog() {
        intruderState = captionTimer = 0;
        if (studentActive[eventStudent] > 0 && abroadDays[eventStudent] == 0) {
            eventTarget = eventStudent; // as scene 27's key reads the dog's student and outcome
            eventOutcome = eventResult = dogResult = random(2);
            openDog(1, "");
        }
    }

    static void openDog(int kind, String text) {
        subMode = 2;
        subState = currentEventKind = kind;
        animFrame = animPhase = textPage = 0;
        wrapText(text, 14, 3);
        scene = 27;
        enterScene(scene);
    }

    /**
     * A month's start with no other page up: the school's scale (規模, 1..5) rises to one per ten
     * students, from the third on only with as many popular spots standing as it passes two (the
     * advice of the scale's result, resultKind 5, which its event page closes into).
     */
    static void growSchool() {
        int spots = 0;
        for (int i = 0; i < totalSpots; i++) {
            spots += builtCounts[spotFacility[i]];
        }
        int scale = Math.min(Math.min(scaleNames.length, 1 + memberCounts[0] / 10), 2 + spots);
        if (scale > schoolScale && scene == 0) {
            schoolScale = scale;
            showEvent("学校の規模が|" + scaleNames[scale - 1] + "になりました!!", 14, 3);
            setEventImage(4, 0);
            resultKind = 5;
            scene = 25;
        }
    }

    /**
     * March, the field back: each third year takes the exam of their wished career, passing by
     * the chance their page shows (passRate). The show (scene 34, kind 11) walks them past their
     * results, scene 37 lists them (careerResults -1: failed) with the share that passed
     * (passRate, successRate, school info's employmentRate), and its close pays the gift.
     */
    static void holdCareerExams() {
        int passed = listCount = 0;
        for (int m = 0; m < studentCount; m++) {
            int p = studentPerson[m];
            if (studentActive[m] > 0 && studentRole[m] == 0 && studentGrade[m] == 3) {
                studentCareers[m] = examTarget[p] = careerChoices[m];
                studentPassed[m] = examPassed[p] = random(100) < passRate(m, careerChoices[m], 0) ? 1 : 0;
                careerResults[m] = studentPassed[m] == 1 ? careerChoices[m] : -1;
                passed += studentPassed[m];
                listItems[listCount++] = m;
            }
        }
        if (listCount > 0) {
            passRate = successRate = employmentRate = passed * 100 / listCount;
            currentEvent = currentLesson = currentChallenge = -1;
            eventType = 11;
            scene = 34;
            enterScene(scene);
        }
    }

    /** The member of person p, or -1. */
    static int memberOf(int p) {
        for (int m = 0; m < studentCount; m++) {
            if (studentActive[m] > 0 && studentPerson[m] == p) {
                return m;
            }
        }
        return -1;
    }

    /** The applicants of the four groups, boys and girls (scene 26). */
    static int applicantTotal() {
        int total = 0;
        for (int i = 0; i < 8; i++) {
            total += applicants[i % 4][i / 4];
        }
        return total;
    }

    /**
     * A transfer student, while there are places: enrolled, announced on the event page, whose
     * close opens their page (scene 10, tab 1: home, income, head count) for the entry fee and
     * perhaps the family's gift (resultKind 2).
     */
    static void transferIn() {
        int m = scene == 0 && memberCounts[0] < studentCapacity ? enroll(nextPerson(), 0) : -1;
        if (m >= 0) {
            student = m;
            showEvent(personNames[studentPerson[m]] + honorific(studentPerson[m]) + "が|転校してきました!!", 14, 3);
            setEventImage(4, 0);
            resultKind = 2;
            scene = 25;
        }
    }

    /** Opens scene s directly with subMode and cursor set (tutorial pages). */
    public static void startScene(int s, int sub, int cursor) {
        saveScene(scene);
        scene = s;
        subMode = sub;
        cursorCol = cursor;
        enterScene(s);
    }

    /** Starts the timers of scene s; the new-game scene (33) lists the maps to choose from. */
    public static void enterScene(int s) {
        sceneTimer = resultTimer = eventProgress = sceneDone = pageDone = 0;
        captionTimer = s == 34 ? 0 : captionTimer; // a show starts without the caption of the show before
        if (s == 33) {
            for (listCount = 0; listCount < MAPS; listCount++) {
                listItems[listCount] = listCount;
            }
        }
    }

    /** Remembers scene s to come back to. */
    public static void saveScene(int s) {
        returnScene = s;
    }

    /** Opens menu screen m with a fresh cursor. */
    public static void openMode(int m) {
        scene = m;
        cursorX = cursorY = 0;
        page = 0;
        listScroll = 0;
        if (m == 12 && (listMode == 1 || listMode == 4)) { // back from a teacher's page or a facility's buildings
            listMode = listMode == 1 ? 5 : 3;
        }
    }

    /** Remembers screen m to come back to (prevMode) before another screen opens. */
    public static void pushMode(int m) {
        prevMode = m;
    }

    public static void openDetail(int kind) {
        infoPage = kind;
        openMode(8);
    }

    /** Points per unit of the clear-point rows (scene 48): funds per 10,000 yen, then per count. */
    static int[] clearRates;
    /** A career found by a challenge (talk action 10 tells it on the field), or -1; its finder. */
    static int foundCareer = -1, careerFinder;
    /** 1: a term exam was held while another screen was open; its results (scene 22) come next. */
    static int examDue;
    /** 1: the month's notice of next month's event (noticeEvents) came while another screen was open. */
    static int noticeDue;

    /**
     * The ending (help: "11年4月目"): scene 48 counts the rows of the clear points, clearPoints is
     * their sum; a clear unlocks the speed setting (systemData.ints[11], saved by scene 48).
     */
    static void openClear() {
        finalFunds = money;
        Arrays.fill(scoreCounts, 0, 9, 0);
        scoreCounts[0] = (int) (money / 10000);
        for (int s = 0; s < taskCount; s++) {
            scoreCounts[1] += taskLevel[s];
        }
        scoreCounts[2] = applicantTotal();
        for (int f = 0; f < facilityCount; f++) {
            scoreCounts[3] += facilityState[f] == 3 ? 1 : 0;
            entryLevels[f] = Math.max(entryLevels[f], facilityLevels[f]); // scene 48: kept for the next new game
        }
        for (int c = 0; c < careerTotal; c++) {
            scoreCounts[4] += careerFound[c] != 0 ? 1 : 0;
            scoreCounts[5] += careerIncomes[c] >= 500 ? careerGraduates[c] : 0;
            scoreCounts[6] += careerIncomes[c] >= 1000 ? careerGraduates[c] : 0;
        }
        for (int m = 0; m < studentCount; m++) {
            if (studentActive[m] > 0 && studentRole[m] == 0) {
                scoreCounts[7] += statTotal(studentPerson[m]) / Math.max(1, memberCounts[0]);
            }
        }
        for (int i = 0; i < totalSpots; i++) {
            scoreCounts[8] += spotFound[i] == 1 ? 1 : 0;
        }
        clearPoints = 0;
        for (int i = 0; i < 9; i++) {
            scorePoints[i] = (long) scoreCounts[i] * clearRates[i];
            clearPoints += (int) scorePoints[i];
        }
        GameSession.getInstance().systemData.ints[11] = 1;
        subState = 0;
        scene = 48;
        enterScene(48);
    }

    /** A passed challenge finds the first career not yet found whose level the department reached. */
    static void findCareer(int m, int level) {
        for (int c = 0; c < careerTotal && foundCareer < 0; c++) {
            if (careerFound[c] == 0 && careerLevel[c] <= level) {
                careerFound[c] = 1;
                foundCareer = c;
                careerFinder = m;
            }
        }
    }

    /** On the field: the finder tells the career found; talk action 10 explains careers. */
    static void tellCareer() {
        int m = careerFinder, p = studentPerson[m];
        startTalk("新しい進路『" + careerNames[foundCareer] + "』を見つけました!!", 0, 1, 14, 4,
                personNames[p] + honorific(p), studentFace[m], portrait(m));
        talkAction = 10;
        foundCareer = -1;
    }

    /**
     * At a month without an event: by chance the best student (help: "招待状") is invited to an
     * appearance; talk action 11 opens the invitation page (result kind 7) to accept or refuse.
     */
    static void invite() {
        int best = -1;
        for (int m = 0; m < studentCount; m++) {
            if (studentActive[m] > 0 && studentRole[m] == 0 && abroadDays[m] == 0
                    && (best < 0 || statTotal(studentPerson[m]) > statTotal(studentPerson[best]))) {
                best = m;
            }
        }
        if (best < 0 || statTotal(studentPerson[best]) < 150 || random(4) != 0) {
            return;
        }
        student = best;
        career = careerChoices[best];
        jobIndex = random(3);
        showSalary = 1;
        portrait = portrait(best);
        startTalk(personNames[portrait] + honorific(portrait) + "に" + jobTitles[jobIndex] + "出演の招待状が届きました。",
                0, 1, 14, 4, personNames[0], personFaces[0], 0);
        talkAction = 11;
    }

    public static void openHelp() {
        helpPage = 0;
        openMode(7);
    }

    public static void openHighScores() {
        openMode(91);
    }

    /** Side menu 特別授業: the classrooms' pages (scene 44, first room), whose button starts one. */
    public static void openClassrooms() {
        openMode(44);
        cursorRow = cursorCol = subState = 0;
    }

    /** After the exam results: the school info's exam page (scene 13, page 20); OK opens the 5-year history (41). */
    public static void showStatus() {
        openMode(13);
        cursorX = 20;
    }

    /**
     * The term exam (passWeek): each student scores their person's stat per subject, at most 100.
     * examScores[person][subject] and schoolRanks[person][0 total | 1.. subject] hold this exam,
     * targetRanks the ranks before (scene 22's arrows); scores[subject][0 now | 1 before] the
     * averages; examAverages and ranks (newest first, scene 41) the school's average total of
     * 500 and its national rank, 1 for 500 points to 200 for none. Scene 22 shows the results
     * (once the field is back if another screen is open), or with no student the exam page of the
     * school info.
     */
    public static void holdExam() {
        int[] takers = new int[N];
        int n = 0, total = 0;
        for (int m = 0; m < studentCount; m++) {
            if (studentActive[m] > 0 && studentRole[m] == 0) {
                takers[n++] = studentPerson[m];
            }
        }
        for (int k = 0; k < 5; k++) {
            int sum = 0;
            for (int i = 0; i < n; i++) {
                sum += examScores[takers[i]][k] = Math.min(100, getStat(takers[i], k));
            }
            scores[k][1] = scores[k][0];
            scores[k][0] = n > 0 ? sum / n : 0;
            total += scores[k][0];
        }
        for (int i = 0; i < n; i++) {
            for (int c = 0; c < 6; c++) {
                targetRanks[takers[i]][c] = schoolRanks[takers[i]][c];
                schoolRanks[takers[i]][c] = 1;
                for (int j = 0; j < n; j++) {
                    schoolRanks[takers[i]][c] += examPoints(takers[j], c) > examPoints(takers[i], c) ? 1 : 0;
                }
            }
        }
        System.arraycopy(examAverages, 0, examAverages, 1, examAverages.length - 1);
        System.arraycopy(ranks, 0, ranks, 1, ranks.length - 1);
        examAverages[0] = total;
        ranks[0] = 200 - total * 199 / 500;
        examDue = scene != 0 && n > 0 ? 1 : 0;
        if (scene == 0 && n > 0) {
            openMode(22);
        } else if (scene == 0) {
            showStatus();
        }
    }

    /** Person p's points in the last exam: column 0 the total, 1..5 a subject. */
    static int examPoints(int p, int c) {
        int t = 0;
        for (int k = 0; k < 5; k++) {
            t += c == 0 || c == k + 1 ? examScores[p][k] : 0;
        }
        return t;
    }

    /** Splits text into lines: '/' starts a page, '|' a line; lines wrap at perLine characters. */
    static int splitLines(String text, int perLine, int perPage, String[] out) {
        int n = 0;
        for (String pg : text.split("/", -1)) {
            int start = n;
            for (String ln : pg.split("\\|", -1)) {
                do {
                    out[n++] = ln.substring(0, Math.min(perLine, ln.length()));
                    ln = ln.substring(Math.min(perLine, ln.length()));
                } while (!ln.isEmpty() && n < out.length);
            }
            while ((n - start) % perPage != 0) {
                out[n++] = "";
            }
        }
        for (int i = n; i < n + perPage && i < out.length; i++) {
            out[i] = "";
        }
        return n;
    }

    /** Opens a talk (screen 14) by a speaker, back to screen back: perPage lines of perLine characters per page. */
    public static void startTalk(String text, int back, int b, int perLine, int perPage, String name, int face, int pose) {
        talkLineCount = splitLines(text, perLine, perPage, talkLines);
        dialogIndex = talkChars = 0;
        speakerName = name;
        speakerFace = face;
        speakerPose = pose;
        talkReturnMode = back;
        scene = 14;
    }

    /** A talk with no speaker that goes back to screen back when read. */
    public static void showMessage(String text, int back) {
        startTalk(text, 0, 1, 14, 4, "", -1, -1);
        talkReturnMode = back;
    }

    /** A talk queued from the title: the overlay opens for it and then goes back. */
    public static void addMessage(String text, int back) {
        showMessage(text, back);
        scene = 0;
        sceneRequest = 14;
    }

    /** Fills the event page (screen 25) with text, perLine characters, perPage lines a page. */
    public static void showEvent(String text, int perLine, int perPage) {
        talkLineCount = splitLines(text, perLine, perPage, talkLines);
        dialogIndex = resultTimer = resultReturnMode = 0; // closes to the field unless showResult names a screen
        choiceIndex = -1;
        eventTitle = "";
    }

    /** The result page (screen 25) coming back to the current screen. */
    public static void showResult(String text, int perLine, int perPage) {
        showEvent(text, perLine, perPage);
        resultText = text;
        resultReturnMode = scene;
    }

    /** Wraps text into wrappedLines. */
    public static void wrapText(String text, int perLine, int perPage) {
        textLineCount = splitLines(text, perLine, perPage, wrappedLines);
    }

    /** A short notice in the caption line. */
    public static void showNotice(String text) {
        showTicker(text, 60);
    }

    /** Text running in the caption for frames frames (-1: until replaced). */
    public static void showTicker(String text, int frames) {
        captionText = text;
        captionTimer = frames < 0 ? Integer.MAX_VALUE : frames;
    }

    /** Adds a line to the school's log (kind 0 money, 1 people, 2 other); the caption shows it. */
    public static void addLog(int kind, String text) {
        System.arraycopy(logLines, 0, logLines, 1, logLines.length - 1);
        logLines[0] = text;
        showNotice(text);
    }

    public static void log(String text) {
        System.out.println(text);
    }

    public static void debugLog(String text) {
        System.out.println(text);
    }

    /** The debug window's commands (scene 99): 2 an exam, 8 a stray dog, 14 a bigger school, 15 the ending. */
    public static void debugCommand(int cmd, int a, int b) {
        if (cmd == 2) {
            holdExam();
        } else if (cmd == 8) {
            intruderState = 1;
        } else if (cmd == 14) {
            schoolScale = Math.min(scaleNames.length, schoolScale + 1);
        } else if (cmd == 15) {
            openClear();
        }
    }

    /** The picture of an event page: kind 4 is the result picture, index its variant. */
    public static void setEventImage(int kind, int index) {
        eventPicture = kind * 10 + index;
        backdropId = index; // happy 0, sad 1, the places and seasons after them
    }

    // ------------------------------------------------------------------ sound

    /** The sounds of the bank that are background music. */
    static final int[] BGM_IDS = {0, 2, 3, 4, 5, 6, 7, 8, 9};

    /**
     * Channel 0: background music id, kept in bgmId, which the overlay plays every frame (-1 stops
     * the music that plays and keeps bgmId, so the overlay starts it again); channel 1: a sound
     * effect id, played once over the music.
     */
    public static void playSound(int channel, int id) {
        if (channel == 0 && id >= 0) {
            bgmId = id;
        }
        if (session == null || session.soundBank == null) {
            return;
        }
        if (channel == 0) {
            for (int s : BGM_IDS) {
                if (session.soundBank.sounds[s].getState() == SoundEffect.STATE_PLAYING) {
                    session.soundBank.sounds[s].stop();
                }
            }
            if (id >= 0) {
                session.playSound(id);
            }
        } else if (id >= 0) {
            session.playSoundOnce(10 + id);
        }
    }

    /** A short tune: kind 4 result fanfare, variant 1 bad, any other (0, the invitation's 11) good. */
    public static void playJingle(int kind, int variant) {
        playSound(1, variant == 1 ? 2 : 6);
    }

    /** The music of the school's season. */
    public static int chooseBgm() {
        return 2 + (weekCount / 12 + 3) % 4; // from spring (APRIL)
    }

    // ------------------------------------------------------------------ helpers

    public static int random(int n) {
        return n <= 0 ? 0 : random.nextInt(n);
    }

    /**
     * Heading from x, y to tx, ty in degrees 0..359, counted so that (heading + 90) is the
     * direction on screen (0 right, 90 down): the walking tables are read at (heading + 90).
     */
    public static int angle(int x, int y, int tx, int ty) {
        return ((int) Math.round(Math.toDegrees(Math.atan2(ty - y, tx - x))) - 90 + 720) % 360;
    }

    public static int distance(int x, int y, int tx, int ty) {
        return Math.abs(tx - x) + Math.abs(ty - y);
    }

    /** Groups digits by three: 1234567 becomes "1,234,567". */
    public static String formatNumber(long v) {
        String s = String.format("%,d", Math.abs(v));
        return v < 0 ? "-" + s : s;
    }

    public static String className(int id) {
        return id / 10 + "年" + (id % 10 == 0 ? "-" : String.valueOf((char) ('A' + id % 10 - 1))) + "組";
    }

    public static String gradeLabel(int g) {
        return g / 10 + 1 + "年生";
    }

    /** Name suffix of person p: 先生 for teachers, くん/さん by gender for students. */
    public static String honorific(int p) {
        if (personTypes[p] > 0) {
            return "先生";
        }
        return personGenders[p] == 0 ? "くん" : "さん";
    }

    public static int portrait(int m) {
        return studentPerson[m];
    }

    public static int studentColor(int m) {
        return personColors[studentPerson[m]];
    }

    public static int characterLevel(int i) {
        return personLevel[characterIds[i]];
    }

    public static int characterPose(int i) {
        return i % 4;
    }

    public static int bonusColor(int i) {
        return bonusKind[i] == 0 ? Graphics.rgb(255, 220, 60) : Graphics.rgb(120, 200, 255);
    }

    // ------------------------------------------------------------------ drawing

    /** A framed panel from x1, y1 to x2, y2. */
    public static void drawFrame(Graphics g, int x1, int y1, int x2, int y2) {
        GameSession.drawFrame(g, x1, y1, x2, y2);
    }

    /** A window w by h centred on the play area with a title bar; kind picks the bar colour. */
    public static void drawTitle(Graphics g, int w, int h, int kind, String title) {
        int x = 120 - w / 2, y = 120 - h / 2;
        g.setColor(42, 40, 46);
        g.fillRect(x - 1, y - 1, w + 2, h + 2);
        g.setColor(239, 231, 210);
        g.fillRect(x, y, w, h);
        int[] c = kind == 11 ? new int[] {60, 100, 200} : new int[] {72, 64, 0};
        g.setColor(c[0], c[1], c[2]);
        g.fillRect(x, y, w, 16);
        g.setColor(246, 255, 242);
        g.drawString(title, 120, y + 2, 2);
    }

    /**
     * A number at x, y (align 1 right, 2 centre, else left): style 2 with its sign (a change, a
     * bonus), others bare; tone 0 marks a gain or a good value, 3 a poor one. The callers pass a
     * short cost or a poor rate negated: a bare negative shows its size in red.
     */
    public static void drawNumber(Graphics g, int x, int y, long value, int style, int align, int tone) {
        String s = style == 2 && value > 0 ? "+" + value : String.valueOf(style == 2 ? value : Math.abs(value));
        g.setColor(value < 0 || tone == 3 ? Graphics.rgb(230, 30, 30)
                : tone == 0 ? Graphics.rgb(30, 30, 230) : Graphics.rgb(30, 30, 30));
        g.drawString(s, x, y, align == 1 ? 4 : align == 2 ? 2 : 0);
    }

    public static void drawNumber(Graphics g, int x, int y, long value, int style, int align) {
        drawNumber(g, x, y, value, style, align, 1);
    }

    /**
     * A person standing at x, y (feet): body sheet body, face face, pose frame pose, tinted by
     * colour when given.
     */
    public static void drawCharacter(Graphics g, int x, int y, int body, int face, int pose, int colour) {
        Image b = bodyImages[Math.abs(body) % bodyImages.length];
        if (b == blank) {
            g.setColor(colour);
            g.fillRect(x - 8, y - 29, 16, 29);
        } else {
            g.drawImage(b, x - 8, y - 29, (pose % 4) * 16, 0, 16, Math.min(29, b.getHeight()));
        }
        Image f = faceImages[Math.abs(face) % faceImages.length];
        if (f != blank) {
            g.drawImage(f, x - 8, y - 29, (Math.abs(face) % 8) * 16, 0, 16, Math.min(16, f.getHeight()));
        }
    }

    public static void drawCharacter(Graphics g, int x, int y, int body, int face, int pose) {
        drawCharacter(g, x, y, body, face, pose, Graphics.rgb(120, 120, 200));
    }

    /** The portrait picture of person p. */
    public static void drawPortrait(Graphics g, int x, int y, int p) {
        drawCharacter(g, x, y, personTypes[p], personFaces[p], 0, personColors[p]);
    }

    /** Icon i (16 by 16) from the icon sheet. */
    public static void drawIcon(Graphics g, int x, int y, int i) {
        if (iconImage == blank) {
            g.setColor(200, 200, 60);
            g.fillRect(x, y, 16, 16);
        } else {
            g.drawImage(iconImage, x, y, i % 16 * 16, i / 16 * 16, 16, 16);
        }
    }

    public static void drawIcon(Graphics g, int x, int y, int i, int frame, int size) {
        drawIcon(g, x, y, i + frame);
    }

    /** A speech balloon with icon i above x, y. */
    public static void drawBalloon(Graphics g, int x, int y, int i) {
        g.setColor(255, 255, 255);
        g.fillRect(x - 10, y - 20, 20, 18);
        drawIcon(g, x - 8, y - 19, i);
    }

    /** Sparkle effect frame f at x, y. */
    public static void drawEffect(Graphics g, int x, int y, int f) {
        g.setColor(255, 240, 120);
        g.fillRect(x - f % 8, y - f % 8, 2 + f % 8 * 2, 2);
    }

    /** The research icon, turning with frame f. */
    public static void drawResearchIcon(Graphics g, int x, int y, int f) {
        drawIcon(g, x, y, 40 + f % 4);
    }

    /** The backdrop picture id behind an event page. */
    public static void drawBackdrop(Graphics g, int id) {
        int[][] c = {{200, 230, 255}, {220, 240, 200}, {255, 230, 200}, {230, 220, 255}, {250, 250, 220}};
        int[] rgb = c[Math.abs(id) % c.length];
        g.setColor(rgb[0], rgb[1], rgb[2]);
        g.fillRect(26, 72, 188, 64);
    }

    /** A page of the facility catalogue from entry top; kind 2 shows the built counts. */
    public static void drawFacilityPage(Graphics g, int top, int kind) {
        for (int r = 0; r < 6 && top + r < facilityCount; r++) {
            int f = top + r;
            g.setColor(30, 30, 30);
            g.drawString(facilityNames[f], 28, 90 + r * 16, 0);
            g.drawString(kind == 2 ? builtCount[facilityType[f]] + "個" : formatNumber(facilityPrice[f]) + "円", 212, 90 + r * 16, 4);
        }
    }

    /** The title's falling items of type l (0 behind the logo, 1 in front): the title sheet's 8x8 picture of the type. */
    public static void drawLayer(Graphics g, int l) {
        for (int i = 0; i < fallTimers.length; i++) {
            if (fallTimers[i] > 0 && fallType[i] == l) {
                g.drawImage(screenImages[1], fallX[i] / 10, fallY[i] / 10, 184 + l * 10, 118, 8, 8);
            }
        }
    }

    /** A person walking across the title. */
    public static void drawWalker(Graphics g, int x, int y, int type, int variant, int pose) {
        drawCharacter(g, x, y, type, variant, pose);
    }

    /** A bonus mark over the field: sheet part id, w by h, tinted by colour. */
    public static void drawBonus(Graphics g, int x, int y, int id, int colour, int w, int h) {
        if (effectSheet == blank) {
            g.setColor(colour);
            g.fillRect(x, y, w, h);
        } else {
            g.drawImage(effectSheet, x, y, id % 8 * w, id / 8 * h, w, h);
        }
    }

    /** Face of member or person i as the drawing helpers take it. */
    public static int faceOf(int i) {
        return personFaces[Math.abs(i) % N];
    }

    /** Marks (0..3) an effect value earns. */
    public static int arrowCount(int v) {
        return Math.max(0, Math.min(3, v / 10));
    }

    /** Aura chance in percent of facility f (its page: scene 11 gives k 0, scene 47 k 1; the same value). */
    public static int auraRate(int k, int f) {
        return Math.min(100, 5 + builtCount[facilityType[f]] * 5);
    }

    /** Growth bonus of facility f for stat l, as both its pages show it (k as auraRate's); a level adds 1. */
    public static int facilityBonus(int k, int f, int l) {
        return (f + l) % 5 + facilityLevels[f] - 1;
    }

    /** Effect of facility f on stat l (10 an arrow). */
    public static int facilityEffect(int k, int f, int l) {
        return facilityBonus(k, f, l) * 8;
    }

    /** Chance in percent that student m succeeds at challenge c. */
    public static int challengeRate(int m, int c) {
        return Math.max(0, Math.min(100, statTotal(studentPerson[Math.abs(m) % N]) / 5 * 2 - c * 5));
    }

    public static String roomName(int type) {
        int f = facilityIndexByType[Math.abs(type) % N];
        return f < 0 ? "" : facilityNames[f];
    }

    /** Loads picture id (a home, a job, a portrait) into image slot, from event.dat's pictures. */
    public static void loadImage(int slot, int id) {
        loadedImages[slot] = pictures[1 + Math.abs(id) % (pictures.length - 1)];
    }

    /** event.dat: the events' backdrop, then the pictures loadImage gives. */
    static Image[] pictures;

    /**
     * After the boot's loading (BootForm): the sheets the screens draw from, out of the packs it
     * loaded (placeholder art, a colour a sheet but for the bands that tell parts apart: a bar's
     * fill, up and down marks, the map screen's tiles): the interface parts (other.dat 0), icons
     * (1), the stage's desks and objects (2), figures (3) and panels, logos and the title's
     * banner (4); the events' backdrop.
     */
    public static void shareImages(GameSession s) {
        uiImage = cursorImage = otherImage0;
        iconImage = menuIconImage = markImage = labelImage = levelImage = otherImage1;
        deskImage = objectImage = itemImage = decorImage = groundImage = otherImage2;
        figureImage = studentImage = cheerImage = otherImage3;
        panelImage = footerImage = chartImage = bannerImage = otherImage4;
        panelImages[2] = logoImages[0] = bannerImages[1] = otherImage4; // high scores, help, new game
        pictures = s.dialogPanel.images;
        eventImages[0] = pictures[0];
    }

    /** How person p reacts in a scene: r is the balloon shown over them. */
    public static void setReaction(int p, int r) {
        actorBalloon[Math.abs(p) % N] = r;
        actorBalloonTimer[Math.abs(p) % N] = 30;
    }

    public static void drawBadge(Graphics g, int x, int y) {
        drawIcon(g, x, y, 60);
    }

    public static void drawSprite(Graphics g, int x, int y, int id, int frame, int kind) {
        drawIcon(g, x, y, id + frame);
    }

    // ------------------------------------------------------------------ save format

    /** Fields kept across games (the system record). */
    static final String[] SYSTEM_FIELDS = {"highScores", "highScoreNames", "highScoreFlags", "mapBestScores",
            "entryLevels", "colorUnlocked", "debugSettings"};

    /** Writes the records kept between games. */
    public static void writeSystem(ByteArrayOutputStream out) throws IOException {
        writeFields(out, true);
    }

    public static void readSystem(ByteArrayInputStream in) throws IOException {
        readFields(in);
    }

    /** Writes the game in progress: every state field and table except the system ones. */
    public static void writeGame(ByteArrayOutputStream out) throws IOException {
        writeFields(out, false);
    }

    public static void readGame(ByteArrayInputStream in) throws IOException {
        readFields(in);
    }

    /** The saved fields: public static values (no images), system ones or the others. */
    private static Field[] savedFields(boolean system) {
        java.util.List<Field> r = new java.util.ArrayList<>();
        java.util.List<String> sys = Arrays.asList(SYSTEM_FIELDS);
        for (Field f : GameState.class.getDeclaredFields()) {
            int mod = f.getModifiers();
            Class<?> c = f.getType();
            while (c.isArray()) {
                c = c.getComponentType();
            }
            if (Modifier.isStatic(mod) && Modifier.isPublic(mod) && !Modifier.isFinal(mod)
                    && (c.isPrimitive() || c == String.class) && sys.contains(f.getName()) == system) {
                r.add(f);
            }
        }
        return r.toArray(new Field[0]);
    }

    /** Format: deflated; a count, then per field its name and value (arrays: length, elements). */
    private static void writeFields(ByteArrayOutputStream out, boolean system) throws IOException {
        java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(out);
        DataOutputStream d = new DataOutputStream(z);
        Field[] fields = savedFields(system);
        d.writeInt(fields.length);
        try {
            for (Field f : fields) {
                d.writeUTF(f.getName());
                writeValue(d, f.get(null), f.getType());
            }
        } catch (IllegalAccessException e) {
            throw new IOException(e);
        }
        d.flush();
        z.finish();
    }

    private static void readFields(ByteArrayInputStream in) throws IOException {
        DataInputStream d = new DataInputStream(new java.util.zip.InflaterInputStream(in));
        int n = d.readInt();
        try {
            for (int i = 0; i < n; i++) {
                Field f = GameState.class.getDeclaredField(d.readUTF());
                f.set(null, readValue(d, f.getType()));
            }
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private static void writeValue(DataOutputStream d, Object v, Class<?> t) throws IOException {
        if (t.isArray()) {
            int n = v == null ? -1 : Array.getLength(v);
            d.writeInt(n);
            for (int i = 0; i < n; i++) {
                writeValue(d, Array.get(v, i), t.getComponentType());
            }
        } else if (t == String.class) {
            d.writeBoolean(v != null);
            if (v != null) {
                d.writeUTF((String) v);
            }
        } else if (v instanceof Long) {
            d.writeLong((Long) v);
        } else if (v instanceof Float) {
            d.writeFloat((Float) v);
        } else {
            d.writeInt(((Number) v).intValue());
        }
    }

    private static Object readValue(DataInputStream d, Class<?> t) throws IOException {
        if (t.isArray()) {
            int n = d.readInt();
            if (n < 0) {
                return null;
            }
            Object a = Array.newInstance(t.getComponentType(), n);
            for (int i = 0; i < n; i++) {
                Array.set(a, i, readValue(d, t.getComponentType()));
            }
            return a;
        }
        if (t == String.class) {
            return d.readBoolean() ? d.readUTF() : null;
        } else if (t == long.class) {
            return d.readLong();
        } else if (t == float.class) {
            return d.readFloat();
        } else if (t == byte.class) {
            return (byte) d.readInt();
        } else if (t == short.class) {
            return (short) d.readInt();
        }
        return d.readInt();
    }
}
