/*
 * Builds one underlined row per help chapter title, giving rows 0 to 6 a chapter icon. Each of
 * those rows also gets the chapter's string resource id as the text view's id. The titles array is
 * indexed directly by list position, so its order must match the fixed switch below.
 */
package com.prinelix.extended;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.prinelix.ageofai.R;

public class HelpChapterAdapter extends ArrayAdapter
{
    private final Context context;
    /**
     * Kept alongside the superclass copy because getView reads titles by position.
     */
    private final String[] titles;

    public HelpChapterAdapter(Context context, int resourceId,
                                   String[] titles) {
        super(context, resourceId, titles);
        this.context = context;
        this.titles = titles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call; convertView is not reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.drawable.list_item, parent, false);
        CheckedTextView textView = (CheckedTextView) rowView.findViewById(R.id.listCheckedTextView);
        textView.setText(titles[position]);
        // The underline flag is ORed in so the other paint flags already on the view stay set.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Positions are fixed: 0 is the introduction, 1 the screen description, then units,
        // resources, defence, radar and the last chapter. Reordering the titles without changing
        // these cases pairs rows with the wrong icon and id.
        switch (position)
        {
            case 0:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info, 0, 0, 0);
                // Replacing the view id with a string resource id lets the row be identified by
                // its chapter string.
                textView.setId(R.string.help_chapter_introduction);
                break;
            case 1:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info, 0, 0, 0);
                textView.setId(R.string.help_chapter_screen_description);
                break;
            case 2:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.units, 0, 0, 0);
                textView.setId(R.string.help_chapter_units);
                break;
            case 3:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.resources, 0, 0, 0);
                textView.setId(R.string.help_chapter_resources);
                break;
            case 4:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.strength, 0, 0, 0);
                textView.setId(R.string.help_chapter_defence);
                break;
            case 5:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radar, 0, 0, 0);
                textView.setId(R.string.help_chapter_radar);
                break;
            case 6:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.army, 0, 0, 0);
                textView.setId(R.string.help_chapter_nuk);
                break;
            // Rows past 6 get the info icon and keep the id set by the inflated layout.
            default:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info, 0, 0, 0);
                break;

        }

        return rowView;
    }
}
