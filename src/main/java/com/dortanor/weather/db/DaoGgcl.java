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
 * DAO for TabGgcl rows keyed by their string key. Every method catches SQL errors and returns a
 * default instead of throwing.
 */
public class DaoGgcl extends BaseDaoImpl<TabGgcl, String> {
    public DaoGgcl(Class<TabGgcl> dataClass) throws SQLException {
        super(dataClass);
    }

    public DaoGgcl(ConnectionSource connectionSource, Class<TabGgcl> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public DaoGgcl(ConnectionSource connectionSource,DatabaseTableConfig<TabGgcl> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * There is no where clause, so every row in the table is deleted. Returns the number of rows
     * removed, or 0 on failure.
     */
    public int delTabGgcl() {
        int id = 0;
        try {
            DeleteBuilder<TabGgcl, String> builder = deleteBuilder();
            id = builder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * Returns rows whose position equals place, in ascending priority. The list is empty when
     * nothing matches or the query fails.
     */
    public ArrayList<Ggcl> getGgclListByPriority(int place) {
        ArrayList<Ggcl> list = new ArrayList<Ggcl>();

        try {
            QueryBuilder<TabGgcl, String> queryBuilder = queryBuilder();
            queryBuilder = queryBuilder.orderBy(TabGgcl.FIELD_PRIORITY, true);
            queryBuilder.where().eq(TabGgcl.FIELD_POSITION, place);
            PreparedQuery<TabGgcl> prepareStatement = queryBuilder.prepare();

            List<TabGgcl> l = query(prepareStatement);
            for (TabGgcl item : l)
                list.add(new Ggcl(item));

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
        String g = null;

        try {
            QueryBuilder<TabGgcl, String> queryBuilder = queryBuilder();

            Where<TabGgcl,String> where = queryBuilder.where();
            where = where.eq(TabGgcl.FIELD_POSITION, place);
            where = where.and();
            where = where.eq(TabGgcl.FIELD_PARTNER, partner);
            where = where.and();
            where = where.eq(TabGgcl.FIELD_STYLE, style);
            PreparedQuery<TabGgcl> prepareStatement = queryBuilder.prepare();

            List<TabGgcl> l = query(prepareStatement);
            if(l.size() > 0)
                g = new Ggcl(l.get(0)).tag;

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return g;
    }


    /**
     * createOrUpdate replaces any row with the same key. Ggcl objects from the built-in
     * constructors all carry key "0", so they overwrite one another. A null item is ignored.
     */
    public void insert(Ggcl item) {
        if(item != null)
        try {
            this.createOrUpdate(new TabGgcl(item));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
