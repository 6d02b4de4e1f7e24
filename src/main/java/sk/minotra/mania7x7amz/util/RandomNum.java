package sk.minotra.mania7x7amz.util;

import java.util.Random;

public class RandomNum
{
	private static final Random random = new Random();

	/** A number from 0 to n - 1. */
	public static int getRandomUInt(int n)
	{
		// n must be positive; Random.nextInt throws IllegalArgumentException otherwise.
		return random.nextInt(n);
	}
}
