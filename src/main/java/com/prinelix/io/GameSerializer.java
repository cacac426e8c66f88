/*
 * Reads and writes a whole game as line-based tag text. load reads a game header and a turn line.
 * Then, for each player and for each base, it reads an init line, a GUI line and, when the game is
 * an existing one, a state line. For existing games it also reads a data line and a state line for
 * each force. load then builds a step distance table from the base positions and hands everything
 * to GameController and GuiController. save writes the same layout from the live controllers, and
 * an IOException in either direction is reported as fatal through Logger.
 */
package com.prinelix.io;

import com.prinelix.ai.Base;
import com.prinelix.ai.BaseController;
import com.prinelix.ai.BaseInit;
import com.prinelix.ai.BaseState;
import com.prinelix.ai.Force;
import com.prinelix.ai.ForceController;
import com.prinelix.ai.ForceInit;
import com.prinelix.ai.ForceState;
import com.prinelix.ai.GameController;
import com.prinelix.ai.Logger;
import com.prinelix.ai.Player;
import com.prinelix.ai.PlayerController;
import com.prinelix.ai.PlayerInit;
import com.prinelix.ai.PlayerState;
import com.prinelix.ai.TurnController;
import com.prinelix.gui.BaseEntry;
import com.prinelix.gui.GuiBase;
import com.prinelix.gui.GuiBaseController;
import com.prinelix.gui.GuiController;
import com.prinelix.gui.GuiPlayer;
import com.prinelix.gui.GuiPlayerController;
import com.prinelix.gui.PlayerEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameSerializer {
    /**
     * Returns the next line trimmed, skipping blank lines and lines that start with #. A # after
     * content on the same line stays part of the line. The assertion reports a file that ends
     * before every expected line has been read.
     */
    private static String readNonEmptyLine(BufferedReader _reader) 
            throws IOException {
        String result;
        do {
            result = _reader.readLine();    
            Logger.assertTrue(result != null, "Unexpected end of map file.");
            result = result.trim();
            
            // skip comment
            if(result.startsWith("#")) result = "";
        } while (result.length() == 0);
        
        return result;
    }
    
    public static void load(InputStream _stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(_stream));
        
        try {
            // TagReader reads fields one after another, never by name, so the header fields must
            // appear in exactly this order.
            TagReader t = new TagReader("game", readNonEmptyLine(reader));
            
            // existing marks a saved game; state lines and force lines are read only when it is
            // true.
            boolean existing = t.readBoolean("existing");
            String mapName = t.readString("map");
            int playerNo = t.readInt("playerNo");
            int baseNo = t.readInt("baseNo");
            int forceNo = t.readInt("forceNo");
            int maxDistance = t.readInt("maxBaseDist");
            t.expectClose();
            
            t = new TagReader("turn", readNonEmptyLine(reader));
            int currentTurn = t.readInt("current");
            int maxTurns = t.readInt("max");
            t.expectClose();
            
            List genericPlayers = new ArrayList();
            List guiPlayers = new ArrayList();
            List genericBases = new ArrayList();
            List guiBases = new ArrayList();
            // For a new map the state and force lists stay null and are passed to GameController
            // as null.
            List baseStates = null;
            if(existing) baseStates = new ArrayList();
            
            List playerStates = null;
            if(existing) playerStates = new ArrayList();
            
            List forces = null;
            if(existing) forces = new ArrayList();
            
            List forceStates = null;
            if(existing) forceStates = new ArrayList();
            
            // players
            for(int i = 0; i < playerNo; i++) {
                // Each player takes two or three consecutive lines in a fixed order. The loop
                // index becomes the player id, so ids follow file order from 0, matching the index
                // lookups in the GUI controllers.
                genericPlayers.add(new PlayerInit(i, readNonEmptyLine(reader)));
                guiPlayers.add(new GuiPlayer(i, readNonEmptyLine(reader)));
                if(existing) playerStates.add(new PlayerState(readNonEmptyLine(reader)));
            }
            
            Logger.getInstance().info("Loaded " + playerNo + " players.");
            
            // bases
            for(int i = 0; i < baseNo; i++) {
                // Bases follow the same pattern as players: an init line, a GUI line and, for an
                // existing game, a state line, with the id taken from file order.
                genericBases.add(new BaseInit(i, readNonEmptyLine(reader)));
                guiBases.add(new GuiBase(i, readNonEmptyLine(reader)));
                if(existing) baseStates.add(new BaseState(readNonEmptyLine(reader)));
            }
        
            Logger.getInstance().info("Loaded " + baseNo + " bases.");
            
            // forces
            if(existing) {
                // forceNo is read for every file but used only here, so a new map skips forces
                // entirely.
                for(int i = 0; i < forceNo; i++) {
                    forces.add(new ForceInit(readNonEmptyLine(reader)));
                    forceStates.add(new ForceState(readNonEmptyLine(reader)));
                }
                
                Logger.getInstance().info("Loaded " + forceNo + " forces.");
            }

            // distance table
            int[][] distances = computeDistances(guiBases, maxDistance);
            
            // Distances come from the GUI positions, so the table is built after all base lines
            // have been read and before this call consumes it.
            GameController.getInstance().init(distances, genericBases, baseStates,
                    genericPlayers, playerStates, forces, forceStates, currentTurn,
                    maxTurns, mapName);
            // GuiController.create and initOnce must have run before load; otherwise getInstance
            // is null here or the init assertion fires.
            GuiController.getInstance().init(guiBases, guiPlayers);
            
            // Closing the reader also closes _stream.
            reader.close();
            Logger.getInstance().info("Loading of game data was sucessful.");
        } catch(IOException e) {
            Logger.getInstance().fatal("Error loading game: " + e.getMessage());
        }
    }
    
    public static void save(OutputStream _stream) {
        try {
            // Uses the platform default charset, as does the InputStreamReader in load.
            OutputStreamWriter writer = new OutputStreamWriter(_stream);
            
            TagWriter t = new TagWriter("game");
            // existing is always written as true, so a saved file always carries state lines and
            // force lines.
            t.writeBoolean("existing", true);
            t.writeString("map", GameController.getInstance().getGameName());
            // These counts must match the lines written below, because load loops exactly that
            // many times per section.
            t.writeInt("playerNo", PlayerController.getInstance().getPlayerCount());
            t.writeInt("baseNo", BaseController.getInstance().getBaseCount());
            t.writeInt("forceNo", ForceController.getInstance().forceCount());
            t.writeInt("maxBaseDist", BaseController.getInstance().getMaxDistance());
            writeLine(writer, t.finish());
            
            t = new TagWriter("turn");
            t.writeInt("current", TurnController.getInstance().getCurrentTurn());
            t.writeInt("max", TurnController.getInstance().getMaxTurns());
            writeLine(writer, t.finish());
            
            // Blank lines and the four-space indents are only for layout: readNonEmptyLine skips
            // blank lines and trims each line it reads.
            writeBlankLine(writer);
            
            for(Iterator it = PlayerController.getInstance().getAllPlayers().iterator(); it.hasNext(); ) {
                Player player = (Player) it.next();
                // Finds the GUI entry by the player's id, which must equal its position in the GUI
                // list loaded earlier.
                PlayerEntry guiPlayer = GuiPlayerController.getInstance().getPlayerEntryOf(player);
                
                // The line order matches load: init line, then GUI line, then state line.
                writeLine(writer, player.getInfo().serialize());
                writeLine(writer, "    " + guiPlayer.getPlayer().serialize());
                writeLine(writer, "    " + player.getStats().serialize());
            }

            writeBlankLine(writer);
            
            Logger.getInstance().info("Saved " + PlayerController.getInstance().getPlayerCount() + " players.");
            
            for(Iterator it = BaseController.getInstance().getBases().iterator(); it.hasNext(); ) {
                Base base = (Base) it.next();
                // Bases are matched to their GUI entries by id, just as players are above.
                BaseEntry guiBase = GuiBaseController.getInstance().getBaseEntryOf(base);
                
                writeLine(writer, base.getInit().serialize());
                writeLine(writer, "    " + guiBase.getBase().serialize());
                writeLine(writer, "    " + base.getState().serialize());
            }
            
            Logger.getInstance().info("Saved " + BaseController.getInstance().getBaseCount() + " bases.");

            writeBlankLine(writer);
            
            for(Iterator it = ForceController.getInstance().getForces().iterator(); it.hasNext(); ) {
                Force force = (Force) it.next();

                // Each force writes its data line and then its state line, the order load reads
                // them back.
                writeLine(writer, force.getData().serialize());
                writeLine(writer, "    " + force.getState().serialize());
            }

            Logger.getInstance().info("Saved " + ForceController.getInstance().forceCount() + " forces.");
            
            // Closing the writer flushes the buffered text and also closes _stream.
            writer.close();
            
            Logger.getInstance().info("Saving of game data was sucessful.");
        } catch(IOException e) {
            Logger.getInstance().fatal("Error saving game: " + e.getMessage());
            try {
                // A write failed before the close above, so _stream is closed here.
                _stream.close();
            } catch(IOException closeError) {
            }
        }
        
    }
    
    private static void writeBlankLine(OutputStreamWriter _writer) 
    	throws IOException {
        writeLine(_writer, "");
    }
    
    /**
     * Writes \n as the line end on every platform, which BufferedReader.readLine in load accepts.
     */
    private static void writeLine(OutputStreamWriter _writer, String _line)
        throws IOException {
        _writer.write(_line + "\n");
    }
    
    /**
     * Builds a symmetric table of whole-step distances. Raw Euclidean distances between base
     * positions are scaled so that the largest pair becomes _maxDistance steps. Each value is
     * rounded to the nearest step, with a minimum of 1 step between distinct bases. For example,
     * bases at (0,0), (3,4) and (6,8) with _maxDistance 5 give raw distances 5, 10 and 5. The step
     * size is then 2, so 10 becomes 5 steps and 5/2 = 2.5 rounds to 3.
     */
    protected static int[][] computeDistances(List _bases, int _maxDistance) {
        double[][] rawDistances = new double[_bases.size()][_bases.size()];
        
        for(int i = 0; i < _bases.size(); i++) {
            // j starts at i, so each pair is computed once and mirrored into the other half.
            for(int j = i; j < _bases.size(); j++) {
                if(i == j) {
                    rawDistances[i][j] = 0;
                } else {
                    // compute pythagorean distance
                    int diffX = Math.abs(((GuiBase) _bases.get(i)).x - ((GuiBase) _bases.get(j)).x);
                    int diffY = Math.abs(((GuiBase) _bases.get(i)).y - ((GuiBase) _bases.get(j)).y);
                    rawDistances[i][j] = Math.sqrt((diffX * diffX) + (diffY * diffY));
                    rawDistances[j][i] = rawDistances[i][j];
                }
            }
        }
        
        double maxDistance = Double.MIN_VALUE;
        double minDistance = Double.MAX_VALUE;
        
        for(int i = 0; i < _bases.size(); i++) {
            for(int j = i; j < _bases.size(); j++) {
                // Only the largest raw distance feeds the step size below; the diagonal zeros
                // never exceed a positive distance.
                if(rawDistances[i][j] > maxDistance) {
                    maxDistance = rawDistances[i][j];
                }

                if(rawDistances[i][j] < minDistance && rawDistances[i][j] > 0) {
                    minDistance = rawDistances[i][j];
                }
            }
        }
        
        // scale so that the largest distance maps to _maxDistance steps
        double distanceStep = maxDistance / _maxDistance;

        int[][] result = new int[_bases.size()][_bases.size()];
                
        for(int i = 0; i < _bases.size(); i++) {
            for(int j = i; j < _bases.size(); j++) {
                int steps;
                
                if(i == j) {
                    steps = 0;
                } else {
                    // Rounding can give 0 for bases that coincide or sit very close together;
                    // forcing 1 keeps distinct bases at least one step apart.
                    steps = (int) Math.round(rawDistances[i][j] / distanceStep);
                    if(steps == 0) steps = 1;
                }
                
                result[i][j] = steps;
                result[j][i] = steps;
            }
        }
        
        return result;
    }

}
