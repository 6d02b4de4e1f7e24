package sk.minotra.mania7x7amz.screen;

import javax.microedition.lcdui.Graphics;

/**
 * A screen on MainCanvas's stack: every screen is updated each tick, the top one gets the input.
 */
public interface IScreen
{
	/**
	 * The tests drive it with MainCanvas.TICK_MILLIS per call.
	 */
	void update(long lTick);

	void paint(Graphics g);

	void keyPressed(int keyCode);

	void keyReleased(int keyCode);

	void pointerPressed(int x, int y);

	void pointerDragged(int x, int y);

	void pointerReleased(int x, int y);

	void afterHide();

	void beforeShow();

	void beforeInteruption();

	void afterInteruption();
}
