/*
 * Collects every preference key as a constant, each naming a stored entry and the type that picks
 * PrefSaver's handling. String and Integer keys go through load and save. TriState keys are read
 * with load but written only with saveBool, because save rejects TriState. PrefList keys use
 * saveList and loadList only, since both load and save throw for that type.
 */
package com.prinelix.preferences;

public class PrefKeys
{
    /**
     * The quoted names are the keys actually stored in the preference file; changing one makes
     * values saved under the old name unreadable.
     */
    public static final PrefKey stringVar = new PrefKey("StringVar", String.class);
    public static final PrefKey integerVar = new PrefKey("IntegerVar", Integer.class);
    public static final PrefKey stringListVar = new PrefKey("StringListVar", PrefList.class);

    public static final PrefKey boolVar = new PrefKey("BoolVar", TriState.class);
    public static final PrefKey wasRated = new PrefKey("WasRated", TriState.class);
    public static final PrefKey showHint = new PrefKey("ShowHint", TriState.class);
    public static final PrefKey confirmNoOrders = new PrefKey("ConfirmNoOrders", TriState.class);

    /**
     * The stored name is "NoSounds", not the field name, and that string is the persisted key.
     */
    public static final PrefKey soundsOn = new PrefKey("NoSounds", TriState.class);
    public static final PrefKey selectedLang = new PrefKey("SelectedLang", String.class);
    public static final PrefKey selectedMap = new PrefKey("SelectedMap", String.class);
    /**
     * Read and written as a list of strings joined by PrefSaver's separator.
     */
    public static final PrefKey hallOfFame = new PrefKey("HallOfFame", PrefList.class);

    public static final PrefKey lastGameTypeOfMap = new PrefKey("LastGameTypeOfMap", String.class);
    public static final PrefKey wasAskedForSimpleTutorial = new PrefKey("WasAskedForSimpleTutorial", TriState.class);
    public static final PrefKey wasAskedForAdvancedTutorial = new PrefKey("WasAskedForAdvancedTutorial", TriState.class);
    public static final PrefKey lastGameFinished = new PrefKey("LastGameFinished", TriState.class);
}
