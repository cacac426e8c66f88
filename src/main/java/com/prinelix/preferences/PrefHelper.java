/*
 * Holds a configure entry point whose body is empty, so calling it has no effect.
 */
package com.prinelix.preferences;

import android.content.Context;

public class PrefHelper
{
    public static void configure(final Context context, final int resid, final boolean readAgain)
    {
    }
}
