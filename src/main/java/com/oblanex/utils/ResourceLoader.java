/*
 * Static helpers that load assets from the Android assets directory (bitmaps, raw bytes, streams
 * and fonts), look up string resources, measure text, switch the app locale and round-trip objects
 * through Java serialization. All asset and resource access goes through one shared static
 * Context, which setContext must store before any loader is called. readFile builds on
 * getResourceAsStream, and getStringBounds by id builds on getString. Most failures are caught and
 * returned as null, or as an empty Rect for text bounds. Most logging happens only while GameApp
 * reports debugging.
 */
package com.oblanex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;

import com.oblanex.mingzhu.GameApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Locale;

public abstract class ResourceLoader {
	private static final String	TAG	= ResourceLoader.class.getSimpleName();

	/**
	 * Shared by every loader and null until setContext runs.
	 */
	private static Context		mContext;


	public static void setContext(Context pContext) {
		mContext = pContext;

	}

	public static Context getContext() {
		return mContext;

	}

	public static Bitmap getBitmap(String pPath) {
		Bitmap tmpBitmap;

		try {
			// Only this loader checks for a missing Context; without one it returns null instead
			// of reaching the assets.
			if (getContext() != null) {
				InputStream tmpInput = getContext().getAssets().open(pPath);
				tmpBitmap = BitmapFactory.decodeStream(tmpInput);
				tmpInput.close();
			}
			else {
				tmpBitmap = null;
				if (GameApp.isDebugging()) {
					Log.d(TAG, "getBitmap(): You must set the Context first");
				}
			}
		}
		catch (Exception ex) {
			tmpBitmap = null;
			if (GameApp.isDebugging()) {
				Log.e(TAG, "getBitmap(): Error, " + ex.getMessage());
				ex.printStackTrace();
			}
		}
		return tmpBitmap;
	}

	/**
	 * Each factor multiplies one dimension, with filtering on: a 100x50 bitmap scaled by 2.0 and
	 * 0.5 yields 200x25. Returns null for null input or a failed copy.
	 */
	public static Bitmap resizeBitmap(Bitmap pBitmap, float pScaleW, float pScaleH) {
		if (GameApp.isDebugging()) {
			Log.d(TAG, "resizeBitmap()");
		}

		Bitmap tmpBitmap;

		if (pBitmap == null) {
			tmpBitmap = null;
			if (GameApp.isDebugging()) {
				Log.e(TAG, "resizeBitmap: Error, input bitmap is null");
			}
		}
		else {
			try {
				int curWidth = pBitmap.getWidth();
				int curHeight = pBitmap.getHeight();

				// create a matrix for the manipulation
				Matrix matrix = new Matrix();
				// resize the bit map
				matrix.postScale(pScaleW, pScaleH);

				// recreate the new Bitmap
				tmpBitmap = Bitmap.createBitmap(pBitmap, 0, 0, curWidth, curHeight, matrix, true);
			}
			catch (Exception ex) {
				tmpBitmap = null;

				if (GameApp.isDebugging()) {
					Log.e(TAG, "resizeBitmap: Error, " + ex.getMessage());
					ex.printStackTrace();
				}
			}
		}

		return tmpBitmap;

	}

	public static byte[] readFile(String pName) {
		byte[] tmpBuffer;

		if (GameApp.isDebugging()) {
			Log.d(TAG, "readFile(): " + pName);
		}

		try {
			InputStream tmpIs = getResourceAsStream(pName);
			if (tmpIs == null) {
				// A missing asset already logged by getResourceAsStream returns null here without
				// reaching the catch.
				return null;
			}
			// The buffer is sized from available() and filled by a single read call.
			tmpBuffer = new byte[tmpIs.available()];
			tmpIs.read(tmpBuffer);
			tmpIs.close();
		}
		catch (IOException ex) {
			tmpBuffer = null;

			if (GameApp.isDebugging()) {
				Log.e(TAG, "readFile: Error, " + ex.getMessage());
				ex.printStackTrace();
			}
		}

		return tmpBuffer;

	}

	/**
	 * Get and return a stream from the assets directory
	 * 
	 * @param pName
	 *            string for the resource
	 * @return InputStream requested resource, or NULL IF not found
	 */
	public static InputStream getResourceAsStream(String pName) {
		InputStream tmpStream;

		if (GameApp.isDebugging()) {
			Log.d(TAG, "getResourceAsStream()");
		}

		try {
			// Needs the Context set first; only IOException, such as an absent asset, is turned
			// into null here.
			tmpStream = getContext().getAssets().open(pName);
		}
		catch (IOException ex) {
			tmpStream = null;
			if (GameApp.isDebugging()) {
				Log.e(TAG, "getResourceAsStream: Error, " + ex.getMessage());
				ex.printStackTrace();
			}
		}

		return tmpStream;

	}

	public static Typeface getTrueTypeFont(String pName) {
		if (GameApp.isDebugging()) {
			Log.d(TAG, "getTrueTypeFont()");
		}

		Typeface tmpTypeface = null;
		try {
			tmpTypeface = Typeface.createFromAsset(getContext().getAssets(), pName);
		}
		catch (Exception e) {
			if (GameApp.isDebugging()) {
				Log.e(TAG, "getTrueTypeFont(), Error : " + e.getMessage());
				e.printStackTrace();
			}
		}

		return tmpTypeface;

	}

	/**
	 * pString is a resource id; the result is null if the lookup throws.
	 */
	public static String getString(int pString) {
		if (GameApp.isDebugging()) {
			Log.d(TAG, "getString");
		}

		String tmpReturnData = null;
		try {
			tmpReturnData = getContext().getString(pString);
		}
		catch (Exception e) {
			if (GameApp.isDebugging()) {
				Log.e(TAG, "getString(), Error : " + e.getMessage());
				e.printStackTrace();
			}
		}

		return tmpReturnData;
	}

	public static Rect getStringBounds(TextPaint pStyle, int pStringId) {
		// If the id lookup fails, a null string reaches the overload below and an empty Rect comes
		// back.
		return getStringBounds(pStyle, getString(pStringId));

	}

	public static Rect getStringBounds(TextPaint pStyle, String pString) {
		Rect tmpBounds = new Rect();
		try {
			// A null string throws here; the catch logs it even outside debugging and leaves the
			// Rect at all zeros.
			pStyle.getTextBounds(pString, 0, pString.length(), tmpBounds);
		}
		catch (Exception e) {
			Log.e(TAG, "getStringBounds(), Error : " + e.getMessage());
			e.printStackTrace();
		}
		return tmpBounds;
	}

	public static void changeLocale(String locale) {
		Resources res = getContext().getResources();

		// Change locale settings in the app.
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

		Configuration conf = res.getConfiguration();
		// The code is lowercased first, so "EN" becomes "en"; updateConfiguration then applies it
		// to the Context's shared Resources.
		conf.locale = new Locale(locale.toLowerCase());
		res.updateConfiguration(conf, dm);

	}

	public static byte[] serializeObject(Object obj) {
		ByteArrayOutputStream bos;
		ObjectOutput out;
		byte[] bs;

		try {
			bos = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bos);
			out.writeObject(obj);
			// Closing flushes the object stream, so toByteArray sees every written byte.
			out.close();
			bs = bos.toByteArray();
		}
		catch (Exception e) {
			Log.e(TAG, "serializeObject(), Error : " + e.getMessage());
			e.printStackTrace();
			bs = null;
		}

		return bs;

	}

	public static Object deSerializeObject(byte[] objData) {
		ObjectInputStream in;
		Object o;

		// Null or malformed data throws, is logged and yields null; callers must cast the returned
		// object themselves.
		try {
			in = new ObjectInputStream(new ByteArrayInputStream(objData));
			o = in.readObject();
		}
		catch (Exception e) {
			Log.e(TAG, "deSerializeObject(), Error : " + e.getMessage());
			e.printStackTrace();
			o = null;
		}

		return o;

	}

}
