/*
 * Turns the zoom scale and pan offset stored on a TouchZoomListener into one Matrix shared by all
 * the given image views. zoomAt and panBy change the owner's scale and offset. updateMatrix then
 * clamps them and rebuilds the matrix from the first view's bitmap. Above scale 1, offset y goes
 * through the owner's clampOffsetY, which also passes the scale to GameScreen and keeps y within
 * the map's vertical range. Mode 0 treats the offset as a shift from a centred zoom; other modes
 * treat it as a shift of the top-left corner.
 */
package com.prinelix.ageofai;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageTransformer {
	Matrix matrix;
	List views;
	int mode;
	View view;
	final TouchZoomListener owner;
	
    ImageTransformer(TouchZoomListener owner, View view, List views, int mode) {
    	this.owner = owner;
    	// The offset must exist before getMinScale and updateMatrix run, since both read the
    	// owner's fields.
    	owner.offset = new PointF(0, 0);
    	this.view = view;
    	owner.scale = getMinScale();    	
    	this.views = new ArrayList();
    	this.views = views;
    	
    	this.mode = mode;
    	matrix = new Matrix();
    	updateMatrix();
    }
    
	/**
	 * Returns 1 when the owner has a fixed scale or GameScreen has no map bounds yet; otherwise
	 * returns the map bounds' scale.
	 */
	private float getMinScale() {
		if(owner.fixedScale || GameScreen.getInstance().getMapBounds() == null) {
			return 1;
		}
		return GameScreen.getInstance().getMapBounds().getScale();
	}


	public void updateMatrix() {
		if(owner.scale < getMinScale()) {
			owner.scale = getMinScale();
		}
		
		float width = view.getWidth();
		float height = view.getHeight();
		
        // Limit translation
		if (owner.scale <= 1) {
			owner.offset.x = 0;
			owner.offset.y = 0;
		} else {
			if (mode == 0) {
				// Mode 0 example: width 400 at scale 2 gives maxX = 400*0.5*1 = 200, so offset.x
				// stays within -200..200.
				float maxX = width * 0.5f * (owner.scale - 1);
				float maxY = height * 0.5f * (owner.scale - 1);
				owner.offset.x = Math.max(-maxX, Math.min(maxX, owner.offset.x));
				owner.clampOffsetY(Math.max(-maxY, Math.min(maxY, owner.offset.y)));
				
			} else {
				// Other modes example: width 400 at scale 2 gives minX = -400, so offset.x stays
				// within -400..0.
				float minX = -(width * (owner.scale - 1));
				float minY = -(height * (owner.scale - 1));
				owner.offset.x = Math.max(minX, Math.min(0, owner.offset.x));
				owner.clampOffsetY(Math.max(minY, Math.min(0, owner.offset.y)));
			}
		}                        
        // The clamped offset is kept even when there is no bitmap yet; in that case the matrix is
        // left as it was.
        BitmapDrawable d = (BitmapDrawable) ((ImageView)views.get(0)).getDrawable();
        if (d == null) return;
        Bitmap bmap = d.getBitmap();
        if (bmap == null) return;

        float imageWidth = bmap.getWidth();
        float imageHeight = bmap.getHeight();
                   
        float scaleX = width / imageWidth;
        float scaleY = height / imageHeight;
        // This is the fit scale. An 800x480 view and a 1600x800 bitmap give min(0.5, 0.6) = 0.5.
        float scale = Math.min(scaleX, scaleY);
        
        // Center the image
        float landScreenX = (width - imageWidth * scale)/2 * owner.scale;
        float landScreenY = (height - imageHeight * scale)/2 * owner.scale;                    

		matrix.reset();
		matrix.postScale(scale*owner.scale, scale*owner.scale);

        float centerX = landScreenX+owner.offset.x;
        float centerY = landScreenY+owner.offset.y;                    

        matrix.postTranslate(centerX, centerY);  
        
        for(Iterator i = views.iterator(); i.hasNext();) {
	        ImageView imageView = ((ImageView)i.next());
	        imageView.setImageMatrix(matrix);  
        }

	}	

	
    public void zoomAt(float scaleFactor, PointF focus) {    	 
		// Scale the zoom to visible range
        float origScale = owner.scale;
        // The scale is bounded to minScale..6, e.g. 5 times 1.5 gives 7.5, which is capped at 6.
        owner.scale *= scaleFactor;
        owner.scale = Math.max(getMinScale(), owner.scale);
        owner.scale = Math.min(6.0f, owner.scale);

        float width = view.getWidth();
        float height = view.getHeight();

        float origW = width * origScale;
        float origH = height * origScale;
        float afterW = width * owner.scale;
        float afterH = height * owner.scale;
        if (mode == 0) {
        	// Shifts the offset so the focus keeps its relative place in the content. Example:
        	// width 400, scale 1 to 2, focus x 100, offset 0. Before, (100+0)/400 = 0.25; after,
        	// (100+200)/800 = 0.375. So offset.x grows by 0.125*800 = 100.
        	float rightRelative = (focus.x + (origW - width) * .5f - owner.offset.x) / origW;
        	float bottomRelative = (focus.y + (origH - height) * .5f - owner.offset.y) / origH;                        		                        	
        
        	float rrRelative = (focus.x + (afterW - width) * .5f - owner.offset.x) / afterW;
        	float rrBottomRelative = (focus.y + (afterH - height) * .5f - owner.offset.y) / afterH;
        	
        	float newleft = (rrRelative - rightRelative) * afterW;
        	float newbottom = (rrBottomRelative - bottomRelative) * afterH;
        	owner.offset.x += newleft;
        	owner.clampOffsetY(owner.offset.y + newbottom);
        } else {
        	// Same numbers here give 100/400 = 0.25 before and 100/800 = 0.125 after, so offset.x
        	// drops by 100.
        	float rightRelative = (focus.x - owner.offset.x) / origW;
        	float bottomRelative = (focus.y - owner.offset.y) / origH;                        		                        	
        
        	float rrRelative = (focus.x - owner.offset.x) / afterW;
        	float rrBottomRelative = (focus.y - owner.offset.y) / afterH;
        	
        	float newleft = (rrRelative - rightRelative) * afterW;
        	float newbottom = (rrBottomRelative - bottomRelative) * afterH;
        	owner.offset.x += newleft;
        	owner.clampOffsetY(owner.offset.y + newbottom);        	
        }
        updateMatrix();
    }	

	/**
	 * Only y is clamped here; x is clamped by the updateMatrix call that follows.
	 */
	public void panBy(float x, float y) {

		owner.offset.x += x;
		owner.clampOffsetY(owner.offset.y + y);
	    		
    	updateMatrix();
						
	}
}
