/*
 * Declares an empty public class with no fields or methods.
 */
package com.prinelix.ai;

public class Filler
{
}
