/*
 * Ad-slot record held in memory. DaoAdSlot builds one from each row it reads and turns one back
 * into a TabAdSlot when it inserts.
 */
package com.dortanor.weather.db;

/**
 * Plain in-memory copy of a TabAdSlot row.
 */
public class AdSlot {
    /**
     * Becomes the primary key when the slot is stored as a TabAdSlot row.
     */
    public String key;
    public String tag;
    public int position;
    public int style;
    public int partner;
    public int priority;

    /**
     * Defaults are non-null: key "0" and tag "". A slot built from a null item has null for both
     * instead.
     */
    public AdSlot() {
        key = "0";
        tag = "";
        position = 0;
        style = 0;
        partner = 0;
        priority = 0;
    }

    /**
     * The second argument is the partner value.
     */
    public AdSlot(int position, int partner, int style){
        key = "0";
        tag = "";
        this.position = position;
        this.partner = partner;
        this.style = style;
        priority = 0;
    }

    /**
     * With a null item the fields keep Java defaults, so key and tag are null rather than "0" and
     * "".
     */
    public AdSlot(TabAdSlot item){
        if(item != null){
            key = item.key;
            tag = item.tag;
            position = item.position;
            style = item.style;
            partner = item.partner;
            priority = item.priority;
        }
    }
}
