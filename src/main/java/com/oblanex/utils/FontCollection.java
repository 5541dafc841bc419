package com.oblanex.utils;

import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Static holder shared across the application for three sizes of font and their text styles; every
 * value is null until its setter is called.
 */
public abstract class FontCollection
{
	/** Log tag */
	private static final String TAG = FontCollection.class.getSimpleName();
	
	/** Big Font */
	private static Typeface mBigFont;
	/** Medium Font */
	private static Typeface mMediumFont;
	/** Small Font */
	private static Typeface mSmallFont;
	
	/** Big Font TextPaint */
	private static TextPaint mBigStyle;
	/** Medium Font TextPaint */
	private static TextPaint mMediumStyle;
	/** Small Font TextPaint */
	private static TextPaint mSmallStyle;
	

	/**
	 * @return the bigFont
	 */
	public static Typeface getBigFont()
	{
		// Returns null when setBigFont has not been called yet; the same holds for every getter in
		// this class.
		return mBigFont;
	}

	/**
	 * @param bigFont
	 *            the bigFont to set
	 */
	public static void setBigFont( Typeface bigFont )
	{
		FontCollection.mBigFont = bigFont;
	}

	/**
	 * @return the mediumFont
	 */
	public static Typeface getMediumFont()
	{
		return mMediumFont;
	}

	/**
	 * @param mediumFont
	 *            the mediumFont to set
	 */
	public static void setMediumFont( Typeface mediumFont )
	{
		FontCollection.mMediumFont = mediumFont;
	}

	/**
	 * @return the smallFont
	 */
	public static Typeface getSmallFont()
	{
		return mSmallFont;
	}

	/**
	 * @param smallFont
	 *            the smallFont to set
	 */
	public static void setSmallFont( Typeface smallFont )
	{
		FontCollection.mSmallFont = smallFont;
	}

	/**
	 * @return the bigStyle
	 */
	public static TextPaint getBigStyle()
	{
		return mBigStyle;
	}

	/**
	 * @param bigStyle
	 *            the bigStyle to set
	 */
	public static void setBigStyle( TextPaint bigStyle )
	{
		// The given TextPaint is stored by reference, so later changes to it by the caller also
		// show up here.
		FontCollection.mBigStyle = bigStyle;
	}

	/**
	 * @return the mediumStyle
	 */
	public static TextPaint getMediumStyle()
	{
		return mMediumStyle;
	}

	/**
	 * @param mediumStyle
	 *            the mediumStyle to set
	 */
	public static void setMediumStyle( TextPaint mediumStyle )
	{
		FontCollection.mMediumStyle = mediumStyle;
	}

	/**
	 * @return the smallStyle
	 */
	public static TextPaint getSmallStyle()
	{
		return mSmallStyle;
	}

	/**
	 * @param smallStyle
	 *            the smallStyle to set
	 */
	public static void setSmallStyle( TextPaint smallStyle )
	{
		FontCollection.mSmallStyle = smallStyle;
	}
}
