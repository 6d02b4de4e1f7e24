/*
 * Keeps the key codes held down, each at most once, until released or reset.
 */
package sk.minotra.mania7x7amz.util;

import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * The keys held down on the canvas.
 */
public class Keys
{
	public static GameCanvas canvas = null;

	private static Vector<Integer> pressedKeys = new Vector<Integer>();

	public static void keyPressed(int keyCode)
	{
		if (!pressedKeys.contains(keyCode))
		{
			pressedKeys.addElement(keyCode);
		}
	}

	public static void keyReleased(int keyCode)
	{
		// keyCode is boxed here, so the code itself is removed, not the element at that index.
		pressedKeys.removeElement(keyCode);
	}

	public static void resetAllPressedKeysAndActions()
	{
		pressedKeys.removeAllElements();
	}
}
