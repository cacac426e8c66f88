/*
 * Lists the three states; their enum names are the exact strings TriState stores and parses.
 */
package com.prinelix.preferences;

enum TriStateValue
{
    TRUE, FALSE, NOTSET;
}
