/*
 * Represents a stored yes, no or not set flag with exactly three shared instances. The constructor
 * is private and the factories return only those constants, so isTrue, isFalse and isNotSet can
 * compare by identity. toString yields the enum name written to preferences, and fromString turns
 * that name back into the same constant.
 */
package com.prinelix.preferences;

public class TriState
{
    static final TriState TRUE_VALUE = new TriState(TriStateValue.TRUE);
    static final TriState FALSE_VALUE = new TriState(TriStateValue.FALSE);
    static final TriState NOT_SET_VALUE = new TriState(TriStateValue.NOTSET);

    private TriStateValue value = TriStateValue.NOTSET;

    private TriState(final TriStateValue value)
    {
        this.value = value;
    }

    static TriState fromBoolean(final Boolean bool)
    {
        // A null Boolean fails on unboxing with a NullPointerException.
        return bool ? TRUE_VALUE : FALSE_VALUE;
    }

    static TriState fromString(final String value)
    {
        // valueOf needs an exact enum name, so any other stored text throws
        // IllegalArgumentException and null throws NullPointerException. "TRUE" maps back to
        // TRUE_VALUE.
        final TriStateValue boolvalue = TriStateValue.valueOf(value);

        if (boolvalue == TriStateValue.TRUE) return TRUE_VALUE;
        else if (boolvalue == TriStateValue.FALSE) return FALSE_VALUE;
        else return NOT_SET_VALUE;
    }

    public boolean isTrue()
    {
        return this == TRUE_VALUE;
    }

    public boolean isFalse()
    {
        return this == FALSE_VALUE;
    }

    public boolean isNotSet()
    {
        return this == NOT_SET_VALUE;
    }

    @Override
    public String toString()
    {
        return value.toString();
    }
}
