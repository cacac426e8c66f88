package com.prinelix.ageofai;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinelix.ai.AsyncLogSink;
import com.prinelix.ai.GameController;
import com.prinelix.ai.LogLevel;
import com.prinelix.ai.Logger;
import com.prinelix.ai.TurnController;
import com.prinelix.gui.GuiController;
import com.prinelix.io.GameSerializer;
import com.prinelix.extended.IndentSpan;
import com.prinelix.preferences.PrefKeys;
import com.prinelix.preferences.PrefSaver;
import com.prinelix.preferences.TriState;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class AgeOfAIActivity extends Activity {
	
  /**
   * Checked in onContentChanged. While true, each new content posts GameStartTask.
   */
  boolean gameStarted = false;
  boolean resumingSavedGame = false;
  boolean menuFlag = false;
  /**
   * False until the first language save. It gates back on the language screen and decides where
   * doSaveLanguage navigates.
   */
  boolean languageSaved = false;
  TouchZoomListener controller;
  
  /**
   * Initialize controllers, logging and preferences and show the first screen
   */
	@Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Controllers are initialized before GameScreen and MapOverlayRenderer are bound to this
    // activity.
    try{
      GameController.createInstance();
      GameController.getInstance().initOnce();
      GuiController.create();
      GuiController.getInstance().initOnce();
      GameScreen.getInstance().init(this, this);
      MapOverlayRenderer.getInstance().setActivity(this);
	    Tracker.getInstance().flush();
	    initLogging();
      // PrefSaver must be initialized before any load or save below. Everything before this line
      // runs without preferences.
      PrefSaver.init(this.getApplicationContext());
      slideLeftToRight();
      
      // "goldfish" is the hardware name reported by the standard Android emulator. Only there is
      // the crash handler left out.
      if (!"goldfish".equals(Build.HARDWARE)){
    	  installCrashHandler();
      }
      
      // This must follow initLogging, since it writes through AsyncLogSink.
      logScreenDensity();
      
      String selectedLanguage = (String)PrefSaver.getInstance().load(PrefKeys.selectedLang);
      // A null or empty preference marks the first launch. The language screen is shown with "en"
      // stored and applied as the default, and languageSaved stays false so back is blocked
      // there.
      if (selectedLanguage == null || "".equals(selectedLanguage)){
        languageSaved = false;
    	  setContentView(R.layout.settings_language);
        PrefSaver.getInstance().save(PrefKeys.selectedLang, "en");
        setLocale("en");
        updateLanguageCheckmarks();
        GameScreen.getInstance().showHelpScroll();
      }else{
        setLocale(selectedLanguage);
        GameScreen.getInstance().showMainMenu();
      }
      
      String selectedMap = (String)PrefSaver.getInstance().load(PrefKeys.selectedMap);
      // A missing map size defaults to "SMALL", one of the three values doShowMapSettings
      // recognizes.
      if (selectedMap == null || "".equals(selectedMap)){
	      PrefSaver.getInstance().save(PrefKeys.selectedMap, "SMALL");
      }
      
    }catch(Throwable t){
    }
  }
  
  @Override
  protected void onDestroy() {
	  AsyncLogSink.activate();
	  super.onDestroy();
  }
  
	@Override
  public void onWindowFocusChanged(boolean hasFocus){
	  super.onWindowFocusChanged(hasFocus);
  }
  
  /**
   * Install custom unhandled exception handler to log the information
   */
  private void installCrashHandler(){
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
  }

  /**
   * Initialize logging support asynchronously
   */
  private void initLogging(){
    try{
      // The sink is created before it is attached to Logger. Failures are only printed, and
      // start-up continues.
      AsyncLogSink.init();
      Logger.getInstance().setSink( AsyncLogSink.getInstance());
      Logger.getInstance().setLevel(LogLevel.ERROR);
      Logger.getInstance().setThrowOnAssert(false);
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }
  
  /**
   * Set the locale by given language code
   * @param lang
   */
  private void setLocale(String lang) {
    // Locale.setDefault changes the default for the whole process, not just this activity.
    Locale locale = new Locale(lang);
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.locale = locale;
    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
  }
  
  /**
   * Hide the game panels and refresh the layout
   */
  final void hideGamePanels(){
    GameScreen.getInstance().setFleetControlsVisible(View.GONE);
    GameScreen.getInstance().setDetailsVisibility(View.GONE);
    GameScreen.getInstance().setSendDosPanelVisibility(View.GONE);
    GameScreen.getInstance().resizeBottomBar();
  }
  
  /**
   * Handle click on the 'next-turn' button
   * @param view - the clicked view
   */
  public void doNextTurn(View view){
  	// Every Throwable in a click handler is caught and dropped, so a failure leaves the screen as
  	// far as it got.
  	try{
  		Logger.getInstance().verbose("Doing next turn");
  		// An unset preference counts as enabled, so the confirmation is shown until the user
  		// switches it off.
  		TriState confirmNoOrders = (TriState)PrefSaver.getInstance().load(PrefKeys.confirmNoOrders);
        if(!GameScreen.getInstance().hasActedThisTurn() &&
           (confirmNoOrders.isTrue() || confirmNoOrders.isNotSet())){
        	MainScreen.getInstance().showNoOrdersConfirmation(this, this);
        }else{
    	  GameScreen.getInstance().nextTurn();
        }
  	}catch(Throwable t){
  	}
  }
  
	@Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main_layout, menu);
    return true;
  }
  
  /**
   * This hook is called once the content has been changed
   */
  @Override
  public void onContentChanged(){
    super.onContentChanged();
    try{
    	// Only the in-game layout is expected here once a game has started. post() queues the task
    	// on the main thread, so it runs after the new content is attached rather than inside the
    	// setContentView call.
    	if (gameStarted){
				final View mainFrame = getWindow().getDecorView().findViewById(R.id.frameLayout_MainFrame);
				mainFrame.post(new GameStartTask(AgeOfAIActivity.this, this, mainFrame)); 
    	}
    }catch(Throwable t){
    }
  }
	
	/**
	 * Start the game. If mapId = -1 the tutorial map is loaded, otherwise the raw resource with the given id.
	 * @param mapId
	 */
	void startGame(int mapId){
		try{
  		AsyncLogSink.getInstance().write("Starting game...");
        GameScreen.getInstance().resetState();
        GameScreen.getInstance().clearEvents();
        // gameStarted must be true before setContentView on the next line. setContentView triggers
        // onContentChanged, and that hook posts GameStartTask only while this flag is set.
        gameStarted = true;
        resumingSavedGame = false;
        setContentView(R.layout.main_layout);
        GameScreen.getInstance().showNextTurnButton();
        GameScreen.getInstance().hideExitButton();
        GameScreen.getInstance().resetFleetsButton();
        GameScreen.getInstance().resetAllFleetsButton();
        GameScreen.getInstance().showMainLayout();
        // -1 selects the tutorial map. Any other value is taken as a raw resource id and opened in
        // place of the tutorial stream.
        InputStream s = getResources().openRawResource(mapId != -1 ? mapId : R.raw.tutorial); //that is default
        if (mapId != -1){
        	// The game-over flag is cleared and the map saved only for non-tutorial games.
        	GameScreen.getInstance().saveGameOverFlag(false);
        }
        GameSerializer.load(s); //deserialize the selected map
        // The first turn is advanced before the turn number is read, so the label shows the turn
        // after nextTurn.
        TurnController.getInstance().nextTurn();
        GameScreen.getInstance().showTurnNumber(TurnController.getInstance().getCurrentTurn());
        GameScreen.getInstance().showHint(getString(R.string.hint_click_city_or_next));
        GameScreen.getInstance().showTopBarBases();
        GameScreen.getInstance().updateAllFleetsButton();
        if (mapId != -1) GameScreen.getInstance().saveMap();
		}catch(Throwable t){
    }
	}
	
	/**
	 * Handle click on 'next' in the tutorial
	 * @param view
	 */
	public void doNextForTutorial(View view){
  	try{
  		Logger.getInstance().verbose("Do next turn for tutorial");
  		TutorialManager.getInstance().onSimpleTutorialEvent(1);
  		TutorialManager.getInstance().onAdvancedTutorialEvent(1);
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle click on 'build fixed forces' button
	 * @param view
	 */
	public void doBuildFixedForces(View view){
  	try{
  		MainScreen.getInstance().showConfirmation(this, this, 9);
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle click on button 'upgrade defence : decrease strength'
	 * @param view
	 */
	public void doUpgradeDefenceDecreaseStrength(View view){
  	try{
  		MainScreen.getInstance().showConfirmation(this, this, 6);
  	}catch(Throwable t){
  	}  
	}

	/**
	 * Handle click on button 'upgrade defence : decrease units'
	 * @param view
	 */
	public void doUpgradeDefenceDecreaseUnits(View view){
  	try{
  		MainScreen.getInstance().showConfirmation(this, this, 5);
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle click on button 'upgrade production of units'
	 * @param view
	 */
	public void doUpgradeProductionOfUnitsForBase(View view){
  	try{
  		MainScreen.getInstance().showConfirmation(this, this, 3);
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle click on button 'upgrade production of resources'
	 * @param view
	 */
	public void doUpgradeProductionOfResourcesForBase(View view){
  	try{
  		MainScreen.getInstance().showConfirmation(this, this, 4);
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle click on button 'upgrade radar'
	 * @param view
	 */
	public void doUpgradeRadar(View view){
  	try{
  	  	MainScreen.getInstance().showConfirmation(this, this, 7);
  	  	TutorialManager.getInstance().onAdvancedTutorialEvent(23);
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle click on show radar details button
	 * @param view
	 */
	public void doShowRadarDetails(View view){
  	try{
  		GameScreen.getInstance().doShowRadarDetails();
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle click on show defence details button
	 * @param view
	 */
	public void doShowDefenceDetails(View view){
  	try{
  		GameScreen.getInstance().doShowDefenceDetails();
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle click on show units details button
	 * @param view
	 */
	public void doShowUnitsDetail(View view){
  	try{
  		GameScreen.getInstance().doShowUnitsDetail();
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle click on upgrade dos button
	 * @param view
	 */
	public void doUpgradeDos(View view){
  	try{
  		MainScreen.getInstance().showConfirmation(this, this, 8);
  		TutorialManager.getInstance().onAdvancedTutorialEvent(24);
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle click on show Dos details button
	 * @param view
	 */
	public void doShowDosDetails(View view){
  	try{
  		GameScreen.getInstance().showNukeDetails();
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle click on show resources details button
	 * @param view
	 */
	public void doShowResourcesDetails(View view){
  	try{
  		GameScreen.getInstance().doShowResourcesDetails();
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle slide from left to right animation for the current view
	 */
  public void slideLeftToRight(){
  		ViewGroup currentView = (ViewGroup) findViewById(R.id.generalLayout);
  		// Layouts without a generalLayout view are shown without animation.
  		if (currentView != null){
          Animation animation = AnimationUtils.loadAnimation(this, R.anim.left_to_right_anim);
          currentView.startAnimation(animation);
  		}
  }
  
  /**
   * Handle slide from right to left animation for the current view
   */
  public void slideRightToLeft(){
  		ViewGroup currentView = (ViewGroup) findViewById(R.id.generalLayout);
  		// Layouts without a generalLayout view are shown without animation.
  		if (currentView != null){
          Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_to_left_anim);
          currentView.startAnimation(animation);
  		}
  }
	
	/**
	 * Perform 'back' action.<br>
	 * Depending on where you are, you can be taken back to different places.
	 */
	@Override
	public void onBackPressed(){
  	try{
  		final ViewGroup currentView = (ViewGroup) findViewById(android.R.id.content);
  		// The first child of android.R.id.content is the root of the layout last passed to
  		// setContentView. Its id decides where back leads.
  		if (currentView != null && currentView.getChildAt(0) != null){
    		int viewId = currentView.getChildAt(0).getId();
    		switch (viewId){
    			case R.id.frameLayout_MainFrame:{
    				// Inside a game, back asks whether to end the game instead of leaving
    				// directly.
    				MainScreen.getInstance().showConfirmation(this, this, 2);
    			}break; // end current game
    			case R.id.linearLayout_mainMenu:{
    				MainScreen.getInstance().showConfirmation(this, this, 1);
    			}break; // end program by answering question
    			case R.id.linearLayout_gamesMenu:{
    				GameScreen.getInstance().showMainMenu();
    				slideLeftToRight();
    			}break; // go to the main menu
    			case R.id.linearLayout_hallOfFame:{
    				setContentView(R.layout.games_menu);
    				updateResumeButton();
    				slideLeftToRight();
    			}break; // go to the game menu
    			case R.id.linearLayout_newGamePredefinedMaps:{
    				setContentView(R.layout.games_menu);
    				updateResumeButton();
    				slideLeftToRight();
    			}break; // go to the game menu
    			case R.id.linearLayout_newGameSettings:{
    				setContentView(R.layout.games_menu);
    				updateResumeButton();
    				slideLeftToRight();
    			}break; // go to the game menu
    			case R.id.linearLayout_settingsMapMenu:{
  				setContentView(R.layout.settings_menu);
  				slideLeftToRight();
  				updateLanguageButton();
    			}break; // go to the settings
    			case R.id.linearLayout_settingsMenu:{
    				GameScreen.getInstance().showMainMenu();
    				slideLeftToRight();
    			}break; // go to the main menu
    			case R.id.linearLayout_language:{
    				// Back is ignored on the language screen until a language has been confirmed
    				// once through doSaveLanguage. On first launch the user cannot leave it with
    				// back.
    				if (languageSaved){
    					setContentView(R.layout.settings_menu); 
    					updateLanguageButton();
    					slideLeftToRight();
    				}
    			}break; // go to the settings
    			case R.id.linearLayout_all_aoai:{
    				GameScreen.getInstance().showMainMenu();
    				slideRightToLeft();
    			} 	break;
    			case R.id.linearLayout_unlock_maps:{
    				GameScreen.getInstance().showMainMenu();
    				slideLeftToRight();
    			} 	break;
    			case R.id.linearLayout_help:{
    				GameScreen.getInstance().showMainMenu();
    				slideLeftToRight();
    			}	break;
    			case R.id.linearLayout_about:{
    				GameScreen.getInstance().showMainMenu();
    				slideRightToLeft();
    			}	break;
    			case R.id.linearLayout_feedback:{
    				GameScreen.getInstance().showMainMenu();
    				slideLeftToRight();
    			}	break;
    			case R.id.linearLayout_help_chapter: {
    				doBackToHelp(null);
    			}	break;
    			case R.id.linearLayout_feedback_i_like_it: {
    				setContentView(R.layout.feedback);
    				slideLeftToRight();
    			}	break;
    			case R.id.linearLayout_feedback_i_dont_like_it: {
    				setContentView(R.layout.feedback);
    				slideLeftToRight();
    			}	break;
    			// Unlisted screens return to the main menu.
    			default: {
    				GameScreen.getInstance().showMainMenu();
    				slideLeftToRight();
    			}	break;
    		}
  		}
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle click on the 'Cancel Send' button
	 * @param view - the clicked view
	 */
	public void doCancelSendTo(View view){
  	try{
        GameScreen.getInstance().showHint(getString(R.string.hint_to_select_an_action));
  		GameScreen.getInstance().setSendingTroops(false);
        GameScreen.getInstance().showSendButton();
        GameScreen.getInstance().updateSendButtons();
        GameScreen.getInstance().hideCancelSend();
        // The city highlight is redrawn only when a base is selected.
        if (GameScreen.getInstance().getSelectedBase() != null){
        	MapOverlayRenderer.getInstance().showSelectedCity(GameScreen.getInstance().getSelectedBase());
        }
  		TutorialManager.getInstance().onSimpleTutorialEvent(21);
  		TutorialManager.getInstance().onAdvancedTutorialEvent(21);
  	}catch(Throwable t){
  	}
	}
	
	/**
	 * Handle click on the 'Cancel Send Nuke' button
	 * @param view - the clicked view
	 */
	public void doCancelSendNukeTo(View view){
  	try{
        GameScreen.getInstance().showHint(getString(R.string.hint_to_select_an_action));
  		GameScreen.getInstance().setSendingDos(false);
        GameScreen.getInstance().showSendButton();
        GameScreen.getInstance().updateSendButtons();
        GameScreen.getInstance().hideCancelNuke();
        GameScreen.getInstance().cancelDosSending();
  		TutorialManager.getInstance().onAdvancedTutorialEvent(34);
  	}catch(Throwable t){
  	}
	}
	
	/**
	 * Handle click on the 'skip all' button
	 * @param view - the clicked view
	 */
	public void doSkipAll(View view){
  	try{
  		GameScreen.getInstance().skipAll();
  	}catch(Throwable t){
  	}
	}
	
	/**
	 * Handle click on the 'skip one' button
	 * @param view - the clicked view
	 */
	public void doSkipOne(View view){
  	try{
  		GameScreen.getInstance().skipOne();
  	}catch(Throwable t){
  	}
	}
	
	/**
	 * Handle click on the 'Send To' button
	 * @param view - the clicked view
	 */
	public void doSendTo(View view){
  	try{
        GameScreen.getInstance().showHint(getString(R.string.hint_to_select_city_to_attack_reinforce));
  		GameScreen.getInstance().setSendingTroops(true);
        GameScreen.getInstance().hideSendButton();
        GameScreen.getInstance().hideNukeButton();
        GameScreen.getInstance().showCancelSend();
        MapOverlayRenderer.getInstance().hideOverlay(false);
        // The route preview is drawn only when a base is selected.
        if (GameScreen.getInstance().getSelectedBase() != null){
        	MapOverlayRenderer.getInstance().drawSelectedCity(GameScreen.getInstance().getSelectedBase(), 
        													   MapOverlayRenderer.getInstance().getCityColor(GameScreen.getInstance().getSelectedBase()), 
        													   false);
        }
  		TutorialManager.getInstance().onSimpleTutorialEvent(4);
  		TutorialManager.getInstance().onAdvancedTutorialEvent(4);
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle click on the 'Send Nuke To' button
	 * @param view - the clicked view
	 */
	public void doSendNukeTo(View view){
  	try{
        GameScreen.getInstance().showHint(getString(R.string.hint_to_select_city_to_nuke));
  		GameScreen.getInstance().setSendingDos(true);
        GameScreen.getInstance().hideSendButton();
        GameScreen.getInstance().hideNukeButton();
        GameScreen.getInstance().showCancelNuke();
        MapOverlayRenderer.getInstance().hideOverlay(false);
        // The nuke preview is drawn only when a base is selected.
        if (GameScreen.getInstance().getSelectedBase() != null){
        	MapOverlayRenderer.getInstance().drawSelectedCity(GameScreen.getInstance().getSelectedBase(), 
        													   MapOverlayRenderer.getInstance().getCityColor(GameScreen.getInstance().getSelectedBase()), 
        													   false);
        }
  		TutorialManager.getInstance().onSimpleTutorialEvent(28);
  		TutorialManager.getInstance().onAdvancedTutorialEvent(28);
  	}catch(Throwable t){
  	}  
	}
	
	/**
	 * Handle click on the 'Start Simple Tutorial' button
	 * @param v - the clicked view
	 */
  public void doStartSimpleTutorial(View v){
  	try{
  		Logger.getInstance().verbose("Starting simple tutorial");
	    // Stored before starting, so doOpenNewPredefinedGame no longer asks about the simple
	    // tutorial.
	    PrefSaver.getInstance().saveBool(PrefKeys.wasAskedForSimpleTutorial, true);
	    // true with 0 here, true with 1 in doStartAdvancedTutorial.
	    TutorialManager.getInstance().start(this, true, 0);
	    
	    setContentView(R.layout.loading);
	    // StartSoundTask starts the tutorial game; it is posted so the loading layout is shown first.
	    final View loadingLayout = getWindow().getDecorView().findViewById(R.id.generalLayout);
		loadingLayout.post(new StartSoundTask(AgeOfAIActivity.this));
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle click on the 'Start Advanced Tutorial' button
   * @param v - the clicked view
   */
  public void doStartAdvancedTutorial(View v){
  	try{
  		Logger.getInstance().verbose("Starting advanced tutorial");
	    // Stored before starting, so the advanced-tutorial question is not repeated.
	    PrefSaver.getInstance().saveBool(PrefKeys.wasAskedForAdvancedTutorial, true);
	    TutorialManager.getInstance().start(this, true, 1);
	    
	    setContentView(R.layout.loading);
	    final View loadingLayout = getWindow().getDecorView().findViewById(R.id.generalLayout);
		loadingLayout.post(new SoundEffectTask(AgeOfAIActivity.this));
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle click on 'show games menu' button
   * @param v
   */
  public void doOpenGameMenu(View v){
  	try{
	    setContentView(R.layout.games_menu);
	    updateResumeButton();
	    slideRightToLeft();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle click on 'open settings menu' button
   * @param v
   */
  public void doOpenSettings(View v){
  	try{
	    setContentView(R.layout.settings_menu);
	    slideRightToLeft();
	    clearSettingsView();
	    updateLanguageButton();
	    updateNoOrdersCheckbox();
	    updateSoundCheckbox();
	    updateHintsCheckbox();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Currently does nothing
   */
  private void clearSettingsView(){
	  
  }
  
  /**
   * Handle 'choose language' button
   * @param v
   */
  public void doChooseLanguage(View v){
  	try{
  		String language = (String)PrefSaver.getInstance().load(PrefKeys.selectedLang);
	    // An id not listed here leaves the stored language in place and re-applies it. A null
	    // stored value makes new Locale throw, and that throw is dropped below.
	    switch(v.getId()){
	      case R.id.button_english: {
    	    language = "en";
    	    PrefSaver.getInstance().save(PrefKeys.selectedLang, "en");
    	    // The checkmarks are refreshed after the save because updateLanguageCheckmarks reads
    	    // the selection back from the preferences.
    	    updateLanguageCheckmarks();
    	  }break;
	      case R.id.button_deutsch: {
	    	language = "de";
	 	    PrefSaver.getInstance().save(PrefKeys.selectedLang, "de");
	 	    updateLanguageCheckmarks();
		  }break;
	      case R.id.button_francais: {
	    	language = "fr";
	 	    PrefSaver.getInstance().save(PrefKeys.selectedLang, "fr");
	 	    updateLanguageCheckmarks();
		  }break;
	      case R.id.button_italian: {
	    	language = "it";
	 	    PrefSaver.getInstance().save(PrefKeys.selectedLang, "it");
	 	    updateLanguageCheckmarks();
		  }break;
	      case R.id.button_spanish: {
	    	language = "es";
	 	    PrefSaver.getInstance().save(PrefKeys.selectedLang, "es");
	 	    updateLanguageCheckmarks();
		  }break;
	      case R.id.button_portuguese: {
	    	language = "pt";
	 	    PrefSaver.getInstance().save(PrefKeys.selectedLang, "pt");
	 	    updateLanguageCheckmarks();
		  }break;
	      case R.id.button_korean: {
	    	language = "ko";
	 	    PrefSaver.getInstance().save(PrefKeys.selectedLang, "ko");
	 	    updateLanguageCheckmarks();
		  }break;
	      case R.id.button_russian: {
	    	language = "ru";
	 	    PrefSaver.getInstance().save(PrefKeys.selectedLang, "ru");
	 	    updateLanguageCheckmarks();
		  }break;
	      case R.id.button_polish: {
	    	language = "pl";
	 	    PrefSaver.getInstance().save(PrefKeys.selectedLang, "pl");
	 	    updateLanguageCheckmarks();
		  }break;
	      case R.id.button_romanian: {
	    	language = "ro";
	 	    PrefSaver.getInstance().save(PrefKeys.selectedLang, "ro");
	 	    updateLanguageCheckmarks();
		  }break;
	      case R.id.button_czech: {
	    	language = "cs";
	 	    PrefSaver.getInstance().save(PrefKeys.selectedLang, "cs");
	 	    updateLanguageCheckmarks();
		  }break;
	    }
	    // Only resources fetched after this call use the new locale. Views already inflated keep
	    // their text.
	    setLocale(language);
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Show the selected language, taken from the preferences, on the language button
   */
  private void updateLanguageButton(){
	  Button button = (Button)findViewById(R.id.button_choose_language);
	  String selectedLang = (String)PrefSaver.getInstance().load(PrefKeys.selectedLang);
	  // This must run after settings_menu is set, since the button is looked up in the current
	  // layout.
	  button.setText(getString(R.string.button_language)+" - ("+getString(Language.getInstance().findByCode(selectedLang).getNameResId())+")");
  }
  
  private void updateNoOrdersCheckbox(){
	  Button button = (Button)findViewById(R.id.button_confirmNoOrders);
	  TriState noOrdersConfirmation = (TriState)PrefSaver.getInstance().load(PrefKeys.confirmNoOrders);
	  // Unset is displayed as checked, like an explicit true.
	  if (noOrdersConfirmation.isTrue() || noOrdersConfirmation.isNotSet()){
		  button.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_ok,0);
	  }else{
		  button.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_nok,0);
	  }
  }
  
  private void updateSoundCheckbox(){
	  Button button = (Button)findViewById(R.id.button_confirmSound);
	  TriState soundEnabled = (TriState)PrefSaver.getInstance().load(PrefKeys.soundsOn);
	  // Unset is displayed as checked, like an explicit true.
	  if (soundEnabled.isTrue() || soundEnabled.isNotSet()){
		  button.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_ok,0);
	  }else{
		  button.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_nok,0);
	  }
  }
  
  private void updateHintsCheckbox(){
	  Button button = (Button)findViewById(R.id.button_showHints);
	  TriState hintsShown = (TriState)PrefSaver.getInstance().load(PrefKeys.showHint);
	  // Unset is displayed as checked, like an explicit true.
	  if (hintsShown.isTrue() || hintsShown.isNotSet()){
		  button.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_ok,0);
	  }else{
		  button.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_nok,0);
	  }
  }
  
  /**
   * Mark the language selected in the preferences.<br>
   * Update is taken by checking the id of the button, which is assigned to the Language
   */
  private void updateLanguageCheckmarks(){
	  List<Language> langs = (List<Language>) Language.getInstance().getLanguages();
	  String selectedLang = (String)PrefSaver.getInstance().load(PrefKeys.selectedLang);
	  Language selectedLangObj = Language.getInstance().findByCode(selectedLang);
	  Button button;
	  for(Language lang:langs){
		  // Every language must have a button in the current layout, so this is called only after
		  // settings_language has been set.
		  button = (Button)findViewById(lang.getButtonId());
		  if (selectedLangObj.getButtonId() == lang.getButtonId()){
			  button.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_ok,0);
		  }else{
			  button.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_nok,0);
		  }
	  }
  }

  /**
   * Handle 'back to settings' button
   * @param view
   */
  public void doBackToSettingsMenu(View view){
  	try{
  		doOpenSettings(null);
  		// doOpenSettings already starts a right-to-left slide. This call replaces it, since
  		// startAnimation overrides the running animation on the same view.
  		slideLeftToRight();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle 'back to main menu' button
   * @param view
   */
  public void doBackToMainMenu(View view){
  	try{
  		GameScreen.getInstance().showMainMenu();
      	slideLeftToRight();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle 'back to the games menu' button
   * @param view
   */
  public void doBackToGamesMenu(View view){
  	try{
  		setContentView(R.layout.games_menu);
  		updateResumeButton();
  		slideLeftToRight();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle 'back to the feedback' button
   * @param view
   */
  public void doBackToFeedback(View view){
  	try{
  		setContentView(R.layout.feedback);
  		slideLeftToRight();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle 'back to the help list' button
   * @param view
   */
  public void doBackToHelp(View view){
  	try{
  		setContentView(R.layout.help);
	    slideLeftToRight();
	    GameScreen.getInstance().showHelpList();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle 'back from the card new game : predefined map' button
   * @param view
   */
  public void doBackFromNewGamePredefinedMaps(View view){
  	try{
  		setContentView(R.layout.games_menu);
  		updateResumeButton();
  		slideLeftToRight();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Toggle the 'confirm no orders' setting
   * @param view
   */
  public void doSetConfirmNoOrders(View view){
  	try{
  		Button button = (Button)findViewById(R.id.button_confirmNoOrders);
  		TriState showConfirmation = (TriState)PrefSaver.getInstance().load(PrefKeys.confirmNoOrders);
  		// Only an explicit false switches to true. Both true and unset switch to false, matching
  		// the display where unset shows as checked.
  		if (showConfirmation.isFalse()){
  	        button.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_ok,0);
  	        PrefSaver.getInstance().saveBool(PrefKeys.confirmNoOrders, true);
  		}else{
  	        button.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_nok,0);
  	        PrefSaver.getInstance().saveBool(PrefKeys.confirmNoOrders, false);
  		}
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Toggle the sound setting
   * @param view
   */
  public void doSetSounds(View view){
  	try{
  		Button button = (Button)findViewById(R.id.button_confirmSound);
  		TriState soundEnabled = (TriState)PrefSaver.getInstance().load(PrefKeys.soundsOn);
  		// Same toggle rule as doSetConfirmNoOrders: unset is treated as checked and becomes false.
  		if (soundEnabled.isFalse()){
  	        button.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_ok,0);
  	        PrefSaver.getInstance().saveBool(PrefKeys.soundsOn, true);
  		}else{
  	        button.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_nok,0);
  	        PrefSaver.getInstance().saveBool(PrefKeys.soundsOn, false);
  		}
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Toggle the 'show hints' setting
   * @param view
   */
  public void doSetShowHints(View view){
  	try{
  		Button button = (Button)findViewById(R.id.button_showHints);
  		TriState showHintEvents = (TriState)PrefSaver.getInstance().load(PrefKeys.showHint);
  		// Same toggle rule: unset is treated as checked and becomes false.
  		if (showHintEvents.isFalse()){
  	        button.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_ok,0);
  	        PrefSaver.getInstance().saveBool(PrefKeys.showHint, true);
  		}else{
  	        button.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_nok,0);
  	        PrefSaver.getInstance().saveBool(PrefKeys.showHint, false);
  		}
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle click on the 'exit game' button
   * @param view
   */
  public void doExitGame(View view){
  	try{ 
  	    MainScreen.getInstance().showConfirmation(this, this, 1);
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle exit after the game has ended
   * @param view
   */
  public void doExitGameAfterEndAction(View view){
  	try{ 
  		GameScreen.getInstance().showMainMenu();
      	slideLeftToRight();
      	boolean isMediumDifficulty = false;
        for(MapInfo mi:MapList.maps){
        	// The current game is matched to its map by name. If no name matches, isMediumDifficulty
        	// stays false.
        	if (mi.getKey().equals(GameController.getInstance().getGameName())){
        		if ("MEDIUM".equals(mi.getDifficulty().getLevelName())){
        			isMediumDifficulty = true;
        		}
        	}
        }
      	// The rate dialog appears only when the finished map is of MEDIUM difficulty in
      	// MapList.maps, TutorialManager is inactive and GameScreen.isGameWon() is true.
      	if (!TutorialManager.getInstance().isActive() && isMediumDifficulty && GameScreen.getInstance().isGameWon()){
      		AppRater.showRateDialogIfNeeded(this);
      	}
  	}catch(Throwable t){
  	}  
  }
  
  
  /**
   * Open the feedback view
   * @param view
   */
  public void doOpenFeedback(View view){
  	try{
  		setContentView(R.layout.feedback);
  		slideRightToLeft();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle to show 'New game' menu
   * @param view
   */
  public void doOpenNewPredefinedGame(View view){
  	try{  		
  		TriState hasAskedForSimpleTutorial = (TriState)PrefSaver.getInstance().load(PrefKeys.wasAskedForSimpleTutorial);
	    TriState hasAskedForAdvancedTutorial = (TriState)PrefSaver.getInstance().load(PrefKeys.wasAskedForAdvancedTutorial);
	    
	    // The order matters. The simple-tutorial question comes first, then the advanced one (only
	    // after the simple one was answered with true), then the unfinished-game check. The map list opens
	    // only when all three pass.
	    if (hasAskedForSimpleTutorial.isNotSet()){
	    	MainScreen.getInstance().showConfirmation(this, this, 10);  	    	
	    }else if (hasAskedForAdvancedTutorial.isNotSet() && hasAskedForSimpleTutorial.isTrue()){
	    	MainScreen.getInstance().showConfirmation(this, this, 12);
	    }else if(!isLastGameFinished()){
	    	MainScreen.getInstance().showConfirmation(this, this, 11);
	    }else{
	    	openPredefinedMaps();
	    }
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle to show 'New game' menu with map settings
   * @param view
   */
  public void doOpenNewRandomGame(View view){
  	try{
  		setContentView(R.layout.new_game_settings);
  		slideRightToLeft();
  		setupNewGameSeekBars();	
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle click on 'Dislike it' button from the feedback view
   * @param view
   */
  public void doOpenFeedbackIDontLikeIt(View view){
  	try{
  		setContentView(R.layout.feedback_i_dont_like_it);
  		
  		//using image in place of the title
  		ImageView imageView = (ImageView) findViewById(R.id.image_i_dont_like_it_text1);
  		Drawable d = getResources().getDrawable(R.drawable.i_dont_like_it_info);
  		// The text is indented by the image width plus a 10 px gap, e.g. a 120 px wide image gives
  		// an indent of 130.
  		int indentWidth = d.getIntrinsicWidth()+10;
  		imageView.setBackgroundDrawable(d);
  		SpannableString text1 = new SpannableString(getString(R.string.feedback_not_like_text1));
  		// The span covers the whole text, from 0 to its length.
  		text1.setSpan(new IndentSpan(1, indentWidth), 0, text1.length(), 0);
  		TextView textView = (TextView) findViewById( R.id.feedback_not_like_text1);
	    textView.setText(text1);
  		
  		slideRightToLeft();
  		slideRightToLeft();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle click on 'I like it' button from the feedback view
   * @param view
   */
  public void doOpenFeedbackILikeIt(View view){
  	try{
  		setContentView(R.layout.feedback_i_like_it);
  		
  		//using image in place of the title
  		ImageView imageView = (ImageView) findViewById(R.id.image_i_like_it_text2);
  		Drawable d = getResources().getDrawable(R.drawable.i_like_it_info);
  		// Indent is the image width plus a 10 px gap, as in the 'Dislike it' view.
  		int indentWidth = d.getIntrinsicWidth()+10;
  		imageView.setBackgroundDrawable(d);
  		SpannableString text2 = new SpannableString(getString(R.string.feedback_like_text2));
  		text2.setSpan(new IndentSpan(1, indentWidth), 0, text2.length(), 0);
  		TextView textView = (TextView) findViewById( R.id.feedback_like_text2);
	    textView.setText(text2);
  		
  		slideRightToLeft();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle click on 'Share on facebook' button from the feedback view
   * @param view
   */
  public void doShareOnFacebook(View view){ 
  	try{
  		String text = getAppLabel();
  		
  		PackageManager pm = getPackageManager();
  		boolean app_installed = true;
  		// A launch intent exists only if that package is installed. In that case the share is sent
  		// to it directly, otherwise through any app that accepts plain text.
  		Intent intent = pm.getLaunchIntentForPackage("com.facebook.katana");
  		if (intent == null) {
  			// No launch intent is taken as "not installed".
  			app_installed = false;
  		}
  		if (app_installed){
  			intent = new Intent(Intent.ACTION_SEND);
  			intent.setPackage("com.facebook.katana");
  			intent.setType("text/plain");
  			intent.putExtra(Intent.EXTRA_TITLE, text);
  			// The shared link is the store page of this class's package.
  			intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+AgeOfAIActivity.class.getPackage().getName());
  			startActivity(Intent.createChooser(intent, getString(R.string.feedback_button_like_fb)));
  		}else{
  			intent = new Intent(android.content.Intent.ACTION_SEND);
  			intent.setType("text/plain");
  			intent.putExtra(android.content.Intent.EXTRA_TITLE, text);
  			intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+AgeOfAIActivity.class.getPackage().getName());
  			startActivity(Intent.createChooser(intent, getString(R.string.feedback_button_like_fb)));
  		}
  	}catch(Throwable t){
  	}  
  }

  /**
   * Handle click on 'Share via email' button from the feedback view
   * @param view
   */
  public void doShareViaEmail(View view){
  	try{
  		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
  		intent.setType("text/plain");
  		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.feedback_like_email_subject));
  		intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.feedback_like_email_line1)+" \n"+"https://play.google.com/store/apps/details?id="+AgeOfAIActivity.class.getPackage().getName());
  		startActivity(Intent.createChooser(intent, getString(R.string.intent_send_mail)));
  	}catch(Throwable t){
  	}  
  }
  
	/**
	 * Handle to show 'About'
	 * @param view
	 */
	public void doShowAbout(View view) {
  		try {
			setContentView(R.layout.about);
			TextView tv = (TextView)findViewById(R.id.textView_about);
			String str = tv.getText().toString();
			// "_1" in the layout text is the placeholder for the version string.
			str = str.replace("_1", getString(R.string.app_version));
			tv.setText(str);
			slideLeftToRight();

  			final View aboutLayout = getWindow().getDecorView().findViewById(R.id.linearLayout_about);
  			// The logo animation is posted so it starts after the about layout is attached.
  			aboutLayout.post(new LogoAnimation(AgeOfAIActivity.this));
  		} catch (Throwable t) {
  		}
	}
  
  /**
   * Handle to show 'Rate the app'
   * @param view
   */
  public void doRateFromAbout(View view){
  	try{
  		// The rated flag is stored before the store page opens. In doRateFromUnlockMaps the order
  		// is reversed, so a failure there leaves the flag unset.
  		PrefSaver.getInstance().saveBool(PrefKeys.wasRated, true);
  		doBackToMainMenu(view);
  		AppRater.openStorePage(this);
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle to show 'Rate the app' from 'Unlock maps'
   * @param view
   */
  public void doRateFromUnlockMaps(View view){
  	try{
  		AppRater.openStorePage(this);
  		// Reached only if openStorePage did not throw.
  		PrefSaver.getInstance().saveBool(PrefKeys.wasRated, true);
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle to send mail from about
   * @param view
   */
  public void doMailFromAbout(View view){
  	try{
		    Intent intent=new Intent(android.content.Intent.ACTION_SEND);
		    intent.setType("text/plain");
		    // The address is fixed; the user fills in subject and text.
		    String address = "contact@games.example";
		    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address });
		    startActivity(Intent.createChooser(intent, getString(R.string.intent_send_mail)));
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle to send mail from 'Don't like it'
   * @param view
   */
  public void doMailFromFeedbackIdontLikeIt(View view){
  	try{
  		String appName = getAppLabel();
  		PackageInfo pinfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
  		String lang = (String)PrefSaver.getInstance().load(PrefKeys.selectedLang);
  		// The country comes from the system resources, i.e. the device locale. The language comes
  		// from the in-app preference, which setLocale applies independently. For example, "de"
  		// chosen in the app on a device set to Austria gives "de - AT" for XX2.
  		String country = Resources.getSystem().getConfiguration().locale.getCountry();
  		// versionCode is the integer build number, not the version name.
  		String version = String.valueOf(pinfo.versionCode);
  		// The SDK level is sent as its integer, e.g. "21".
  		String androidVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
  		String places = GameScreen.getInstance().buildHallOfFameMapIndices();
  		
  		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    String address = "contact@games.example";
	    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address });
	    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.send_email_subject)+" "+appName);
	    // Each XXn placeholder in the localized body is filled in: XX1 with the version code, XX2
	    // with "language - country", XX3 with the SDK level, and XX4 with the hall-of-fame map indices.
	    String text = getString(R.string.send_email_body_line2).replace("XX1", version).replace("XX2", (lang+" - "+country)).replace("XX3", androidVersion).replace("XX4", places);
	    intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.send_email_body_line1)+text);
	    startActivity(Intent.createChooser(intent, getString(R.string.intent_send_mail)));
  	}catch(Throwable t){
  		// If gathering any detail fails, the same mail is sent with the unfilled body and without
  		// the app label in the subject. Failures of this fallback are dropped as well.
  		try{
  			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
  		    intent.setType("text/plain");
  		    String address = "contact@games.example";
  		    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address });
  		    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.send_email_subject));
  		    String text = getString(R.string.send_email_body_line2);
  		    intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.send_email_body_line1)+text);
  		    startActivity(Intent.createChooser(intent, getString(R.string.intent_send_mail)));
  		}catch(Throwable t1){
  			
  		}
  	}  
  }
  
  private String getAppLabel(){
	  String appName = "";
	  try{
		  PackageManager pm = getApplicationContext().getPackageManager();
		  // The label of this class's package is returned, or the empty string if the lookup
		  // fails.
		  ApplicationInfo ai = pm.getApplicationInfo(AgeOfAIActivity.class.getPackage().getName(), PackageManager.GET_META_DATA);
		  appName = String.valueOf(pm.getApplicationLabel(ai));
	  }catch(Throwable t){}
	  return appName;
  }
  
  /**
   * Handle to show 'All AoAI' - the list of all packages
   * @param view
   */
  public void doShowAllAoAI(View view){
  	try{
  		setContentView(R.layout.all_games);
  		slideLeftToRight();
  		TextView textViewFull = (TextView)findViewById(R.id.textView_all_games_full_version);
  		// Each variant's label shows installed in green or not installed in red.
  		TextView textViewEurope = (TextView)findViewById(R.id.textView_all_games_europe_version);
  		TextView textViewNamerica = (TextView)findViewById(R.id.textView_all_games_north_america_version);
  		
  		boolean fullVersion = isPackageInstalled("com.prinelix.ageofai.full");
  		boolean europeVersion = isPackageInstalled("com.prinelix.ageofai.europe");
  		boolean namericaVersion = isPackageInstalled("com.prinelix.ageofai.namerica");
  		if (fullVersion){
  			textViewFull.setText(getString(R.string.installed));
  			textViewFull.setTextColor(getResources().getColor(R.color.green));
  		}else{
  			textViewFull.setText(getString(R.string.not_installed));
  			textViewFull.setTextColor(getResources().getColor(R.color.red));
  		}
  		if (europeVersion){
  			textViewEurope.setText(getString(R.string.installed));
  			textViewEurope.setTextColor(getResources().getColor(R.color.green));
  		}else{
  			textViewEurope.setText(getString(R.string.not_installed));
  			textViewEurope.setTextColor(getResources().getColor(R.color.red));
  		}
  		if (namericaVersion){
  			textViewNamerica.setText(getString(R.string.installed));
  			textViewNamerica.setTextColor(getResources().getColor(R.color.green));
  		}else{
  			textViewNamerica.setText(getString(R.string.not_installed));
  			textViewNamerica.setTextColor(getResources().getColor(R.color.red));
  		}
  	}catch(Throwable t){
  	}  
  }
  
  private boolean isPackageInstalled(String packagename) {
	  boolean installed = true;
	  PackageManager pm = this.getPackageManager();
	  try {
		  // Only NameNotFoundException counts as not installed. Any other exception propagates to
		  // the caller.
		  pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	  }catch (PackageManager.NameNotFoundException e) {
		  installed = false;
	  }
	  return installed;
  }
  
  public void navigateToFull(View v){
	  // An installed variant is launched. Otherwise its store page is opened.
	  if (isPackageInstalled("com.prinelix.ageofai.full")){
		  launchApp("com.prinelix.ageofai.full");
	  }else{
		  openMarketPage("com.prinelix.ageofai.full");
	  }
  }
  
  public void navigateToEurope(View v){
	  if (isPackageInstalled("com.prinelix.ageofai.europe")){
		  launchApp("com.prinelix.ageofai.europe");
	  }else{
		  openMarketPage("com.prinelix.ageofai.europe");
	  }
  }
  
  public void navigateToNorthAmerica(View v){
	  if (isPackageInstalled("com.prinelix.ageofai.namerica")){
		  launchApp("com.prinelix.ageofai.namerica");
	  }else{
		  openMarketPage("com.prinelix.ageofai.namerica");
	  }
  }
  
  private void launchApp(String packageName){
	try{
	    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
	    // A package without a launcher activity gives null, and nothing is started.
	    if (launchIntent != null) {
	    	startActivity(launchIntent);
	    }
	}catch(Exception e){
		//ignore whole processing
	}
  }
  
  private void openMarketPage(String packageName) {
	  try {
	    // The market: scheme needs an installed store app. Without one, the resulting exception is
	    // dropped.
	    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + packageName)));
	  } catch (Exception e) {
	  }
  }
  
  /**
   * Handle show full version from game unlock maps view
   * @param view
   */
  public void doShowFullVersion(View view){
  	try{
  	    // The ".full" suffix is appended to this class's package, e.g. com.prinelix.ageofai becomes
  	    // com.prinelix.ageofai.full.
  	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+AgeOfAIActivity.class.getPackage().getName()+".full")); 
  	    startActivity(intent);	
  	}catch(Throwable t){
  	}  
  }
  
  
  /**
   * Toggle the fleets view in the game
   * @param view
   */
  public void doShowHideFleets(View view){
  	try{
  		GameScreen.getInstance().toggleBaseFleets(false);
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Show all notifications happened in this turn and not yet seen
   * @param view
   */
  public void doShowNotifications(View view){
  	try{
  		GameScreen.getInstance().hideNotification();
  		// The notification marker is hidden before the dialog listing this turn's notifications
  		// opens.
  		MainScreen.getInstance().showNotification(this);
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Toggle the view of all fleets in the game
   * @param view
   */
  public void doShowHideAllFleets(View view){
  	try{
  		GameScreen.getInstance().toggleAllFleets(false);
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle show 'language'
   * @param view
   */
  public void doShowLanguages(View view){
  	try{
  		setContentView(R.layout.settings_language);
  		slideRightToLeft();
  	    updateLanguageCheckmarks();	
	  	GameScreen.getInstance().showHelpScroll();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle show 'unlock maps'
   * @param view
   */
  public void doShowUnlockMaps(View view){
  	try{
    	setContentView(R.layout.unlock_maps);
    	slideRightToLeft();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle show 'map settings'
   * @param view
   */
  public void doShowMapSettings(View view){
  	try{
  		setContentView(R.layout.settings_map_menu);
  		slideRightToLeft();
  		
  		Button smallButton = (Button)findViewById(R.id.button_smallMap);
  		Button mediumButton = (Button)findViewById(R.id.button_mediumMap);
  		Button largeButton = (Button)findViewById(R.id.button_largeMap);
  		String selectedMap = (String)PrefSaver.getInstance().load(PrefKeys.selectedMap);
  		// A stored size outside the three values leaves all checkmarks as the layout defines them.
  		if ("SMALL".equals(selectedMap)){
  			smallButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_ok,0);
  			mediumButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_nok,0);
  			largeButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_nok,0);
  		}
  		else if ("MEDIUM".equals(selectedMap)){
  			smallButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_nok,0);
  			mediumButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_ok,0);
  			largeButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_nok,0);
  		}
  		else if ("LARGE".equals(selectedMap)){
  			smallButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_nok,0);
  			mediumButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_nok,0);
  			largeButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.checkbox_ok,0);
  		}
  	}catch(Throwable t){
  	}  
  } 
  
  /**
   * Handle the map action button: start the game or show the full version
   * @param view
   */
  public void doActionForMap(View view){
  	try{
  		Button actionButton = (Button)findViewById(R.id.button_actionForMap);
  		// The action is chosen by comparing the button label with localized strings, so both sides
  		// must come from the same locale. If neither matches, nothing happens.
  		if (actionButton.getText().equals(getString(R.string.button_startGame))){	
  			doStartNewGame(view);
  		}else if (actionButton.getText().equals(getString(R.string.button_fullVersion))){	
  			doShowFullVersion(view);
  		}
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle resuming the last game
   * @param view
   */
  public void doResumeLastGame(View view){
  	try{
  		Logger.getInstance().verbose("Resuming the last game");
  		// false and 0 match the values doStartNewGame passes for a regular game.
  		TutorialManager.getInstance().start(this, false, 0);
  	    setContentView(R.layout.loading);
	    GameScreen.getInstance().resetState();
        MainScreen.getInstance().dismissDialog();
  	    final View loadingLayout = getWindow().getDecorView().findViewById(R.id.generalLayout);
		// Same pattern as a new game: the loading layout is shown first and the load runs from a
		// posted task.
		loadingLayout.post(new LoadGameTask(AgeOfAIActivity.this, this));
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle save of the language
   * @param view
   */
  public void doSaveLanguage(View view){
  	try{
  		String lang = (String)PrefSaver.getInstance().load(PrefKeys.selectedLang);
  		if (lang != null && !"".equals(lang)){
	  	    // The first save comes from the first-run language screen and leads to the main menu.
	  	    // Every later save returns to the settings menu.
	  	    if (!languageSaved){
	  	      GameScreen.getInstance().showMainMenu();
	  	      slideRightToLeft();
	  	      languageSaved = true;
	  	    }else{
	  	      doOpenSettings(null);
	  		  // Replaces the right-to-left slide started inside doOpenSettings.
	  		  slideLeftToRight();
	  	    }
	  		// The locale is applied again from the stored preference, the same steps as setLocale,
	  		// so the language takes effect even without a prior click in doChooseLanguage.
	  		Locale locale = new Locale(lang);
	  		Locale.setDefault(locale);
	  		Configuration config = new Configuration();
	  		config.locale = locale;
	  		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
  		}
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle do 'show hall of fame'
   * @param view
   */
  public void doOpenHallOfFame(View view){
  	try{
    	//read the button height before the layout is replaced
  		Button button = (Button)findViewById(R.id.hallOfFame);
  		// getHeight() is 0 if the button has not been laid out yet.
  		int buttonHeight = button.getHeight();
    	setContentView(R.layout.hall_of_fame);
  		GameScreen.getInstance().buildHallOfFameTable(buttonHeight);
    	slideRightToLeft();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle do 'show help'
   * @param view
   */
  public void doOpenHelp(View view){
  	try{
  		setContentView(R.layout.help);
	    slideRightToLeft();
	    GameScreen.getInstance().showHelpList();
  	}catch(Throwable t){
  	}  
  }
  
  /**
   * Handle start the NEW game. <br>
   * The loading of the map is delayed, so that the 'loading ...' screen is shown
   * before the main thread is blocked by the deserialization of the map.
   * @param view
   */
  public void doStartNewGame(View view){
  	try{
  		Logger.getInstance().verbose("Starting new game");
  		//first load game info from the list
    	ListView listView = (ListView) findViewById(R.id.mapsListView);
    	// The first position is used unless the list reports a checked one.
    	int mapPosition = 0; //by default it is the first position
    	// getCheckedItemPosition returns a negative value when nothing is checked. In that case
    	// the first map in MapList.maps is used.
    	if (listView.getCheckedItemPosition() >= 0){
	    	 mapPosition = listView.getCheckedItemPosition();
    	}
    	// Throws IndexOutOfBoundsException if MapList.maps is empty, and the handler drops it.
    	MapInfo info = MapList.maps.get(mapPosition);
    	
    	int resourceId = info.getId();
    	
    	// Non-tutorial start: false and 0, unlike the tutorial starts that pass true.
    	TutorialManager.getInstance().start(this, false, 0);
    	
	    //next, set the loading screen, to have some kind of sign that game is loading
	    setContentView(R.layout.loading);
	    //initiate the loading process
	    final View loadingLayout = getWindow().getDecorView().findViewById(R.id.generalLayout);
		// DelayedActivityUpdate is posted so the loading layout can be drawn before the map is
		// loaded.
		loadingLayout.post(new DelayedActivityUpdate(AgeOfAIActivity.this, resourceId));
  	}catch(Throwable t){
  	}  
  }  
  
  private void updateResumeButton(){
	  Button button = (Button)findViewById(R.id.resumeLast);
	  if (isLastGameFinished()){
		  //deactivate button
		  button.setTextColor(getResources().getColor(R.color.button_disabled_text_color));
		  button.setEnabled(false);
	  }else{
		  //activate button
		  button.setTextColor(getResources().getColor(R.color.button_text_color));
		  button.setEnabled(true);
	  }
  }
  
  /**
   * Check the 'last game finished' preference
   * @return true, if it is set or not yet stored, false otherwise
   */
  private boolean isLastGameFinished(){
	  TriState lastGameFinished = (TriState)PrefSaver.getInstance().load(PrefKeys.lastGameFinished);
	  // A preference never stored counts as finished, so first-time players are not blocked.
	  if (lastGameFinished.isTrue() || lastGameFinished.isNotSet()){
		  return true;
	  }
	  return false;
  }
  
  public void goBackFromAbout(View view){
	  try{
	    GameScreen.getInstance().showMainMenu();
        slideRightToLeft();
	  }catch(Throwable t){
	  }
  }
  
  public void openPredefinedMaps(){
	  try{  
		  setContentView(R.layout.new_game_predefined_maps);
		  slideRightToLeft();
		  GameScreen.getInstance().showMapSelection();
	  }catch(Throwable t){
		  //ignore
	  }
  }
  
  /**
   * Init the values of the new game seek bars
   */
  private void setupNewGameSeekBars(){
	//init no of cities
 	NewGameSeekBar numberOfCitiesBar = (NewGameSeekBar) findViewById(R.id.seekBar_noOfCities);
 	TextView linkedTextView = (TextView) findViewById(R.id.textView_noOfCities);
 	numberOfCitiesBar.setLinkedTextView(linkedTextView);
 	numberOfCitiesBar.setLinkedTextViewText(getString(R.string.textView_noOfCities));
 	// Each bar starts at half its maximum: 24 of 48 cities, 6 of 13 players (half of 13 rounded
 	// down), and difficulty at 0 of 3.
 	numberOfCitiesBar.setMax(48);
 	numberOfCitiesBar.setProgress(24);
 	//init no of players
 	NewGameSeekBar numberOfPlayersBar = (NewGameSeekBar) findViewById(R.id.seekBar_noOfPlayers);
 	linkedTextView = (TextView) findViewById(R.id.textView_noOfPlayers);
 	numberOfPlayersBar.setLinkedTextView(linkedTextView);
 	numberOfPlayersBar.setLinkedTextViewText(getString(R.string.textView_noOfPlayers));
 	numberOfPlayersBar.setMax(13);
 	numberOfPlayersBar.setProgress(6);
 	//init difficulty
 	NewGameSeekBar difficulty = (NewGameSeekBar) findViewById(R.id.seekBar_difficulty);
 	linkedTextView = (TextView) findViewById(R.id.textView_difficulty);
 	difficulty.setLinkedTextView(linkedTextView);
 	difficulty.setLinkedTextViewText(getString(R.string.textView_difficulty));
 	difficulty.setMax(3);
 	difficulty.setProgress(0);
  }
  
  private void logScreenDensity(){
  	DisplayMetrics metrics = new DisplayMetrics();
  	getWindowManager().getDefaultDisplay().getMetrics(metrics);
  	// Only the four exact density constants are recognized. Any other densityDpi value is logged
  	// as unknown.
  	if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH){
  		AsyncLogSink.getInstance().write("Density : HiGH");
  	}else if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW){
  		AsyncLogSink.getInstance().write("Density : LOW");
  	}else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM){
  		AsyncLogSink.getInstance().write("Density : MEDIUM");
  	}else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){
  		AsyncLogSink.getInstance().write("Density : XHIGH");
  	}else{
  		AsyncLogSink.getInstance().write("Density : UNKOWN");
  	}
  }

}
