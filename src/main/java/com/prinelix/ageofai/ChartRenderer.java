/*
 * Draws a stacked area chart of each non-neutral player's base counts over time into a transparent
 * bitmap. renderChart collects the players and finds the largest per-point total to size the y
 * axis. It then asks buildPolygons for one closed outline per player and fills each in that
 * player's nation colour. Outline j stacks the counts of players 0..j, so filling from the last
 * outline to the first lets each lower band paint over the taller ones. Every index read uses the
 * first player's history length, so all histories are expected to be that long.
 */
package com.prinelix.ageofai;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;

import com.prinelix.ai.Player;
import com.prinelix.ai.PlayerController;
import com.prinelix.ai.PlayerType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChartRenderer {


    public Bitmap renderChart(int width, int height) {

        List players = new ArrayList();
        // Players are taken from the highest index down, so this list is in reverse controller
        // order.
        for(int i=PlayerController.getInstance().getPlayerCount()-1; i >= 0; i--) {
            Player player = PlayerController.getInstance().getPlayer(i);
            if(!player.getType().equals(PlayerType.NEUTRAL)) {;
                players.add(player);
            }
        }
        int maxVal = 0;
        for(int i = 0; i < ((Player) players.get(0)).getBaseCounts().size(); i++) {
            // largest total of all players at one point
            int val = 0;
            for (Iterator playerIt = players.iterator(); playerIt.hasNext(); ) {
                Player player = (Player) playerIt.next();
                val += ((Integer) player.getBaseCounts().get(i)).intValue();
            }
            if(val > maxVal) {
                maxVal = val;
            }
        }

        // Create a bitmap with width , with transparent pixels
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // calculate x/y steps
        int xStep = canvas.getWidth() / (((Player) players.get(0)).getBaseCounts().size());
        // 12 pixels stay free above the tallest stack. The division is integer, e.g. height 300
        // and maxVal 20 give (300-12)/20 = 14.
        int yStep = (canvas.getHeight() - 12) / maxVal;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setAntiAlias( true );

        List polygons = buildPolygons(canvas.getWidth(), canvas.getHeight(), xStep, yStep, players);

        for(int j = polygons.size()-1; j >=0; j--) {

            // Polygon j belongs to player j, so the colour and the outline come from the same list
            // position.
            paint.setColor(MapOverlayRenderer.getInstance().getNationColor(((Player) players.get(j)).getId()));

            List poly = (List)polygons.get(j);

            Path polypath = new Path();
            for(Iterator pathIt = poly.iterator(); pathIt.hasNext();){
                Point pathPoint = (Point)pathIt.next();
                polypath.lineTo(pathPoint.x, pathPoint.y);
            }
            canvas.drawPath(polypath, paint);

        }
        return b;
    }

    /**
     * Example: player 0 has counts [2,3], player 1 has [1,4], height is 100 and yStep is 10.
     * Player 1's outline stacks both players, so it runs from (0, 100-3*10=70) to (width,
     * 100-7*10=30), then to (width,100) and (0,100), and closes at its start.
     */
    public List buildPolygons(int width, int height, int xStep, int yStep, List players) {
        List polygons = new ArrayList();
        for(int j = 0; j < players.size(); j++) {
            Player player = (Player) players.get(j);

            // walk through each point in the player history and  build a poly
            List polyPath = new ArrayList();
            int x = 0;
            for(int k = 0; k < player.getBaseCounts().size()-1; k++) {
                int lowNums = (Integer) player.getBaseCounts().get(k);
                int topNums = (Integer) player.getBaseCounts().get(k+1);
                // add lower values
                for(int l = 0; l < j; l++) {
                    lowNums += ((Integer) ((Player) players.get(l)).getBaseCounts().get(k)).intValue();
                    topNums += ((Integer) ((Player) players.get(l)).getBaseCounts().get(k+1)).intValue();
                }
                if(polyPath.size() == 0) {
                    polyPath.add(new Point(x, height-lowNums*yStep));
                }
                x += xStep;
                // The last point is forced to the right edge so integer xStep leaves no gap. Width
                // 100 with 3 counts gives xStep 33 and points at x 0, 33 and 100.
                if(k==player.getBaseCounts().size()-2) {
                    x = width;
                }
                polyPath.add(new Point(x, height-topNums*yStep));
            }
            polyPath.add(new Point(width, height));
            polyPath.add(new Point(0, height));
            polyPath.add((Point)polyPath.get(0));
            polygons.add(polyPath);
        }
        return polygons;
    }

    private static ChartRenderer instance;
	private ChartRenderer() {
	}
	public static ChartRenderer getInstance() {
        if(instance == null) {
            instance = new ChartRenderer();
        }
        return instance;
    }
}
