/*
 * Supplies drawables to Html for img tags in help text, turning each src name into a resource
 * through a fixed name table. Each image is then sized to fit the screen width. Both the resources
 * and the screen width come from the GameScreen singleton, which must be set up first.
 */
package com.prinelix.extended;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.prinelix.ageofai.GameScreen;
import com.prinelix.ageofai.R;

import java.util.HashMap;
import java.util.Map;

public class HelpImageGetter implements Html.ImageGetter
{
    /**
     * Filled once when the class loads. Keys must match the src attribute in the help HTML
     * exactly, including the .png suffix.
     */
    public static final Map images = new HashMap();

    static
    {
        images.put("help_upper_part_selected.png", R.drawable.help_upper_part_selected);
        images.put("help_upper_part_selected_details.png", R.drawable.help_upper_part_selected_details);
        images.put("help_upper_part_selected_details_units.png", R.drawable.help_upper_part_selected_details_units);
        images.put("help_upper_part_selected_details_resources.png", R.drawable.help_upper_part_selected_details_resources);
        images.put("help_upper_part_selected_details_resources_expanded.png", R.drawable.help_upper_part_selected_details_resources_expanded);
        images.put("help_upper_part_selected_details_defence.png", R.drawable.help_upper_part_selected_details_defence);
        images.put("help_upper_part_selected_details_radar.png", R.drawable.help_upper_part_selected_details_radar);
        images.put("help_upper_part_selected_details_nuk.png", R.drawable.help_upper_part_selected_details_nuk);
        images.put("help_upper_part_selected_details_units_expanded.png", R.drawable.help_upper_part_selected_details_units_expanded);
        images.put("help_upper_part_selected_details_defence_expanded.png", R.drawable.help_upper_part_selected_details_defence_expanded);
        images.put("help_upper_part_selected_details_radar_expanded.png", R.drawable.help_upper_part_selected_details_radar_expanded);
        images.put("help_upper_part_selected_details_nuke_expanded.png", R.drawable.help_upper_part_selected_details_nuke_expanded);
        images.put("help_bottom_bar_city_selected.png", R.drawable.help_bottom_bar_city_selected);
        images.put("help_bottom_bar_no_city_selected.png", R.drawable.help_bottom_bar_no_city_selected);
        images.put("help_upper_part.png", R.drawable.help_upper_part);
        images.put("radar_upgrade_ico.png", R.drawable.radar_upgrade_ico);
    }

    @Override
    public Drawable getDrawable(String name)
    {
        // A name missing from the map gives null, and unboxing it for getDrawable throws a
        // NullPointerException.
        final Drawable d = GameScreen.getInstance().getActivity().getResources().getDrawable((Integer)images.get(name));
        // The 10 px removed from the screen width leaves room at the edges of the text view.
        final int newW = GameScreen.getInstance().getScreenWidth() - 10;
        // The height is scaled to keep the aspect ratio, multiplying before dividing to keep
        // precision: on a 720 px screen newW is 710, and a 1000x500 image gets newH 710*500/1000 =
        // 355.
        final int newH = newW * d.getIntrinsicHeight() / d.getIntrinsicWidth();

        // Images narrower than the target keep their own size and are not enlarged; a 400 px wide
        // image stays 400 px on that 720 px screen.
        if (d.getIntrinsicWidth() < newW)
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        else
            d.setBounds(0, 0, newW, newH);

        return d;
    }
}
