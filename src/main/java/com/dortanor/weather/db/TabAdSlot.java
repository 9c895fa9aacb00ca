/*
 * ORMLite table definition for ad slots. Each annotated field is one column, named by a FIELD_
 * constant. A row is copied from an AdSlot on insert and back into an AdSlot when read.
 */
package com.dortanor.weather.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Because of daoClass, getDao(TabAdSlot.class) returns a DaoAdSlot. The FIELD_ constants are the
 * column names that DaoAdSlot queries filter and order by.
 */
@DatabaseTable(tableName = TabAdSlot.TABLE_NAME, daoClass = DaoAdSlot.class)
public class TabAdSlot extends OrmDto{
    private static final long serialVersionUID = 2618376469093458290L;

    public static final String FIELD_KEY = "field_key";
    public static final String FIELD_TAG = "field_tag";
    public static final String FIELD_POSITION = "field_position";
    public static final String FIELD_STYLE = "field_style";
    public static final String FIELD_PARTNER = "field_partner";
    public static final String FIELD_PRIORITY = "field_priority";


    protected static final String TABLE_NAME = "tab_ggcl";

    /**
     * Primary key, so createOrUpdate replaces the row that has the same key.
     */
    @DatabaseField(columnName = FIELD_KEY, id = true, dataType = DataType.STRING)
    public String key;

    @DatabaseField(columnName = FIELD_TAG, dataType = DataType.STRING)
    public String  tag;

    /**
     * position, partner and style together are the columns getTag filters on. priority only orders
     * query results.
     */
    @DatabaseField(columnName = FIELD_POSITION, dataType = DataType.INTEGER)
    public int position;

    @DatabaseField(columnName = FIELD_STYLE, dataType = DataType.INTEGER)
    public int  style;

    @DatabaseField(columnName = FIELD_PARTNER, dataType = DataType.INTEGER)
    public int partner;

    @DatabaseField(columnName = FIELD_PRIORITY, dataType = DataType.INTEGER)
    public int priority;

    /**
     * ORMLite needs a no-argument constructor to build rows it reads back.
     */
    public TabAdSlot() {
        // Leaves every column at its Java default: null for the strings, 0 for the ints.
        super();
    }

    /**
     * A null obj yields a row with a null key and zeroed numbers.
     */
    public TabAdSlot(AdSlot obj) {
        // this() runs first, so a row built from a null obj also goes through OrmDto's no-argument
        // setup.
        this();
        if (null != obj) {
            key = obj.key;
            tag = obj.tag;
            position = obj.position;
            style = obj.style;
            partner = obj.partner;
            priority = obj.priority;
        }
    }
}
