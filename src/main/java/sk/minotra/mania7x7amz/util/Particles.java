package sk.minotra.mania7x7amz.util;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Short-lived sprites flying from a point. Positions and speeds are kept in eighths of a pixel, so
 * a speed of 8 moves a particle one pixel a tick; the acceleration is added to the speed each tick.
 * The game thread updates them while the UI thread paints them, hence the locking.
 */
public class Particles
{
	private static class Particle
	{
		int x, y, velX, velY, accX, accY, frame, life;
		Sprite sprite;
	}

	private static Vector<Particle> particles = new Vector<Particle>();

	public static synchronized void createParticle(int x, int y, int velX, int velY, int accX, int accY, Sprite sprite, int frame, int life)
	{
		Particle p = new Particle();
		// Positions are stored in eighths: x = 10 is kept as 80.
		p.x = x << 3;
		p.y = y << 3;
		p.velX = velX;
		p.velY = velY;
		p.accX = accX;
		p.accY = accY;
		p.sprite = sprite;
		p.frame = frame;
		p.life = life;
		particles.addElement(p);
	}

	/** Moves every particle one tick and drops those whose life has run out. */
	public static synchronized void update()
	{
		// Iterating backwards lets removeElementAt drop a particle without skipping the next one.
		for (int i = particles.size() - 1; i >= 0; i--)
		{
			Particle p = particles.elementAt(i);
			// The position moves by the old speed. With velY 0 and accY 4, the first tick moves 0
			// and the second half a pixel.
			p.x += p.velX;
			p.y += p.velY;
			p.velX += p.accX;
			p.velY += p.accY;
			// A life of 1 or less is gone after the first update.
			if (--p.life <= 0)
			{
				particles.removeElementAt(i);
			}
		}
	}

	/** Each particle's frame is drawn centred on its position. */
	public static synchronized void paint(Graphics g)
	{
		for (int i = 0; i < particles.size(); i++)
		{
			Particle p = particles.elementAt(i);
			// The sprite can be shared between particles, so frame and position are set again
			// before each paint.
			p.sprite.setFrame(p.frame);
			p.sprite.setPosition((p.x >> 3) - (p.sprite.getWidth() >> 1), (p.y >> 3) - (p.sprite.getHeight() >> 1));
			p.sprite.paint(g);
		}
	}

	public static synchronized void resetParticles()
	{
		particles.removeAllElements();
	}
}
