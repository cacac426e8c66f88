/*
 * Loads every map the list offers through the app's own setup path and checks that each one
 * matches its list entry and can play a turn. Assertion throwing is switched on, the game and GUI
 * singletons are created and initialised, and then the raw resource is deserialized. For each map
 * the test compares the game name with the map key, counts the fighting players, requires a
 * translated name for every player and a base for the active player, and advances one turn. The
 * tutorial is loaded last and must reach turn 1.
 */
package com.prinelix.ageofai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.prinelix.ai.GameController;
import com.prinelix.ai.Logger;
import com.prinelix.ai.Player;
import com.prinelix.ai.PlayerController;
import com.prinelix.ai.TurnController;
import com.prinelix.gui.GuiController;
import com.prinelix.io.GameSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every map the app offers loads as the app loads it, passes the engine's checks and plays a turn.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    static void load(int rawId) {
        // This runs before anything else so that an engine check that fails during loading throws
        // and fails the test.
        Logger.getInstance().setThrowOnAssert(true);
        GameController.createInstance();
        GameController.getInstance().initOnce();
        GuiController.create();
        GuiController.getInstance().initOnce();
        GameSerializer.load(RuntimeEnvironment.getApplication().getResources().openRawResource(rawId));
    }

    @Test
    public void everyMapLoadsWithItsKeyAndPlayersAndPlaysATurn() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The size is pinned, so adding or removing a map means updating this count.
        assertEquals(24, MapList.maps.size());
        for (MapInfo map : MapList.maps) {
            load(map.getId());
            assertEquals(map.getKey(), GameController.getInstance().getGameName());
            int fighting = 0;
            for (Player p : PlayerController.getInstance().getAllPlayers()) {
                fighting += p.isNeutral() ? 0 : 1;
                // Player names are those the screens translate.
                assertTrue(res.getString((Integer) MapList.playerNameResIds.get(p.getName())).length() > 0);
            }
            // Neutral players are not counted: a map whose difficulty expects 4 players must hold
            // exactly 4 non-neutral ones, and the key names the failing map.
            assertEquals(map.getKey(), map.getDifficulty().getPlayerCount(), fighting);
            assertTrue(map.getKey(), PlayerController.getInstance().getActivePlayer().getBaseCount() > 0);
            TurnController.getInstance().nextTurn();
        }
        load(R.raw.tutorial);
        TurnController.getInstance().nextTurn();
        assertEquals(1, TurnController.getInstance().getCurrentTurn());
    }
}
