/*
 * Runs the one-time setup of the game map once the activity has started a game. It loads the map
 * background and wraps the background, fleet and city views in one TouchZoomListener. It renders
 * the city layer and an empty fleet layer, zooms to the map's scale about the screen centre, and
 * centres on the active player's first start base. The activity's gameStarted flag gates this work
 * and is cleared at once, so a later run does nothing until the flag is set again.
 */
package com.prinelix.ageofai;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinelix.ai.Logger;
import com.prinelix.ai.PlayerController;
import com.prinelix.gui.GuiBaseController;

import java.util.ArrayList;
import java.util.List;

class GameStartTask implements Runnable {
	final AgeOfAIActivity activity;
	private final Context context;
	private final View view;

    GameStartTask(AgeOfAIActivity currentActivity, Context currentContext, View currentView) {
        activity = currentActivity;
		context = currentContext;
		view = currentView;
	}

	@Override
	public void run() {
		if (activity.gameStarted) {
			activity.gameStarted = false;
			Logger.getInstance().info("Started...");
	        activity.hideGamePanels();
			final FrameLayout layout = (FrameLayout) activity.findViewById(R.id.frameLayout_MainFrame);
			final ImageView mapBackground = (ImageView) activity.findViewById(R.id.imageView_MapBackground);
			if (activity.resumingSavedGame) {
				GameScreen.getInstance().loadMapBackground(true);
	        } else {
				GameScreen.getInstance().loadMapBackground(false);
	        }
			final ImageView mapWithFleets = (ImageView) activity.findViewById(R.id.customImageView_MapWithFleets);
			final ImageView mapWithCities = (ImageView) activity.findViewById(R.id.imageView_MapWithCities);
			final List<ImageView> imageViews = new ArrayList<ImageView>();
			imageViews.add(mapBackground);
			imageViews.add(mapWithFleets);
			imageViews.add(mapWithCities);
			// The controller is stored on the activity and given to GameScreen. Only the city
			// layer receives touches, and the list hands all three views to the controller.
			activity.controller = new TouchZoomListener(layout, imageViews, 1, context);
	        activity.controller.scale = 1.0F;
	        activity.controller.offset.y = 0;
	        GameScreen.getInstance().setMapView(activity.controller);
			mapWithCities.setOnTouchListener(activity.controller);
            GameScreen.getInstance().updateMapScale(1.0F);
            mapWithCities.setImageBitmap(MapOverlayRenderer.getInstance().renderCities());
            mapWithFleets.setImageBitmap(MapOverlayRenderer.getInstance().clearMapBitmap());
            // With fixedScale set, the map is first zoomed to 1 at point (1, 1) and GameScreen is
            // told the scale is 1. fixedScale is cleared before the real zoom to the map bounds'
            // scale about the screen centre.
            activity.controller.fixedScale = true;
            activity.controller.matrixUpdater.zoomAt(1.0F, new PointF(1.0F, 1.0F));
            GameScreen.getInstance().updateMapScale(1.0F);
	        activity.controller.fixedScale = false;
	        activity.controller.matrixUpdater.zoomAt(GameScreen.getInstance().getMapBounds().getScale(), new PointF(GameScreen.getInstance().getScreenWidth() / 2, GameScreen.getScreenHeight() / 2));
	        // The view becomes visible only after that zoom. A pan of (1, 1) and a map click at
	        // (1, 1) follow before the centring.
	        view.setVisibility(View.VISIBLE);
	        activity.controller.matrixUpdater.panBy(1.0F, 1.0F);
	        GameScreen.getInstance().onMapClicked(new PointF(1.0F, 1.0F), GameScreen.getInstance().getMapBounds().getScale(), new PointF(1.0F, 1.0F));
			// Centres on the active player's first start base id; if that list is empty, get(0)
			// throws.
			GameScreen.getInstance().centerMapOnBase(GuiBaseController.getInstance().getBase(((Integer) PlayerController.getInstance().getActivePlayer().getStartBaseIds().get(0)).intValue()));
		}
	}
}
