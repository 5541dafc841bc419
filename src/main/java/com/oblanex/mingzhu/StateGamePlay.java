/*
 * Runs level play and the screens around it as one state whose id, changed with setId, picks the
 * behaviour. update dispatches on substate, initializes the current id once until
 * mHasBeenInitialized is cleared, then sends each frame to updatePlayingState, while paint draws
 * through paintPlayingState. The board lives in mCurrentLevelData, copied from
 * GameConstants.DATA_LEVELS: row 0 holds the start pivot and the other rows hold cells. A swipe
 * moves a pivot, and when it steps onto an empty cell the block under it is laid out as marks
 * along the move, or reverted if something blocks it. Marks 6–8 stay undrawn until paintBoard
 * finishes the move animation and turns them into 16–18, while timers, score, lives, the undo
 * snapshot and the HUD layout are fields shared by update and paint.
 */
package com.oblanex.mingzhu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;

import com.selvirix.mingzhu.R;
import com.oblanex.utils.AudioPlayer;
import com.oblanex.utils.FontCollection;
import com.oblanex.utils.GameDialog;
import com.oblanex.utils.MSprite;
import com.oblanex.utils.Particles;
import com.oblanex.utils.ResourceLoader;

public class StateGamePlay extends State {

    private final String TAG = StateGamePlay.class.getSimpleName();

    /**
     * Layout reference size: pivot offsets in paintBoard are given in pixels at 1024x552 and
     * scaled to the real screen, so at width 2048 an x offset of 4 becomes 4*2048/1024 = 8.
     */
    private final int REFERENCE_SCR_WIDTH = 1024;
    private final int REFERENCE_SCR_HEIGHT = 552;

    private Bitmap mPlayingBackground;
    private Bitmap mFinalImage;
    private Bitmap mGridBackground;
    /**
     * Side of one board cell in pixels: 80 times the grid's height scale from loadInGameResources.
     * paintBoard steps by this value.
     */
    private int newBlockSize;
    private Bitmap mLogoImage;

    private int mCurrentLevel;
    /**
     * Working copy of the level. Row 0 holds the start pivot (y at [0][0], x at [0][1]) and rows 1
     * and up are board cells. Every row is allocated with the length of level row 1.
     */
    private byte[][] mCurrentLevelData;

    /**
     * Pivot position in board coordinates. The pivot stands over cell mCurrentLevelData[mPivoteY +
     * 1][mPivoteX] because row 0 is the header.
     */
    private int mPivoteY;
    private int mPivoteX;

    /**
     * Blink counter that cycles 0–9, advancing once per paintBoard pass. The pivot is drawn only
     * while the counter is below 5.
     */
    private int mPivoteColorDepth;

    /**
     * Cleared whenever the id changes to a screen that must be rebuilt. update runs the
     * id-specific setup only while this is false.
     */
    public boolean mHasBeenInitialized = false;

    public int mLives;
    public int mScore;
    /**
     * Cell whose block animation plays. It is taken from the cell under the pivot before each
     * move, so it names the block being tipped.
     */
    private int mAnimationRow;
    private int mAnimationCol;
    private boolean mIsPlayingAnimation;
    /**
     * Index into the piece sprite's animations, read from GameConstants.BLOCKS_ANIMATION.
     * paintBoard uses this value modulo 4 as the slide direction.
     */
    private int mCurrentBlockAnimationIdx;
    /**
     * Set by a move in update and consumed by paintBoard, which starts the animation and switches
     * mIsPlayingAnimation on.
     */
    private boolean mShouldStartAnimation;
    private GameDialog mDialog;

    public boolean mIsWinLevel;
    /**
     * Set only when a level is won, so the high score check in id 13 runs once per win.
     */
    private boolean mCheckForHighScore;

    private Particles mPetalos;
    /**
     * Timestamp shared by three timers: the one-second level countdown, the ten-second petal reset
     * and the 500 ms pause in id 25.
     */
    private long mAuxiliarTime;
    /**
     * When true, the next paintHUD call reloads the label strings and recomputes mHudItemsPos.
     */
    private boolean mCalculateHUD;
    public int mLevelTime;
    private float mInGameScale;
    public boolean mIsInTutorial = false;
    private int mCurrentTutorialIndex;
    /**
     * Board as it was before the last move that changed cells. The left soft key copies it back
     * row by row.
     */
    private byte [][] mUndoLastMoveBuffer = null;
    private int mUndoLastMoveX;
    private int mUndoLastMoveY;
    private MSprite.AnimationProfile mBlockAnimProfile = null;
    private String lblLives;
    private String lblScore;
    private String lblTime;
    /**
     * HUD text anchors. Row 0 holds x and row 1 holds y, indexed 0 level, 1 time label, 2 time, 3
     * score label, 4 score, 5 lives label, 6 lives.
     */
    private int [][] mHudItemsPos = null;
    /**
     * While true, the next id 12 initialization starts a fresh run at level 1 with score 0 and 3
     * lives, then clears itself.
     */
    public boolean mRestoreLives = true;
    private MSprite mHudSprite;
    private MSprite mPiezasSprite;
    private MSprite mUndoSprite;

    public StateGamePlay(int id) {
        super(id);
    }

    @Override
    public void update() {
        switch (getSubState()) {
            case STATE_INIT:
                // Drops any pending touch so input from the previous screen is not read here.
                GameApp.getCanvas().resetTouchEvent();
                if (!mHasBeenInitialized) {
                    mIsInTutorial = false;
                    // tutorial
                    if (getId() == 16) {
                        // The tutorial plays level 0, which also hides the HUD, since paintHUD
                        // draws nothing when mCurrentLevel is 0.
                        mIsInTutorial = true;
                        mCurrentLevel = 0;
                        mCurrentTutorialIndex = 0;
                        loadInGameResources();
                        // The OK dialog starts at TUTORIAL_STRINGS[0]. updatePlayingState moves to
                        // the next string on each left button press.
                        mDialog = new GameDialog(GameApp.getCanvas().mDialogBackground,
                                GameConstants.TUTORIAL_STRINGS[mCurrentTutorialIndex],
                                FontCollection.getMediumStyle(), GameDialog.OK_DIALOG);
                        mDialog.setSelector(GameApp.getCanvas().mSelector);
                        mDialog.getButtonsStyle().setTextSize(30f);

                    } else if (getId() == 12) {
                        // Particle effect built once at the screen center and reused by later win
                        // results and by the end screen.
                        if (mPetalos == null) {
                            mPetalos = Particles.createChorro(GameApp.getWidth() >> 1, GameApp.getHeight() >> 1, 50, 10);
                        }
                        // Level and score are reset before loadInGameResources, so the background
                        // difficulty and grid image come from level 1.
                        if (mRestoreLives) {
                            mCurrentLevel = 1;
                            mScore = 0;
                        }
                        loadInGameResources();
                        if (mRestoreLives) {
                            mLives = 3;
                            mRestoreLives = false;
                        }
                        mIsWinLevel = false;
                        // Every attempt, new or retried, gets 150 seconds, and the countdown runs
                        // from this timestamp.
                        mLevelTime = 150;
                        mAuxiliarTime = System.currentTimeMillis();
                        if (GameApp.isSoundEnabled()) {
                            AudioPlayer.play(R.raw.theme, AudioPlayer.INFINITE_LOOP);
                        }
                    } else if (getId() == 13) {
                        // Only a win on the last entry of DATA_LEVELS counts as game complete. Any
                        // loss zeroes the score.
                        boolean gameComplete = (GameConstants.DATA_LEVELS.length - 1) == mCurrentLevel;
                        gameComplete &= mIsWinLevel;
                        if(!mIsWinLevel){
                            mScore = 0;
                        }

                        // Message choice, first match wins: game complete, level won, lost with
                        // lives left, and otherwise game over.
                        int textID = R.string.str_game_over;
                        if (gameComplete) {
                            textID = R.string.str_game_complete;
                        } else if (mIsWinLevel) {
                            textID = R.string.str_game_win;
                        } else if (mLives > 0) {
                            textID = R.string.str_game_lose;
                        }

                        mDialog = new GameDialog(
                                GameApp.getCanvas().mDialogBackground,
                                textID,
                                FontCollection.getMediumStyle(),
                                GameDialog.OK_DIALOG);
                        mDialog.setSelector(GameApp.getCanvas().mSelector);
                        mDialog.getButtonsStyle().setTextSize(30f);
                        mDialog.visible(true);
                    }
                    // level clear score board
                    if (getId() == 15) {
                        // Reuses the dialog built for id 13 and replaces its text with five lines.
                        // mCurrentLevel is still the cleared level here, because
                        // updatePlayingState increments it only after this dialog is touched.
                        String[] scoreBoardStrings = new String[]{
                                ResourceLoader.getString(R.string.str_game_level_clear),
                                ResourceLoader.getString(R.string.str_empty),
                                ResourceLoader.getString(R.string.str_level)
                                        + " : " + mCurrentLevel,
                                ResourceLoader.getString(R.string.str_seconds)
                                        + " : " + mLevelTime,
                                ResourceLoader.getString(R.string.str_msg_score)
                                        + " : " + mScore
                        };
                        mDialog.setMessage(scoreBoardStrings);
                        mDialog.visible(true);
                    } else if (getId() == 23) {
                        if (mFinalImage == null) {
                            mFinalImage = ResourceLoader.getBitmap("final.png");
                            // The scale reduces to screen height / 640, so a 720-pixel-high screen
                            // gives 720/640 = 1.125 whatever the image height.
                            float escale = mFinalImage.getHeight() / ((640 * mFinalImage.getHeight()) / (float) GameApp.getHeight());
                            mFinalImage = ResourceLoader.resizeBitmap(mFinalImage, escale, escale);
                        }
                    } else if (getId() == 24) {
                        if (mLogoImage == null) {
                            mLogoImage = ResourceLoader.getBitmap("final.png");
                            float escale = mLogoImage.getHeight() / ((640 * mLogoImage.getHeight()) / (float) GameApp.getHeight());
                            mLogoImage = ResourceLoader.resizeBitmap(mLogoImage, escale, escale);
                        }
                    }

                    // Every id except the end and logo screens reloads the board of mCurrentLevel
                    // and puts the pivot at its start. A retry after a loss therefore starts from
                    // the untouched level.
                    if (getId() != 23 && getId() != 24) {
                        copyLevelData();
                        mPivoteColorDepth = 0;
                        mPivoteY = mCurrentLevelData[0][0];
                        mPivoteX = mCurrentLevelData[0][1];
                    }
                    mHasBeenInitialized = true;
                }
                // Forces paintHUD to recompute positions, since lives, score or level may have
                // changed.
                mCalculateHUD = true;
                changeSubState();
                break;
            case STATE_UPDATE:
                updatePlayingState();
                break;
            case STATE_EXIT:
                // Resets the run before the main menu replaces this state.
                finishGameplayState();
                GameApp.setState(new StateMainMenu(4));
                break;
        }
        GameApp.getCanvas().refresh(true);
    }

    @Override
    public void paint(Canvas canvas) {
        switch (getSubState()) {
            case STATE_UPDATE:
                paintPlayingState(canvas);
                break;
        }
    }

    /**
     * Only stores the level number. The board and resources follow on the next initialization that
     * reads mCurrentLevel.
     */
    protected void setLevel(int level) {
        mCurrentLevel = level;
    }

    /**
     * Per-frame logic switched on id: result dialog (13), level clear board (15), tutorial dialog
     * (16), board play (12), win pause (25) and end screen (23). Ids change with setId, and where
     * the next screen needs setup, mHasBeenInitialized is cleared with them.
     */
    private void updatePlayingState() {
        if (getId() == 13) {
            if(mCheckForHighScore){
                // checkScore returns a position above 0 when the score qualifies. The loop below
                // exits only once the trimmed entry text is 3 to 10 characters long, showing the
                // entry dialog whenever it is hidden. The name is then saved at that position.
                int curPosition = GameApp.getCanvas().checkScore(mScore);
                if(curPosition > 0){
                    String mName = GameApp.getCanvas().getEntryDialog().getText();
                    while (mName.trim().length() > 10
                            || mName.trim().length() < 3) {
                        if(!GameApp.getCanvas().getEntryDialog().isVisible()){
                            GameApp.getCanvas().getEntryDialog().setTitle(R.string.str_highscore_title);
                            GameApp.getCanvas().getEntryDialog().setMessage(R.string.str_highscore_message);
                            GameApp.getCanvas().showEntryDialog();
                        }
                        mName = GameApp.getCanvas().getEntryDialog().getText();
                    }
                    GameApp.getCanvas().saveScore(curPosition, mScore, mName);
                }
                // Cleared after one check, so the high score flow runs once per result screen.
                mCheckForHighScore = false;
            }else{
                if(mIsWinLevel){
                    mPetalos.update();
                    // The petals restart every ten seconds while a win result is shown.
                    if(System.currentTimeMillis() - mAuxiliarTime > 10000){
                        mPetalos.reset();
                        mAuxiliarTime = System.currentTimeMillis();
                    }
                }
                // Only after a touch down, as in the other states: the hit test wipes the touch,
                // so a point read before a new touch came in would lose that touch.
                int touchOption = GameApp.getCanvas().wasTouched(CanvasView.TOUCH_DOWN)
                        ? mDialog.isTouched(GameApp.getCanvas().wasTouchedAt()) : -1;
                if (touchOption > -1) {
                    // Progress is stored only when winning a level beyond the saved one. The
                    // stored level is capped at the last DATA_LEVELS index.
                    if(mCurrentLevel > GameApp.getCanvas().mRMSCurrentLevel && mIsWinLevel) {
                        GameApp.getCanvas().mRMSCurrentLevel = Math.min(mCurrentLevel, GameConstants.DATA_LEVELS.length - 1);
                        GameApp.getCanvas().mRMSLives = mLives;
                        GameApp.getCanvas().mRMSScore = mScore;
                        GameApp.getCanvas().saveGameData();
                    }
                    boolean isGameComplete = (GameConstants.DATA_LEVELS.length - 1) == mCurrentLevel;
                    isGameComplete &= mIsWinLevel ;

                    // Routing after the result: a win that is not the last level goes to the level
                    // clear board, and a loss with lives left retries via id 12. A final win goes
                    // to the end screen, and no lives left advances the substate.
                    if (mIsWinLevel && !isGameComplete) {
                        setId(15);
                        mHasBeenInitialized = false;
                    } else if (mLives > 0 && !isGameComplete) {
                        mHasBeenInitialized = false;
                        setId(12);
                    }  else if (isGameComplete) {
                        mPetalos.reset();
                        setId(23);
                        mHasBeenInitialized = false;
                    } else {
                        changeSubState();
                    }
                }
            }
        } else if (getId() == 15) {
            int touchOption = GameApp.getCanvas().wasTouched(CanvasView.TOUCH_DOWN)
                    ? mDialog.isTouched(GameApp.getCanvas().wasTouchedAt()) : -1;
            if (touchOption > -1) {

                    // Moves to the next level. The id 12 setup then loads it and keeps score and
                    // lives, because mRestoreLives is already false.
                    mCurrentLevel++;

                    setId(12);
                    mHasBeenInitialized = false;
            }
        } else if (getId() == 16) {
            if (GameApp.getCanvas().wasTouched(CanvasView.TOUCH_DOWN)) {
                int touchOption = mDialog.isTouched(GameApp.getCanvas().wasTouchedAt());
                // Only the left button advances the tutorial.
                if (touchOption == GameDialog.LEFT_BUTTON) {
                    // At step 6 with the pivot on (4,1), the board is reset to the level start and
                    // the tutorial returns to step 4.
                    if (mCurrentTutorialIndex == 6 && mPivoteY == 4 && mPivoteX == 1) {
                        copyLevelData();
                        mPivoteColorDepth = 0;
                        mPivoteY = mCurrentLevelData[0][0];
                        mPivoteX = mCurrentLevelData[0][1];
                        mCurrentTutorialIndex = 4;
                    } else {
                        mCurrentTutorialIndex++;
                        // Steps 5, 8 and 9 hide the dialog and hand control to board play so the
                        // player can try the move. mIsInTutorial stays true there.
                        if (mCurrentTutorialIndex == 5 || mCurrentTutorialIndex == 8 || mCurrentTutorialIndex == 9) {
                            mDialog.visible(false);
                            setId(12);
                        }
                        // Past the last string, the tutorial returns to the previous state, and
                        // the next entry rebuilds the setup.
                        if (mCurrentTutorialIndex >= GameConstants.TUTORIAL_STRINGS.length) {
                            GameApp.previousState();
                            mHasBeenInitialized = false;
                        } else {
                            mDialog.setMessage(GameConstants.TUTORIAL_STRINGS[mCurrentTutorialIndex]);
                        }
                    }
                }
            }
        } else if (getId() == 12) {
            int previousPivoteY;
            int previousPivoteX;
            int animationDirection = -1; /// 0 = Left 1=Right 2=Up 3=Down
            // Value of the cell under the pivot before the move. This is the block that gets laid
            // out.
            int posibleFallenBlock = 0;
            boolean wasKeyPressed = false;

            previousPivoteX = mPivoteX;
            previousPivoteY = mPivoteY;
            // Read before the swipe changes the pivot, so this is the cell under the old position.
            posibleFallenBlock = mCurrentLevelData[mPivoteY + 1][mPivoteX];

            // The animation cell is fixed only between animations, so a running animation keeps
            // its cell.
            if (!mIsPlayingAnimation) {
                mAnimationCol = mPivoteX;
                mAnimationRow = mPivoteY + 1;
            }

            // Swipes are ignored while an animation plays. Each frame takes at most one swipe,
            // checked in the order right, left, up, down.
            if (!mIsPlayingAnimation) {
                if (GameApp.getCanvas().wasTouched(CanvasView.SWIPE_RIGHT)) {
                    animationDirection = 1;
                    mPivoteX++;
                    wasKeyPressed = true;
                } else if (GameApp.getCanvas().wasTouched(CanvasView.SWIPE_LEFT)) {
                    animationDirection = 0;
                    mPivoteX--;
                    wasKeyPressed = true;
                } else if (GameApp.getCanvas().wasTouched(CanvasView.SWIPE_UP)) {
                    animationDirection = 2;
                    mPivoteY--;
                    wasKeyPressed = true;
                } else if (GameApp.getCanvas().wasTouched(CanvasView.SWIPE_DOWN)) {
                    animationDirection = 3;
                    mPivoteY++;
                    wasKeyPressed = true;
                }
            }

            // The right soft key opens the in-game menu on top. The left soft key restores the
            // board and pivot saved before the last move that changed cells.
            if (GameApp.getCanvas().wasRightSoftKeyTouched()) {
                GameApp.pushState(new StateInGameMenu(17));
            }else if(GameApp.getCanvas().wasLeftSoftKeyTouched()){
                for (int i = 0; i < mCurrentLevelData.length; i++) {
                    System.arraycopy(mUndoLastMoveBuffer[i],0,mCurrentLevelData[i],0,mCurrentLevelData[i].length);
                }
                mPivoteX = mUndoLastMoveX;
                mPivoteY = mUndoLastMoveY;
            }

            // Clamps the pivot to the board. x stays within row 1's width, and y stays at most
            // length - 2 so that cell row y + 1 exists; for example, 6 rows of data give y in
            // 0..4.
            if (mPivoteX < 0) {
                mPivoteX = 0;
            } else if (mPivoteX >= mCurrentLevelData[1].length) {
                mPivoteX = mCurrentLevelData[1].length - 1;
            }
            if (mPivoteY < 0) {
                mPivoteY = 0;
            } else if (mPivoteY >= mCurrentLevelData.length - 1) {
                mPivoteY = mCurrentLevelData.length - 2;
            }
            // Cell the pivot now stands on. A value of 0 means the step lands on an empty cell and
            // tips the block, and 99 ends the level further below.
            int pivoteValue = mCurrentLevelData[mPivoteY + 1][mPivoteX];

            int depthFinder = -1;
            int i, j;
            int currentPosition = 0;
            int posiblePivotX;
            int posiblePivotY;
            // Snapshot of the board before any change. It is kept as the undo state only if this
            // move alters a cell.
            byte[][] posibleBufferOfUnDo = new byte[mCurrentLevelData.length][];
            for (i = 0; i < posibleBufferOfUnDo.length; i++) {
                posibleBufferOfUnDo[i] = new byte[mCurrentLevelData[i].length];
                System.arraycopy(mCurrentLevelData[i],0,posibleBufferOfUnDo[i],0,mCurrentLevelData[i].length);
            }

            boolean shouldCheckForChanges = false;
            posiblePivotX = previousPivoteX;
            posiblePivotY = previousPivoteY;
            // A step onto a nonzero cell just moves the pivot. A step onto an empty cell while
            // standing on a laid mark (6–8 or 16–18) is refused and the pivot goes back.
            if ((previousPivoteX != mPivoteX || previousPivoteY != mPivoteY) && pivoteValue == 0) {
                if (pivoteValue == 0 && hasFallenBlockMark(posibleFallenBlock)) {
                    mPivoteX = previousPivoteX;
                    mPivoteY = previousPivoteY;
                } else {
                    shouldCheckForChanges = true;
                    // horizontal
                    if(mPivoteX - previousPivoteX == 1 || mPivoteX - previousPivoteX == -1) {
                        // Two passes. Pass 0 clears the old cell and writes marks along the move;
                        // if it hits a nonzero cell or the board edge, it records that spot in
                        // depthFinder, and pass 1 restores the old cell and erases the marks it
                        // wrote.
                        int intent = 0;
                        horizontalLoop:
                        while (intent < 2) {
                            if (intent == 0 && pivoteValue == 0) {
                                mCurrentLevelData[previousPivoteY + 1][previousPivoteX] = 0;
                            } else if (intent == 1) {
                                mCurrentLevelData[previousPivoteY + 1][previousPivoteX] = (byte) posibleFallenBlock;
                            }
                            // The end works out to mPivoteX + step * posibleFallenBlock, so a
                            // block of value n covers n cells. For example, value 3 moving right
                            // from x = 1 writes mark 7 at columns 2, 3 and 4 of the pivot's row.
                            for (j = mPivoteX; j != (previousPivoteX + mPivoteX - previousPivoteX) + (mPivoteX - previousPivoteX) * posibleFallenBlock; j += mPivoteX - previousPivoteX) {
                                // In pass 1, stops at the cell that blocked pass 0, so that
                                // existing block is kept.
                                if (j == depthFinder && intent == 1) {
                                    break;
                                }
                                try {
                                    currentPosition = mCurrentLevelData[mPivoteY + 1][j];
                                    if (currentPosition != 0 && intent == 0) {
                                        depthFinder = j;
                                        intent++;
                                        // blocked: retry and undo the move
                                        continue horizontalLoop;
                                    } else if (intent == 0) {
                                        // Writes mark 6–8 for blocks 2–4. paintBoard does not draw
                                        // the mark until the animation converts it.
                                        mCurrentLevelData[mPivoteY + 1][j] = getFallenBlockMarkForValue(posibleFallenBlock);
                                        int blockType =  getBlockTypeFromMark(mCurrentLevelData[mPivoteY + 1][j]);
                                        // An animation starts only for a swipe (direction 0–3) and
                                        // a 6–8 mark, picked from BLOCKS_ANIMATION by block type
                                        // and direction.
                                        if (animationDirection > -1 && blockType > -1) {
                                            mCurrentBlockAnimationIdx = GameConstants.BLOCKS_ANIMATION[blockType][animationDirection];
                                            mShouldStartAnimation = true;
                                        }

                                    } else if (hasFallenBlockMark(currentPosition)) {
                                        mCurrentLevelData[mPivoteY + 1][j] = 0;
                                        mShouldStartAnimation = false;
                                    }
                                } catch (ArrayIndexOutOfBoundsException exc) {
                                    if (intent == 0) {
                                        depthFinder = j;
                                        intent++;
                                        continue horizontalLoop;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            // After a blocked pass the pivot returns to where it was, so a refused
                            // tip leaves the board and pivot as they were.
                            if(intent == 1){
                                mPivoteX = previousPivoteX;
                                mPivoteY = previousPivoteY;
                            }
                            // The outer while loop repeats only through the continue retry. This
                            // break ends it after a completed pass.
                            break;
                        }
                    }
                    // vertical
                    if(mPivoteY - previousPivoteY == 1 || mPivoteY - previousPivoteY == -1) {
                        // Same two-pass lay-and-undo as the horizontal case, stepping rows instead
                        // of columns. Cells are read at row j + 1 because of the header row.
                        int intent = 0;
                        verticalLoop:
                        while (intent < 2) {
                            if (intent == 0 && pivoteValue == 0) {
                                mCurrentLevelData[previousPivoteY + 1][previousPivoteX] = 0;
                            } else if (intent == 1) {
                                mCurrentLevelData[previousPivoteY + 1][previousPivoteX] = (byte) posibleFallenBlock;
                            }
                            for (j = mPivoteY; j != (previousPivoteY + mPivoteY - previousPivoteY) + (mPivoteY - previousPivoteY) * posibleFallenBlock; j += mPivoteY - previousPivoteY) {
                                // A j of -1 would hit header row 0, so going above the top row
                                // counts as blocked.
                                if (j == -1 && intent == 0) {
                                    intent++;
                                    continue verticalLoop;
                                } else if (j == depthFinder && intent == 1) {
                                    break;
                                }
                                try {
                                    currentPosition = mCurrentLevelData[j + 1][mPivoteX];
                                    if (currentPosition != 0 && intent == 0) {
                                        depthFinder = j;
                                        intent++;
                                        continue verticalLoop;
                                    } else if (intent == 0) {
                                        mCurrentLevelData[j + 1][mPivoteX] = getFallenBlockMarkForValue(posibleFallenBlock);
                                        int blockType =  getBlockTypeFromMark(mCurrentLevelData[j + 1][mPivoteX]);
                                        if (animationDirection > -1 && blockType > -1) {
                                            mShouldStartAnimation = true;
                                            mCurrentBlockAnimationIdx = GameConstants.BLOCKS_ANIMATION[blockType][animationDirection];
                                        }

                                    } else if (hasFallenBlockMark(currentPosition)) {
                                        mCurrentLevelData[j + 1][mPivoteX] = 0;
                                        mShouldStartAnimation = false;
                                    }
                                } catch (ArrayIndexOutOfBoundsException exc) {
                                    if (intent == 0) {
                                        depthFinder = j;
                                        intent++;
                                        continue verticalLoop;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            if(intent == 1){
                                mPivoteX = previousPivoteX;
                                mPivoteY = previousPivoteY;
                            }
                            break;
                        }
                    }

                }
            }
            // Compares the board with the snapshot cell by cell. At the first difference, the
            // snapshot and the old pivot become the undo state; a refused move leaves no
            // difference, so the previous undo state is kept.
            if(shouldCheckForChanges){
                shouldCheckForChanges = false;
                for (i = 0; i < mCurrentLevelData.length; i++) {
                    for(j = 0; j < mCurrentLevelData[i].length; j++){
                        if(mCurrentLevelData[i][j] == posibleBufferOfUnDo[i][j])
                            continue;
                        // we found a change
                        mUndoLastMoveBuffer = posibleBufferOfUnDo;
                        mUndoLastMoveX = posiblePivotX;
                        mUndoLastMoveY = posiblePivotY;
                        shouldCheckForChanges = true;
                        break;
                    }
                    if(shouldCheckForChanges){
                        break;
                    }
                }
            }

            if(shouldCheckForChanges){
                posibleBufferOfUnDo = null;
            }

            // The countdown loses one second per check, with checks at least 1000 ms apart. The
            // tutorial has no clock.
            if(System.currentTimeMillis() - mAuxiliarTime >= 1000 && !mIsInTutorial){
                mLevelTime--;
                mAuxiliarTime = System.currentTimeMillis();
            }
            // Example score: 87 seconds left gives 100 + 5 * (87 / 10) = 100 + 40 = 140. The next
            // level, capped at the last index, is saved at once, and id 25 holds for 500 ms before
            // the result.
            if (pivoteValue == 99) {
                // In the tutorial, reaching 99 jumps to the final tutorial string instead of
                // scoring.
                if(mIsInTutorial){
                    setId(16);
                    mCurrentTutorialIndex = GameConstants.TUTORIAL_STRINGS.length - 1;
                }else {
                    mCheckForHighScore = true;
                    mIsWinLevel = true;
                    mScore += 100 + (5 * (mLevelTime / 10));
                    mPetalos.reset();
                    mAuxiliarTime = System.currentTimeMillis();
                    GameApp.getCanvas().mRMSCurrentLevel = Math.min(mCurrentLevel + 1, GameConstants.DATA_LEVELS.length - 1);
                    GameApp.getCanvas().mRMSScore = mScore;
                    GameApp.getCanvas().mRMSLives = mLives;
                    GameApp.getCanvas().saveGameData();
                    setId(25);
                }
            }
            // Running out of time costs a life and shows the result screen, from which a loss with
            // lives left is retried.
            if (mLevelTime <= 0 && !mIsInTutorial) {
                mIsWinLevel = false;
                mLives--;
                setId(13);
                mHasBeenInitialized = false;
                if (GameApp.isSoundEnabled()) {
                    AudioPlayer.play(R.raw.gameover);
                }
            }

            // Tutorial checkpoints fire after a swipe onto given pivot cells: (3,0) at step 5, and
            // (4,1), which sets step 6. The top-row cells (0,0) or (0,4) show the dialog, and
            // (0,0) at step 9 goes back to step 8's text.
            if(mIsInTutorial && wasKeyPressed){
                if(mPivoteY == 3 && mPivoteX == 0 && mCurrentTutorialIndex == 5){
                    setId(16);
                }else if(mPivoteY == 4 && mPivoteX == 1){
                    mCurrentTutorialIndex = 6;
                    setId(16);
                }
                if( (mPivoteY == 0 && mPivoteX == 0)
                        || (mPivoteY == 0 && mPivoteX == 4) ){

                    if(mCurrentTutorialIndex == 9 && mPivoteY == 0 && mPivoteX == 0){
                        mCurrentTutorialIndex = 8;
                        mDialog.setMessage(GameConstants.TUTORIAL_STRINGS[mCurrentTutorialIndex]);
                    }

                    setId(16);
                    mDialog.visible(true);
                }
            }
        } else if(getId() == 25){
            // Short pause so the final board stays visible before the win result and sound.
            if(System.currentTimeMillis() - mAuxiliarTime > 500){
                setId(13);
                mHasBeenInitialized = false;
                if (GameApp.isSoundEnabled()) {
                    AudioPlayer.play(R.raw.wingame);
                }
            }
        } else if (getId() == 23) {
            // The end screen leaves on the left soft key and resets the run.
            if (GameApp.getCanvas().wasLeftSoftKeyTouched()) {
                GameApp.setState(new StateMainMenu(4));
                finishGameplayState();
            }
        }
    }

    /**
     * Draws the stretched background, then the layer for the current id. Board and HUD show during
     * play, the win pause and the result; the level clear and tutorial screens draw the board with
     * their dialog a fifth of the way down.
     */
    public void paintPlayingState(Canvas canvas) {
        if (mPlayingBackground != null) {
            canvas.drawBitmap(mPlayingBackground, 0, 0, null);
        }
        if (getId() == 12 || getId() == 13
            	|| getId() == 25) {
            paintBoard(canvas);
            paintHUD(canvas);
            if(getId() == 12 || getId() == 25 ){
                // Soft keys are drawn only while GameApp.getState() reports id 12, so they are
                // skipped whenever another state is reported as current. The tutorial passes
                // different flags.
                if(GameApp.getState().getId() == 12 ){
                    if(!mIsInTutorial) {
                        GameApp.getCanvas().drawSoftKeys(canvas, true,true);
                    } else {
                        GameApp.getCanvas().drawSoftKeys(canvas, false,true);
                    }
                }

            } else if (getId() == 13 && !mCheckForHighScore && mDialog != null) {
                // A draw begun in state 12 can get here before substate 0 of 13 builds the first
                // result dialog.
                mDialog.draw(canvas, GameApp.getWidth() >> 1, GameApp.getHeight() - mDialog.getHeight() >> 1);
                // Petals show only on a win result.
                if(mIsWinLevel){
                    mPetalos.paint(canvas);
                }
            }
        } else if (getId() == 23 && mFinalImage != null) {
            // A draw begun before substate 0 of 23 loads final.png skips the end screen.
            int offset = GameApp.getHeight() / 9;
            // x is (width - image width) >> 1, because minus binds before shift. The image's
            // bottom sits a ninth of the screen height above the bottom edge.
            canvas.drawBitmap(mFinalImage, GameApp.getWidth() - mFinalImage.getWidth() >> 1,
                    GameApp.getHeight() - mFinalImage.getHeight() - offset, null);
            Rect strRect = new Rect();
            // End strings are centered one by one, starting a ninth of the screen down and spaced
            // 1.75 text sizes apart.
            for (int i = 0; i < GameConstants.GAME_END_STRINGS.length; i++) {
                String tmpStr = ResourceLoader.getString(GameConstants.GAME_END_STRINGS[i]);
                FontCollection.getMediumStyle().getTextBounds(tmpStr, 0, tmpStr.length(), strRect);
                canvas.drawText(tmpStr, GameApp.getWidth() - (strRect.right - strRect.left) >> 1,
                            offset, FontCollection.getMediumStyle());
                offset += FontCollection.getMediumStyle().getTextSize() * 1.75;
            }
            mPetalos.paint(canvas);
            GameApp.getCanvas().drawSoftKeys(canvas,true,false);
        } else if(getId() == 24){
            // The logo screen drops the end image, so it is loaded again the next time id 23
            // initializes. The logo is centered.
            mFinalImage = null;
            canvas.drawBitmap(mLogoImage, GameApp.getWidth() - mLogoImage.getWidth() >> 1,
                    GameApp.getHeight() - mLogoImage.getHeight() >> 1, null);
        } else if (getId() == 15 || getId() == 16) {
            paintBoard(canvas);
            if(getId() == 16){
                paintHUD(canvas);
            }
            mDialog.draw(canvas, GameApp.getWidth() >> 1, GameApp.getHeight() / 5);
        }
    }

    /**
     * Centers the grid image, draws board rows 1 and up with the piece sprite, plays the pending
     * move animation at its cell and overlays the blinking pivot. Example: width 1024 with 5
     * columns of 80 px gives _xstart = (1024 - 400) >> 1 = 312.
     */
    public void paintBoard(Canvas pCanvas) {
        int _x, _y;
        int _xstart = (GameApp.getWidth() - (newBlockSize * mCurrentLevelData[1].length) >> 1);
        int _ystart = (GameApp.getHeight() - (newBlockSize * (mCurrentLevelData.length - 1)) >> 1);
        _x = _xstart;
        _y = _ystart;
        int offset = 0;
        // Five-wide grids are drawn 5 px lower.
        if (mCurrentLevelData[1].length == 5) {
            offset = 5;
        }
        int centerX = _x - ((mGridBackground.getWidth() / 2) - (mCurrentLevelData[1].length * newBlockSize / 2)) ;
        int centerY = _y - ((mGridBackground.getHeight() / 2) - (mCurrentLevelData[1].length * newBlockSize / 2)) + offset;
        pCanvas.drawBitmap(mGridBackground, centerX,
                centerY, null);
        // Pieces and pivot are hidden on the level clear and result screens, and while the app
        // state reports id 17, 20 or 28.
        if (getId() != 15 && getId() != 13
                && GameApp.getState().getId() != 17
                && GameApp.getState().getId() != 20
                && GameApp.getState().getId() != 28) {
            for (int i = 1; i < mCurrentLevelData.length; i++) {
                _x = _xstart;
                for (int j = 0; j < mCurrentLevelData[i].length; j++) {
                    byte value = mCurrentLevelData[i][j];
                    int frameIndex = 0;
                    // Cell value to frame: 0, 2, 3 and 4 map to themselves, 99 to 5, and 16–18 to
                    // 6–8. Any other value, including the in-motion marks 6–8, gets 0 and is not
                    // drawn.
                    switch (value) {
                        case 2:
                        case 3:
                        case 4:
                        case 0:
                            frameIndex = value;
                            break;
                        case 99:
                            frameIndex = 5;
                        break;
                        case 16:
                        case 17:
                        case 18:
                            frameIndex = value - 10;
                        break;
                    }
                    if ((mShouldStartAnimation || mIsPlayingAnimation) && mAnimationRow == i && mAnimationCol == j) {

                        // The animation profile is created once and reused. Each start resets it
                        // to the chosen animation with delay 1.
                        if(mShouldStartAnimation){
                            if(mBlockAnimProfile == null) {
                                mBlockAnimProfile = mPiezasSprite.createAnimationProfile();
                            }
                            mPiezasSprite.setAnimationDelay(mBlockAnimProfile,1);
                            mPiezasSprite.setCurrentAnimation(mBlockAnimProfile,mCurrentBlockAnimationIdx,false);
                            mIsPlayingAnimation = true;
                            mShouldStartAnimation = false;
                        }
                        if (mIsPlayingAnimation) {
                            int direction =  mCurrentBlockAnimationIdx % 4;
                            int animOffsetX = 0;
                            int animOffsetY = 0;
                            // The sprite slides 7 px per animation frame in direction idx % 4 (0
                            // left, 1 right, 2 up, 3 down). For example, frame 2 gives an offset
                            // of 21 px.
                            int animationOffset = (mBlockAnimProfile.mCurrentAFrame + 1) * 7;
                            switch (direction){
                                case 0: animOffsetX = -animationOffset;
                                    break;
                                case 1: animOffsetX = animationOffset;
                                    break;
                                case 2: animOffsetY = -animationOffset;
                                    break;
                                case 3: animOffsetY = animationOffset;
                                    break;
                            }
                            mPiezasSprite.updateAnimation(mBlockAnimProfile);
                            mPiezasSprite.drawAnimation(pCanvas, mBlockAnimProfile, _x - 4 + animOffsetX, _y - 5 + animOffsetY, 0);
                            // When the animation ends, marks 6–8 become drawable 16–18 and swipes
                            // are accepted again. Tutorial steps 5 and 6 reopen the dialog, and
                            // step 6 also switches to id 16.
                            if(mBlockAnimProfile.mIsAnimationOver) {
                                makePosiblesMarksIntoDrawableMarks();
                                mIsPlayingAnimation =  false;
                                if(mIsInTutorial){
                                    if (mCurrentTutorialIndex == 5 || mCurrentTutorialIndex == 6 ) {
                                        if (mCurrentTutorialIndex == 6) {
                                            setId(16);
                                            mDialog.setMessage(GameConstants.TUTORIAL_STRINGS[mCurrentTutorialIndex]);
                                        } else {
                                            mCurrentTutorialIndex++;
                                        }
                                        mDialog.visible(true);
                                    }
                                }
                            }
                        }
                    }
                    if (frameIndex > 0) {
                        mPiezasSprite.drawFrame(pCanvas, frameIndex, _x - 4, _y - 5, 0);
                    }
                    // The pivot is drawn over its cell only on blink phases 0–4 and never during
                    // an animation. It is shifted up over frames 3 and 4 and down otherwise.
                    if ((i - 1) == mPivoteY
                            && (j) == mPivoteX
                            && mPivoteColorDepth < 5  && !mIsPlayingAnimation) {
                        int oy;
                        int ox;
                        if (frameIndex == 2) {
                            oy = GameApp.getHeight() * 3 / REFERENCE_SCR_HEIGHT;
                            ox = GameApp.getWidth() * 4 / REFERENCE_SCR_WIDTH;
                        } else if (frameIndex == 3) {
                            oy = GameApp.getHeight() * -10 / REFERENCE_SCR_HEIGHT;
                            ox = GameApp.getWidth() * -6 / REFERENCE_SCR_WIDTH;
                        } else if (frameIndex == 4) {
                            oy = GameApp.getHeight() * -15 / REFERENCE_SCR_HEIGHT;
                            ox = GameApp.getWidth() * -10 / REFERENCE_SCR_WIDTH;
                        } else {
                            oy = GameApp.getHeight() * 10 / REFERENCE_SCR_HEIGHT;
                            ox = GameApp.getWidth() * 9 / REFERENCE_SCR_WIDTH;
                        }

                        mPiezasSprite.drawFrame(pCanvas, 0, _x + ox, _y + oy, 0);
                    }
                    _x += newBlockSize;
                }
                _y += newBlockSize;
            }
            // Advances the blink once per pass, so the pivot shows on 5 passes out of every 10.
            mPivoteColorDepth++;
            mPivoteColorDepth %= 10;
        }
    }

    /**
     * Draws both HUD panels and the level, time, lives and score texts. Level 0, the tutorial,
     * shows none of it.
     */
    private void paintHUD(Canvas pCanvas) {
        if (mCurrentLevel != 0) {
            Rect strBounds = new Rect();
            int hudLeftX = 0;
            int hudRightX  = GameApp.getWidth() - mHudSprite.getFrameWidth(1);
            int manualOffset = 10;
            int hudLeftMiddle = hudLeftX + (mHudSprite.getFrameWidth(0) >> 1) - manualOffset;
            int hudRightMiddle = hudRightX + (mHudSprite.getFrameWidth(1) >> 1) + manualOffset;
            mHudSprite.drawFrame(pCanvas, 0, hudLeftX, 0, 0);
            mHudSprite.drawFrame(pCanvas, 1, hudRightX, 0, 0);
            TextPaint mCommonStyle = FontCollection.getMediumStyle();

            // Positions are measured only when mCalculateHUD is set, centering each text on its
            // panel by the string widths at that moment. A later score or time of another width
            // keeps the old x.
            if (mCalculateHUD) {
                lblTime = ResourceLoader.getString(R.string.str_time);
                lblLives = ResourceLoader.getString(R.string.str_msg_lives);
                lblScore = ResourceLoader.getString(R.string.str_msg_score);

                mHudItemsPos = new int[2][7];

                strBounds = ResourceLoader.getStringBounds(mCommonStyle,R.string.str_time);
                mHudItemsPos[0][1] = hudRightMiddle - (strBounds.width() >> 1) - manualOffset;
                mHudItemsPos[1][0] = 35;

                strBounds = ResourceLoader.getStringBounds(mCommonStyle,""+mCurrentLevel);
                mHudItemsPos[1][1] = mHudItemsPos[1][0] + strBounds.height() + 70;
                strBounds = ResourceLoader.getStringBounds(mCommonStyle,R.string.str_time);
                mHudItemsPos[1][2] = mHudItemsPos[1][1] + strBounds.height() + 17;

                strBounds = ResourceLoader.getStringBounds(mCommonStyle,R.string.str_msg_lives);
                mHudItemsPos[0][5] = hudLeftMiddle - (strBounds.width() >> 1);
                strBounds = ResourceLoader.getStringBounds(mCommonStyle,R.string.str_msg_score);
                mHudItemsPos[0][3] = hudLeftMiddle - (strBounds.width() >> 1);

                mHudItemsPos[1][5] = 35;
                strBounds = ResourceLoader.getStringBounds(mCommonStyle,R.string.str_msg_lives);
                mHudItemsPos[1][6] = mHudItemsPos[1][5] + strBounds.height() + 17;
                strBounds = ResourceLoader.getStringBounds(mCommonStyle,""+mLives);
                mHudItemsPos[1][3] = mHudItemsPos[1][6] + strBounds.height() + 35;
                strBounds = ResourceLoader.getStringBounds(mCommonStyle,R.string.str_msg_score);
                mHudItemsPos[1][4] = mHudItemsPos[1][3] + strBounds.height() + 17;

                strBounds = ResourceLoader.getStringBounds(mCommonStyle,""+mCurrentLevel);
                mHudItemsPos[0][0] =  hudRightMiddle - (strBounds.width() >> 1) - manualOffset;
                strBounds = ResourceLoader.getStringBounds(mCommonStyle,""+mLevelTime);
                mHudItemsPos[0][2] =  hudRightMiddle - (strBounds.width() >> 1) - manualOffset;
                strBounds = ResourceLoader.getStringBounds(mCommonStyle,""+mLives);
                mHudItemsPos[0][6] =  hudLeftMiddle - (strBounds.width() >> 1);
                strBounds = ResourceLoader.getStringBounds(mCommonStyle,""+mScore);
                mHudItemsPos[0][4] =  hudLeftMiddle - (strBounds.width() >> 1);

                mCalculateHUD = false;
            }
            pCanvas.drawText( "" + mCurrentLevel, mHudItemsPos[0][0], mHudItemsPos[1][0], mCommonStyle);
            pCanvas.drawText( lblTime,  mHudItemsPos[0][1], mHudItemsPos[1][1], mCommonStyle);
            pCanvas.drawText( ""+ mLevelTime,  mHudItemsPos[0][2], mHudItemsPos[1][2], mCommonStyle);

            pCanvas.drawText( lblLives, mHudItemsPos[0][5], mHudItemsPos[1][5], mCommonStyle);
            pCanvas.drawText( "" + mLives,  mHudItemsPos[0][6], mHudItemsPos[1][6], mCommonStyle);
            pCanvas.drawText( lblScore, mHudItemsPos[0][3], mHudItemsPos[1][3], mCommonStyle);
            pCanvas.drawText( "" + mScore, mHudItemsPos[0][4],  mHudItemsPos[1][4], mCommonStyle);
        }
    }

    /**
     * Turns the in-motion marks 6, 7 and 8 into the drawable marks 16, 17 and 18 across the whole
     * board. Other values are left alone.
     */
    private void makePosiblesMarksIntoDrawableMarks() {
        int i,j = 0;
        for( i = 0; i < mCurrentLevelData.length; i ++ ){
            for(j = 0; j < mCurrentLevelData[i].length; j++){
                switch(mCurrentLevelData[i][j]){
                    case 6: mCurrentLevelData[i][j] = 16;
                        break;
                    case 7:mCurrentLevelData[i][j] = 17;
                        break;
                    case 8:mCurrentLevelData[i][j] = 18;
                        break;
                }
            }
        }
    }

    /**
     * Splits DATA_LEVELS into three bands. With 31 entries, 31 / 3 = 10, so levels 1–10 give 0,
     * 11–20 give 1 and 21–30 give 2; level 0 gives -1 / 10 = 0, and results outside 0–2 fall back
     * to 0.
     */
    private int getDifficultyForLevel(int level) {
        int offSetLevel = (level - 1) / (GameConstants.DATA_LEVELS.length / 3);
        if (offSetLevel < 0 || offSetLevel > 2) {
            offSetLevel = 0;
        }
        return offSetLevel;
    }

    private void loadInGameResources() {
        // The background is stretched to the full screen on both axes. The grid image is chosen by
        // level width (5, 6 or other) and scaled to screen height; a grid 552 px high on a
        // 1104-pixel screen scales by 2, giving 160-px cells and pieces scaled by 160 / 30.
        int difficulty = getDifficultyForLevel(mCurrentLevel);

        mPlayingBackground = ResourceLoader.getBitmap(GameConstants.BACKGROUND_IMAGES[difficulty]);
        float scaleX = GameApp.getWidth() / (float) mPlayingBackground.getWidth();

        float scaleY = GameApp.getHeight() / (float) mPlayingBackground.getHeight();
        mPlayingBackground = ResourceLoader.resizeBitmap(mPlayingBackground, scaleX, scaleY);

        if (GameConstants.DATA_LEVELS[mCurrentLevel][1].length == 5) {
            mGridBackground = ResourceLoader.getBitmap(GameConstants.GRID_IMAGES[0]);
        } else if (GameConstants.DATA_LEVELS[mCurrentLevel][1].length == 6) {
            mGridBackground = ResourceLoader.getBitmap(GameConstants.GRID_IMAGES[1]);
        } else {
            mGridBackground = ResourceLoader.getBitmap(GameConstants.GRID_IMAGES[2]);
        }

        mInGameScale = (float) GameApp.getHeight() / (float) mGridBackground.getHeight();
        mGridBackground = ResourceLoader.resizeBitmap(mGridBackground,
                    mInGameScale, mInGameScale);

        // Sprites are created only on the first load, so the piece scale of that load stays for
        // later levels.
        if(mHudSprite == null) {
            mHudSprite  = new MSprite(ResourceLoader.readFile("hud.bsprite"), ResourceLoader.readFile("hud.png"));
        }

        newBlockSize =(int) (80.0F * mInGameScale);
        float piezasScale = newBlockSize / 30.0F;
        if(mPiezasSprite == null) {
            mPiezasSprite = new MSprite(ResourceLoader.readFile("piezas.bsprite"),ResourceLoader.readFile("piezas.png"),piezasScale);
        }
        if(mUndoSprite == null ){
            mUndoSprite = new MSprite(ResourceLoader.readFile("undoIcon.bsprite"),ResourceLoader.readFile("undoIcon.png"),piezasScale);
        }

    }

    /**
     * Negative levels are treated as 0. Copies the level into a fresh board and an identical undo
     * buffer, with the undo pivot at the level's start, so undo before any move restores the
     * starting position.
     */
    private void copyLevelData() {
        if (mCurrentLevel < 0) {
            mCurrentLevel = 0;
        }

        mCurrentLevelData = new byte[GameConstants.DATA_LEVELS[mCurrentLevel].length][GameConstants.DATA_LEVELS[mCurrentLevel][1].length];
        mUndoLastMoveBuffer = new byte[GameConstants.DATA_LEVELS[mCurrentLevel].length][GameConstants.DATA_LEVELS[mCurrentLevel][1].length];
        int i, j = 0;
        for (i = 0; i < GameConstants.DATA_LEVELS[mCurrentLevel].length; i++) {
            for (j = 0; j < GameConstants.DATA_LEVELS[mCurrentLevel][i].length; j++) {
                mCurrentLevelData[i][j] = GameConstants.DATA_LEVELS[mCurrentLevel][i][j];
                mUndoLastMoveBuffer[i][j] = mCurrentLevelData[i][j];
            }
        }
        mUndoLastMoveY = mUndoLastMoveBuffer[0][0];
        mUndoLastMoveX = mUndoLastMoveBuffer[0][1];
        mCalculateHUD = true;
    }

    /**
     * True for the in-motion marks 6–8 and the placed marks 16–18.
     */
    private boolean hasFallenBlockMark(int currentPosition) {
        boolean hasFallenMark = false;
        switch (currentPosition) {
            case 6:
            case 7:
            case 8:
            case 16:
            case 17:
            case 18:
                hasFallenMark = true;
                break;
        }
        return hasFallenMark;
    }

    /**
     * Blocks 2–4 become 6–8 (3 gives 7), and 16–18 become 30–32. Any other value passes through
     * unchanged.
     */
    private byte getFallenBlockMarkForValue(int value) {
        byte markedBlock = 0;
        switch (value) {
            case 2:
            case 3:
            case 4:
                markedBlock = (byte) (value + 4);
                break;
            case 16:
            case 17:
            case 18:
                markedBlock = (byte)(value + 14);
                break;
            default:
                markedBlock = (byte) value;
                break;
        }
        return markedBlock;
    }

    /**
     * Maps marks 6, 7 and 8 to rows 0, 1 and 2 of BLOCKS_ANIMATION, and anything else to -1, which
     * skips the animation.
     */
    private int getBlockTypeFromMark(int mark) {
        int type = -1;
        switch (mark) {
            case 6:
                type = 0;
                break;
            case 7:
                type = 1;
                break;
            case 8:
                type = 2;
                break;
        }
        return type;
    }
    /**
     * Resets the run to level 1, score 0, 3 lives and no win. mRestoreLives is left false because
     * these are already the fresh-run values.
     */
    public void finishGameplayState(){
        mCurrentLevel = 1;
        mScore = 0;
        mLives = 3;
        mHasBeenInitialized = false;
        mLevelTime = 0;
        mIsWinLevel  = false;
        mRestoreLives = false;
    }
}
