/*
 * Indents the first given number of lines of a paragraph by a fixed pixel amount and draws nothing
 * in the margin. Android asks getLeadingMarginLineCount how many lines count as first, and then
 * takes getLeadingMargin(true) for those lines and getLeadingMargin(false) for the rest.
 */
package com.prinelix.extended;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public class IndentSpan implements LeadingMarginSpan.LeadingMarginSpan2{

    private int indent;
    private int lines;

    public IndentSpan(int lines, int indent){
        this.indent = indent;
        this.lines = lines;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return first ? indent : 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
                                  int baseline, int bottom, CharSequence text, int start, int end,
                                  boolean first, Layout layout) {}
    @Override
    public int getLeadingMarginLineCount() {
        return lines;
    }
}
