/*
 * Runs the game engine without the Android screens. load() calls createInstance and initOnce on
 * GameController, then create and initOnce on GuiController, and then parses a text map with
 * GameSerializer; turns() advances TurnController, and the assertions read Base, Player and
 * controller state. reload() changes a base's state by editing the saved text and loading it
 * again, so such state goes through the serializer. setUp makes the engine's Logger asserts throw,
 * so an internal inconsistency fails the test.
 */
package com.prinelix.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinelix.gui.GuiController;
import com.prinelix.io.GameSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The engine as the app drives it: a map loaded through GameSerializer, then turns from
 * TurnController, with the engine's own asserts throwing.
 */
public class EngineTest {
    // Distances: Home-Colony 1, Colony-Village 3, Home-Village 4.
    static final String PEACEFUL = """
        [game(existing:false)(map:Test)(playerNo:2)(baseNo:3)(forceNo:0)(maxBaseDist:4)]
        [turn(current:0)(max:40)]
        [playerInit(name:Human)(type:HUMAN)]
        [guiPlayer(color:GREEN)]
        [playerInit(name:Neutral)(type:NEUTRAL)]
        [guiPlayer(color:GREY)]
        [baseInit(name:Home)(unitsPerTurn:5)(resPerTurn:30)(killPercent:50)(startPlayerId:0)]
        [guiBase(x:100)(y:100)]
        [baseInit(name:Colony)(unitsPerTurn:3)(resPerTurn:5)(killPercent:40)(startPlayerId:0)]
        [guiBase(x:200)(y:100)]
        [baseInit(name:Village)(unitsPerTurn:2)(resPerTurn:2)(killPercent:20)(startPlayerId:1)]
        [guiBase(x:500)(y:100)]
        """;

    /**
     * Player 0 starts with Home, player 1 with Red and Red2, player 2 with Orange, and the neutral
     * player 3 with Middle and Edge; startBases in the AI test mirrors these counts.
     */
    static final String CONTESTED = """
        [game(existing:false)(map:Contested)(playerNo:4)(baseNo:6)(forceNo:0)(maxBaseDist:5)]
        [turn(current:0)(max:30)]
        [playerInit(name:Human)(type:HUMAN)]
        [guiPlayer(color:GREEN)]
        [playerInit(name:AI1)(type:AI_TYPE_A)]
        [guiPlayer(color:RED)]
        [playerInit(name:AI2)(type:AI_TYPE_C)]
        [guiPlayer(color:ORANGE)]
        [playerInit(name:Neutral)(type:NEUTRAL)]
        [guiPlayer(color:GREY)]
        [baseInit(name:Home)(unitsPerTurn:5)(resPerTurn:10)(killPercent:50)(startPlayerId:0)]
        [guiBase(x:100)(y:100)]
        [baseInit(name:Red)(unitsPerTurn:5)(resPerTurn:10)(killPercent:50)(startPlayerId:1)]
        [guiBase(x:600)(y:100)]
        [baseInit(name:Red2)(unitsPerTurn:3)(resPerTurn:8)(killPercent:40)(startPlayerId:1)]
        [guiBase(x:600)(y:300)]
        [baseInit(name:Orange)(unitsPerTurn:5)(resPerTurn:10)(killPercent:50)(startPlayerId:2)]
        [guiBase(x:100)(y:400)]
        [baseInit(name:Middle)(unitsPerTurn:2)(resPerTurn:2)(killPercent:20)(startPlayerId:3)]
        [guiBase(x:350)(y:250)]
        [baseInit(name:Edge)(unitsPerTurn:2)(resPerTurn:2)(killPercent:20)(startPlayerId:3)]
        [guiBase(x:350)(y:450)]
        """;

    @Before
    public void setUp() {
        // This has to run before each test, because the engine's own asserts would otherwise not
        // throw and so could not fail the test.
        Logger.getInstance().setThrowOnAssert(true);
    }

    /**
     * load must come before any other helper, because every call to it sets up the controllers
     * again before the map is parsed.
     */
    static void load(String text) {
        GameController.createInstance();
        GameController.getInstance().initOnce();
        GuiController.create();
        GuiController.getInstance().initOnce();
        GameSerializer.load(new ByteArrayInputStream(text.getBytes()));
    }

    /**
     * The whole game is written into a byte buffer and returned as text, which reload edits and
     * the round-trip test compares.
     */
    static String saved() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GameSerializer.save(out);
        return out.toString();
    }

    /**
     * Saves the game, sets state fields (name, value pairs) of one base in the text, and loads it
     * back.
     */
    static void reload(int baseId, String... fields) {
        // Only lines starting with "[baseState" are counted. Because && short-circuits, n grows
        // only on those lines, so the line at index baseId among them is the base's state. For
        // example, reload(2, "units", "20") turns that line's "(units:…)" into "(units:20)". A
        // field name missing from the line leaves it unchanged. The fields must come in pairs, or
        // fields[k + 1] runs past the array.
        String[] lines = saved().split("\n");
        int n = -1;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().startsWith("[baseState") && ++n == baseId) {
                for (int k = 0; k < fields.length; k += 2) {
                    lines[i] = lines[i].replaceAll("\\(" + fields[k] + ":[^)]*\\)", "(" + fields[k] + ":" + fields[k + 1] + ")");
                }
            }
        }
        load(String.join("\n", lines));
    }

    /**
     * Bases are indexed by their order in the map text, so 0 is Home and 2 is Village in PEACEFUL.
     */
    static Base base(int id) {
        return BaseController.getInstance().getBase(id);
    }

    static Player player(int id) {
        return PlayerController.getInstance().getPlayer(id);
    }

    static void turns(int n) {
        for (int i = 0; i < n; i++) {
            TurnController.getInstance().nextTurn();
        }
    }

    @Test
    public void mapLoadsWithOwnersAndStartBases() {
        // Village belongs to the neutral player 1, player 0 starts with bases 0 and 1, and Home to
        // Village is 4.
        load(PEACEFUL);
        assertEquals(3, BaseController.getInstance().getBaseCount());
        assertEquals("Village", base(2).getName());
        assertEquals(1, base(2).getOwnerId());
        assertEquals(List.of(0, 1), player(0).getStartBaseIds());
        assertEquals(2, player(0).getBaseCount());
        assertEquals(4, BaseController.getInstance().getDistance(base(0), base(2)));
    }

    @Test
    public void activeBasesProduceEachTurnAndNeutralOnesOnlySometimes() {
        load(PEACEFUL);
        turns(2);
        // Two turns at 5 units and 30 resources per turn give 10 and 60.
        assertEquals(10, base(0).getUnits());
        assertEquals(60, base(0).getResources());
        // Neutral bases are active on turn 1 but not on turn 2.
        assertEquals(2, base(2).getUnits());
        // Army produced by the human: 5 + 3 on each turn.
        assertEquals(16, player(0).getUnitsProduced());
        // Production does not make a base a start base again.
        assertEquals(2, player(0).getStartBaseIds().size());
    }

    @Test
    public void forceLeavesItsBaseAndReinforcesTheTarget() {
        load(PEACEFUL);
        turns(1);
        // After one turn Home holds 5 units and 30 resources. Sending 5 units and 20 resources
        // leaves 0 and 10.
        ForceController.getInstance().sendForce(base(0), 5, 20, base(1));
        assertEquals(0, base(0).getUnits());
        assertEquals(10, base(0).getResources());
        assertEquals(1, player(0).getForceCount());
        turns(1);
        // Colony is 1 away, so the force arrives on the next turn. Colony holds its own 3 + 3
        // units plus the 5 that arrive, and 5 + 5 + 20 resources.
        assertEquals(3 + 3 + 5, base(1).getUnits());
        assertEquals(5 + 5 + 20, base(1).getResources());
        assertEquals(0, player(0).getForceCount());
    }

    @Test
    public void strongForceConquersAndWeakForceIsRepelled() {
        load(PEACEFUL);
        turns(1);
        // Each reload loads the whole saved game, so the second call keeps the 100 units set by
        // the first.
        reload(0, "units", "100");
        reload(2, "units", "20");
        ForceController.getInstance().sendForce(base(0), 100, 0, base(2));
        ForceController.getInstance().sendForce(base(1), 1, 0, base(2));
        // Colony is 3 away from Village and Home is 4 away, so the one unit lands on the third
        // turn and the 100 units on the fourth.
        turns(3);
        // The single unit from Colony (3 turns away) arrives first and falls.
        assertEquals(1, base(2).getOwnerId());
        assertEquals(1, player(0).getUnitsLost());
        turns(1);
        assertEquals(0, base(2).getOwnerId());
        assertTrue(base(2).getUnits() > 0);
        assertEquals(3, player(0).getBaseCount());
        assertEquals(1, player(0).getBasesConquered());
        assertEquals(1, player(1).getBasesLost());
        assertFalse(player(1).hasBases());
    }

    @Test
    public void defendersLoseUnitsBeforeFixedUnits() {
        load(PEACEFUL);
        turns(1);
        // Village holds 50 units and 50 fixed units. Three units from Colony land after three
        // turns, do not conquer it, and leave the fixed units untouched.
        reload(2, "units", "50", "fixedUnits", "50");
        ForceController.getInstance().sendForce(base(1), 3, 0, base(2));
        turns(3);
        assertEquals(1, base(2).getOwnerId());
        assertEquals(50, base(2).getFixedUnits());
    }

    @Test
    public void upgradePaysItsCostAndIsRefusedWhenResourcesAreShort() {
        load(PEACEFUL);
        turns(1);
        Base home = base(0);
        // After one turn Home has 30 resources. The upgrade takes 20 of them, leaving 10, and
        // raises production from 5 to 6.
        assertEquals(30, home.getResources());
        assertTrue(home.canUpgradeUnitProduction());
        BaseController.getInstance().upgradeBonusProduction(home);
        assertEquals(10, home.getResources());
        assertEquals(6, home.getProductionPerTurn());
        // The next level costs 40.
        assertFalse(home.canUpgradeUnitProduction());
        assertFalse(home.canUpgradeRadar());
        turns(1);
        // The next turn adds the upgraded 6 units to the 5 already there.
        assertEquals(5 + 6, home.getUnits());
    }

    @Test
    public void fixedUnitsAreBuiltOnlyAsFarAsResourcesPay() {
        load(PEACEFUL);
        turns(1);
        // Five fixed units are asked for, but the 30 resources pay for only 3, which is 10 each,
        // and the resources end at 0.
        BaseController.getInstance().constructFixedUnits(base(0), 5);
        assertEquals(3, base(0).getFixedUnits());
        assertEquals(0, base(0).getResources());
    }

    @Test
    public void chargedNukeDestroysHalfTheTargetsUnits() {
        load(PEACEFUL);
        turns(1);
        // An energy of 90 with a recharge of 10 is one turn short. The next turn brings the charge
        // to 100, and the base is ready.
        reload(0, "directAttckEnergy", "90", "directAttackRechargeLevel", "10");
        reload(2, "units", "40");
        assertFalse(base(0).isNukeReady());
        turns(1);
        assertEquals(100, base(0).getNukeCharge());
        assertTrue(base(0).isNukeReady());
        // The strike halves Village's 40 units to 20. The same 20 count as destroyed for player 0
        // and lost for player 1, and the charge is used up.
        BaseController.getInstance().attackDirectly(base(0), base(2));
        assertEquals(20, base(2).getUnits());
        assertFalse(base(0).isNukeReady());
        assertEquals(20, player(0).getUnitsDestroyed());
        assertEquals(20, player(1).getUnitsLost());
    }

    @Test
    public void radarDetectsForcesWithinItsRange() {
        load(PEACEFUL);
        turns(1);
        // Village's radar range is 2 and Home is 4 away, so the force is not reported after one
        // turn but is reported after the second.
        reload(2, "forceDetectionDistance", "2");
        ForceController.getInstance().sendForce(base(0), 5, 0, base(2));
        turns(1);
        assertTrue(ForceController.getInstance().getDetectedIncomingForces(base(2)).isEmpty());
        assertFalse(base(2).hasIncomingForces());
        turns(1);
        assertEquals(1, ForceController.getInstance().getDetectedIncomingForces(base(2)).size());
        assertTrue(base(2).hasIncomingForces());
        // A base without radar sees nothing.
        assertEquals(null, ForceController.getInstance().getDetectedIncomingForces(base(0)));
    }

    @Test
    public void savedGameLoadsBackToTheSameText() {
        // The round trip needs a saved game whose second save matches the first text exactly,
        // including forces in flight and the turn count of 3.
        load(CONTESTED);
        turns(1);
        ForceController.getInstance().sendForce(base(0), 5, 10, base(4));
        turns(2);
        String first = saved();
        load(first);
        assertEquals(first, saved());
        assertEquals(3, TurnController.getInstance().getCurrentTurn());
    }

    @Test
    public void aiPlayersFightTheGameToItsTurnLimit() {
        load(CONTESTED);
        int[] arrivals = new int[3];
        int[] gameEnds = new int[1];
        BaseController.getInstance().add(new Arrivals(arrivals));
        TurnController.getInstance().addSecond(new GameEnd(gameEnds));
        // Indexed by player id and taken from CONTESTED's startPlayerId values: 1, 2, 1 and 2
        // start bases.
        int[] startBases = {1, 2, 1, 2};

        // Runs until the turn limit in the map (30). After every turn it checks, for each player,
        // that the base count matches the bases it owns, that the start bases never change, and
        // that the force count matches the forces it has sent.
        while (TurnController.getInstance().getCurrentTurn() < TurnController.getInstance().getMaxTurns()) {
            turns(1);
            for (Player p : PlayerController.getInstance().getAllPlayers()) {
                assertEquals(BaseController.getInstance().getBasesOwnedBy(p).size(), p.getBaseCount());
                assertEquals(startBases[p.getId()], p.getStartBaseIds().size());
                assertEquals(p.getForceCount(), ForceController.getInstance().forcesSentBy(p).size());
            }
        }
        assertTrue(player(1).getStats().histForcesSent > 0);
        assertTrue(player(2).getStats().histForcesSent > 0);
        assertTrue(arrivals[0] + arrivals[1] + arrivals[2] > 0);
        // The stop event must reach the listener exactly once over the whole game.
        assertEquals(1, gameEnds[0]);
    }

    /** Counts reinforced, conquered and resisted arrivals. */
    static class Arrivals implements BaseEventListener {
        /**
         * The array is shared with the test, which reads it afterwards: index 0 counts
         * reinforcements, 1 conquests and 2 resisted arrivals. The other callbacks count nothing.
         */
        final int[] counts;

        Arrivals(int[] counts) {
            this.counts = counts;
        }

        public void onBaseReinforced(Base base, Force force) {
            counts[0]++;
        }

        public void onBaseConquered(Base base, BaseState state, Force force) {
            counts[1]++;
        }

        public void onBaseResisted(Base base, BaseState state, Force force) {
            counts[2]++;
        }

        public void onBaseAdded(Base base) { }
        public void onDirectAttack(Base base, Base target, BaseState state) { }
        public void onForceDetected(Base base, Force force) { }
        public void onBaseChanged(Base base) { }
        public void onBaseCaptured(Base base, BaseState state, Force force) { }
        public void onBaseUpdated(Base base, Force force) { }
        public void onBaseRetaken(Base base, BaseState state, Force force) { }
    }

    static class GameEnd implements PlayerListener {
        /**
         * Only onStop counts, into the array the test reads.
         */
        final int[] count;

        GameEnd(int[] count) {
            this.count = count;
        }

        public void onStart() { }
        public void onPlayerWon(Player p) { }

        public void onStop() {
            count[0]++;
        }
    }
}
