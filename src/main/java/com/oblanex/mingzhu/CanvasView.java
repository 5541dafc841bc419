/*
 * A custom view that runs the game: run() on a worker thread drives the top state of GameApp's
 * stack in a loop, while drawing and dialogs happen on the thread that owns the view's Handler.
 * The loop asks for redraws by posting messages, and handleMessage invalidates the view. onDraw
 * then paints the top state and clears the refresh flag that touches and states set. Touch input
 * builds a bit mask and a last point that states poll. The view also loads shared bitmaps and
 * fonts scaled to the screen, draws the soft keys and records their hit areas, and stores progress
 * and a five-entry high score table through RecordManager.
 */
package com.oblanex.mingzhu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.oblanex.utils.EntryDialog;
import com.oblanex.utils.FontCollection;
import com.oblanex.utils.InputHandlerInterface;
import com.oblanex.utils.ResourceLoader;

public class CanvasView extends View implements InputHandlerInterface, Runnable, Handler.Callback{
	
	private final String TAG = CanvasView.class.getSimpleName();
	
	/**
	 * Value given to lastTouchPoint on reset; it lies off screen, so the soft key area checks fail
	 * until a new touch arrives.
	 */
	private final int INVALID_COORD = -1024;
	
	// Refresh options
    private final boolean REDRAW_PARENT = false;
	/**
	 * While false, clearCanvas draws nothing.
	 */
	private final boolean CLEAR_AT_REFRESH = false;
	
	// Touch options
    public static final int TOUCH_ANY = 0x3D;
    /**
     * Each flag is a single bit, so several can be combined in curTouchEvt and tested together.
     */
    public static final int TOUCH_DOWN = 0x01;
    public static final int TOUCH_UP = 0x02;
    public static final int SWIPE_LEFT = 0x04;
    public static final int SWIPE_UP = 0x08;
    public static final int SWIPE_RIGHT = 0x10;
    public static final int SWIPE_DOWN = 0x20;
    
    // Common resources
    public Bitmap mMainMenuBackground;
    public Bitmap mMainMenuLogo;
    public Bitmap mDialogBackground;
    public Bitmap mSelector;
    private Bitmap mLSKImage;
    /**
     * Set on every drawSoftKeys call; null before the first draw and an empty Rect while a key is
     * hidden.
     */
    private Rect rightSoftKeyArea, leftSoftKeyArea;
    
    private Bitmap mRSKImage;
    
    // Touch info
    private volatile int curTouchEvt = 0;
    /**
     * Replaced rather than changed in place, so a Point a caller already holds keeps its values.
     */
    private Point lastTouchPoint = new Point();
    
    // Language
    public boolean mIsEnglish;
    
    // State of initialization
    private boolean mResLoaded = false;
    
    // RMS data
    public int mRMSCurrentLevel;
    public int mRMSLives;
    public int mRMSScore;
    
    // High scores
    public String[] mScoreNames = new String[5];
    public int[] mScoreValues = new int[5];
    
    // Game State
    private StateGamePlay gamePlayState;
    
    // Entry dialog
    private EntryDialog mEntryDialog;
    
    // Handler for updating the UI
	private Handler mHandler;
    
	/**
	 * Bundle key whose int value picks the action that handleMessage performs.
	 */
	private final String MSG_TYPE = "MESSAGE_TYPE";
	private final int TYPE_MSG_REPAINT = 0;
	private final int TYPE_MSG_SHOW_DIALOG = 1;
	
	private Bundle msgData;
	
	public CanvasView(Context context) {
		super(context);
		
		init();
	}
	
	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}
	
	public CanvasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}
	
	/**
	 * All three constructors call this. Registering with GameApp must happen before any state is
	 * pushed, because pushState calls getCanvas().resetTouchEvent().
	 */
	public void init() {
		// A Handler built without a Looper binds to the constructing thread's looper, and posted
		// messages are handled there.
		mHandler = new Handler(this);

		GameApp.setCanvas(this);
		
		mEntryDialog = new EntryDialog(getContext());
	}
	
	/**
	 * Set by touches or states and cleared after each paint; the update loop reads it to decide
	 * whether to repaint and whether to sleep.
	 */
	private boolean mRefresh = false;
	public boolean mustRefresh() {
		return mRefresh;
	}
	public void refresh(boolean mustRefresh) {
		mRefresh = mustRefresh;
	}
	
	private boolean mustClean() {
		return CLEAR_AT_REFRESH;
	}

	// Handler interface to update the UI
	public boolean handleMessage(Message msg) {
		// Any other type value is ignored, and the message is still reported as handled.
		int type = msg.getData().getInt(MSG_TYPE);
		switch(type) {
			case TYPE_MSG_REPAINT:
				this.invalidate();
				break;
				
			case TYPE_MSG_SHOW_DIALOG:
				mEntryDialog.show();
				break;
		}
		
		return true;
	}

	/**
	 * Thread entry point; update() holds the whole game loop.
	 */
	public void run() {
		update();
		
		repaint();
	}
	
	
	/************************************************************************************************************************************
     * 																APP CYCLE INTERFACES
     ************************************************************************************************************************************/
    public void repaint() {
    	// Each call builds a new Bundle, so messages already queued keep their own type.
    	msgData = new Bundle();
    	msgData.putInt(MSG_TYPE, TYPE_MSG_REPAINT);
    	
		Message msg = new Message();
		msg.setData(msgData);
		mHandler.sendMessage(msg);
    }
    
    /**
     * Posts instead of showing the dialog directly, so the show runs on the Handler's thread.
     */
    public void showEntryDialog() {
    	msgData = new Bundle();
    	msgData.putInt(MSG_TYPE, TYPE_MSG_SHOW_DIALOG);
    	
		Message msg = new Message();
		msg.setData(msgData);
		mHandler.sendMessage(msg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	paint(canvas);
    }
    
    public EntryDialog getEntryDialog() {
    	return mEntryDialog;
    }
    
    
	/************************************************************************************************************************************
     * 																TOUCH HANDLING
     ************************************************************************************************************************************/
    public boolean handleTouchEvent(int eventType, Point touchedAt) {
    	// Always returns true, marking the event as consumed, and sets the refresh flag so the
    	// loop repaints without sleeping first.
    	if(GameApp.isDebugging())
    		Log.d(TAG, "handleTouchEvent, " + eventType);
		
		// A touch up ends the gesture and wipes the mask; any other event is OR-ed into it, so a
		// down and a swipe can both be seen in one update. The point is stored first, so the game
		// loop never reads a new event with the point of the last one.
		if(eventType == TOUCH_UP)
			resetTouchEvent();
		else {
			lastTouchPoint = new Point(touchedAt.x, touchedAt.y);
			curTouchEvt |= eventType;
    	}
		
		refresh(true);
		
		return true;
    }
    
    public void resetTouchEvent() {
    	curTouchEvt = 0;
		lastTouchPoint = new Point(INVALID_COORD, INVALID_COORD);
    }
    
    public Point wasTouchedAt() {
    	return lastTouchPoint;
    }
    
    public boolean wasTouched() {
		return wasTouched(TOUCH_ANY);
    }
    
    /**
     * Tests the last touch point, not the event mask, so it stays true until a reset moves the
     * point off screen.
     */
    public boolean wasLeftSoftKeyTouched() {
    	if(leftSoftKeyArea == null)
    		return false;
    	
    	return leftSoftKeyArea.contains(lastTouchPoint.x, lastTouchPoint.y);
    }
    
    public boolean wasRightSoftKeyTouched() {
    	if(rightSoftKeyArea == null)
    		return false;
    	
    	return rightSoftKeyArea.contains(lastTouchPoint.x, lastTouchPoint.y);
    }
    
    /**
     * True if any requested bit was seen; for example, wasTouched(SWIPE_LEFT | SWIPE_RIGHT)
     * accepts either swipe.
     */
    public boolean wasTouched(int touchEvent) {
    	return (curTouchEvt & touchEvent) != 0;
    }
    
    
	/************************************************************************************************************************************
     * 																	UPDATE
     ************************************************************************************************************************************/
    private synchronized void update() {
    	if(GameApp.traceApp())
    		Debug.startMethodTracing(TAG);
    	
    	GameApp.pushState(new StateFirstLoading(0));
		// Any language value other than "ES", null included, selects English.
		mIsEnglish = !"ES".equals(RecordManager.getLanguage());
		
		while (!GameApp.currentStateIs(29)) {
			try {
				if(GameApp.isDebugging())
            		Log.d(TAG, "Updating ...");
				
            	if (GameApp.getState() != null)
					GameApp.getState().update();
            	
            	if (mustRefresh())
					repaint();
				
				// The loop sleeps 115 ms only while the top state is in STATE_UPDATE and its id is
				// not 9. It skips the sleep while a refresh is pending, unless the id is 12. For
				// example, right after a touch on a state with id 5 the loop runs again at once.
				if (GameApp.getState().getSubState() == State.STATE_UPDATE && GameApp.getState().getId() != 9
						&& (!mustRefresh() || GameApp.getState().getId() == 12)) {
					Thread.sleep(115);
				}
			} catch (InterruptedException ie) {
            	Log.e(TAG, "Error updating the app, " + ie.getMessage());
				if(GameApp.isDebugging())
            		ie.printStackTrace();
			}
		}
		
		if(GameApp.traceApp())
    		Debug.stopMethodTracing();
		
		// Killing its own process is how the app ends once the loop exits.
		final int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

    private void paint(Canvas canvas) {
    	if(GameApp.isDebugging())
    		Log.d(TAG, "Painting ...");

		if (GameApp.getState() != null)
			GameApp.getState().paint(canvas);
		
		// Cleared only after the state has drawn, so a refresh requested during the draw is lost.
		refresh(false);
	}

	public void loadCommonData() {
		// The flag is set only at the end, so a failure partway leaves it false and the next call
		// loads everything again.
		if(!mResLoaded) {
			try {
				// Main menu background
				mMainMenuBackground = ResourceLoader.getBitmap("mainbg.jpg");
				// Separate factors stretch the image to the exact screen size; for example,
				// 1024x768 on 1280x800 gives 1.25 and about 1.042.
				float scaleW = (float) GameApp.getWidth() / mMainMenuBackground.getWidth();
				float scaleH = (float) GameApp.getHeight() / mMainMenuBackground.getHeight();
				mMainMenuBackground = ResourceLoader.resizeBitmap(mMainMenuBackground, scaleW, scaleH);
				
				// Main menu logo
				mMainMenuLogo = ResourceLoader.getBitmap("mainlogo.png");
				// One factor on both axes keeps the logo's aspect while fitting it to half the
				// screen width, e.g. 640 px on a 1280-wide screen.
				float resizeScale = (float) (GameApp.getWidth() >> 1) / mMainMenuLogo.getWidth();
				mMainMenuLogo = ResourceLoader.resizeBitmap(mMainMenuLogo, resizeScale, resizeScale);
				
				// Dialog background
				mDialogBackground = ResourceLoader.getBitmap("frame.png");
				// Integer division runs first: for a width of 1280, 1280/6 is 213, times 4 is 852,
				// a little under two thirds.
				scaleW = (float) (GameApp.getWidth() / 6 * 4) / mDialogBackground.getWidth();
				scaleH = (float) (GameApp.getHeight() / 6 * 4) / mDialogBackground.getHeight();
				mDialogBackground = ResourceLoader.resizeBitmap(mDialogBackground, scaleW, scaleH);
				
				// Selector
				mSelector = ResourceLoader.getBitmap("selector.png");
				
				// Left soft key
				mLSKImage = ResourceLoader.getBitmap("softkeyback.png");
				// The height terms cancel to 600/screenHeight, so the factor is 0.75 at a height
				// of 800 and 1 at 600.
				resizeScale = mLSKImage.getHeight() / (mLSKImage.getHeight() * GameApp.getHeight() / 600.0f);
				mLSKImage = ResourceLoader.resizeBitmap(mLSKImage, resizeScale, resizeScale);
				
				// Right soft key
				mRSKImage = ResourceLoader.getBitmap("softkeyok.png");
				resizeScale = mRSKImage.getHeight() / (mRSKImage.getHeight() * GameApp.getHeight() / 600.0f);
				mRSKImage = ResourceLoader.resizeBitmap(mRSKImage, resizeScale, resizeScale);
				
				// Common custom fonts
				FontCollection.setBigFont(ResourceLoader.getTrueTypeFont("shanghai.ttf"));
				// Medium and small use the same typeface and differ only in the size and colour
				// set below.
				FontCollection.setMediumFont(ResourceLoader.getTrueTypeFont("opificio.ttf"));
				FontCollection.setSmallFont(ResourceLoader.getTrueTypeFont("opificio.ttf"));
				
				TextPaint tmpStyle = new TextPaint();
				tmpStyle.setTypeface(FontCollection.getBigFont());
				tmpStyle.setColor(0xFFFFFF00);
				// Sizes scale linearly against a 1280-wide reference: 38 at 1280, 19 at 640.
				float fontSize = (float) (38.0f * GameApp.getWidth() / 1280.0);
				tmpStyle.setTextSize(fontSize);
				FontCollection.setBigStyle(tmpStyle);
				
				TextPaint tmpStyle1 = new TextPaint();
				tmpStyle1.setTypeface(FontCollection.getMediumFont());
				tmpStyle1.setColor(0xFFFFFFFF);
				fontSize = (float) (32.0f * GameApp.getWidth() / 1280.0);
				tmpStyle1.setTextSize(fontSize);
				FontCollection.setMediumStyle(tmpStyle1);
				
				TextPaint tmpStyle2 = new TextPaint();
				tmpStyle2.setTypeface(FontCollection.getSmallFont());
				tmpStyle2.setColor(0xFFFFFFFF);
				fontSize = (float) (28.0f * GameApp.getWidth() / 1280.0);
				tmpStyle2.setTextSize(fontSize);
				FontCollection.setSmallStyle(tmpStyle2);
				
				
				mResLoaded = true;
			} catch(Exception e) {
				Log.e(TAG, "Error loading common data, " + e.getMessage());
				if(GameApp.isDebugging())
					e.printStackTrace();
			}
		}
	}
	
	

	/************************************************************************************************************************************
     * 																	UTILITY METHODS
     ************************************************************************************************************************************/
    public void clearCanvas(Canvas pCanvas) {
    	if(mustClean()) {
    		// Clips to the screen before filling it with opaque black.
    		pCanvas.clipRect(0, 0, GameApp.getWidth(), GameApp.getHeight());
    		pCanvas.drawColor(0xFF000000);
    	}
	}
    
    public void drawMainMenuBackground(Canvas pCanvas) {
    	drawMainMenuBackground(pCanvas, false);
    }
    
	public void drawSoftKeys(Canvas canvas, boolean leftIcon, boolean rightIcon) {
		// Margin from the screen edges, 45/1024 of the width, e.g. 56 px at 1280; the key images
		// must already be loaded by loadCommonData.
		int curOffset = (GameApp.getWidth() * 45 / 1024);
		
		// Left Soft Key
		if(leftIcon) {
			int x = curOffset;
			int y = GameApp.getHeight() - curOffset - mLSKImage.getHeight();
			
			canvas.drawBitmap(mLSKImage, x, y, null);
			leftSoftKeyArea = new Rect(x, y, x + mLSKImage.getWidth(), y + mLSKImage.getHeight());
		} else {
			// An empty Rect contains no point, so touches on a hidden key are never reported.
			leftSoftKeyArea = new Rect();
		}
		
		// Right Soft Key
		if(rightIcon) {
			int x = GameApp.getWidth() - curOffset - mRSKImage.getWidth();
			int y =  GameApp.getHeight() - curOffset - mRSKImage.getHeight();
			
			canvas.drawBitmap(mRSKImage, x, y, null);
			rightSoftKeyArea = new Rect(x, y, x + mRSKImage.getWidth(), y + mRSKImage.getHeight());
		} else {
			rightSoftKeyArea = new Rect();
		}
	}
    
    public void drawMainMenuBackground(Canvas pCanvas, boolean mustDrawLogo) {
    	// Draws nothing unless both bitmaps are loaded, even when no logo is wanted.
    	if (mMainMenuBackground == null || mMainMenuLogo == null)
			return;
		
		int backX = (GameApp.getWidth() - mMainMenuBackground.getWidth()) / 2;
		int backY = (GameApp.getHeight() - mMainMenuBackground.getHeight()) / 2;
		
		pCanvas.drawBitmap(mMainMenuBackground, backX, backY, null);
		
		// Main Logo
		if(mustDrawLogo) {
			int logoX = (GameApp.getWidth() - mMainMenuLogo.getWidth()) / 2;
			// The top margin comes from the logo's width, e.g. 6 px for a 640-wide logo.
			int logoY = (mMainMenuLogo.getWidth() / 100);
			
			pCanvas.drawBitmap(mMainMenuLogo, logoX, logoY, null);
		}
	}
    
    /**
     * Creates one StateGamePlay with id 10 on first use and returns that same instance afterwards.
     */
    public State getGameState() {
    	if(gamePlayState == null)
    		gamePlayState = new StateGamePlay(10);
    	
    	return gamePlayState;
    }
    
    
	/************************************************************************************************************************************
     * 																	RECORD MANAGEMENT
     ************************************************************************************************************************************/

    public void saveGameData() {
    	Log.d(TAG, "Saving game data ...");
    	
    	saveGameData(false);
    }
    
    /**
     * Without overwrite the stored level is the larger of the saved and current values, so
     * progress never goes backwards; with overwrite the base is 0.
     */
    public void saveGameData(boolean overwrite) {
		int maxLevelUnlocked = 0;
		
		if(!overwrite)
			maxLevelUnlocked = RecordManager.getCurrentLevel();
		mRMSCurrentLevel = Math.max(maxLevelUnlocked, mRMSCurrentLevel);
		RecordManager.saveLanguage(mIsEnglish);
		RecordManager.saveCurrentLevel(mRMSCurrentLevel);
		RecordManager.saveScore(mRMSScore);
		RecordManager.saveLives(mRMSLives);
		
		// Position 0 skips the insert, so this call only writes the table as it stands.
		saveScore(0, 0, null);
	}
	
	/**
	 * Reloads the table, then returns the 1-based rank of the first slot whose value is at or
	 * below the score, or 0. For example, with 3000,2800,2600,2400,2200 a score of 2700 returns 3,
	 * and a tie ranks above the old entry.
	 */
	public int checkScore(int mScore) {
		mScoreValues = RecordManager.getMaxScores();
		
		for (int i = 0; i < 5; i++) {
			if (mScore >= mScoreValues[i])
				return i + 1;
		}
		
		return 0;
	}
	
	public void saveScore(int pos, int mScore, String mName) {
		if (pos > 0) { // INSERT NEW SCORE
			// Walks from the last slot up, shifting each entry down one place until slot pos-1 is
			// reached. The old last entry drops out; for example, pos 3 moves 3→4 and 2→3, then
			// writes slot 2.
			for (int i = 4; i > -1; i--) {
				if (pos - 1 == i) {
					mScoreNames[i] = mName;
					mScoreValues[i] = mScore;
					break;
				} else if (i > 0) {
					mScoreNames[i] = mScoreNames[i - 1];
					mScoreValues[i] = mScoreValues[i - 1];
				}
			}
		}
		
		RecordManager.saveMaxScoreNames(mScoreNames);
		RecordManager.saveMaxScores(mScoreValues);
	}
	
	public void saveDummyScores() {
		for (int i = 1; i <= 5; i++) {
			mScoreNames[i - 1] = "CPU";
			// Gives 3000, 2800, 2600, 2400 and 2200, already in the descending order the table
			// needs.
			mScoreValues[i - 1] = 3000 - (i - 1) * 200;
		}
		
		RecordManager.saveMaxScoreNames(mScoreNames);
		RecordManager.saveMaxScores(mScoreValues);
	}
}
