package com.prinelix.ageofai;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import java.util.List;

/**
 * Turns touches into pan, pinch-zoom and tap. The offset and scale fields are shared with
 * ImageTransformer, whose constructor sets them.
 */
public class TouchZoomListener implements OnTouchListener {
	Context context;

    ImageTransformer matrixUpdater;
    
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    int touchMode = NONE;

    //these points store where we touched
    PointF downPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Starts at 1 so no ratio is ever taken against zero. Each second-finger press overwrites it.
     */
    float spacing = 1;
    
    float scale;

    private boolean isTap = false;

    /**
     * Pixel distance on either axis beyond which a touch no longer counts as a tap.
     */
    private final float tapSlop = 20;
	PointF offset;
    boolean fixedScale = false;
    

    /**
     * Determine the space between the first two fingers
     */
    private float getSpacing(MotionEvent event) {
        // Reads pointer indexes 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void computeMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x/2, y/2);
    }

    /**
     * Updates the map scale first so the metrics match the current zoom. Then it keeps |offset.y|
     * within [|metrics offsetY|, |metrics offsetY| + map height − screen height]. Example: metrics
     * offsetY -50, map height 2000, screen 800 gives the range [50, 1250]. Then -10 becomes -50
     * and -1500 becomes -1250, while values inside the range are kept as given.
     */
    public void clampOffsetY(float newOffsetY) {
    	GameScreen.getInstance().updateMapScale(scale);
		float minRange = Math.abs(GameScreen.getInstance().getMapMetrics().getOffsetY());
		float maxRange = Math.abs(GameScreen.getInstance().getMapMetrics().getOffsetY()) + GameScreen.getInstance().getMapMetrics().getMapHeight() - GameScreen.getScreenHeight(); 
		if(Math.abs(newOffsetY) < minRange) {
			offset.y = -minRange;
		}else if(Math.abs(newOffsetY) > maxRange) {
			offset.y = -maxRange;
		}else {
			offset.y = newOffsetY;
		}    	
    }
    
    //This is called with events from Views
    public boolean onTouch(View v, MotionEvent event) {

    	// ACTION_MASK strips the pointer index, so multi-touch actions match their constants.
    	switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        	downPoint.set(event.getX(), event.getY());
        	touchMode = DRAG;
        	// isTap is true while the gesture still counts as a tap. It is cleared once the finger
        	// leaves the slop or a second finger goes down.
        	isTap = true;
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
        	isTap = false;
        	spacing = getSpacing(event);
        	// Fingers closer than 10 px do not start a zoom, though spacing is still stored.
        	if (spacing > 10f) {
               computeMidpoint(midPoint, event);
               touchMode = ZOOM;
            }            
            break;
            
        case MotionEvent.ACTION_MOVE:
        	if(Math.abs(downPoint.x-event.getX()) > tapSlop || Math.abs(downPoint.y-event.getY()) > tapSlop  ) {
        		// when this is true, this is no longer recognised as a tap!
        		isTap = false;
        	}
        	// Only handle gesture if the finger moved by at least the slop    
        	if(Math.sqrt((event.getX()-downPoint.x)*(event.getX()-downPoint.x) + (event.getY()-downPoint.y)*(event.getY()-downPoint.y)) > tapSlop) {
        		// the user is panning
        		if (touchMode == DRAG ) {
                	// Pans by the delta since the last point. downPoint is then reset, so each
                	// move adds only its own step.
                	matrixUpdater.panBy(event.getX() - downPoint.x, event.getY() - downPoint.y);
        			TutorialManager.getInstance().onSimpleTutorialEvent(18);
            		downPoint.set(event.getX(), event.getY());
        			
        		}else if(touchMode == ZOOM) {
                    // only handles the distance between the first two fingers
        			
                    float newSpacing = getSpacing(event);
                    if (newSpacing > 10f) {
                        // Example: spacing 100 and newSpacing 140 give dS 30, so the factor is
                        // (140-30)/100 = 1.1 rather than 1.4. Pinching to 80 keeps the full factor
                        // of 0.8.
                        float dS = (newSpacing-spacing)*3/4;

						// zooming in is damped, zooming out follows the fingers
						if(newSpacing < spacing) {
							dS = 0;
						}
                        float scaleFactor = (newSpacing-dS) / spacing;
                        // Each move's factor is taken relative to the previous move, not to the
                        // pinch start.
                        spacing = newSpacing;
						// midPoint is fixed when the second finger goes down and is not updated
						// during the pinch.
						matrixUpdater.zoomAt(scaleFactor, midPoint);
        				TutorialManager.getInstance().onSimpleTutorialEvent(17);

                    }
            	}                		            		            		
        	}
     
        	break;
        	
        case MotionEvent.ACTION_POINTER_UP:
        	// Lifting any extra finger ends both zoom and drag until the next ACTION_DOWN.
        	touchMode = NONE;
            break;
                    
        case MotionEvent.ACTION_UP:        	
        	if(isTap) {
         		// Passes the live offset object together with the current scale.
         		GameScreen.getInstance().onMapClicked(new PointF(event.getX(),event.getY()), scale, offset);        		
        	} 
        	break;
    	}    
    	// Consumes every event, so the view keeps receiving the rest of the gesture.
    	return true;
    }

    public TouchZoomListener(View view, List views, int mode, Context context) {
    	// The transformer must be created first, because it sets offset and scale.
    	matrixUpdater = new ImageTransformer(this, view, views, mode);
    	this.context = context;
    }    
}
