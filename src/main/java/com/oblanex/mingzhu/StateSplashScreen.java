package com.oblanex.mingzhu;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.selvirix.mingzhu.R;
import com.oblanex.utils.FontCollection;
import com.oblanex.utils.ResourceLoader;

/**
 * Splash Screen
 * This class shows the graphic logo and requests the user to touch the screen,
 * then leads to the next state
 */
public class StateSplashScreen extends State {
	
	private static final String TAG = StateSplashScreen.class.getSimpleName();
	
	//From the touch to scr message:
	
	long mAuxiliarTime;
	boolean mShowMessage;
	private String touchString; 
	
	public StateSplashScreen(int pId) {
		super(pId);
	}

	@Override
	public void update() {
		
		switch (getSubState()) 
		{
		case STATE_INIT:
			mAuxiliarTime = System.currentTimeMillis();
			mShowMessage = true;
			touchString = ResourceLoader.getString(R.string.str_touch_scr);
			changeSubState();
			break;
		case STATE_UPDATE: //waits until the user press the screen
			//Flash effect
			if(System.currentTimeMillis() - mAuxiliarTime > 700){
				mShowMessage = !mShowMessage;
				mAuxiliarTime = System.currentTimeMillis(); //restarts timer
				GameApp.getCanvas().repaint();
			}
			// Any touch or swipe counts here; the other states wait for a touch down.
			if(GameApp.getCanvas().wasTouched(CanvasView.TOUCH_ANY)) //press when touch scr message is displayed
			{
				changeSubState();
			}
			break;

		case STATE_EXIT: // exit state and change to the next State to Main Menu
			GameApp.setState(new StateMainMenu(4));
			break;
		}
	}

	@Override
	public void paint(Canvas canvas) {
	
		switch (getSubState()) 
		{
		case STATE_UPDATE:
			
			GameApp.getCanvas().drawMainMenuBackground(canvas,true);
			
			if(mShowMessage){
			
				//Draws the text
				
				Rect rect = new Rect();
				FontCollection.getMediumStyle().getTextBounds(touchString, 0, touchString.length(), rect);
				
				int x =(GameApp.getWidth() - rect.width())/2;
				// The text is placed at 3.5/5 of the free height. The division is integer, so for
				// free height 800 this gives 160*3.5 = 560.
				int y = (int) ((GameApp.getHeight() - rect.height())/5*3.5);
				
				canvas.drawText(touchString, x, y, FontCollection.getMediumStyle());
				
			}
			break;
			
		}

	}
}
