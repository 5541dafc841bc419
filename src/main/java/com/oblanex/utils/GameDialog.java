/*
 * Draws a modal message box directly on a Canvas and hit-tests touches on its buttons. A dialog
 * holds a title, message lines, button labels and styles, and is either an OK dialog with one
 * centred button or a Yes/No dialog with buttons near the left and right edges. draw() lays
 * everything out around the given centre x and top y and rebuilds the button touch rectangles on
 * each call, and isTouched() tests against those rectangles. So isTouched() returns INVALID_ITEM
 * until draw() has run at least once with a button baseline at or below zero. It returns 0 for OK
 * or Yes and 1 for No, plays the select sound when sound is enabled, and moves the selector to the
 * touched button.
 */
package com.oblanex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import com.selvirix.mingzhu.R;
import com.oblanex.mingzhu.GameApp;

import java.util.ArrayList;

public class GameDialog
{
	private final String TAG = GameDialog.class.getSimpleName();
	
	public static final int OK_DIALOG = 0;
	public static final int YES_NO_DIALOG = 1;
	
	public static final int LEFT_BUTTON = 0;
	public static final int RIGHT_BUTTON = 1;
	
	/**
	 * Padding in pixels added around button text to form its touch rectangle.
	 */
	private static final int SELECTION_OFFSET = 8;
	
	/** Returned when no button was touched */
	private final int INVALID_ITEM = -1024;
	
	private TextPaint mMessageStyle;
	private TextPaint mButtonsStyle;
	private Bitmap mSelector;
	/**
	 * Multiplier on the message text size giving the vertical step between lines; 20 px text at
	 * 1.1 gives 22 px.
	 */
	private float linesOffset = 1.1f;
	
	/** Default sizes */
	private int mDefaultOffset = 20;
	/**
	 * Used as the dialog size when there is no background bitmap, both for layout and for
	 * getWidth()/getHeight().
	 */
	private int mDefaultWidth = 320;
	private int mDefaultHeight = 240;
	
	/** Title string */
	private String mTitle;
	/** Title message style */
	private TextPaint mTitleStyle;
	
	/**
	 * When set, its size replaces the default size, and draw() centres it horizontally on x with
	 * its top 20 px above y.
	 */
	private Bitmap mDialogBackground;
	
	private String mMessage[];
	private int mMessageAnchor;
	
	private int mDialogType;
	/**
	 * Holds 0 or 1, the same values as LEFT_BUTTON and RIGHT_BUTTON, and decides which Yes/No
	 * button the selector is drawn next to.
	 */
	private int mSelected;
	
	private boolean isVisible;
	
	/** OK button text */
	private String mTextOk;
	/** Yes button text */
	private String mTextYes;
	/** No button text */
	private String mTextNo;
	
	/**
	 * Text baseline of the buttons, set by draw() and compared with zero by isTouched().
	 */
	private int mBtnY;
	private int mBtnOkX;
	private int mBtnYesX;
	private int mBtnNoX;
	
	/**
	 * Touch rectangles rebuilt on each draw(); they stay null until the matching button has been
	 * drawn.
	 */
	private Rect mOKRect;
	private Rect mYesRect;
	private Rect mNoRect;
	
	
	/**
	 * Shared by every constructor; it runs before the constructor's own setters so those override
	 * these defaults.
	 */
	private void init()
	{
		mMessage = new String[1];
		mMessage[0] = "";
		mMessageStyle = new TextPaint();
		mButtonsStyle = new TextPaint();
		mTitle = null;
		mTitleStyle = new TextPaint();
		mDialogType = OK_DIALOG;
		mSelected = OK_DIALOG;
		isVisible = true;
		mTextOk = ResourceLoader.getString( R.string.str_dialog_ok );
		mTextYes = ResourceLoader.getString( R.string.str_dialog_yes );
		mTextNo = ResourceLoader.getString( R.string.str_dialog_no );
		// A negative baseline makes isTouched() ignore touches until draw() has placed the
		// buttons.
		mBtnY = INVALID_ITEM;
	}
	
	
	public GameDialog( int pMessage , TextPaint pStyle )
	{
		init();
		setMessage( pMessage );
		setMessageStyle( pStyle );
	}

	public GameDialog( Bitmap pBackground , int pMessage , TextPaint pStyle )
	{
		init();
		setBackground( pBackground );
		setMessage( pMessage );
		setMessageStyle( pStyle );
	}

	public GameDialog( Bitmap pBackground , int pMessage , TextPaint pStyle , int pDialogType )
	{
		init();
		setBackground( pBackground );
		setMessage( pMessage );
		setMessageStyle( pStyle );
		mDialogType = pDialogType;
		// The type doubles as the starting selection, so a Yes/No dialog starts with the selector
		// on the right (No) button and an OK dialog on its single button.
		mSelected = pDialogType;
	}
	
	public GameDialog( Bitmap pBackground , String pMessage , TextPaint pStyle )
	{
		init();
		setBackground( pBackground );
		setMessage( pMessage );
		setMessageStyle( pStyle );
	}

	public GameDialog( Bitmap pBackground , String pMessage , TextPaint pStyle , int pDialogType )
	{
		init();
		setBackground( pBackground );
		setMessage( pMessage );
		setMessageStyle( pStyle );
		mDialogType = pDialogType;
		mSelected = pDialogType;
	}
	
	public GameDialog( Bitmap pBackground , int[] pMessage , TextPaint pStyle , int pDialogType )
	{
		init();
		setBackground( pBackground );
		setMessage( pMessage );
		setMessageStyle( pStyle );
		mDialogType = pDialogType;
		mSelected = pDialogType;
	}
	
	public GameDialog( Bitmap pBackground , String[] pMessage , TextPaint pStyle , int pDialogType )
	{
		init();
		setBackground( pBackground );
		setMessage( pMessage );
		setMessageStyle( pStyle );
		mDialogType = pDialogType;
		mSelected = pDialogType;
	}
	
	public GameDialog( String pMessage , TextPaint pStyle )
	{
		init();
		setMessage( pMessage );
		setMessageStyle( pStyle );
	}
	
	/**
	 * Background width when a background is set, otherwise 320.
	 */
	public int getWidth()
	{
		return ( mDialogBackground == null ) ? mDefaultWidth : mDialogBackground.getWidth();
	}
	
	public int getHeight()
	{
		return ( mDialogBackground == null ) ? mDefaultHeight : mDialogBackground.getHeight();
	}
	
	public void setLinesOffset( float offset )
	{
		linesOffset = offset;
	}
	
	/**
	 * Cuts a string into chunks of a fixed character count worked out from the width of its first
	 * character, without regard to word breaks.
	 */
	private ArrayList< String > trimMessage( String pMessage )
	{
		ArrayList< String > retStr = new ArrayList< String >();
		Rect srtRect = new Rect();
		mMessageStyle.getTextBounds( pMessage , 0 , 1 , srtRect );
		int pxPerChar = srtRect.width();
		mMessageStyle.getTextBounds( pMessage , 0 , pMessage.length() , srtRect );
		int containerWidth = mDefaultWidth;

		if( mDialogBackground != null )
		{
			containerWidth = mDialogBackground.getWidth();
		}
		
		// Example: width 320 minus 2 × 20 padding leaves 280 px; with 14 px per character that is
		// 20 characters per line.
		int charsPerLine = ( containerWidth - (mDefaultOffset * 2) ) / pxPerChar ;
		
		String tmpStr = "";
		for( int i=0; i<pMessage.length(); i++ )
		{
			tmpStr += pMessage.charAt( i );
			// A chunk ends at the per-line limit or at the final character, so the last chunk may
			// be shorter.
			if( tmpStr.length() >= charsPerLine || i == pMessage.length() - 1 )
			{
				retStr.add( tmpStr );
				tmpStr = "";
			}

		}
		
		return retStr;
	}

	/**
	 * @return the mTitle
	 */
	public String getTitle()
	{
		return mTitle;
	}

	public TextPaint getTitleStyle()
	{
		return mTitleStyle;
	}

	public void setTitleStyle( TextPaint pTitleStyle )
	{
		// Copied, so later changes to the caller's paint do not reach the title.
		this.mTitleStyle = new TextPaint( pTitleStyle );
	}
	
	/**
	 * @param pTitle Title String to set
	 */
	public void setTitle( String pTitle )
	{
		this.mTitle = pTitle;
	}
	
	/**
	 * @param pTitle Title String resource Id to set
	 */
	public void setTitle( int pTitle )
	{
		this.mTitle = ResourceLoader.getString( pTitle );
	}
	
	/**
	 * @param pTitle Title String to set
	 * @param pTitleStyle Title style
	 */
	public void setTitle( String pTitle, TextPaint pTitleStyle )
	{
		setTitle ( pTitle );
		setTitleStyle( pTitleStyle );
	}
	
	/**
	 * @param pTitle Title String resource Id to set
	 * @param pTitleStyle Title style
	 */
	public void setTitle( int pTitle, TextPaint pTitleStyle )
	{
		setTitle ( pTitle );
		setTitleStyle( pTitleStyle );
	}
	
	public void setMessage( String pMessage )
	{
		this.mMessage = new String[1];
		this.mMessage[0] = pMessage;
	}
	
	public void setMessage( int pMessage )
	{
		setMessage ( ResourceLoader.getString( pMessage ) );
	}
	
	public void setMessage( int[] pMessage )
	{
		// Filled before it is put in place, since the UI thread may draw the dialog meanwhile.
		String[] message = new String[pMessage.length];
		
		for( int i=0; i<pMessage.length; i++ )
		{
			message[i] = ResourceLoader.getString( pMessage[i] );
		}
		this.mMessage = message;
	}
	
	public void setMessage( String[] pMessage )
	{
		// The caller's array is copied, so later changes to it do not change the dialog.
		String[] message = new String[pMessage.length];
		
		for( int i=0; i<pMessage.length; i++ )
		{
			message[i] = pMessage[i];
		}
		this.mMessage = message;
	}
	
	public void setMessageStyle( TextPaint pStyle )
	{
		mMessageStyle = pStyle;
		// The message keeps the caller's paint, while buttons get a copy so they can be restyled
		// on their own.
		mButtonsStyle = new TextPaint( pStyle );
	}
	
	public void setMessageAnchor( int pAnchor )
	{
		mMessageAnchor = pAnchor;
	}
	
	public void setBackground( Bitmap pDialogBackground )
	{
		mDialogBackground = pDialogBackground;
	}
	
	public void setSelector( Bitmap pSelector )
	{
		mSelector = pSelector;
	}
	
	public void setDialogType( int pType )
	{
		// Values other than 0 and 1 are ignored; the current selection is left as it was.
		if( pType <= YES_NO_DIALOG && pType >= OK_DIALOG )
		{
			mDialogType = pType;
		}
	}
	
	/**
	 * Set the text for the OK button
	 * @param pText New text for OK button
	 */
	public void setOkText( String pText )
	{
		mTextOk = pText;
	}
	
	/**
	 * Set the text for the Yes button
	 * @param pText New text for Yes button
	 */
	public void setYesText( String pText )
	{
		mTextYes = pText;
	}
	
	/**
	 * Set the text for the No button
	 * @param pText New text for No button
	 */
	public void setNoText( String pText )
	{
		mTextNo = pText;
	}
	
	/**
	 * @return TextPaint style for buttons
	 */
	public TextPaint getButtonsStyle()
	{
		return mButtonsStyle;
	}
	
	public TextPaint getMessageStyle()
	{
		return mMessageStyle;
	}
	
	public void visible( boolean pVisible )
	{
		isVisible = pVisible;
	}
	
	public Rect getOkItemArea()
	{
		return mOKRect;
	}
	
	public Rect getYesItemArea()
	{
		return mYesRect;
	}
	
	public Rect getNoItemArea()
	{
		return mNoRect;
	}
	
	/**
	 * The rectangle spans from 8 px left of x to width + 16 px right of x, and from height + 8 px
	 * above the baseline y to 16 px below it. For x 100, y 200, width 40, height 20 that is (92,
	 * 172, 156, 216).
	 */
	private Rect setItemArea( int x , int y , int width , int height )
	{
		return new Rect( x - SELECTION_OFFSET ,
				y - height - SELECTION_OFFSET ,
				x + width + (SELECTION_OFFSET*2) ,
				y + SELECTION_OFFSET * 2 );
	}
	
	/**
	 * Nothing is drawn or updated while hidden, so the touch rectangles keep their last values.
	 */
	public void draw( Canvas pCanvas , int x , int y )
	{
		Paint rectPaint;
		if( isVisible )
		{
			// Background
			if( mDialogBackground != null )
			{
				int bgX = x - ( mDialogBackground.getWidth() >> 1 );
				int bgY = y - mDefaultOffset;
				pCanvas.drawBitmap( mDialogBackground, bgX, bgY , null);
			}
			// Text starts 80 px below y; the title takes that baseline and pushes the message 20
			// px further down.
			int messageY = y + (mDefaultOffset * 4);
			Rect strRect = new Rect();
			int messageX;

			// Title
			if( mTitle != null )
			{
				mTitleStyle.getTextBounds( mTitle, 0, mTitle.length(), strRect );
				messageX = x - ( strRect.width() >> 1 );
				pCanvas.drawText( mTitle, messageX , messageY , mTitleStyle );
				messageY = messageY + mDefaultOffset;
			}
			// Lines
			if( mMessage != null)
			{
				for( int i=0; i<mMessage.length; i++ )
				{
					mMessageStyle.getTextBounds( mMessage[i], 0, mMessage[i].length(), strRect );
					messageX = x - ( strRect.width() >> 1 );
					// Each line moves the baseline down before it is drawn, so the first line sits
					// one step below the start or the title.
					messageY = (int) ( messageY + ( mMessageStyle.getTextSize() * linesOffset ) );
					pCanvas.drawText( mMessage[i], messageX , messageY , mMessageStyle );
				}
			}
			
			// Any null label makes all three labels reload from resources, replacing custom texts
			// set earlier.
			if( mTextYes == null || mTextNo == null || mTextOk == null )
			{
				mTextYes = ResourceLoader.getString( R.string.str_dialog_yes );
				mTextNo =  ResourceLoader.getString( R.string.str_dialog_no );
				mTextOk = ResourceLoader.getString( R.string.str_dialog_ok );
			}
			
			mButtonsStyle.getTextBounds( mTextOk , 0 , mTextOk.length() , strRect );
			// Buttons sit above the dialog's bottom edge by 20 px plus three times the OK text
			// height: y 100, height 240, text height 20 gives 100 + 240 − 20 − 60 = 260.
			mBtnY = (getHeight() + y) - (mDefaultOffset + (strRect.height() * 3));
			if( mDialogType == OK_DIALOG )
			{
				mButtonsStyle.getTextBounds( mTextOk , 0 , mTextOk.length() , strRect );
				mBtnOkX = x - ( strRect.width() >> 1 );
				
				// Draws the selector
				if( mSelector != null )
				{
					// The selector bitmap sits just above the baseline, moved left by a fifth of
					// its own width.
					int selectorX = mBtnOkX - ( mSelector.getWidth() / 5 );
					int selectorY = mBtnY - mSelector.getHeight();
					pCanvas.drawBitmap( mSelector , selectorX , selectorY , null );
				}
				
				mOKRect = setItemArea( mBtnOkX , mBtnY , strRect.width() , strRect.height() );
				if( GameApp.isDebugging() && getOkItemArea() != null )
				{
					rectPaint = new Paint();
					rectPaint.setColor( 0x77ed003b );
					pCanvas.drawRect( getOkItemArea() , rectPaint );
				}
				pCanvas.drawText( mTextOk , mBtnOkX , mBtnY , mButtonsStyle );
			}
			else
			{
				mButtonsStyle.getTextBounds( mTextNo , 0 , mTextNo.length() , strRect );
			
				// This local shadows the field so the background width, when set, is used for
				// button placement.
				int mDefaultWidth = this.mDefaultWidth;
				if( mDialogBackground != null )
					mDefaultWidth = mDialogBackground.getWidth();
				
				// Yes starts 60 px inside the left edge; No ends 60 px inside the right edge. With
				// width 320 and x 400, Yes starts at 300 and No ends at 500.
				mBtnYesX =  ( x - ( mDefaultWidth >> 1 )) + ( mDefaultOffset * 3 );
				mBtnNoX = ( ( mDefaultWidth >> 1 ) + x) - ( mDefaultOffset*3 + strRect.width() ) ; 

				// Draws the selector
				if( mSelector != null )
				{
					// LEFT_BUTTON matches the value 0 that isTouched() stores for Yes; any other
					// value puts the selector at No.
					int selectorX = ( mSelected == LEFT_BUTTON ) ? mBtnYesX : mBtnNoX;
					selectorX = selectorX - ( mSelector.getWidth() / 8 );
					int selectorY = mBtnY - mSelector.getHeight();
					pCanvas.drawBitmap( mSelector , selectorX , selectorY , null );
				}
				
				// Each touch area is sized from its own text; strRect holds the No text's bounds.
				Rect yesRect = new Rect();
				mButtonsStyle.getTextBounds( mTextYes , 0 , mTextYes.length() , yesRect );
				mYesRect = setItemArea( mBtnYesX , mBtnY , yesRect.width() , yesRect.height() );
				if( GameApp.isDebugging() && getYesItemArea() != null )
				{
					rectPaint = new Paint();
					rectPaint.setColor( 0x77ed003b );
					pCanvas.drawRect( getYesItemArea() , rectPaint );
				}
				pCanvas.drawText( mTextYes , mBtnYesX , mBtnY , mButtonsStyle );
				
				mNoRect = setItemArea( mBtnNoX , mBtnY , strRect.width() , strRect.height() );
				if( GameApp.isDebugging() && getNoItemArea() != null )
				{
					rectPaint = new Paint();
					rectPaint.setColor( 0x77ed003b );
					pCanvas.drawRect( getNoItemArea() , rectPaint );
				}
				pCanvas.drawText( mTextNo , mBtnNoX , mBtnY , mButtonsStyle );
			}
		}
	}
	
	/**
	 * @param pPoint Position of the touch.
	 * @return INVALID_ITEM if not touched<br>0 for OK/Yes.<br>1 for No.
	 */
	public int isTouched( Point pPoint )
	{
		// Resets the canvas touch event on every call, whether or not a button is hit.
		GameApp.getCanvas().resetTouchEvent();
		
		int returnValue = INVALID_ITEM;
		// Requires at least one draw() with a non-negative button baseline.
		if( isVisible && mBtnY >= 0 )
		{
			if( mDialogType == OK_DIALOG )
			{
				if( getOkItemArea() != null && getOkItemArea().contains( pPoint.x , pPoint.y ) )
				{
					mSelected = OK_DIALOG;
					if( GameApp.isSoundEnabled() )
						AudioPlayer.play( R.raw.select );
					return OK_DIALOG;
				}
			}
			else
			{
				// Yes is tested first, so it wins where the two rectangles overlap.
				if( getYesItemArea() != null && getYesItemArea().contains( pPoint.x , pPoint.y ) )
				{
					if( GameApp.isSoundEnabled() )
						AudioPlayer.play( R.raw.select );
					mSelected = OK_DIALOG;
					return OK_DIALOG;
				}
				else if( getNoItemArea() != null && getNoItemArea().contains( pPoint.x , pPoint.y ) )
				{
					if( GameApp.isSoundEnabled() )
						AudioPlayer.play( R.raw.select );
					mSelected = YES_NO_DIALOG;
					return YES_NO_DIALOG;
				}
			}
		}

		return returnValue;
	}
}
