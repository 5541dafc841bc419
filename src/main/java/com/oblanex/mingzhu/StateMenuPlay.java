package com.oblanex.mingzhu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.selvirix.mingzhu.R;
import com.oblanex.utils.FontCollection;
import com.oblanex.utils.GameMenu;
import com.oblanex.utils.ResourceLoader;

import java.util.ArrayList;

/**
 * Menu Play state. Check in update wether the main play or sumenus were touched
 * to start a game or change to another menu position.
 * Substates available are: <br>
 * <b> Mainplay State:</b> Select a level (subplay), start a new game (gameplay), or go to tutorial (gameplay)<br>
 * <b> subplay: </b>From this state the user can choose to go back to main play state (Mainplay), or start a new game with the wished level 
 * availabe to select (has a cap depending on the highlighted level the player has notwithstanding the user is allow to play as many times is wished)
 */
public class StateMenuPlay extends State {
	
	private final String TAG = StateMenuPlay.class.getSimpleName();

	/**
	 * SubMenuplay menu, where the player can select a level to which GamePLay will be call.
	 */
	private GameMenu mLevelMenu;//sub menu where the user can select a level to which play
	
	private int maxLevel;//to which the player has reach notwithstanding he is allowed to play all the levels available

	private String mLevelStr;//used when put the level text in the level menu available to play

	
	private final int LEVEL_OFFSET = 8; //number of levels to show in the subplay for difficulty purposes
	private int curDifficultyMenu = 0;
	
	
	private GameMenu mPlayMenu;
	
	public StateMenuPlay(int pId) {
		super(pId);
	}

	@Override
	public void update() {

		switch (getSubState()) {
		
		case STATE_INIT:
			//Gets the currentLevel
			maxLevel = RecordManager.getCurrentLevel();
	
			//mainplay case was called
			if(getId() == 10){
				
				//inits mPlayMenu if it doen't exist yet
				if(mPlayMenu == null){
					
					mPlayMenu = new GameMenu();
					mPlayMenu.setMenuItems(GameConstants.MENU_PLAY_OPTIONS, FontCollection.getBigStyle());
					
					//if player dont have levels highlighted then change dum level for empty string
					if(maxLevel < 1){
						int lvlIndex = mPlayMenu.getItemIndex(R.string.str_select_level);
						mPlayMenu.setItemsText(lvlIndex, R.string.str_empty);
					}
					
					mPlayMenu.setItemsAnchor(GameMenu.CENTER);
							
					mPlayMenu.setSelector(GameApp.getCanvas().mSelector);
					mPlayMenu.setSelectorColor(Color.WHITE);
				}
				//sublay case was called
			}else if(getId() == 27){
				String strMenuTitle = "";
				ArrayList<String> menuItems = new ArrayList<String>();
				// curDifficultyMenu selects the page: 0 is easy (levels 1-8), 1 is medium (9-16)
				// and 2 is hard (17-24). A " >" on the title shows that touching it moves to the
				// next page.
				switch (curDifficultyMenu) {
				case 0:
					strMenuTitle = ResourceLoader.getString(R.string.str_dificulty_easy);
					if(maxLevel > LEVEL_OFFSET){
						strMenuTitle += " >";
					}
					break;
					
				case 1:
					strMenuTitle = ResourceLoader.getString(R.string.str_dificulty_medium) + " >";
					break;
					
				case 2:
					strMenuTitle = ResourceLoader.getString(R.string.str_dificulty_hard) + ">";
					break;

				default:
					break;
				}

				menuItems.add(strMenuTitle);
					// This counts the unlocked levels shown on this page. For example, maxLevel 11
					// gives 11 % 8 = 3, so the medium page lists levels 9-11. On the easy page, 11
					// > 8 fills all 8 slots. A remainder of 0, as with maxLevel 16, means a full
					// page.
					int levelsAvailable = maxLevel % LEVEL_OFFSET;
					if(levelsAvailable == 0 || maxLevel > (curDifficultyMenu+1) * LEVEL_OFFSET){
						levelsAvailable = LEVEL_OFFSET;
					}
					mLevelStr = ResourceLoader.getString(R.string.str_level);
					
					// There are always LEVEL_OFFSET rows, with locked slots padded with the empty
					// text. This keeps the touch index of each row fixed: 0 is the title, 1 to 8
					// are levels, and the last is back.
					for (int i = 1; i <= LEVEL_OFFSET; i++) {

						if (i <= levelsAvailable) {
							menuItems.add(mLevelStr + " " + ((LEVEL_OFFSET*curDifficultyMenu)+i));
						} else{
							menuItems.add(ResourceLoader.getString(R.string.str_empty));
						}
					
					}
					menuItems.add(ResourceLoader.getString(R.string.str_back));
					
					
					String[] items = new String[menuItems.size()];
					menuItems.toArray(items);
					
					// The sized background, selector and title are created once. The item texts
					// are reset on every pass because the page and the language can change.
					if (mLevelMenu == null) {

						mLevelMenu = new GameMenu();

						mLevelMenu.setTitle(R.string.str_select_level,
								FontCollection.getMediumStyle());
						
						//sets manually the background size just to allocate the space needed for its display
						
						//initialize temp bounds to proper ratio
						Bitmap tmpBitmapState = GameApp.getCanvas().mDialogBackground;
						// The background is scaled to half the screen width and the full screen
						// height.
						float percent_boundsW = (GameApp.getWidth()>> 1)/ (float) tmpBitmapState.getWidth();
						float percent_boundsH = GameApp.getHeight()/ (float) tmpBitmapState.getHeight();
						mLevelMenu.setBackground(ResourceLoader.resizeBitmap(tmpBitmapState,percent_boundsW, percent_boundsH));
							
						mLevelMenu.setItemsAnchor(GameMenu.CENTER);
						mLevelMenu.setSelector(GameApp.getCanvas().mSelector);
						mLevelMenu.setSelectorColor(Color.WHITE);
						
						// Only a negative maxLevel preselects back. Zero does not.
						if (maxLevel < 0)
							mLevelMenu.selectItem(items.length - 1); // Select "back"
						
						mLevelMenu.setLinesOffset(0.90000004f);
						
					}
					
					mLevelMenu.setMenuItems(items, FontCollection.getMediumStyle());
			
			}

			changeSubState();

			break;
		case STATE_UPDATE: //waiting for touch
			
			if (GameApp.getCanvas().wasTouched(CanvasView.TOUCH_DOWN)) {
				
				// The shared gameplay state is reused. finishGameplayState() resets it before each
				// new game or tutorial.
				StateGamePlay gamePlayState = (StateGamePlay) GameApp.getCanvas().getGameState();
				
				if(getId() == 10){
					
					int curItem = mPlayMenu.itemTouched(GameApp.getCanvas().wasTouchedAt());
						if(curItem == mPlayMenu.getItemIndex(R.string.str_new_game)){ //new game was touched
							gamePlayState.setId(12);
							gamePlayState.finishGameplayState(); //the rests of the vars are initialized to start a new game
							gamePlayState.setLevel(1);
							GameApp.pushState(gamePlayState);
							//selecte level was touched
						}else if(curItem == mPlayMenu.getItemIndex(R.string.str_select_level)){//go to select level
							setId(27);
						//select tutorial was pressed
						}else if(curItem == mPlayMenu.getItemIndex(R.string.str_tutorial)){ //tutorial was pressed
							gamePlayState.setId(16);
							gamePlayState.finishGameplayState(); //the rests of the vars are initialized to start a new game
							GameApp.pushState(gamePlayState);

						//back was touched
						}else if(curItem == mPlayMenu.getItemIndex(R.string.str_back)){//user pressed back
							changeSubState();
						}
				
				}else if(getId() == 27){
							
					//select levels from here
					int curItem = mLevelMenu.itemTouched(GameApp.getCanvas().wasTouchedAt());
					//back was pressed so go back to the main play menu
					if(curItem == mLevelMenu.getItemIndex(R.string.str_back)){
						setId(10);
					}else if(curItem == 0){//users presed the change difficulty option
						// Pages cycle only as far as the last unlocked page: one page up to 8
						// levels, two up to 16, and three beyond that.
						if(maxLevel<=LEVEL_OFFSET){//no more levels available
							//do nothing
						}else if(maxLevel<=LEVEL_OFFSET*2){//there are levels
							curDifficultyMenu++;
							if(curDifficultyMenu > 1){
								curDifficultyMenu = 0;
							}
						}else{//there are more levels
							curDifficultyMenu++;
							if(curDifficultyMenu > 2){
								curDifficultyMenu = 0;
							}
						}
						// restoreState() sends the state back through substate 0, so the
						// page's items are rebuilt.
						restoreState();
					} else if(curItem > 0){
						//selected a level so adjust and go to gameplay
						String levelSelected = mLevelMenu.getItemText(curItem);
						// This takes the level number after the first space in "Level N". Empty
						// placeholder rows never get here: GameMenu never reports a blank item touched.
						levelSelected = levelSelected.substring(levelSelected.indexOf(" ")+1);
						
						gamePlayState.setId(12);
						gamePlayState.finishGameplayState(); //the rests of the vars are initialized to start a new game
						gamePlayState.setLevel(Integer.valueOf(levelSelected));
						GameApp.pushState(gamePlayState);
					}
														
				}
			}

			break;

		case STATE_EXIT: //end state
			// Both menus are dropped on exit, so they are rebuilt with current texts and progress
			// when the state is entered again.
			mPlayMenu = null;
			mLevelMenu = null;
			GameApp.previousState();
			break;
		}

	}

	@Override
	public void paint(Canvas canvas) {

		switch (getSubState()) {

		case STATE_UPDATE:
			GameApp.getCanvas().drawMainMenuBackground(canvas, false);

			if(getId() == 10){
				if(mPlayMenu != null)
					mPlayMenu.draw(canvas, GameApp.getWidth() >> 1,
							(GameApp.getHeight() >> 1) - 20);

			}else if(getId() == 27){
				if(mLevelMenu != null){
					//centers vertically the menu
					mLevelMenu.draw(canvas, GameApp.getWidth() >> 1, 
							(GameApp.getHeight()-mLevelMenu.getHeight()) >> 1);
				}
			}

			break;
		}
	}
}
