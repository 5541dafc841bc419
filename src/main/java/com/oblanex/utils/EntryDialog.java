/*
 * Builds an AlertDialog holding a single-line text field and keeps the text the user confirms.
 * Button presses go to onClick, which stores the field's text for the "Ok" button or empties it
 * for "Cancel", then dismisses the dialog only when the trimmed text is 3 to 10 characters long. A
 * flag set by show() and cleared on that dismissal makes show() return null while the dialog is
 * marked as shown.
 */
package com.oblanex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;

import com.oblanex.mingzhu.GameApp;

public class EntryDialog
extends AlertDialog.Builder
implements DialogInterface.OnClickListener
{
	private static final String TAG = EntryDialog.class.getSimpleName();
	private final int NEGATIVE_BUTTON = DialogInterface.BUTTON_NEGATIVE;
	private final int POSITIVE_BUTTON = DialogInterface.BUTTON_POSITIVE;
	
	/**
	 * Padding in pixels on every side of the text field.
	 */
	private final int OFFSET = 20;
	private EditText mEditText;
	private String mEnteredText;
	private boolean isBeingShown;
	
	public EntryDialog( Context ctx )
	{
		super( ctx );
		mEditText = new EditText( ctx );
		init();
	}
	
	public boolean isVisible()
	{
		return isBeingShown;
	}
	
	private void init()
	{
		mEditText.setMaxLines( 1 );
		mEditText.setGravity( Gravity.CENTER_HORIZONTAL );
		// Width is two fifths of the game width, divided first: 802 / 5 = 160, times 2 = 320.
		mEditText.setMinimumWidth( GameApp.getWidth() / 5 * 2 );
		mEditText.setMaxWidth( GameApp.getWidth() / 5 * 2 );
		mEditText.setPadding( OFFSET , OFFSET , OFFSET , OFFSET );
		mEnteredText = "";
		this.setView( mEditText );
		// The positive button is labelled "Cancel" and the negative one "Ok"; onClick and the
		// setters follow this same mapping.
		this.setPositiveButton( "Cancel" , this );
		this.setNegativeButton( "Ok" , this );
		isBeingShown = false;
	}
	
	public void setCancelText( String txt )
	{
		this.setPositiveButton( txt , this );
	}
	
	public void setOkText( String txt )
	{
		this.setNegativeButton( txt , this );
	}
	
	public void setCancelText( int txtId )
	{
		this.setPositiveButton( txtId , this );
	}
	
	public void setOkText( int txtId )
	{
		this.setNegativeButton( txtId , this );
	}

	public String getText()
	{
		return mEnteredText;
	}

	@Override
	public AlertDialog show()
	{
		AlertDialog returnDialog = null;
		// Only the first call builds and shows a dialog; later calls return null until onClick
		// clears the flag.
		if( !isBeingShown )
		{
			isBeingShown = true;
			returnDialog = super.show();
		}
		
		return returnDialog;
	}

	@Override
	public void onClick( DialogInterface dialog , int which )
	{
		if( GameApp.isDebugging() )
		{
			Log.d( TAG , "onClick" );
		}
		
		switch (which)
		{
			case NEGATIVE_BUTTON:
				// The "Ok" button copies the typed text.
				mEnteredText = mEditText.getText().toString();
				break;

			case POSITIVE_BUTTON:
				// "Cancel" empties the text, so the check below never dismisses from here.
				mEnteredText = "";
				break;
		}
		
		// For example, "  ab  " trims to 2 characters and is kept open, while "abc" is dismissed;
		// getText() still returns the untrimmed text.
		if( !"".equals( mEnteredText.trim() ) &&
				mEnteredText.trim().length() > 2 &&
				mEnteredText.trim().length() < 11 )
		{
			dialog.dismiss();
			isBeingShown = false;
		}
	}
}
