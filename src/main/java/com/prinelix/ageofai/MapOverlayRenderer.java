/*
 * A single shared renderer draws the game map's overlay onto two full-map ARGB bitmaps: cityBitmap
 * holds city rings, status icons and tutorial city markers, and mapBitmap holds fleet routes,
 * fleet markers, info boxes, selected-city highlights and movement frames. Most render methods
 * call ensureBitmaps, clear their bitmap to transparent, draw with Canvas and Paint, and return
 * the bitmap to the caller. The start methods attach a custom Animation and a listener to the
 * overlay ImageView, and each listener is given this renderer. Player colour names become colours
 * through MapList.colorHexByName, with black as the fallback. setActivity must be called before
 * any method that looks up the overlay view or resources.
 */
package com.prinelix.ageofai;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.prinelix.ai.Base;
import com.prinelix.ai.BaseController;
import com.prinelix.ai.Force;
import com.prinelix.ai.ForceController;
import com.prinelix.ai.Logger;
import com.prinelix.ai.PlayerController;
import com.prinelix.gui.BaseEntry;
import com.prinelix.gui.GuiBaseController;
import com.prinelix.gui.GuiPlayerController;
import com.prinelix.extended.BaseAnimation;
import com.prinelix.extended.IdleAnimation;
import com.prinelix.extended.MapRenderAnimation;
import com.prinelix.extended.PauseAnimation;
import com.prinelix.preferences.PrefKeys;
import com.prinelix.preferences.PrefSaver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MapOverlayRenderer {
	/**
	 * Created by getInstance; the constructor is private, so every caller shares this renderer and
	 * its two bitmaps.
	 */
	private static MapOverlayRenderer instance;
	/**
	 * Source of the overlay ImageView and of colour and string resources; it stays null until
	 * setActivity is called.
	 */
	private AgeOfAIActivity activity;
	/**
	 * Full-map layer for routes, fleet markers, info boxes and selected-city highlights; most
	 * methods that write it clear it first, so it holds one picture at a time. It is null until
	 * ensureBitmaps succeeds, and again after an OutOfMemoryError.
	 */
	private Bitmap mapBitmap;
	/**
	 * Separate full-map layer for cities, so redrawing mapBitmap leaves city drawing intact.
	 */
	private Bitmap cityBitmap;
	final int zoomLimit = 3;
 
	/** The logger. */
	FileLogger logger = new FileLogger(false);
	
    /**
     * Instantiates the renderer.
     */
    private MapOverlayRenderer() {
        super();
    }
    
    /**
     * Measures the tight ink bounds of str with a fresh Paint that has only the text size set, so
     * the caller's typeface and bold style are not part of the result; the width is rounded up to
     * whole pixels.
     */
    private int textWidth(String str, float textSize) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize); 
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        return (int)Math.ceil(bounds.width());
    }
 	
	/**
	 * Builds an arrow pointing along +x for use as a PathDashPathEffect stamp: a bar of half-width
	 * width/(2*zoomFactor), a head whose sloped edges start width/(4*zoomFactor) before the tip at
	 * x = length, and a notched tail whose point sits the same distance in from x = 0. For
	 * arrowPath(20, 16, 2) the outline runs (0,-4), (18,-4), (20,0), (18,4), (0,4), (2,0).
	 */
	private Path arrowPath(float length, float width, float zoomFactor) {
		Path p = new Path();
		p.moveTo(0, -width/(2*zoomFactor));
        p.lineTo(length - width/(4*zoomFactor), -width/(2*zoomFactor));
        p.lineTo(length, 0.0f);
        p.lineTo(length - width/(4*zoomFactor), width/(2*zoomFactor));
        p.lineTo(0, width/(2*zoomFactor));
        p.lineTo(0, width/(2*zoomFactor));
        p.lineTo((width/(4*zoomFactor) + 0),  0.0f);
        p.close();
        return p;
	}
	
	/**
	 * Straight path between the two bases' map coordinates; renderMovementFrame uses it for dotted
	 * routes.
	 */
	private Path linePath(BaseEntry originBase, BaseEntry destBase) {
		Path p = new Path();
		p.moveTo(originBase.getX(), originBase.getY());
		p.lineTo(destBase.getX(), destBase.getY());
		return p;
	}
	
	/**
	 * Builds a quadratic curve whose control point lies off the route's midpoint, perpendicular to
	 * the route, at about 0.354 of its length. The sign flips when x1 > x2, so a route and its
	 * reverse bow to the same side: from (0,0) to (100,0) the control point is (50, -35.36), and
	 * from (100,0) to (0,0) it is also (50, -35.36). If either base is null, an empty path is
	 * returned.
	 */
	private Path curvedLinePath(BaseEntry originBase, BaseEntry destBase,
		Canvas canvas) {
		
		Path p = new Path();
		if (originBase != null && destBase != null) {
			p.moveTo(originBase.getX(), originBase.getY());
			
			float x1 = originBase.getX();
			float y1 = originBase.getY();
			float x2 =  destBase.getX();
			float y2 = destBase.getY();
			float x3 = (x2+x1)/2;
			float y3 = (y1+y2)/2;
		
			float cx = (float) (x3 - 1/Math.sqrt(2.0) * -1*(y2-y3));
			float cy = (float) (y3 - 1/Math.sqrt(2.0) * (x2-x3));
			if (x1 > x2) {
				cx = (float) (x3 + 1/Math.sqrt(2.0) * -1*(y2-y3));
				cy = (float) (y3 + 1/Math.sqrt(2.0) * (x2-x3));
			}
			
		    p.quadTo(cx, cy, destBase.getX(), destBase.getY());
		}
	    
		return p;
	}
	
	/**
	 * Linear interpolation between (x1,y1) and (x2,y2) at fraction i, where 0 gives the first
	 * point and 1 the second. Each of the four branches computes the same value, x1 + (x2-x1)*i,
	 * written out for one direction of travel. The last branch runs only when no comparison holds,
	 * as with a NaN coordinate, and gives (0,0). Example: from (100,200) to (300,100) at i = 0.25
	 * the result is (150,175).
	 */
	private PointF interpolatePoint(float x1, float y1, float x2, float y2, float i) {
		float x, y;
		if (x1 <= x2 && y1 <= y2) {
			x = x1+ (x2-x1)*i;
			y = y1+ (y2-y1)*i;
		} else if (x1 >= x2 && y1 <= y2) {
			x = x1- (x1-x2)*i;
			y = y1+ (y2-y1)*i;
		} else if (x1 <= x2 && y1 >= y2) {
			x = x1+ (x2-x1)*i;
			y = y1- (y1-y2)*i;
		} else if (x1 >= x2 && y1 >= y2) {
			x = x1- (x1-x2)*i;
			y = y1- (y1-y2)*i;
		} else {
			x = 0;
			y = 0;
		}
		return new PointF(x,y);
	}
	
	/**
	 * Gets the single instance of MapOverlayRenderer.
	 *
	 * @return single instance of MapOverlayRenderer
	 */
	public static MapOverlayRenderer getInstance() {
		// Created on the first call; later calls return the same object, with its bitmaps and
		// activity reference.
		if (instance == null) {
			instance = new MapOverlayRenderer();
		}
		return instance;
	}
	
	/**
	 * Returns the entry with the largest measured width at textSize. The comparison is strict, so
	 * on a tie the earlier entry wins, and an empty list returns the starting value unchanged.
	 * Every element must be a String, or the cast throws ClassCastException.
	 */
	private String findWidestString(List strings, int textSize) {
		String widest = "";
		for (Iterator it = strings.iterator(); it.hasNext();) {
			String str = (String) it.next();
			if (textWidth(str, textSize) > textWidth(widest, textSize)) {
				widest = str;
			}
		}
		return widest;
	}

	/**
	 * Draws a four-row panel for one fleet onto mapBitmap next to its marker: units, kill ratio,
	 * resources and turns remaining. It does not clear the bitmap, so it has to run after the
	 * routes are drawn. Rows are placed by the units icon's height, and each value is
	 * right-aligned 6 px from the box's right edge.
	 */
	private void drawFleetInfoBox(Context context, MapMarker marker) {
		ensureBitmaps();
		if (mapBitmap != null) {
			Canvas canvas = new Canvas(mapBitmap);
			Paint paint = new Paint();
			paint.setTextSize(20);
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(activity.getResources().getColor(R.color.table_header_text_color));
			
			String str1 = activity.getResources().getString(R.string.fleetInformationUnits);
			String str2 = activity.getResources().getString(R.string.fleetInformationKillRatio);
			String str3 = activity.getResources().getString(R.string.fleetInformationResources);
			String str4 = activity.getResources().getString(R.string.fleetInformationTurnsRemaining);
			
			List strsList =  new ArrayList();
			strsList.add(str1);
			strsList.add(str2);
			strsList.add(str3);
			strsList.add(str4);
			
			String widestStr = findWidestString(strsList, (int)paint.getTextSize());
			
			Resources resources = context.getResources();
			Bitmap iconUnits = BitmapFactory.decodeResource(resources, R.drawable.units_fleet_info);
			// Each icon is decoded and copied to a mutable ARGB_8888 bitmap, and this happens
			// again on every call.
			iconUnits = iconUnits.copy(Bitmap.Config.ARGB_8888, true);
			
			Bitmap iconKillRatio = BitmapFactory.decodeResource(resources, R.drawable.kill_ratio_fleet_info);
			iconKillRatio = iconKillRatio.copy(Bitmap.Config.ARGB_8888, true);
			
			Bitmap iconTurnsLeft = BitmapFactory.decodeResource(resources, R.drawable.finish_fleet_info);
			iconTurnsLeft = iconTurnsLeft.copy(Bitmap.Config.ARGB_8888, true);
			
			Bitmap iconResources = BitmapFactory.decodeResource(resources, R.drawable.resources_fleet_info);
			iconResources = iconResources.copy(Bitmap.Config.ARGB_8888, true);
			// Row height is 1.2 times the label's ink height; it sizes the box only, while the
			// rows step by the icon height.
			int rowHeight = (int) (1.2*textHeight(str1, paint.getTextSize()));
			
			// The six extra characters in the measured text leave room beside the widest label for
			// the right-aligned value. The icon column and 3 px are added on top.
			int boxWidth = (int) (1.1*textWidth(widestStr + "aaaaaa", paint.getTextSize()) +  iconUnits.getWidth() + 3);
			int x = (int) marker.getPosition().x;
			int y = (int) (marker.getPosition().y + 5);
			
			// The box starts 6 px above y and is four row heights plus 21 px tall.
			RectF boxRect = new RectF(x, y - 6, x + boxWidth,  y + 4*rowHeight + 6 + 15);
			Paint boxPaint = new Paint();
			boxPaint.setAntiAlias(true);
			boxPaint.setStyle(Paint.Style.FILL);
			
			// don't show tooltip outside map
			if ((canvas.getWidth() - marker.getPosition().x) < boxRect.width()) {
				// If the space from the marker to the right edge is narrower than the box, the box
				// moves left by its whole width, so its right edge meets the marker. On an 800 px
				// canvas with the marker at x = 700 and a 150 px box, the box spans 550 to 700. x
				// moves with it, so icons and labels follow.
				int shift = (int) boxRect.width();
				boxRect.left -= shift; 
				boxRect.right -= shift;
				x -= shift;
			}
			 // show tooltip above the fleet 
			if (marker.getPosition().y > canvas.getHeight() / 2 ) { 
				// For markers in the lower half of the canvas, the box moves up by its whole
				// height.
				int shift = (int) boxRect.height();
				boxRect.top -= shift;
				boxRect.bottom -= shift;
				y -= shift;
			}

			// A margin-coloured rectangle, 2 px larger on each side, is drawn first and then
			// covered by the background, which leaves a 2 px frame.
			RectF boxRectBorder = new RectF(boxRect);
			boxRectBorder.left = boxRect.left - 2;
			boxRectBorder.top = boxRect.top - 2;
			boxRectBorder.right = boxRect.right + 2;
			boxRectBorder.bottom= boxRect.bottom + 2;
			boxPaint.setColor(activity.getResources().getColor(R.color.margin));
			canvas.drawRoundRect(boxRectBorder, 1, 1, boxPaint);

			boxPaint.setColor(activity.getResources().getColor(R.color.background));
			canvas.drawRoundRect(boxRect, 1, 1, boxPaint);
			
			// A 6 px strip across the top in the fleet owner's nation colour.
			RectF headerRect = new RectF(boxRect);
			headerRect.bottom = boxRect.top + 6;
			boxPaint.setColor(getNationColor(marker.getForce().getOwnerId()));
			canvas.drawRoundRect(headerRect, 1, 1, boxPaint);
			
			// first row
			canvas.drawBitmap(iconUnits, x + 3, y,  null);
			// Labels start just right of the icon column, with the text baseline at the bottom of
			// the icon.
			paint.setColor(activity.getResources().getColor(R.color.table_row_name_text_color));
			canvas.drawText(str1, x + iconUnits.getWidth() + 3, y + iconUnits.getHeight(), paint);
			String strValue =  String.valueOf(marker.getForce().getUnits());
			int strWidth = textWidth(strValue, paint.getTextSize());
			paint.setColor(activity.getResources().getColor(R.color.table_row_value_text_color));
			canvas.drawText(strValue, boxRect.right - strWidth - 6, y + iconUnits.getHeight(), paint);
			
			// second row
			RectF boxRectRow2 = new RectF(boxRect);
			// Rows two and four get a row_even band behind them for alternating shading; rows one
			// and three show the plain background.
			boxRectRow2.top = y + iconUnits.getHeight() + 3;
			boxRectRow2.bottom = y + 2 * iconUnits.getHeight() + 6;
			boxPaint.setColor(activity.getResources().getColor(R.color.row_even));
			canvas.drawRoundRect(boxRectRow2, 1, 1, boxPaint);
			
			canvas.drawBitmap(iconKillRatio, x + 3, boxRectRow2.top,  null);
			
			paint.setColor(activity.getResources().getColor(R.color.table_row_name_text_color));
			canvas.drawText(str2, x + iconUnits.getWidth() + 3, y + 2 * iconUnits.getHeight() + 3, paint);
			strValue =  String.valueOf(marker.getForce().getKillPercentage());
			strWidth = textWidth(strValue, paint.getTextSize());
			paint.setColor(activity.getResources().getColor(R.color.table_row_value_text_color));
			canvas.drawText(strValue, boxRect.right - strWidth - 6, y + 2 * iconUnits.getHeight() + 3, paint);
			
			canvas.drawBitmap(iconResources, x + 3, y + 2 * iconUnits.getHeight() + 6,  null);
			paint.setColor(activity.getResources().getColor(R.color.table_row_name_text_color));
			canvas.drawText(str3, x + iconUnits.getWidth() + 3, y + 3 * iconUnits.getHeight() + 6, paint);
			strValue =  String.valueOf(marker.getForce().getRes());
			strWidth = textWidth(strValue, paint.getTextSize());
			paint.setColor(activity.getResources().getColor(R.color.table_row_value_text_color));
			canvas.drawText(strValue, boxRect.right - strWidth - 6, y + 3 * iconUnits.getHeight() + 6, paint);

			RectF boxRectRow4 = new RectF(boxRect);
			boxRectRow4.top = y + 3 * iconUnits.getHeight() + 12;
			boxRectRow4.bottom = y + 4 * iconUnits.getHeight() + 12;
			boxPaint.setColor(activity.getResources().getColor(R.color.row_even));
			canvas.drawRoundRect(boxRectRow4, 1, 1, boxPaint);
			canvas.drawBitmap(iconTurnsLeft, x + 3, boxRectRow4.top,  null);

			paint.setColor(activity.getResources().getColor(R.color.table_row_name_text_color));
			canvas.drawText(str4, x + iconUnits.getWidth() + 3, y + 4 * iconUnits.getHeight() + 9, paint);
			strValue =  String.valueOf(marker.getForce().getTurnsRemaining());
			strWidth = textWidth(strValue, paint.getTextSize());
			paint.setColor(activity.getResources().getColor(R.color.table_row_value_text_color));
			canvas.drawText(strValue, boxRect.right - strWidth - 6, y + 9 + 4 * iconUnits.getHeight(), paint);
		
		}
	}

	// draws city with glow, outlined circles and rings around
		private void drawCityGlow(Canvas canvas, Paint p, BaseEntry b) {
			// Layers from back to front: a blurred glow of radius 33, a disc of radius 11 in p's
			// style, and three outlined circles of radius 11 offset 5 px to the upper left, lower
			// left and right. Then come a 3 px ring of radius 22 at alpha 150 and a hairline ring
			// of radius 33 at alpha 100. pMargin copies p, so all outlines use p's colour.
			Paint pMargin = new Paint(p);
	 		pMargin.setAntiAlias(true);
	 		pMargin.setStyle(Paint.Style.STROKE);
	 		
	 		Paint pGlow = new Paint();
		 	pGlow.setAntiAlias(true);
		 	pGlow.setDither(true);
		 	pGlow.setColor(p.getColor());
		 	pGlow.setStrokeWidth(2);
		 	pGlow.setStrokeJoin(Paint.Join.ROUND);
		 	pGlow.setStrokeCap(Paint.Cap.ROUND);
		 	pGlow.setMaskFilter(new BlurMaskFilter(33, BlurMaskFilter.Blur.NORMAL));
		 	// setAlpha after setColor replaces only the alpha of the copied colour.
		 	pGlow.setAlpha(200);
		 	
	 		int radius = 11;

	 		canvas.drawCircle(b.getX(), b.getY(), 33, pGlow);
			canvas.drawCircle(b.getX(), b.getY(), radius, p);
			canvas.drawCircle(b.getX()-5, b.getY()-5, radius, pMargin);
			canvas.drawCircle(b.getX()-5, b.getY()+5, radius, pMargin);
			canvas.drawCircle(b.getX()+5, b.getY(), radius, pMargin);
			
			pMargin.setStrokeWidth(3);
			pMargin.setAlpha(150);
			canvas.drawCircle(b.getX(), b.getY(), 22, pMargin);

			// A stroke width of 0 draws a one-pixel hairline whatever the canvas scale.
			pMargin.setStrokeWidth(0);
			pMargin.setAlpha(100); // outer circle, faded
			canvas.drawCircle(b.getX(), b.getY(), 33, pMargin);
		}
		
		// draws icon of ready to fire nuk or not ready (icon defines that)
		private void drawCityStatusIcons (Canvas canvas, BaseEntry b) {
			// Nothing is drawn while GameScreen reports isSendingDos. The nuke icon shows the
			// ready or not-ready image according to isNukeReady; its left edge is 1 px left of the
			// city centre and its bottom 11 px above it. The radar icon sits to the upper left. It
			// appears only for a radar-equipped city whose owner is human and that has at least
			// one detected incoming force. Icons are decoded from resources on every call.
			if (!(GameScreen.getInstance().isSendingDos())) {
				Base city = BaseController.getInstance().getBase(b.getId());
				if (city.hasNuke()) {
					if (city.isNukeReady()) {
						
						Resources resources = GameScreen.getInstance().getContext().getResources();
						Bitmap iconNuke = BitmapFactory.decodeResource(resources, R.drawable.nuk_ready_to_fire);
						iconNuke = iconNuke.copy(Bitmap.Config.ARGB_8888, true);
						float x = b.getX()-8+7;
						float y = b.getY()-8-3-iconNuke.getHeight();
						
						canvas.drawBitmap(iconNuke, x,  y ,  null);
					} else {
						Resources resources = GameScreen.getInstance().getContext().getResources();
						Bitmap iconNuke = BitmapFactory.decodeResource(resources, R.drawable.nuk_not_ready_to_fire);
						iconNuke = iconNuke.copy(Bitmap.Config.ARGB_8888, true);
						float x = b.getX()-8+7;
						float y = b.getY()-8-3-iconNuke.getHeight();

						canvas.drawBitmap(iconNuke, x,  y ,  null);
					}
				}
			
				// draw radar icon
				List incoming = ForceController.getInstance().getDetectedIncomingForces(BaseController.getInstance().getBase(b.getId()));

				if (city.hasRadar() && incoming != null && incoming.size() > 0 && PlayerController.getInstance().getPlayer(city.getOwnerId()).isHuman()) {
					Resources resources = GameScreen.getInstance().getContext().getResources();
					Bitmap iconRadar = BitmapFactory.decodeResource(resources, R.drawable.radar_on_city);
					iconRadar = iconRadar.copy(Bitmap.Config.ARGB_8888, true);
					float x = b.getX()-8-iconRadar.getWidth();
					float y = b.getY()-8-iconRadar.getHeight();

					canvas.drawBitmap(iconRadar, x,  y ,  null);
				} 
			}
		}
		
		// draws city with small "pulsating" glow
		private void drawCityPulse(Canvas canvas, BaseEntry b, int basePathColor, int pathRingsTransparency) {     
			// Draws an 8 px stroked circle, then a 16 px wide band on a 20 px radius, so the band
			// covers radius 12 to 28 at alpha pathRingsTransparency.
			Paint p = new Paint();
		 	p.setAntiAlias(true);
		 	p.setStyle(Paint.Style.STROKE);
			p.setColor(basePathColor);
			
			// draw basic city shape, its colour and width
	 		
	 		int radius = 8;
			canvas.drawCircle(b.getX(), b.getY(), radius,  p);
			p.setAlpha(pathRingsTransparency);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(16);
			RectF rect = new RectF(b.getX() - 20, b.getY() - 20, b.getX() + 20, b.getY() + 20);
			// Angles past 360 wrap, so the four 60° arcs start at 180°, 300°, 60° and 180° again.
			// That gives three arcs with 60° gaps between them, and the last one is drawn twice.
			canvas.drawArc(rect, 180, 60, false, p);
			canvas.drawArc(rect, 300, 60, false, p);
			canvas.drawArc(rect, 420, 60, false, p);
			canvas.drawArc(rect, 540, 60, false, p);
		}

		// draws the city name in a framed box next to the city
		private void drawCityLabel(Canvas canvas, BaseEntry b, Paint p) {
			// Turns the city name into a path placed 28 px right of and 18 px below the city to
			// measure it. Those bounds grow by 10 px on the left, 29 px at the top and 2 px on the
			// right and bottom to form the box. The name itself is drawn 26 px right of and 13 px
			// below the city, moved left by shift.
			int shift = 0;
			Paint textPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
			textPaint.setTextSize(20);
			textPaint.setAntiAlias(true);
			textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(p.getColor());
			Path textPath = new Path();
			String name = GuiBaseController.getInstance().getGameBase(b).getName();
			textPaint.getTextPath(name, 0, name.length(), b.getX() + 11 + 17, b.getY() + 11 + 7, textPath);
			RectF boxRect = new RectF();
			textPath.computeBounds(boxRect, false);
			boxRect.left -= 10;
			boxRect.top -= 29;
			boxRect.right += 2;
			boxRect.bottom += 2;
			// don't show label outside map
			if (canvas.getWidth() - b.getX() < boxRect.width()) {
				shift = (int) (boxRect.width() + 33);
				boxRect.left -= shift;
				boxRect.right -= shift;
			}
			RectF boxRectBorder = new RectF(boxRect);
			boxRectBorder.left = boxRect.left - 2;
			boxRectBorder.top = boxRect.top - 2;
			boxRectBorder.right = boxRect.right + 2;
			boxRectBorder.bottom = boxRect.bottom + 2;
			// Drawn back to front: a margin frame 2 px larger than the box, a 6 px header strip,
			// the background from the header down, the name, and a colour bar in p's colour. The
			// bar sits 2 to 12 px below the header and is inset 5 px on each side.
			textPaint.setColor(activity.getResources().getColor(R.color.margin));
			canvas.drawRoundRect(boxRectBorder, 1, 1, textPaint);
			RectF headerRect = new RectF(boxRect);
			headerRect.bottom = boxRect.top + 6;
			textPaint.setColor(activity.getResources().getColor(R.color.table_header));
			canvas.drawRoundRect(headerRect, 1, 1, textPaint);
			textPaint.setColor(activity.getResources().getColor(R.color.background));
			// The background starts below the header so the strip stays visible.
			boxRect.top += 6;
			canvas.drawRoundRect(boxRect, 1, 1, textPaint);
			textPaint.setColor(activity.getResources().getColor(R.color.table_header_text_color));
			canvas.drawText(name, b.getX() + 22 + 4 - shift, b.getY() + 11 + 2, textPaint);
			RectF colorBar = new RectF(boxRect);
			colorBar.top = headerRect.bottom + 2;
			colorBar.bottom = headerRect.bottom + 12;
			colorBar.right = headerRect.right - 5;
			colorBar.left = headerRect.left + 5;
			textPaint.setColor(p.getColor());
			canvas.drawRoundRect(colorBar, 1, 1, textPaint);
		}

		/**
		 * Same measurement as textWidth, but returns the ink height, rounded up.
		 */
		private int textHeight(String str, float textSize) {
			Rect bounds = new Rect();
			Paint textPaint = new Paint();
			textPaint.setTextSize(textSize);
			textPaint.getTextBounds(str, 0, str.length(), bounds);
			return (int) Math.ceil(bounds.height());
		}

		// draws the tutorial hints to the left of the fleet info box
		private void drawTutorialFleetInfo(Context context, MapMarker marker) {
			// Draws four tutorial hint images in a column to the left of the marker; each step
			// down is the first hint's height plus 3 px, and hint1's size places all four. It
			// neither calls ensureBitmaps nor clears, and draws nothing if mapBitmap is null.
			// renderFleetRoutes calls it after drawFleetInfoBox.
			int x = (int) marker.getPosition().x;
			int y = (int) (marker.getPosition().y + 5);
			if (mapBitmap != null) {
				Canvas canvas = new Canvas(mapBitmap);
				Resources resources = context.getResources();
				Bitmap hint1 = BitmapFactory.decodeResource(resources, R.drawable.tutorial1_fleet_info)
						.copy(Bitmap.Config.ARGB_8888, true);
				canvas.drawBitmap(hint1, x - 3 - hint1.getWidth(), y, null);
				canvas.drawBitmap(BitmapFactory.decodeResource(resources, R.drawable.tutorial2_fleet_info)
						.copy(Bitmap.Config.ARGB_8888, true), x - 3 - hint1.getWidth(), y + 3 + hint1.getHeight(), null);
				canvas.drawBitmap(BitmapFactory.decodeResource(resources, R.drawable.tutorial3_fleet_info)
						.copy(Bitmap.Config.ARGB_8888, true), x - 3 - hint1.getWidth(), (hint1.getHeight() + 3) * 2 + y, null);
				Bitmap hint4 = BitmapFactory.decodeResource(resources, R.drawable.tutorial4_fleet_info)
						.copy(Bitmap.Config.ARGB_8888, true);
				// Subtracting 3 here puts the fourth hint on the same left edge as the first
				// three, which use x - 3 inline.
				x -= 3;
				canvas.drawBitmap(hint4, x - hint1.getWidth(), y + (hint1.getHeight() + 3) * 3, null);
			}
		}
		
		/**
	     * Draws the fleet marker with its glow.
	     */
		public void drawFleetMarker(Canvas canvas, MapMarker marker, int distanceBetweenLines, float zoomFactor) {
			
			// The glow radius grows with distanceBetweenLines and shrinks with zoomFactor: with 10
			// and 2 it is 10 - 2 + 7 = 15 px.
			int colorFleet = getNationColor(marker.getForce().getOwnerId());
			 
			Paint pGlow = new Paint();
			pGlow.setAntiAlias(true);
			pGlow.setDither(true);
			pGlow.setColor(colorFleet);
			pGlow.setStrokeWidth(7);
			pGlow.setStrokeJoin(Paint.Join.ROUND);
			pGlow.setStrokeCap(Paint.Cap.ROUND);
			pGlow.setMaskFilter(new BlurMaskFilter(11, BlurMaskFilter.Blur.NORMAL));
			pGlow.setAlpha(220);
           
			canvas.drawCircle(marker.getPosition().x, marker.getPosition().y, distanceBetweenLines - zoomFactor + 7, pGlow); 
			
			Paint pFill = new Paint();
			pFill.setStyle(Paint.Style.FILL);
			pFill.setColor(colorFleet);
			pFill.setStrokeWidth(2);
			pFill.setAntiAlias(true);
			
			// The centre disc; the star's inner points share this radius.
			int radius = 7;
			PointF p = marker.getPosition();
			canvas.drawCircle(p.x, p.y,  radius,  pFill);
       
            List l = new ArrayList();
    		// Each pass adds an inner point at radius 7 and angle j*90° - 30°, then an outer point
    		// at radius 18 that is 45° further round. The eight points alternate inner and outer
    		// and trace a four-pointed star whose tips are turned 15° from the axes. Coordinates
    		// are truncated to whole pixels. For j = 0 the outer point is about 17.4 px right of
    		// and 4.7 px below the centre.
    		for (int j = 0; j < 4; j++) {
    			
    			l.add(new PointF((int)((marker.getPosition().x)  + radius * Math.cos(j * Math.PI / 2 - Math.PI/6)),  
				    		 	(int)((marker.getPosition().y ) + radius * Math.sin(j * Math.PI / 2 - Math.PI/6))));
    			 
    			l.add(new PointF((int)((marker.getPosition().x)  + 18 * Math.cos(j * Math.PI / 2 - Math.PI/6 + Math.PI / 4)),
					 			(int)((marker.getPosition().y ) + 18 * Math.sin(j * Math.PI / 2 - Math.PI/6 + Math.PI / 4))));
    			 
    		} // allows to draw /\ marker
             
            Path p1 = new Path();
			p1.moveTo(((PointF)l.get(0)).x,  ((PointF)l.get(0)).y);
			// The loop visits indices 1 to 7, which covers all eight points built above.
			for(int k=1;k<8;k++) {
				p1.lineTo(((PointF)l.get(k)).x,  ((PointF)l.get(k)).y);
			}
 	    	p1.lineTo(((PointF)l.get(0)).x,  ((PointF)l.get(0)).y);
	    	p1.close();
  
     		canvas.drawPath(p1, pFill);
 		
		}
		
	/**
	 * Stamps the tutorial1 icon 18 px right of each marker in GameScreen.getForces, on top of
	 * mapBitmap's current content, and draws nothing if mapBitmap is null. renderFleetRoutes adds
	 * markers to that list through addForce when registerMarkers is set.
	 */
	public void drawTutorialSprites(Context context) {
		if (this.mapBitmap != null) {
			Canvas canvas = new Canvas(this.mapBitmap);
			List l = GameScreen.getInstance().getForces();
			Resources resources = context.getResources();

			for (Iterator it = l.iterator(); it.hasNext();) {
				MapMarker marker = (MapMarker) it.next();
				
				Bitmap icon = BitmapFactory.decodeResource(resources, R.drawable.tutorial1);
				icon = icon.copy(Bitmap.Config.ARGB_8888, true);
				float x = marker.getPosition().x +  18;	
				float y = marker.getPosition().y;	
			
				canvas.drawBitmap(icon, x, y,  null);
			}
		}
	}
	
	// decodes the map image with the given options when the small map is selected
	public void decodeMapTile(Context context, BitmapFactory.Options opts) {
		// The decoded bitmap is not kept, so the call matters only for what the decoder writes
		// into opts, such as outWidth and outHeight. For any other preference value, opts is left
		// as it was.
		String selectedMap = (String) PrefSaver.getInstance().load(PrefKeys.selectedMap);
		if ("SMALL".equalsIgnoreCase(selectedMap)) {
			BitmapFactory.decodeResource(context.getResources(), GameScreen.getInstance().getMapImageResource(), opts);
		}
	
	}
	
	/**
	 * Starts a repeating selection animation on the overlay view after clearing any animation
	 * already there. The listener gets this renderer, the fleets, the selected base and the
	 * registerMarkers flag. The animation is returned to the caller.
	 */
	public BaseAnimation startSelectionAnimation(Context context, List fleets, BaseEntry selectedBase, boolean registerMarkers, boolean showTutorial) {

		BaseAnimation selectionAnimation =new BaseAnimation(1.0f, 1.0f);
		ImageView overlayView =(ImageView) activity.findViewById(R.id.customImageView_MapWithFleets);
        overlayView.clearAnimation();
        
        selectionAnimation.setDuration(40);
        selectionAnimation.setRepeatMode(Animation.REVERSE);
        // The 40 ms cycle runs until the animation is stopped or cleared.
        selectionAnimation.setRepeatCount(Animation.INFINITE);
        if (showTutorial) {
        	selectionAnimation.setTutorialShown(true);
        } else {
        	selectionAnimation.setTutorialShown(false);
        }
         
        selectionAnimation.setAnimationListener(new RepeatingAnimationListener(this, selectionAnimation, context, fleets, selectedBase, registerMarkers));
        overlayView.startAnimation(selectionAnimation);
        return selectionAnimation;
  	}
	
	/**
	 * Unlike startSelectionAnimation, this does not clear the current view animation first;
	 * startAnimation replaces it. The repeat count comes from the caller, and REVERSE mode plays
	 * every other cycle backward. AnimatedBitmapListener receives every route and colour argument,
	 * this renderer and the animation.
	 */
	public void startMovementAnimation(Context context, BaseEntry originBase, BaseEntry destBase, Force f, int repeat, boolean isMoving, int fleetColour, int selectionColour, List fleets, int labelColor, int originColor, boolean useArrows) {
		BaseAnimation movementAnimation =new BaseAnimation(1.0f, 1.0f);
		ImageView overlayView =(ImageView) activity.findViewById(R.id.customImageView_MapWithFleets);
        
        // Arrow routes use a slightly longer 30 ms cycle instead of 25 ms.
        if(useArrows) {
        	movementAnimation.setDuration(30);
        } else {
        	movementAnimation.setDuration(25);
        }
        movementAnimation.setRepeatMode(Animation.REVERSE);
        // A repeat count of n plays the cycle n + 1 times; with repeat = 4 on a 25 ms cycle the
        // run lasts about 125 ms.
        movementAnimation.setRepeatCount(repeat);
         
        movementAnimation.setAnimationListener(new AnimatedBitmapListener(this, f, overlayView, originBase, destBase, isMoving, labelColor, originColor, useArrows, movementAnimation, repeat, fleetColour, selectionColour, fleets));
        overlayView.startAnimation(movementAnimation);
  	}

	// draws city with glow and dashed arcs around
	private void drawCityRings(Canvas canvas, Paint p, BaseEntry b) {
		
		// Draws a blurred glow of radius 40 at alpha 125 and a disc of radius 8. Around it come
		// 45° arcs on rings of radius 12 and 20, each a 2 px stroke at alpha 70 in p's colour.
		Paint pMargin = new Paint(p);
 		pMargin.setAntiAlias(true);
 		pMargin.setStyle(Paint.Style.STROKE);
 		
 		Paint pGlow = new Paint();
	 	pGlow.setAntiAlias(true);
	 	pGlow.setDither(true);
	 	pGlow.setColor(p.getColor());
	 	pGlow.setStrokeWidth(2);
	 	pGlow.setStrokeJoin(Paint.Join.ROUND);
	 	pGlow.setStrokeCap(Paint.Cap.ROUND);
	 	pGlow.setMaskFilter(new BlurMaskFilter(24, BlurMaskFilter.Blur.NORMAL));
	 	pGlow.setAlpha(125);
	 	
 		int radius = 8;

 		canvas.drawCircle(b.getX(), b.getY(), 40, pGlow);
		canvas.drawCircle(b.getX(), b.getY(), radius, p);
		
		pMargin.setStrokeWidth(2);
		pMargin.setAlpha(70);
		
		// The arcs start at 90°, 180°, 270° and 360°, and 360° wraps to 0°. That leaves four
		// evenly spaced 45° segments with 45° gaps on each ring.
		RectF rect = new RectF(b.getX() -12, b.getY() - 12, b.getX()  + 12, b.getY()  + 12);
		canvas.drawArc(rect, 90, 45, false, pMargin);
		canvas.drawArc(rect, 180, 45, false, pMargin);
		canvas.drawArc(rect, 270, 45, false, pMargin);
		canvas.drawArc(rect, 360, 45, false, pMargin);

		rect = new RectF(b.getX() - 20, b.getY() - 20, b.getX() + 20, b.getY() + 20);
		
		canvas.drawArc(rect, 90, 45, false, pMargin);
		canvas.drawArc(rect, 180, 45, false, pMargin);
		canvas.drawArc(rect, 270, 45, false, pMargin);
		canvas.drawArc(rect, 360, 45, false, pMargin);
	}
	
    /**
     * A circle of radius v centred on the origin, used as the stamp for the dotted
     * PathDashPathEffect lines.
     */
    private Path makeCirclePath(int v) {
        Path p = new Path();
        p.addCircle(0, 0, v, Path.Direction.CW);
        return p;
    }

	/**
	 * Plays a PauseAnimation for duration milliseconds on the overlay view;
	 * SimpleAnimationEndListener receives this renderer and the animation.
	 */
	final void startPause(int duration) {
		ImageView overlayView =(ImageView) activity.findViewById(R.id.customImageView_MapWithFleets);
		PauseAnimation pauseAnimation = new PauseAnimation(1.0f, 1.0f);
		pauseAnimation.setStartOffset(0);
		pauseAnimation.setDuration(duration);
		pauseAnimation.setAnimationListener(new SimpleAnimationEndListener(this, pauseAnimation));
        overlayView.startAnimation(pauseAnimation);
        
	}

	public int getNationColor(int playerID) {
		int nationColor;
		// Looks up the player's colour name, maps it to a hex string through
		// MapList.colorHexByName, then parses it. Any exception along that chain, such as an
		// unknown player or colour name, is logged as a warning and gives black.
		try {
			 nationColor = Color.parseColor((String) MapList.colorHexByName.get(GuiPlayerController.getInstance().getPlayerEntry(playerID).getColor()));
		} catch (Exception ex) {
			Logger.getInstance().warning(ex.getMessage()+ex.getStackTrace());
			nationColor= Color.BLACK;
		}
		return nationColor;
	}
	
	/**
	 * Redraws mapBitmap from scratch for each Force in fleets. Each fleet gets a marker part way
	 * along its route, a white and nation-coloured dotted line from marker to destination, a
	 * dotted line from origin to marker, and the marker itself. The glows of cities touched by any
	 * fleet come next, then the optional tutorial sprites and info box. When registerMarkers is
	 * set, GameScreen's markers are reset and refilled. The return is null if ensureBitmaps
	 * failed.
	 */
	public Bitmap renderFleetRoutes(Context context, List fleets, BaseEntry selectedBase, boolean registerMarkers, int dashSpacing, int dashPhase, boolean showFleetInfo, boolean showTutorial, MapMarker selectedMarker, int distanceBetweenLines, float zoomFactor) {
		ensureBitmaps();
		if (this.mapBitmap != null) {
			if (registerMarkers) {
				GameScreen.getInstance().initForces();
			}
			Canvas canvas = new Canvas(mapBitmap);
			canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			Paint p;
			
			Paint cityTextPaint = new Paint();
			cityTextPaint.setColor(getCityColor(selectedBase));
			cityTextPaint.setAntiAlias(true);
			
			p = new Paint();
			p.setAntiAlias(true);
			p.setColor(Color.GREEN);

			Paint labelPaint = new Paint();
			labelPaint.setColor(Color.BLACK);
			labelPaint.setTextSize(15);
			labelPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
     	   
			Paint pDash = new Paint();
			pDash.setAntiAlias(true);
			pDash.setColor(Color.WHITE);
			pDash.setStyle(Paint.Style.FILL_AND_STROKE);
			pDash.setStrokeWidth(4);
			// The white underlay's dots are spaced dashSpacing * 8 px, with phase dashPhase, so
			// changing dashPhase between frames moves them along the line.
			pDash.setPathEffect(new PathDashPathEffect(makeCirclePath(4), dashSpacing*8,
	                 dashPhase, PathDashPathEffect.Style.ROTATE));
					
			BaseEntry baseEntry = null; 
			BaseEntry originBase = null;	
			Force f = null;
			MapMarker marker;
			 
			// A set, so a city shared by several fleets gets one glow.
			Set citiesHavingFleet = new HashSet();
			for (Iterator it = fleets.iterator(); it.hasNext();) {
				f = (Force) it.next();
	
			    baseEntry = GuiBaseController.getInstance().getBase(f.getDestBaseId()); // destination
			    originBase  = GuiBaseController.getInstance().getBase(f.getOriginBaseId());
	
			    // The marker sits at fraction (turnsSinceStart + 0.3) / turnsToTarget of the
			    // route: with 4 turns to target and 1 done, 1.3 / 4 = 0.325. A one-turn route
			    // always uses 0.30. A route not yet started uses 0.8 / turnsToTarget, which is 0.2
			    // for 4 turns.
			    float factor = (float) ((f.getTurnsSinceStart() + 0.3)/f.getTurnsToTarget()); 
			    if (f.getTurnsToTarget() == 1) {
			    	factor = 0.30f;
			    } else if (f.getTurnsSinceStart() == 0) {
			    	factor = 0.8f/f.getTurnsToTarget();
			    }
	 	    	PointF fleetCoords = interpolatePoint(originBase.getX(), originBase.getY(), baseEntry.getX(), baseEntry.getY(), factor);
			    
			    marker = new MapMarker(fleetCoords, f);
			    // Registered markers carry the same positions used for drawing.
			    if (registerMarkers) {
			    	GameScreen.getInstance().addForce(marker);
			    }
			    
			    Paint paint = new Paint();
			 	paint.setAntiAlias(true);
			 	paint.setColor(getNationColor(f.getOwnerId()));
			 	paint.setStyle(Paint.Style.FILL_AND_STROKE);
			 	paint.setStrokeWidth(2);
			    paint.setPathEffect(new PathDashPathEffect(makeCirclePath(2), 24, dashPhase,
                         PathDashPathEffect.Style.ROTATE));
			    
				// draw line between target base and fleet
				canvas.drawLine(marker.getPosition().x, marker.getPosition().y, baseEntry.getX(), baseEntry.getY(), pDash);
				canvas.drawLine(marker.getPosition().x, marker.getPosition().y, baseEntry.getX(), baseEntry.getY(), paint);
	
			    // The origin-side line uses a fixed phase of 3, so only the marker-to-destination
			    // part moves as dashPhase changes.
			    paint.setPathEffect(new PathDashPathEffect(makeCirclePath(2), 24, 3,
                         PathDashPathEffect.Style.ROTATE));
				// draw line between origin base and fleet
				canvas.drawLine(originBase.getX(), originBase.getY(), marker.getPosition().x, marker.getPosition().y,  paint);
	
		        drawFleetMarker(canvas, marker, distanceBetweenLines, zoomFactor);
		        
				Paint paint1 = new Paint();
				paint1.setColor(getCityColor(baseEntry));
				paint1.setAntiAlias(true);
				
		        citiesHavingFleet.add(baseEntry.getId());
		        citiesHavingFleet.add(originBase.getId());
		     }
			
			// draw static base (with glow) at the end of arrow 
			for (Iterator it = citiesHavingFleet.iterator(); it.hasNext();) {
				BaseEntry b = GuiBaseController.getInstance().getBase(((Integer) it.next()).intValue());
				Paint paint2 = new Paint();
				paint2.setColor(getCityColor(b));
				paint2.setAntiAlias(true);
				drawCityGlow(canvas, paint2, b);
			}
			if (showTutorial) {
				drawTutorialSprites(context);
			}
			// The info box is drawn last, above routes and glows; selectedMarker must be non-null
			// when showFleetInfo is set.
			if (showFleetInfo) {
				drawFleetInfoBox(context, selectedMarker);
				if (showTutorial) {
					drawTutorialFleetInfo(context, selectedMarker);
				}
			}
		}
		
        return mapBitmap;
	}

	/**
	 * Shows the glow and name label of base in its owner's colour, through drawSelectedCity.
	 */
	public Bitmap showSelectedCity(BaseEntry base) {
		return drawSelectedCity(base, getCityColor(base), true);
	}

	/**
	 * Clears mapBitmap and draws, for base, a white blurred glow of radius 22 and the pulse rings,
	 * both at alpha. It then puts the bitmap on the overlay view and shows it. Each non-matching
	 * base seen before the match makes the overlay invisible, and showOverlay reverses that. If
	 * base is null or not found, the overlay ends invisible over an empty bitmap.
	 */
	public Bitmap drawPulsingCity(BaseEntry base, int alpha, int ringColor) {
		ImageView overlayView = (ImageView) activity.findViewById(R.id.customImageView_MapWithFleets);
		ensureBitmaps();
		if (mapBitmap != null) {
			Canvas canvas = new Canvas(mapBitmap);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			Paint pGlow = new Paint();
			pGlow.setAntiAlias(true);
			pGlow.setDither(true);
			pGlow.setColor(Color.WHITE);
			pGlow.setMaskFilter(new BlurMaskFilter(22, BlurMaskFilter.Blur.NORMAL));
			for (BaseEntry b : (List<BaseEntry>) GuiBaseController.getInstance().getBases()) {
				if (base != null && b.getId() == base.getId()) {
					pGlow.setAlpha(alpha);
					canvas.drawCircle(b.getX(), b.getY(), 22, pGlow);
					drawCityPulse(canvas, b, ringColor, alpha);
					overlayView.setImageBitmap(mapBitmap);
					showOverlay();
					return mapBitmap;
				}
				makeOverlayInvisible();
			}
		}
		return mapBitmap;
	}

	/**
	 * Same flow as drawPulsingCity, but it draws drawCityGlow in color, plus drawCityLabel when
	 * withLabel is set. The loop stops at the first base whose id matches.
	 */
	public Bitmap drawSelectedCity(BaseEntry base, int color, boolean withLabel) {
		ImageView overlayView = (ImageView) activity.findViewById(R.id.customImageView_MapWithFleets);
		ensureBitmaps();
		if (mapBitmap != null) {
			Canvas canvas = new Canvas(mapBitmap);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			Paint p = new Paint();
			for (BaseEntry b : (List<BaseEntry>) GuiBaseController.getInstance().getBases()) {
				if (base != null && b.getId() == base.getId()) {
					p.setColor(color);
					p.setAntiAlias(true);
					drawCityGlow(canvas, p, b);
					if (withLabel) {
						drawCityLabel(canvas, b, p);
					}
					overlayView.setImageBitmap(mapBitmap);
					showOverlay();
					return mapBitmap;
				}
				makeOverlayInvisible();
			}
		}
		return mapBitmap;
	}

	/**
	 * Draws one frame of the route from fromBase to toBase on a cleared mapBitmap. Dotted mode
	 * uses a straight line; arrow mode uses the curved path with a still, thin dotted trail under
	 * moving arrows. Each stroke goes down twice, a wider white layer first and the coloured layer
	 * on top. The city glows and the destination label follow.
	 */
	public Bitmap renderMovementFrame(BaseEntry fromBase, BaseEntry toBase, Force f, float zoomFactor, int phase, boolean drawOrigin,
			int targetColor, int labelColor, int originColor, boolean useArrows) {
		ensureBitmaps();
		double arrowSpacing = 3.0;
		if (mapBitmap != null) {
			Canvas canvas = new Canvas(mapBitmap);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			// The straight-line route length in pixels, truncated, also serves as the arrow stamp
			// spacing, so stamps repeat about once per route length.
			int distance = (int) Math.sqrt(Math.pow(fromBase.getX() - toBase.getX(), 2.0) + Math.pow(fromBase.getY() - toBase.getY(), 2.0));
			// shorter spacing on short routes
			if (distance < 170) {
				// Example: from (0,0) to (300,400) the distance is 500, so the spacing stays 3.0
				// and phase 10 gives an arrow phase of 30. A 150 px route uses 1.75, so phase 10
				// gives 17.
				arrowSpacing = 1.75;
			}
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The route colour comes from the fleet's owner, else from the origin city, else it is
			// black.
			if (f != null) {
				paint.setColor(getNationColor(f.getOwnerId()));
			} else if (fromBase != null) {
				paint.setColor(getCityColor(fromBase));
			} else {
				paint.setColor(Color.BLACK);
			}
			paint.setStrokeWidth(2);
			// Dots are spaced 8 * zoomFactor px apart, which is 16 px at zoom 2.
			PathDashPathEffect dotEffect = new PathDashPathEffect(makeCirclePath(2), 8 * zoomFactor, phase, PathDashPathEffect.Style.ROTATE);
			paint.setPathEffect(useArrows
					? new PathDashPathEffect(arrowPath(20, 16, 2), distance, (int) (phase * arrowSpacing), PathDashPathEffect.Style.ROTATE)
					: dotEffect);
			Path path = linePath(fromBase, toBase);
			if (useArrows) {
				path = curvedLinePath(fromBase, toBase, canvas);
			}
			Paint pBorder = new Paint();
			pBorder.setAntiAlias(true);
			pBorder.setColor(Color.WHITE);
			pBorder.setStrokeWidth(10);
			// The white border stamps are larger than the coloured ones: radius 4 against 2, or a
			// 22 by 20 arrow against 20 by 16. A white outline therefore shows around each
			// coloured stamp.
			PathDashPathEffect borderEffect = new PathDashPathEffect(makeCirclePath(4), 8 * zoomFactor, phase, PathDashPathEffect.Style.ROTATE);
			pBorder.setPathEffect(useArrows
					? new PathDashPathEffect(arrowPath(22, 20, 2), distance, (int) (arrowSpacing * phase), PathDashPathEffect.Style.ROTATE)
					: borderEffect);
			if (useArrows) {
				Paint pTrail = new Paint();
				pTrail.setAntiAlias(true);
				pTrail.setColor(Color.WHITE);
				pTrail.setStrokeWidth(1);
				// The trail has a fixed phase of 4, so it stays still while the arrows move.
				pTrail.setPathEffect(new PathDashPathEffect(makeCirclePath(2), 20, 4, PathDashPathEffect.Style.ROTATE));
				canvas.drawPath(path, pTrail);
				pTrail.setColor(paint.getColor());
				pTrail.setPathEffect(new PathDashPathEffect(makeCirclePath(1), 20, 4, PathDashPathEffect.Style.ROTATE));
				canvas.drawPath(path, pTrail);
			}
			canvas.drawPath(path, pBorder);
			canvas.drawPath(path, paint);
			Paint pCity = new Paint();
			pCity.setAntiAlias(true);
			pCity.setColor(targetColor);
			drawCityGlow(canvas, pCity, toBase);
			if (drawOrigin) {
				pCity.setColor(originColor);
				drawCityGlow(canvas, pCity, fromBase);
			}
			// Without a fleet, the destination label takes the destination owner's colour; with
			// one, it takes labelColor.
			if (f == null) {
				pCity.setColor(getCityColor(toBase));
			} else {
				pCity.setColor(labelColor);
			}
			drawCityLabel(canvas, toBase, pCity);
		}
		return mapBitmap;
	}

	/**
	 * Redraws cityBitmap with rings only for the Base objects in bases, each in its owner's nation
	 * colour; the rest of the layer ends up cleared.
	 */
	public Bitmap renderCityRings(List bases) {
		ensureBitmaps();
		if (cityBitmap != null) {
			Canvas canvas = new Canvas(cityBitmap);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			Paint p = new Paint();
			p.setAntiAlias(true);
			for (Base city : (List<Base>) bases) {
				p.setColor(getNationColor(city.getOwnerId()));
				drawCityRings(canvas, p, GuiBaseController.getInstance().getBaseEntryOf(city));
			}
		}
		return cityBitmap;
	}

	/**
	 * mutate gives this drawable its own state, so setting its colour and size leaves other
	 * drawables loaded from city_shape unchanged. The size is width * scale by 20 px.
	 */
	public Drawable createCityBar(int color, int width, int scale) {
		GradientDrawable drawable = (GradientDrawable) activity.getResources().getDrawable(R.drawable.city_shape).mutate();
		drawable.setColor(color);
		drawable.setSize(width * scale, 20);
		drawable.setCornerRadius(7);
		return drawable;
	}

	/**
	 * MapRenderAnimation runs for 500 ms and repeats twice, so three runs take about 1.5 s.
	 * FadeOutListener gets this renderer, the base, the colour and the animation.
	 */
	public void startCityHighlight(BaseEntry base, int color, int ringColor, List cities) {
		ImageView overlayView = (ImageView) activity.findViewById(R.id.customImageView_MapWithFleets);
		MapRenderAnimation highlightAnimation = new MapRenderAnimation(0.0f, 1.0f, base, color, ringColor, cities);
		highlightAnimation.setStartOffset(0);
		highlightAnimation.setDuration(500);
		highlightAnimation.setRepeatCount(2);
		highlightAnimation.setAnimationListener(new FadeOutListener(this, base, color, highlightAnimation));
		overlayView.startAnimation(highlightAnimation);
	}

	public void setActivity(AgeOfAIActivity activity) {
		this.activity = activity;
	}

	/**
	 * GONE takes the view out of layout, unlike the INVISIBLE used by makeOverlayInvisible.
	 * Nothing happens if the view cannot be found.
	 */
	public void hideOverlay(boolean stopRepeating) {
		ImageView overlayView = (ImageView) activity.findViewById(R.id.customImageView_MapWithFleets);
		if (overlayView != null) {
			// When asked, the running BaseAnimation is locked before the view's animation
			// is cleared.
			if (stopRepeating && overlayView.getAnimation() instanceof BaseAnimation) {
				BaseAnimation animation = (BaseAnimation) overlayView.getAnimation();
				if (animation != null) {
					animation.setLocked(true);
				}
			}
			overlayView.setVisibility(View.GONE);
			overlayView.clearAnimation();
			overlayView.invalidate();
		}
	}

	/**
	 * Stores the flag and marker on the running BaseAnimation; with no view, or with another
	 * animation type, the call does nothing.
	 */
	public void updateFleetInfo(boolean visible, MapMarker marker) {
		ImageView overlayView = (ImageView) activity.findViewById(R.id.customImageView_MapWithFleets);
		if (overlayView != null && overlayView.getAnimation() instanceof BaseAnimation) {
			BaseAnimation animation = (BaseAnimation) overlayView.getAnimation();
			animation.setFleetInfoShown(visible);
			animation.setSelectedMarker(marker);
		}
	}

	/**
	 * Same lookup and black fallback as getNationColor, but the player is found from the base
	 * through GuiBaseController.
	 */
	public int getCityColor(BaseEntry base) {
		int cityColor;
		try {
			cityColor = Color.parseColor((String) MapList.colorHexByName.get(GuiBaseController.getInstance().getPlayer(base).getColor()));
		} catch (Exception ex) {
			Logger.getInstance().warning(ex.getMessage() + ex.getStackTrace());
			cityColor = Color.BLACK;
		}
		return cityColor;
	}

	/**
	 * Redraws cityBitmap with rings and status icons for every base entry from GuiBaseController,
	 * each in its owner's colour.
	 */
	public Bitmap renderCities() {
		ensureBitmaps();
		if (cityBitmap != null) {
			Canvas canvas = new Canvas(cityBitmap);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			Paint p = new Paint();
			p.setAntiAlias(true);
			for (BaseEntry b : (List<BaseEntry>) GuiBaseController.getInstance().getBases()) {
				p.setColor(getCityColor(b));
				drawCityRings(canvas, p, b);
				drawCityStatusIcons(canvas, b);
			}
		}
		return cityBitmap;
	}

	public Drawable createCityIcon(int color) {
		GradientDrawable drawable = (GradientDrawable) activity.getResources().getDrawable(R.drawable.city_shape).mutate();
		drawable.setColor(color);
		drawable.setSize(20, 20);
		drawable.setCornerRadius(7);
		return drawable;
	}

	/**
	 * IdleAnimation runs for 150 ms and repeats 14 times, so 15 runs take 2.25 s.
	 * FadeInAnimationListener also receives withLabel.
	 */
	public void startCityBlink(BaseEntry base, int color, boolean withLabel) {
		ImageView overlayView = (ImageView) activity.findViewById(R.id.customImageView_MapWithFleets);
		IdleAnimation blinkAnimation = new IdleAnimation(1.0f, 1.0f);
		blinkAnimation.setStartOffset(0);
		blinkAnimation.setDuration(150);
		blinkAnimation.setRepeatCount(14);
		blinkAnimation.setAnimationListener(new FadeInAnimationListener(this, base, color, blinkAnimation, withLabel));
		overlayView.startAnimation(blinkAnimation);
	}

	public void hideOverlayAndRefresh(boolean stopRepeating) {
		hideOverlay(stopRepeating);
		GameScreen.getInstance().refreshMap();
	}

	/**
	 * Empties mapBitmap and leaves cityBitmap as it is; returns null if the bitmaps could not be
	 * created.
	 */
	public Bitmap clearMapBitmap() {
		ensureBitmaps();
		if (mapBitmap != null) {
			new Canvas(mapBitmap).drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
		return mapBitmap;
	}

	// marks cities with the tutorial hint icon
	public void drawTutorialCityMarkers(boolean ownCities) {
		// Draws onto cityBitmap without clearing it or calling ensureBitmaps, so it adds to the
		// last city render, and does nothing if that bitmap does not exist yet.
		if (cityBitmap != null) {
			Canvas canvas = new Canvas(cityBitmap);
			Bitmap icon = BitmapFactory.decodeResource(GameScreen.getInstance().getContext().getResources(), R.drawable.tutorial1_fleet_info)
					.copy(Bitmap.Config.ARGB_8888, true);
			// With ownCities, this marks the current player's start bases and returns. Otherwise it
			// marks bases of highlighted players. The icon sits 16 px left of the city and 8 px
			// up.
			if (ownCities) {
				for (Integer baseId : (List<Integer>) PlayerController.getInstance().getActivePlayer().getStartBaseIds()) {
					BaseEntry b = GuiBaseController.getInstance().getBase(baseId);
					canvas.drawBitmap(icon, b.getX() - icon.getWidth() - 16, b.getY() - 8, null);
				}
				return;
			}
			for (Base city : (List<Base>) BaseController.getInstance().getBases()) {
				if (PlayerController.getInstance().getPlayer(city.getOwnerId()).isHighlighted()) {
					BaseEntry b = GuiBaseController.getInstance().getBase(city.getId());
					canvas.drawBitmap(icon, b.getX() - icon.getWidth() - 16, b.getY() - 8, null);
				}
			}
		}
	}

	public void showOverlay() {
		ImageView overlayView = (ImageView) activity.findViewById(R.id.customImageView_MapWithFleets);
		overlayView.invalidate();
		overlayView.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE hides the view but keeps its layout space, unlike the GONE used by hideOverlay.
	 */
	public void makeOverlayInvisible() {
		((ImageView) activity.findViewById(R.id.customImageView_MapWithFleets)).setVisibility(View.INVISIBLE);
	}

	/**
	 * Unlike hideOverlay, this always stops and locks a running BaseAnimation. GameScreen
	 * refreshes the map even when the view is missing.
	 */
	public void stopAnimations() {
		ImageView overlayView = (ImageView) activity.findViewById(R.id.customImageView_MapWithFleets);
		if (overlayView != null) {
			if (overlayView.getAnimation() instanceof BaseAnimation) {
				BaseAnimation animation = (BaseAnimation) overlayView.getAnimation();
				animation.stop();
				if (animation != null) {
					animation.setLocked(true);
				}
			}
			overlayView.setVisibility(View.GONE);
			overlayView.clearAnimation();
			overlayView.invalidate();
		}
		GameScreen.getInstance().refreshMap();
	}

	/**
	 * Creates each missing bitmap at the map's size in ARGB_8888, four bytes per pixel, so a 2000
	 * by 1500 map needs 12 MB for each one. If an allocation throws OutOfMemoryError, both bitmaps
	 * are recycled and set to null, and the error is shown and logged. Afterwards both exist or
	 * neither does, and callers test for null.
	 */
	public void ensureBitmaps() {
		try {
			if (cityBitmap == null) {
				cityBitmap = Bitmap.createBitmap(GameScreen.getInstance().getMapWidth(), GameScreen.getInstance().getMapHeight(), Bitmap.Config.ARGB_8888);
			}
			if (mapBitmap == null) {
				mapBitmap = Bitmap.createBitmap(GameScreen.getInstance().getMapWidth(), GameScreen.getInstance().getMapHeight(), Bitmap.Config.ARGB_8888);
			}
		} catch (OutOfMemoryError e) {
			GameScreen.getInstance().showOomError();
			if (mapBitmap != null) {
				mapBitmap.recycle();
			}
			if (cityBitmap != null) {
				cityBitmap.recycle();
			}
			mapBitmap = null;
			cityBitmap = null;
			logger.write("OutOfMemoryError at init of images");
		}
	}
}
