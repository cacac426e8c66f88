package com.prinelix.preferences;

/**
 * Marker type only. Keys of this type must go through saveList and loadList, because load and save
 * reject it.
 */
class PrefList
{
    // Just to state that this class is used as a list of Strings.
}
