/*
 * Static app-wide holder for screen size, the single CanvasView and its input handler, sound and
 * debug flags, and a stack of State objects whose last element is the current state. Every stack
 * change first resets the canvas's touch state, so setCanvas must run before any state is pushed.
 * setState drops the whole stack, pushState adds on top, and previousState pops and restores the
 * one below.
 */
package com.oblanex.mingzhu;

import com.oblanex.utils.AudioPlayer;
import com.oblanex.utils.InputHandlerImpl;

import java.util.ArrayList;

public abstract class GameApp {
	private final static String TAG = GameApp.class.getSimpleName();
	
	// Screen size
	private static int mScreenWidth;
    private static int mScreenHeight;
    
    // Canvas
    private static CanvasView mainCanvas;
    
    // Input handler
    private static InputHandlerImpl inputHandler;
    
    // State management
    private static ArrayList<State> mStates;
	
	// Setting flags
    private static final boolean DEBUG = false;
    private static final boolean TRACE_APP = false;
    private static boolean mSoundEnabled = false;
    
    
	/************************************************************************************************************************************
     * 																Main methods
     ************************************************************************************************************************************/
	
    public static boolean isSoundEnabled() {
    	return mSoundEnabled;
    }
    
    public static void enableSound(boolean enable) {
    	// Stops all playing audio before the flag is cleared.
    	if(!enable)
    		AudioPlayer.stopAll();
    	
    	mSoundEnabled = enable;
    }
    
	public static int getWidth() {
		return mScreenWidth;
	}
	
	public static int getHeight() {
		return mScreenHeight;
	}
	
	public static void setWidth(int width) {
		mScreenWidth = width;
	}
	
	public static void setHeight(int height) {
		mScreenHeight = height;
	}
	
	public static CanvasView getCanvas() {
		return mainCanvas;
	}
	
	public static void setCanvas(CanvasView canvas) {
		mainCanvas = canvas;
		// Also binds the input handler to this canvas; CanvasView.init calls this during
		// construction.
		inputHandler = InputHandlerImpl.getInputHandler(mainCanvas);
	}
	
	public static InputHandlerImpl getInputHandler() {
		return inputHandler;
	}
	
	
	/************************************************************************************************************************************
     * 																Debugging Methods
     ************************************************************************************************************************************/
	public static boolean isDebugging() {
		return DEBUG;
	}
	
	public static boolean traceApp() {
		return TRACE_APP;
	}
	
	
	
	/************************************************************************************************************************************
     * 																State Management
     ************************************************************************************************************************************/
	
	public static boolean currentStateIs(int status) {
		if (mStates.size() < 1)
			return false;

		// Compares only the top state's id; an empty stack gives false.
		return mStates.get(mStates.size() - 1).getId() == status;
	}

	public static State getState() {
		if (mStates == null)
			return null;

		return mStates.get(mStates.size() - 1);
	}
	
	public static State getPreviousState() {
		if (mStates == null || mStates.size() < 2)
			return null;

		return mStates.get(mStates.size() - 2);
	}

	/**
	 * Dropping the list discards every stacked state, so a previousState call afterwards has
	 * nothing to return to.
	 */
	public static void setState(State newState) {
		mStates = null;
		
		pushState(newState);
	}

	public static void pushState(State newState) {
		getCanvas().resetTouchEvent();

		if (mStates == null)
			mStates = new ArrayList<State>();

		mStates.add(newState);
	}

	public static void previousState() {
		getCanvas().resetTouchEvent();

		if (mStates != null) {
			// After the top is removed, the new top is told to restore itself.
			mStates.remove(getState());
			getState().restoreState();
		}
	}
}
