/*
 * Pairs a Base with a count; both are fixed when it is built.
 */
package com.prinelix.ageofai;

import com.prinelix.ai.Base;

public class ItemCount {
    private Base item;
    private int count;

    public ItemCount(Base item, int count) {
        this.item = item;
        this.count = count;
    }

    public Base getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }
}
