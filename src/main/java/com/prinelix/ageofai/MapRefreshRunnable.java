/*
 * Redraws the city overlay, asks the map view to repaint, and then notifies both tutorial tracks.
 */
package com.prinelix.ageofai;

class MapRefreshRunnable implements Runnable {
	final MainScreen owner;
    MapRefreshRunnable(MainScreen owner) { 
    	this.owner=owner;
    }
    @Override
    public void run() {
    	MapOverlayRenderer.getInstance().renderCities();
		// Runs after renderCities so the repaint shows the new overlay. postInvalidate, unlike
		// invalidate, may be called off the UI thread.
		GameScreen.getInstance().getActivity().findViewById(R.id.imageView_MapWithCities).postInvalidate();
		TutorialManager.getInstance().onSimpleTutorialEvent(6);//map post invalidate
    	TutorialManager.getInstance().onAdvancedTutorialEvent(6);
    }
}
