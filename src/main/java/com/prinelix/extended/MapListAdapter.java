/*
 * Shows each map title with a colour and icon that reflect whether the map is free, unlockable by
 * rating, locked, and won. On each row it reloads the hall of fame from GameScreen, finds the
 * MapInfo whose label matches the title, then picks the look. A title that matches no map keeps
 * the inflated layout's default look.
 */
package com.prinelix.extended;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.prinelix.ageofai.AppRater;
import com.prinelix.ageofai.MapList;
import com.prinelix.ageofai.GameScreen;
import com.prinelix.ageofai.MapInfo;
import com.prinelix.ageofai.R;
import com.prinelix.ageofai.ScoredItem;

import java.util.List;

public class MapListAdapter extends ArrayAdapter
{
    private final Context context;
    private final String[] titles;

    public MapListAdapter(Context context, int resourceId,
                          String[] titles)
    {
        super(context, resourceId, titles);
        this.context = context;
        this.titles = titles;
    }

    /**
     * True only when a hall of fame entry has this map's key as its name and the result "Victory".
     * Any exception during the scan, such as a null list, is swallowed and gives false.
     */
    private boolean hasVictory(final List<ScoredItem> hallOfFame, final String mapName)
    {
        boolean result = false;

        try
        {
            for (ScoredItem item : hallOfFame)
            {
                if (mapName.equals(item.getName()) && "Victory".equals(item.getResult()))
                {
                    result = true;
                    break;
                }
            }
        } catch (Exception e)
        {
        }

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Loaded again for every row shown.
        final List<ScoredItem> hallOfFame = GameScreen.getInstance().loadHallOfFame();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call, so all colours and icons below start from the layout
        // defaults.
        View rowView = inflater.inflate(R.drawable.list_item, parent, false);
        CheckedTextView textView = (CheckedTextView) rowView.findViewById(R.id.listCheckedTextView);
        textView.setText(titles[position]);

        for (MapInfo mapInfo : (List<MapInfo>) MapList.maps)
        {
            // Maps are matched by text: a map's label is its name string, " - ", then its
            // difficulty label. A title must be built the same way, in the same language, to get a
            // map's styling.
            final String str = context.getString(mapInfo.getNameResId())+" - "+context.getString(mapInfo.getDifficulty().getLabelResId());

            if (textView.getText().toString().equals(str))
            {
                if (!mapInfo.isFree())
                {
                    // A paid map that can be unlocked by rating counts as open once AppRater
                    // reports rating disabled. It shows the unlocked icon, which is replaced by
                    // the check mark if the map was won.
                    if (mapInfo.isUnlockableByRating() && AppRater.isRatingDisabled())
                    {
                        textView.setTextColor(context.getResources().getColor(R.color.get_full_version_button_text_color));
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unlocked, 0);
                        if (hasVictory(hallOfFame, mapInfo.getKey()))
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_map, 0);
                    }
                    else
                    {
                        textView.setTextColor(context.getResources().getColor(R.color.get_full_version_button_text_color));
                        // Every other paid map shows the locked icon and never the check mark,
                        // even if a victory is recorded.
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.locked, 0);
                    }
                }
                else
                {
                    // Free maps use white text and get the check mark after a recorded victory;
                    // otherwise no icon is set.
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                    if (hasVictory(hallOfFame, mapInfo.getKey()))
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_map, 0);
                }
            }
        }

        return rowView;
    }
}
