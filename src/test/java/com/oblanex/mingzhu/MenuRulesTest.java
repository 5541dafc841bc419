/*
 * Tests GameMenu and GameDialog hit tests directly on an 800 by 480 bitmap canvas, without the
 * game loop, and also the About state's scroll counter. Menus and dialogs report a miss until
 * drawn, because draw sets their touch areas. Each test therefore draws first and then taps the
 * centre of an area read back from the drawn item. setUp gives ResourceLoader the application
 * context and builds a CanvasView before any menu or state is made.
 */
package com.oblanex.mingzhu;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import com.oblanex.utils.FontCollection;
import com.oblanex.utils.GameDialog;
import com.oblanex.utils.GameMenu;
import com.oblanex.utils.ResourceLoader;
import com.selvirix.mingzhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Hit tests of GameMenu and GameDialog, which know their areas only after a draw, and the About scroll. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {

	/**
	 * Drawing target, sized 800 by 480.
	 */
	private final Canvas screen = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
	private final TextPaint style = new TextPaint();

	@Before
	public void setUp() {
		ResourceLoader.setContext(RuntimeEnvironment.getApplication());
		new CanvasView(RuntimeEnvironment.getApplication());
		style.setTextSize(24);
	}

	private static Point center(Rect area) {
		return new Point(area.centerX(), area.centerY());
	}

	@Test
	public void menuItemsAreHitOnlyWhereDrawnAndNotBlank() {
		GameMenu menu = new GameMenu();
		menu.setMenuItems(GameConstants.MENU_PLAY_OPTIONS, style);
		menu.setItemsAnchor(GameMenu.CENTER);
		// -0x40 is itemTouched's miss code; before the first draw no item has an area, so even a
		// point near the middle misses.
		assertEquals(-0x40, menu.itemTouched(new Point(400, 170)));

		menu.draw(screen, 400, 100);
		Object[] items = GameLaunch.get(menu, "mMenuItems");
		Point tutorial = center(GameLaunch.get(items[2], "itemArea"));
		// A hit returns the item's index and also makes that item the selected one.
		assertEquals(2, menu.itemTouched(tutorial));
		assertEquals(2, menu.getSelected());
		assertEquals(-0x40, menu.itemTouched(new Point(10, 10)));

		Point selectLevel = center(GameLaunch.get(items[1], "itemArea"));
		// Blanking the select-level text makes its area miss, even though the earlier draw set
		// that area.
		menu.setItemsText(1, R.string.str_empty);
		assertEquals(-0x40, menu.itemTouched(selectLevel));
	}

	@Test
	public void dialogButtonsAreHitAfterDrawWhileVisible() {
		GameDialog ok = new GameDialog(null, R.string.str_game_win, style, GameDialog.OK_DIALOG);
		// -1024 is isTouched's miss code; an undrawn dialog misses everywhere.
		assertEquals(-1024, ok.isTouched(new Point(400, 200)));
		ok.draw(screen, 400, 100);
		assertEquals(0, ok.isTouched(center(ok.getOkItemArea())));
		assertEquals(-1024, ok.isTouched(new Point(5, 5)));
		// Once hidden, the dialog misses even at the centre of its drawn OK area.
		ok.visible(false);
		assertEquals(-1024, ok.isTouched(center(ok.getOkItemArea())));

		GameDialog yesNo = new GameDialog(null, GameConstants.EXIT_GAME_STRINGS, style, GameDialog.YES_NO_DIALOG);
		yesNo.draw(screen, 400, 100);
		// A yes/no dialog answers 0 for yes and 1 for no.
		assertEquals(0, yesNo.isTouched(center(yesNo.getYesItemArea())));
		assertEquals(1, yesNo.isTouched(center(yesNo.getNoItemArea())));
	}

	@Test
	public void aboutScrollWrapsAfterTheLastLine() {
		TextPaint tiny = new TextPaint();
		tiny.setTextSize(1);
		// With a 1-pixel medium font, the maximum scroll read after the first update equals the
		// number of About lines.
		FontCollection.setMediumStyle(tiny);
		StateAbout about = new StateAbout(9);
		about.update();
		int max = GameLaunch.get(about, "mMaxScroll");
		assertEquals(GameConstants.ABOUT_STRINGS.length, max);
		// After the first update, max + 1 more updates bring the scroll to max + 1; with 20 lines
		// that is 21 updates and a scroll of 21.
		for (int i = 0; i <= max; i++)
			about.update();
		assertEquals(max + 1, (int) GameLaunch.get(about, "mCurScroll"));
		// One more step past max + 1 wraps the scroll back to 0.
		about.update();
		assertEquals(0, (int) GameLaunch.get(about, "mCurScroll"));
	}
}
