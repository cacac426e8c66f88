/*
 * Sets up the two GUI controllers. initOnce creates both singletons and runs their initOnce, and
 * init passes the base list and the player list on to them. initOnce must come first, because the
 * sub-controllers' getInstance returns null until create has run, so calling init earlier would
 * fail.
 */
package com.prinelix.gui;

import com.prinelix.ai.Logger;

import java.util.List;

public class GuiController {
  private static GuiController instance_ = null;
  
  private boolean initializedOnce = false;


  private GuiController() {
    Logger.getInstance().debug("Construction of GuiController.");
  }

  public static void create() {
    instance_ = new GuiController();
  }

  public static GuiController getInstance() {
    return instance_;
  }

  /**
   * Valid only after initOnce. May be called again to reload bases and
   * players.
   */
  public void init(List _bases, List _players) {
    Logger.assertTrue(initializedOnce, "Invalid attempt to call Init " +
                                       "before InitOnce.");
    
    GuiBaseController.getInstance().init(_bases);
    GuiPlayerController.getInstance().init(_players);    
  }
  
  public void initOnce() {
    Logger.assertTrue(!initializedOnce, "Invalid attempt to call InitOnce twice.");
    initializedOnce = true;
    
    // Each singleton must be created before its initOnce is called on getInstance.
    GuiBaseController.create();
    GuiPlayerController.create();
    
    GuiBaseController.getInstance().initOnce();
    GuiPlayerController.getInstance().initOnce();
  }
}
