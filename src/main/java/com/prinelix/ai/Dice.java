package com.prinelix.ai;

import java.util.Random;

/**
 * Rng stuff.
 */
public class Dice
{
    /**
     * Divisor of the range which gives the deviation of the biased
     * distribution.
     */
    public static double spread = 3;
    
    /**
     * Singleton.
     */
    private static Dice instance = new Dice();

    /**
     * Rng.
     */
    private Random random = new Random();

    /**
     * For testing.
     */
    private int forcedValue = -1;

    /**
     * Hidden constructor.
     */
    private Dice()
    {
    }
    
    /**
     * return a number between 1 and 100.
     */
    public static int nextPercent()
    {
        return Dice.nextBetween(1, 100);
    }

    /**
     * Gets next number between 0 and and parameter.
     */
    public static int nextUpTo(final int max)
    {
        // Adding 1 makes max inclusive. max must be at least 0, because nextInt needs a bound of
        // at least 1.
        return instance.nextInt(max + 1);
    }

    /**
     * Next between.
     */
    public static int nextBetween(final int min, final int max)
    {
        // nextBetween(1, 100) draws 0..99 and adds 1, giving 1..100. Requires min <= max.
        return Dice.nextUpTo(max - min) + min;
    }

    /**
     * Picks an index with probability proportional to its weight.
     */
    public static int nextWeighted(final int ... weights)
    {
        int total = 0;
        int result = -1;
        for (int i = 0; i < weights.length; i ++)
        {
            Logger.assertTrue(weights[i] >= 0,
                "Probabilities should be positive.");
            if (weights[i] < 0)
            {
                // Negative weights are clamped to 0 after the assert reports them.
                weights[i] = 0;
            }
            total += weights[i];
        }
        // The weights must total at least 1, otherwise the draw range is empty.
        result = Dice.nextBetween(1, total);
        int index = -1;
        // With weights 2 and 3, the draw is 1..5. A draw of 3 goes to 1 after index 0 and -2 after
        // index 1, so the result is 1. Zero-weight entries are never picked.
        while (result > 0)
        {
            index ++;
            result -= weights[index];
        }
        return index;
    }

    /**
     * Random with bias towards lower numbers.
     */
    public static int nextBiased(final int max)
    {
        return instance.nextGaussian(max);
    }
    
    /**
     * Random with bias towards lower numbers and max inclusive.
     */
    public static int nextBiasedInclusive(final int max)
    {
        // Passing max + 1 gives results from 0 to max.
        return instance.nextGaussian(max + 1);
    }
    
    /**
     * Internal.
     */
    private int nextInt(final int max)
    {
        Logger.assertTrue(max > 0, "Random max limit must be STRICTLY greater than 0: " + max);
        int result = 0;
        if (forcedValue != -1)
        {
            // A forced value is returned as is, with no range check.
            result = forcedValue;
        }
        else
        {
            result = random.nextInt(max);
        }
        return result;
    }
    
    /**
     * Gaussian distribution logic. Converts gaussian distribution to a bell shaped distribution
     * centered on the lowest limit. The argument in the upper limit.
     */
    private int nextGaussian(final int max)
    {
        int result = -1;
        if (forcedValue != -1)
        {
            // testing purposes, forced value;
            result = forcedValue; 
        }
        else
        {
            // absolute value of a gaussian distribution centered in 0 with deviation max/spread,
            // rounded towards 0 and redrawn until it is below max.
            final double deviation = max / spread;
            do
            {
                result = (int)Math.floor(Math.abs(random.nextGaussian() * deviation));
            } while (result >= max);
        }

        return result;
    }
}
