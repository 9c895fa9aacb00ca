/*
 * Reads and writes the ad-slot table through ORMLite. insert wraps an AdSlot in a TabAdSlot row,
 * and the two queries copy each row they read back into an AdSlot. The queries use the FIELD_
 * column names that TabAdSlot declares. Each call runs its SQL on the calling thread and ends by
 * returning or logging, with no retry.
 */
package com.dortanor.weather.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for TabAdSlot rows keyed by their string key. Every method catches SQL errors and returns a
 * default instead of throwing.
 */
public class DaoAdSlot extends BaseDaoImpl<TabAdSlot, String> {
    public DaoAdSlot(Class<TabAdSlot> dataClass) throws SQLException {
        super(dataClass);
    }

    /**
     * The ConnectionSource constructors are the forms ORMLite's DaoManager looks for when it
     * builds the daoClass named on TabAdSlot.
     */
    public DaoAdSlot(ConnectionSource connectionSource, Class<TabAdSlot> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public DaoAdSlot(ConnectionSource connectionSource,DatabaseTableConfig<TabAdSlot> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * There is no where clause, so every row in the table is deleted. Returns the number of rows
     * removed, or 0 on failure.
     */
    public int delTabAdSlot() {
        // Stays 0 when delete throws, so a caller cannot tell a failure from an empty table.
        int deletedCount = 0;
        // Unlike the other methods, this one catches any Exception, not just SQLException.
        try {
            DeleteBuilder<TabAdSlot, String> builder = deleteBuilder();
            deletedCount = builder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletedCount;
    }


    /**
     * Returns the rows at that position, in ascending priority. The list is empty when
     * nothing matches or the query fails.
     */
    public ArrayList<AdSlot> getAdSlotListByPriority(int position) {
        ArrayList<AdSlot> list = new ArrayList<AdSlot>();

        try {
            QueryBuilder<TabAdSlot, String> queryBuilder = queryBuilder();
            // true means ascending. The database chooses the order of rows whose priority is
            // equal.
            queryBuilder = queryBuilder.orderBy(TabAdSlot.FIELD_PRIORITY, true);
            queryBuilder.where().eq(TabAdSlot.FIELD_POSITION, position);
            PreparedQuery<TabAdSlot> prepareStatement = queryBuilder.prepare();

            List<TabAdSlot> rows = query(prepareStatement);
            // Example: rows at position 5 with priorities 3, 1 and 2 come back as a list ordered
            // 1, 2, 3.
            for (TabAdSlot item : rows)
                list.add(new AdSlot(item));

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the tag of the first row matching place, partner and style, or null when none
     * matches or the query fails. The query has no ordering, so with several matches the row
     * picked is not fixed.
     */
    public String getTag(int place, int style, int partner){
        String tag = null;

        try {
            QueryBuilder<TabAdSlot, String> queryBuilder = queryBuilder();

            // Builds position = place AND partner = partner AND style = style. The arguments
            // arrive as place, style, partner, but AdSlot(int, int, int) takes position, partner,
            // style, so callers must match each one by name.
            Where<TabAdSlot,String> where = queryBuilder.where();
            where = where.eq(TabAdSlot.FIELD_POSITION, place);
            where = where.and();
            where = where.eq(TabAdSlot.FIELD_PARTNER, partner);
            where = where.and();
            where = where.eq(TabAdSlot.FIELD_STYLE, style);
            PreparedQuery<TabAdSlot> prepareStatement = queryBuilder.prepare();

            List<TabAdSlot> rows = query(prepareStatement);
            // Copying the row into an AdSlot only to read its tag gives the same value as
            // rows.get(0).tag.
            if(rows.size() > 0)
                tag = new AdSlot(rows.get(0)).tag;

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return tag;
    }


    /**
     * createOrUpdate replaces any row with the same key. AdSlot objects from the built-in
     * constructors all carry key "0", so they overwrite one another. A null item is ignored.
     */
    public void insert(AdSlot item) {
        if(item != null)
        try {
            // The DAO stores only TabAdSlot, so the item is wrapped first. A failure is logged and
            // dropped, and the caller gets no signal.
            this.createOrUpdate(new TabAdSlot(item));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
