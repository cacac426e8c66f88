/*
 * Singleton registry of BaseEntry wrappers for the GUI, indexed by base id. create builds the
 * instance and initOnce must run once. After that, init fills the list from GuiBase objects and
 * may be called again to reload. Each lookup asserts that init has run. getGameBase and getPlayer
 * connect a GUI entry to the game Base with the same id through BaseController, and from there to
 * its owner's PlayerEntry.
 */
package com.prinelix.gui;

import com.prinelix.ai.Base;
import com.prinelix.ai.BaseController;
import com.prinelix.ai.Logger;

import java.util.ArrayList;
import java.util.List;

public class GuiBaseController {
  private static GuiBaseController instance_ = null;

  private List bases_ = new ArrayList();  
  
  private boolean initialized = false;
  private boolean initializedOnce = false;
  
  
  private GuiBaseController() {
    Logger.getInstance().debug("Construction of GuiBaseController.");
  }
  
  static void create() {
    instance_ = new GuiBaseController();
  }
  
  public static GuiBaseController getInstance() {
    return instance_;
  }
    
  public Base getGameBase(BaseEntry _base) {
    Logger.assertTrue(initialized, "GuiBaseController is not inited.");
    
    return BaseController.getInstance().getBase(_base.getId());
  }
  
  /**
   * The id is used directly as a list index, so base ids must run 0..n-1 in the same order that
   * init added them.
   */
  public BaseEntry getBase(int _id) {
    Logger.assertTrue(initialized, "GuiBaseController is not inited.");
    
    Logger.assertTrue(_id >= 0 && _id < bases_.size(), 
        "Expected baseID between 0 and " + (bases_.size()-1) + " but got " + _id);
    
    return (BaseEntry) bases_.get(_id);
  }
  
  public BaseEntry getBaseEntryOf(Base _base) {
    Logger.assertTrue(initialized, "GuiBaseController is not inited.");
    
    return getBase(_base.getId());
  }
  
  public PlayerEntry getPlayer(BaseEntry _base) {
    Base base = getGameBase(_base);
    return GuiPlayerController.getInstance().getPlayerEntry(base.getOwnerId());
  }
  
  void init(List _bases) {
    Logger.assertTrue(initializedOnce, "Invalid attempt to call Init " +
                                       "before InitOnce.");
    initialized = true;

    // Clearing first lets a reload drop entries from an earlier map instead of appending to them.
    bases_.clear();
    
    for (int i = 0; i < _bases.size(); i++) {
      final GuiBase guiBase = (GuiBase) _bases.get(i);
      bases_.add(new BaseEntry(guiBase));
    }
  }
  
  void initOnce() {
    Logger.assertTrue(!initializedOnce, "Invalid attempt to call InitOnce twice.");
    initializedOnce = true;
  }
  
  /**
   * Returns the internal list itself, so any change the caller makes reaches the controller.
   */
  public List getBases() {
    Logger.assertTrue(initialized, "GuiBaseController is not inited.");
    return bases_;
  }
}
