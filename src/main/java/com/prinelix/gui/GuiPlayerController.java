/*
 * Singleton registry of PlayerEntry wrappers for the GUI, indexed by player id. create builds the
 * instance and initOnce must run once. After that, init fills the list from GuiPlayer objects and
 * may be repeated. Each lookup asserts that init has run. findGamePlayer connects an entry to the
 * game Player with the same id through PlayerController.
 */
package com.prinelix.gui;

import com.prinelix.ai.Logger;
import com.prinelix.ai.Player;
import com.prinelix.ai.PlayerController;

import java.util.ArrayList;
import java.util.List;

public class GuiPlayerController {
  private static GuiPlayerController instance_ = null;

  private List<PlayerEntry> players_ = new ArrayList<PlayerEntry>();
  
  private boolean initialized = false;
  private boolean initializedOnce = false;
  
  
  private GuiPlayerController() {
    Logger.getInstance().debug("Construction of GuiPlayerController.");
  }
  
  static void create() {
    instance_ = new GuiPlayerController();
  }
  
  public static GuiPlayerController getInstance() {
    return instance_;
  }
    
  public Player findGamePlayer(PlayerEntry _player) {
    Logger.assertTrue(initialized, "GuiPlayerController is not inited.");
    
    return PlayerController.getInstance().getPlayer(_player.getId());
  }
  
  /**
   * The id is used directly as a list index, so player ids must run 0..n-1 in the order that init
   * added them.
   */
  public PlayerEntry getPlayerEntry(int _id) {
    Logger.assertTrue(initialized, "GuiPlayerController is not inited.");
    
    Logger.assertTrue(_id >= 0 && _id < players_.size(), 
        "Have GUI players for player with ID between 0 and " + (players_.size()-1) 
        + " but got " + _id);
    
    return players_.get(_id);
  }
  
  public PlayerEntry getPlayerEntryOf(Player _player) {
      Logger.assertTrue(initialized, "GuiPlayerController is not inited.");
      
      return getPlayerEntry(_player.getId());
  }
  
  void init(List _players) {
    Logger.assertTrue(initializedOnce, "Invalid attempt to call Init " +
    "before InitOnce.");
    initialized = true;
    
    // Clearing lets a second init replace the players rather than append to them.
    players_.clear();
    
    for (int i = 0; i < _players.size(); i++) {
      final GuiPlayer guiPlayer = (GuiPlayer) _players.get(i);
      players_.add(new PlayerEntry(guiPlayer));
    }
  }

  void initOnce() {
    Logger.assertTrue(!initializedOnce, "Invalid attempt to call InitOnce twice.");
    initializedOnce = true;
  }
  
  /**
   * Returns the live internal list, not a copy.
   */
  public List<PlayerEntry> getPlayers() {
    Logger.assertTrue(initialized, "GuiPlayerController is not inited.");
    return players_;
  }
}
