/*
 * Draws a text menu on an Android canvas and tracks which item is selected. The menu has a title
 * and a row of items, and each item keeps its own TextPaint and the hit rectangle from its last
 * draw. Selection moves with moveUp, moveDown, selectItem or itemTouched. draw lays the title and
 * items out one below another and can centre the block inside a background bitmap. It paints the
 * selected item in the selector colour and can put a selector bitmap beside it. Touch tests rely
 * on the rectangles from the previous draw, so draw must run before itemTouched can match
 * anything.
 */
package com.oblanex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import com.oblanex.mingzhu.GameApp;

public class GameMenu {

	private final String TAG = "GameMenu";
	/**
	 * Returned by getItemIndex when no item's text matches.
	 */
	private final int INVALID_ITEM = -1024;

	public static final int LEFT = 0x01;
	public static final int CENTER = 0x02;
	public static final int RIGHT = 0x04;

	/**
	 * Multiplies each measured line height to get the vertical step between lines, so 1.1 leaves a
	 * 10% gap.
	 */
	private float linesOffset = 1.1f;
	private final boolean CYCLE_SELECTION = true;
	private final int SELECTION_OFFSET = 8;
	private final float DEFAULT_OFFSET = 50f;
	private final float BACKGND_OFFSET = 65f;
	private MenuItem mMenuTitle = null;
	private int mTitleAnchor = LEFT;
	private MenuItem mMenuItems[] = null;
	/**
	 * Loop bound for the items. init sets it together with the array, so it matches
	 * mMenuItems.length.
	 */
	private int mMenuSize;
	private int mItemsAnchor = LEFT;
	private int mCurSelection;
	private int mSelectorColor = Color.RED;
	private Bitmap mMenuBackground;
	private Bitmap mSelector;

	private class MenuItem {

		private final String TAG = "MenuItem";
		private TextPaint mTextPaint = null;
		private String mString = "";
		private Rect itemArea;

		/**
		 * The right and bottom parameters receive the text width and height from draw, and the
		 * rectangle is padded around the baseline point. For example, (10, 100, 40, 12) gives
		 * Rect(2, 80, 66, 116).
		 */
		private void setItemArea(int left, int top, int right, int bottom) {
			itemArea = new Rect(left - SELECTION_OFFSET, top - bottom
					- SELECTION_OFFSET, left + right + SELECTION_OFFSET * 2, top
					+ SELECTION_OFFSET * 2);
		}

		public Rect getItemArea() {
			return itemArea;
		}

		private void init() {
			mTextPaint = new TextPaint();
			mTextPaint.setAntiAlias(true);
		}

		public MenuItem() {
			init();
		}

		public MenuItem(int pText) {
			init();
			setText(pText);
		}

		public MenuItem(String pText) {
			init();
			setText(pText);
		}

		public int getColor() {
			return mTextPaint.getColor();
		}

		public void setColor(int pColor) {
			mTextPaint.setColor(pColor);
		}

		public float getSize() {
			return mTextPaint.getTextSize();
		}

		public void setSize(float pSize) {
			mTextPaint.setTextSize(pSize);
		}

		public String getText() {
			return mString;
		}

		public void setText(String pString) {
			mString = pString;
		}

		public void setText(int pString) {
			mString = ResourceLoader.getContext().getString(pString);
		}

		public TextPaint getStyle() {
			return mTextPaint;
		}

		public void setStyle(TextPaint pTextPaint) {
			mTextPaint = pTextPaint;
		}

		/**
		 * Measures the text, shifts x by the anchor, then stores the hit area before drawing. Each
		 * draw replaces the area that isTouched tests.
		 */
		public void draw(Canvas pCanvas, int pX, int pY, int pAnchor) {

			Rect rect = new Rect();
			getStyle()
					.getTextBounds(getText(), 0, getText().length(), rect);
			switch (pAnchor) {
			case LEFT:
				break;
			case CENTER:
				// For CENTER, an 81 px wide text moves left by 40 px, because the shift halves the
				// width and drops the remainder.
				pX -= rect.width() >> 1;
				break;
			case RIGHT:
				pX -= rect.width();
				break;
			}

			setItemArea(pX, pY, rect.width(), rect.height());
			if (GameApp.isDebugging() && getItemArea() != null) {
				Paint rectPaint = new Paint();
				rectPaint.setColor(0x77ED003B);
				pCanvas.drawRect(getItemArea(), rectPaint);
			}
			pCanvas.drawText(getText(), pX, pY, getStyle());
		}

		/**
		 * Blank or whitespace-only items never register a touch. An item that has never been drawn
		 * has no area yet and also reports false.
		 */
		public boolean isTouched(Point pPoint) {
			if ("".equals(getText().trim()))
				return false;
			return getItemArea() != null ? getItemArea().contains(pPoint.x,
					pPoint.y) : false;
		}
	}

	public GameMenu() {
		init(0);
	}

	/**
	 * The title is set after init because init replaces it with a blank item.
	 */
	public GameMenu(int pTitle, int pItems[]) {
		init(pItems.length);
		mMenuTitle = new MenuItem(pTitle);
		for (int i = 0; i < mMenuSize; i++) {
			mMenuItems[i] = new MenuItem(pItems[i]);
		}
	}

	public GameMenu(String pTitle, String pItems[]) {
		init(pItems.length);
		mMenuTitle = new MenuItem(pTitle);
		for (int i = 0; i < mMenuSize; i++) {
			mMenuItems[i] = new MenuItem(pItems[i]);
		}
	}

	public int getMenuSize() {
		return mMenuItems.length;
	}

	public int getWidth() {

		return mMenuBackground == null ? 0 : mMenuBackground.getWidth();
	}

	public int getHeight() {

		return mMenuBackground == null ? 0 : mMenuBackground.getHeight();
	}

	public void setLinesOffset(float offset) {

		linesOffset = offset;
	}

	/**
	 * Resets the title to blank and the selection to 0 and sizes a new, empty item array. Callers
	 * fill the array afterwards.
	 */
	private void init(int pSize) {

		mMenuTitle = new MenuItem();
		mMenuSize = pSize;
		mMenuItems = new MenuItem[mMenuSize];
		mCurSelection = 0;
	}

	public void setTitle(int pTitle, TextPaint pTitleStyle) {

		mMenuTitle = new MenuItem(pTitle);
		mMenuTitle.setStyle(pTitleStyle);
	}

	public void setTitle(String pTitle, TextPaint pTitleStyle) {

		mMenuTitle = new MenuItem(pTitle);
		mMenuTitle.setStyle(pTitleStyle);
	}

	public void setTitleAnchor(int pAnchor) {

		mTitleAnchor = pAnchor;
	}

	/**
	 * Because this calls init, it also blanks the title and resets the selection, so setTitle has
	 * to come after it.
	 */
	public void setMenuItems(int pItems[], TextPaint pItemStyle) {

		// Built apart and then put in place, since the UI thread may draw the menu meanwhile.
		MenuItem[] items = new MenuItem[pItems.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new MenuItem(pItems[i]);
			items[i].setStyle(pItemStyle);
		}
		init(pItems.length);
		mMenuItems = items;
	}

	public void setMenuItems(String pItems[], TextPaint pItemStyle) {

		MenuItem[] items = new MenuItem[pItems.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new MenuItem(pItems[i]);
			items[i].setStyle(pItemStyle);
		}
		init(pItems.length);
		mMenuItems = items;
	}

	public void setItemsText(int pIndex, int pText) {

		setItemsText(pIndex, ResourceLoader.getString(pText));
	}

	public void setItemsText(int pIndex, String pText) {

		// An out-of-range index is ignored silently.
		if (pIndex >= 0 && pIndex < mMenuSize)
			mMenuItems[pIndex].setText(pText);
	}

	public void setItemsAnchor(int pAnchor) {

		mItemsAnchor = pAnchor;
	}

	public void setTitleStyle(TextPaint pTitleStyle) {

		mMenuTitle.setStyle(pTitleStyle);
	}

	/**
	 * Every item gets the same TextPaint object, so a change to one item's style shows on all of
	 * them.
	 */
	public void setItemStyle(TextPaint pItemStyle) {

		for (int i = 0; i < mMenuSize; i++) {
			mMenuItems[i].setStyle(pItemStyle);
		}
	}

	public void setBackground(Bitmap mMenuBackground) {

		this.mMenuBackground = mMenuBackground;
	}

	public void setSelector(Bitmap mSelector) {

		this.mSelector = mSelector;
	}

	public void setSelectorColor(int mColor) {

		this.mSelectorColor = mColor;
	}

	/**
	 * CYCLE_SELECTION is true, so moving up from 0 wraps to the last item. moveDown likewise wraps
	 * from the last item back to 0.
	 */
	public void moveUp() {

		mCurSelection--;
		if (mCurSelection < 0)
			mCurSelection = CYCLE_SELECTION ? mMenuSize - 1 : 0;
	}

	public void moveDown() {

		mCurSelection++;
		if (mCurSelection > mMenuSize - 1)
			mCurSelection = CYCLE_SELECTION ? 0 : mMenuSize - 1;
	}

	public void selectItem(int pSelection) {

		if (pSelection >= 0 && pSelection < mMenuSize)
			mCurSelection = pSelection;
	}

	public int getSelected() {

		return mCurSelection;
	}

	/**
	 * Clears the canvas's pending touch first, then tests items in order. The first hit becomes
	 * the selection and its index is returned.
	 */
	public int itemTouched(Point pPoint) {

		GameApp.getCanvas().resetTouchEvent();
		for (int i = 0; i < mMenuSize; i++) {
			if (mMenuItems[i].isTouched(pPoint)) {
				selectItem(i);
				return i;
			}
		}
		// Returned when no item contains the point.
		return -0x40;
	}

	public String getItemText(int pIndex) {
		return pIndex >= 0 && pIndex < mMenuSize ? mMenuItems[pIndex].getText()
				: null;
	}

	public int getItemIndex(int pText) {
		return getItemIndex(ResourceLoader.getString(pText));
	}

	/**
	 * Compares exact text. With duplicate texts the lowest index wins.
	 */
	public int getItemIndex(String pText) {
		for (int i = 0; i < mMenuSize; i++) {
			if (mMenuItems[i].getText().equals(pText))
				return i;
		}
		return INVALID_ITEM;
	}

	/**
	 * pX is the horizontal anchor point for the background, title and items. pY starts at the top
	 * and moves down as each line is drawn.
	 */
	public void draw(Canvas pCanvas, int pX, int pY) {

		if (mMenuBackground != null) {
			pCanvas.drawBitmap(mMenuBackground, pX
					- (mMenuBackground.getWidth() >> 1), pY, null);
			if (mMenuItems[0] != null) {
				Rect itemArea = new Rect();
				mMenuItems[0].getStyle().getTextBounds(
						mMenuItems[0].getText(), 0,
						mMenuItems[0].getText().length(), itemArea);
				float itemHeight = itemArea.height() + SELECTION_OFFSET * 2
						+ linesOffset;
				float menuHeight = getMenuSize() * itemHeight;
				// Centres the item block vertically, using item 0's height for every line. For
				// example, text height 20 and offset 1.1 give 37.1 per line. Four lines take
				// 148.4, and in a 300 px background pY moves down by 75.
				pY += (int) ((mMenuBackground.getHeight() - menuHeight) / 2);
			}
		}
		// A blank title takes no line and adds no space.
		if (!"".equalsIgnoreCase(mMenuTitle.getText())) {
			mMenuTitle.draw(pCanvas, pX, pY, mTitleAnchor);
			pY += (int) (mMenuTitle.getItemArea().height() * linesOffset);
		}
		Rect strRect = new Rect();
		for (int i = 0; i < mMenuSize; i++) {
			if (!"".equalsIgnoreCase(mMenuItems[i].getText())) {
				int curColor = 0;
				// The style may be shared by every item, so the original colour is saved and
				// restored after drawing. Otherwise every item would take the selector colour.
				if (getSelected() == i) {
					if (mSelector != null) {
						int selectorX = pX;
						// The selector bitmap sits with its bottom on the text baseline and
						// follows the same anchor as the items.
						int selectorY = pY - mSelector.getHeight();

						switch (mItemsAnchor) {
						case LEFT:
							break;
						case CENTER:
							selectorX -= mSelector.getWidth() >> 1;
							break;
						case RIGHT:
							selectorX -= mSelector.getWidth();

						}
						// Pulls the selector left by an eighth of its width on top of the anchor
						// shift.
						selectorX -= mSelector.getWidth() / 8;
						pCanvas.drawBitmap(mSelector, selectorX, selectorY,
								null);
					}
					curColor = mMenuItems[i].getStyle().getColor();
					mMenuItems[i].getStyle().setColor(mSelectorColor);
				}

				mMenuItems[i].getStyle().getTextBounds(
						mMenuItems[i].getText(),
						0,
						mMenuItems[i].getText().length(),
						strRect);

				mMenuItems[i].draw(pCanvas, pX, pY, mItemsAnchor);
				if (getSelected() == i) {
					mMenuItems[i].getStyle().setColor(curColor);
				}
			}
			// The step uses item 0's hit area for every row, and it still advances for blank
			// items, so their rows stay empty.
			pY += (int) (mMenuItems[0].getItemArea().height() * linesOffset);
		}
	}

}
