package com.oblanex.mingzhu;

import android.graphics.Canvas;
import android.graphics.Color;

import com.selvirix.mingzhu.R;
import com.oblanex.utils.AudioPlayer;
import com.oblanex.utils.FontCollection;
import com.oblanex.utils.GameDialog;

/**
 * State that handles the Messages and options that pops-up to the user when a option like help, high scores,
 * reset data, exit game and sound option is selected
 */

public class StateMessageDialog extends State {

	private final String TAG = StateMessageDialog.class.getSimpleName();
	
	/**
	 * Dialog to pop-up
	 */
	private GameDialog mDialog;
	
	public StateMessageDialog(int pId) {
		super(pId);
	}

	@Override
	public void update() {
		
		
		
		switch (getSubState()) {
		case STATE_INIT:
			//loads the dialog depending on the id
			mDialog = null;
			
			//mainmenu highscores was selected
			if(getId() == 8){
				
				//reads the saved scores
				GameApp.getCanvas().mScoreNames = RecordManager.getMaxScoresNames();
				GameApp.getCanvas().mScoreValues = RecordManager.getMaxScores();
				String[] curScores = new String[5];
					
				//Creates the dialog's string array
				for (int i = 0; i < 5; i++) {
					curScores[i] = GameApp.getCanvas().mScoreNames[i] + "        "
							+ GameApp.getCanvas().mScoreValues[i];
				}
				mDialog = new GameDialog(GameApp.getCanvas().mDialogBackground, curScores,
						FontCollection.getSmallStyle(), getDialogType());
				mDialog.setTitle(R.string.str_mainmenu_highscores,
						FontCollection.getMediumStyle());
			}
			else{  //loads the Message Dialog

				// For an id not listed in getDialogStrings(), a null string list is passed.
				mDialog = new GameDialog(GameApp.getCanvas().mDialogBackground, getDialogStrings(),
						FontCollection.getSmallStyle(), getDialogType() ); //sound dialog or default

				if(getId() == 6)
					mDialog.setTitle(R.string.str_mainmenu_help, FontCollection.getMediumStyle());
			}

			mDialog.getTitleStyle().setTextSize(FontCollection.getMediumStyle().getTextSize());
			mDialog.getTitleStyle().setColor(Color.GRAY);
			mDialog.setSelector(GameApp.getCanvas().mSelector);
			mDialog.getButtonsStyle().setTextSize(FontCollection.getMediumStyle().getTextSize());

			changeSubState();

			break;
		case STATE_UPDATE: //Waiting for input

			if (GameApp.getCanvas().wasTouched(CanvasView.TOUCH_DOWN)) {
				int selected = mDialog.isTouched(GameApp.getCanvas().wasTouchedAt());

				switch (selected) {
				// The left button runs the confirm action and then goes to STATE_EXIT. Id 28
				// replaces the state stack with the main menu before that.
				case GameDialog.LEFT_BUTTON: //first button (confirm / ok) was touched

					switch (getId()) {
					case 2://enables the sound
						GameApp.enableSound(true);
						if (GameApp.isSoundEnabled())
							AudioPlayer.play(R.raw.select);
						break;
					case 21:
						RecordManager.resetSavedData();
						GameApp.getCanvas().saveDummyScores(); //reset the dummy scores
						break;
					case 28:
						
						GameApp.setState(new StateMainMenu(4));
						break;
					}
					changeSubState();
					break;
				case GameDialog.RIGHT_BUTTON:

					switch(getId()){
					case 2:
						changeSubState();
						break;
						
					// For every id except 2, cancelling returns straight to the previous state.
					// For id 2, cancel continues to the splash screen like confirm does, but
					// without enabling sound.
					default:
						GameApp.previousState();
					
					}

					break;
				}
			}

			break;
		case STATE_EXIT:

			//the sound dialog continues to the splash screen
			switch(getId()){
			case 2:
				GameApp.setState(new StateSplashScreen(3));
				break;
				
			case 6:
			case 8:
				GameApp.previousState();
				break;
			// Exit only changes the id to 29 here. Nothing in this class handles id 29 afterwards.
			case 20:
				setId(29);
				break;
				
			case 21:
				GameApp.previousState();
				break;
			
			}

			break;		
		}

	}
	
	@Override
	public void paint(Canvas canvas) {

		switch (getSubState()) {
		case 1:
			
			// Over the in-game menu (id 17), the paused game board is drawn behind the dialog
			// instead of the menu background. The state is read once, since the game loop may pop
			// this dialog during the draw.
			State previousState = GameApp.getPreviousState();
			if(previousState != null && previousState.getId() == 17){
			
				((StateInGameMenu)previousState).mGamePlayState.
					paintPlayingState(canvas);
				((StateInGameMenu)previousState).mGamePlayState.paintBoard(canvas);
			
			}else			
				GameApp.getCanvas().drawMainMenuBackground(canvas);
			
			if(mDialog != null)
				mDialog.draw(canvas, GameApp.getWidth() >> 1, 
						(GameApp.getHeight()-mDialog.getHeight()) >> 1);
			
			break;
		}
	}
	
	private int[] getDialogStrings(){
		
		int[] dialogStrings = null;
		
		switch (getId()){
		case 2:
			dialogStrings = GameConstants.ENABLE_SOUND_STRINGS;
			break;
			
		case 6:
			dialogStrings = GameConstants.HELP_STRINGS;
			break;

		case 20:
			dialogStrings = GameConstants.EXIT_GAME_STRINGS;
			break;

		case 21:
			dialogStrings = GameConstants.RESET_DATA_STRINGS;
			break;
			
		case 28:
			dialogStrings = GameConstants.GOTO_MAINMENU_STRINGS;
			break;
		}
		
		return dialogStrings;
	}
	
	private int getDialogType(){
		
		// Ids not listed default to the single-button ok dialog.
		int dialogType = GameDialog.OK_DIALOG;
		
		switch (getId()){
		case 2:
		case 20:
		case 21:
		case 28:
			dialogType = GameDialog.YES_NO_DIALOG; //confirm dialog
			break;

		case 6:
		case 8:
			dialogType = GameDialog.OK_DIALOG; //ok dialog
			break;
		}
		
		return dialogType;
	}
}
