package com.oblanex.mingzhu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.selvirix.mingzhu.R;
import com.oblanex.utils.AudioPlayer;
import com.oblanex.utils.FontCollection;
import com.oblanex.utils.GameMenu;
import com.oblanex.utils.ResourceLoader;

/**
 * MainOptions State
 * This State allows the user to change some application settings.
 * It has two substates, <b>MainOptions</b>  which presents all the settings available and <b>Languages</b> which shows the available languages
 * to change the application's text display lang  
 * 
 */
public class StateMainOptions extends State {

	private final String TAG = StateMainOptions.class.getSimpleName();
	
	/**
	 * Main Options menu, sound, languages
	 */
	private GameMenu mOptionsMenu;

	/**
	 * LAnguages option menu available
	 */
	private GameMenu mLanguageMenu;

	/**
	 * Current highlighter (used when navigate through menu options)
	 */
	private Bitmap mSelector;
	
public StateMainOptions(int pId) {
		super(pId);
	}

	@Override
	public void update() {
	
		switch (getSubState()) {
		case STATE_INIT:
		
			if(getId() == 5){ //main options

				// Each menu is built once and kept. Choosing a language sets mOptionsMenu to null
				// so the next pass through substate 0 rebuilds it with the new language's texts.
				if (mOptionsMenu == null) {
					mOptionsMenu = new GameMenu();
					int[] optionItems = GameConstants.MENU_OPTIONS_MAIN;

					mOptionsMenu.setMenuItems(optionItems, FontCollection.getBigStyle());
					String soundStatus;
					if (GameApp.isSoundEnabled())
						soundStatus = ResourceLoader
								.getString(R.string.str_mainopt_sound_on);
					else
						soundStatus = ResourceLoader
								.getString(R.string.str_mainopt_sound_off);
					// Item 0 is taken to be the sound entry. Its label is the sound text plus "
					// on" or " off", so it must be rewritten whenever the setting flips.
					mOptionsMenu.setItemsText(0,
							ResourceLoader.getString(R.string.str_mainopt_sound)
									+ " " + soundStatus);

					mOptionsMenu.setItemsAnchor(GameMenu.CENTER);
					
					mOptionsMenu.setSelector(GameApp.getCanvas().mSelector);
					mOptionsMenu.setSelectorColor(Color.WHITE);

				}

			}
			else if(getId() == 19){
				//sets languages menu
				if (mLanguageMenu == null) {
					mLanguageMenu = new GameMenu();
					int[] optionItems = GameConstants.MENU_LANGUAGES_OPTIONS;

					mLanguageMenu.setMenuItems(optionItems, FontCollection.getBigStyle());
					mLanguageMenu.setItemsAnchor(GameMenu.CENTER);

					mLanguageMenu.setSelector(GameApp.getCanvas().mSelector);
					mLanguageMenu.setSelectorColor(Color.WHITE);

				}
			}

			// The substate advances after every build. Going back to substate 0 is the only way a
			// cleared menu gets rebuilt.
			changeSubState();

			break;
		case STATE_UPDATE: //waiting for touch
			
			if (GameApp.getCanvas().wasTouched(CanvasView.TOUCH_DOWN)) {
				
				//Were main options menu clicked
				if(getId() == 5){//options menu
					
					int curItem = mOptionsMenu.itemTouched(GameApp.getCanvas().wasTouchedAt());
					// A result of -1 means the touch missed every item.
					if (curItem > -1) {
				//language option menu was selected
					if (curItem == mOptionsMenu.getItemIndex(R.string.str_mainopt_language)) {
						if (GameApp.isSoundEnabled())
							AudioPlayer.play(R.raw.select);
						// This only switches the page to the language list. mLanguageMenu is built
						// in substate 0, so that step has to run again before this page is drawn
						// or touched.
						setId(19);
						
					}
				//Reset data option was selected
					else if(curItem == mOptionsMenu.getItemIndex(R.string.str_mainopt_reset_data)){
						if (GameApp.isSoundEnabled())
							AudioPlayer.play(R.raw.select);
						GameApp.pushState(new StateMessageDialog(21));
					}
					else if (curItem == mOptionsMenu.getItemIndex(R.string.str_back)) {//back option was selected
						
						if (GameApp.isSoundEnabled())
							AudioPlayer.play(R.raw.select);
						
						changeSubState();

					} else {//sound option was selected
						
						GameApp.enableSound(!GameApp.isSoundEnabled());
						String soundStatus;
						if (GameApp.isSoundEnabled())
							soundStatus = ResourceLoader
									.getString(R.string.str_mainopt_sound_on);
						else
							soundStatus = ResourceLoader
									.getString(R.string.str_mainopt_sound_off);
						mOptionsMenu.setItemsText(0,
								ResourceLoader
										.getString(R.string.str_mainopt_sound)
										+ " " + soundStatus);
						// The click sound plays only after sound is switched on, so turning sound
						// off stays silent.
						if (GameApp.isSoundEnabled())
							AudioPlayer.play(R.raw.select);

					}
					}

				
				}
				else if(getId() == 19){//Languages menu
								

					int curItem = mLanguageMenu.itemTouched(GameApp.getCanvas().wasTouchedAt());
					//english was selected
					if (curItem == mLanguageMenu.getItemIndex(R.string.str_mainopt_lang_en)) {
						if(GameApp.isSoundEnabled())
							AudioPlayer.play(R.raw.select);
						
						//save new setting
						RecordManager.saveLanguage(true);
						GameApp.getCanvas().mIsEnglish = true;
						
						//make mOptionMenu null so it loads all the texts again and change active state
						mOptionsMenu = null;
						// The page goes back to 5 with mOptionsMenu left null; substate 0 rebuilds
						// it, and paint() skips the menu until then.
						setId(5);	
					//spanish was selected
					} else if (curItem == mLanguageMenu.getItemIndex(R.string.str_mainopt_lang_es)) {
						if (GameApp.isSoundEnabled())
							AudioPlayer.play(R.raw.select);
						
						//save new setting
						RecordManager.saveLanguage(false);
						GameApp.getCanvas().mIsEnglish = false;
						
						//make mOptionMenu null so it loads all the texts again and change active state
						mOptionsMenu = null;
						setId(5);
						
					}
					//an option was touched and the previous state has id 2
					if(curItem > -1){
						State prevState = GameApp.getPreviousState();
						if(prevState != null && prevState.getId() == 2){
							//saves the dummy scores and goes back to the previous state
							GameApp.getCanvas().saveDummyScores();
							GameApp.previousState();
						}
					}
				}
			}

			break;

		case STATE_EXIT: //end state
			GameApp.previousState();

			break;

		}

	}

	@Override
	public void paint(Canvas canvas) {

		switch (getSubState()) {

		case STATE_UPDATE:

			GameApp.getCanvas().drawMainMenuBackground(canvas, false);

			switch (getId()) {

			case 5:
				// Both menus are centred horizontally and raised 50 pixels above the vertical
				// middle. The game loop may switch the page during this draw, before substate 0
				// has built its menu, so a menu not built yet is skipped.
				if (mOptionsMenu != null)
					mOptionsMenu.draw(canvas, GameApp.getWidth() >> 1,
							(GameApp.getHeight() >> 1) - 50);
				break;

			case 19:
				if (mLanguageMenu != null)
					mLanguageMenu.draw(canvas, GameApp.getWidth() >> 1,
							(GameApp.getHeight() >> 1) - 50);
				break;
			}

			break;

		}
	}

}
