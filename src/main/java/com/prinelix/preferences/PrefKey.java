/*
 * Pairs a stored preference name with a Java class; PrefSaver reads the class to choose how the
 * value is read and written. The constructor is package-private, so keys are created only inside
 * this package.
 */
package com.prinelix.preferences;

public class PrefKey
{
    private String name = null;
    private Class type = null;

    PrefKey(final String name, final Class type)
    {
        this.name = name;
        this.type = type;
    }

    String getName()
    {
        return name;
    }

    Class getType()
    {
        return type;
    }
}
