package com.oblanex.mingzhu;

import android.graphics.Canvas;

/**
 * State framework for the game.
 */
public abstract class State {

	/**
 	 * Log tag identifier.
 	 */
	private final String TAG = State.class.getSimpleName();

	/**
	 * Code for initialization state.
	 */
	public static final int STATE_INIT = 0;

	/**
	 * Code for update state.
	 */
	public static final int STATE_UPDATE = 1;

	/**
	 * Code for exit state.
	 */
	public static final int STATE_EXIT = 2;

	/**
	 * Id of the current state.
	 */
	protected int mID;

	/**
	 * Id of the current substate.
	 */
	private int mSubState;

	/**
	 * Constructor for abstract class State.
	 *
	 * @param id Id of the current state.
	 */
	public State(int id) {
		// restoreState runs twice during construction, once through setId and once here. Both
		// calls need GameApp's canvas to exist already.
		setId(id);
		restoreState();
	}

	/**
	 * Gets id of the current state.
	 *
	 * @return Id of the state.
	 */
	public int getId() {
		return mID;
	}

	/**
	 * Restores the state to its initial substate and requests a repaint.
	 */
	public void restoreState() {
		GameApp.getCanvas().refresh(true);
		// Every state restarts at STATE_INIT, so its update reruns its initialisation step.
		mSubState = STATE_INIT;
	}

	/**
	 * Sets id of the state.
	 * @param id New state id.
	 */
	protected void setId(int id) {
		mID = id;
		restoreState();
	}

	/**
	 * Gets substate used to take decisions when the state is being update.
	 *
	 * @return Id of the substate.
	 */
	protected int getSubState() {
		return mSubState;
	}

	/**
	 * Changes substate.
	 */
	protected void changeSubState() {

		// Substates step forward from INIT to UPDATE to EXIT, and then one step past EXIT, which
		// no state handles. After that they stay put. Moving back to INIT happens only through
		// restoreState.
		if ((mSubState > -1) && (mSubState < 3)) {
			mSubState++;
			GameApp.getCanvas().refresh(true);
		}

	}

	/**
	 * Updates state state.
	 */
	public abstract void update();

	/**
	 * Paints state at Canvas.
	 * @param g Canvas to paint.
	 */
	public abstract void paint(Canvas g);

}
