/*
 * Holds one list, and getList returns the field itself rather than a copy, so removing an entry
 * through it changes this bean.
 */
package com.dortanor.weather.models;

import java.util.List;

/**
 * Response of the group query by city ids: one current-weather entry per saved city. The list is
 * edited in place when a city is deleted.
 */
public class CityHistoryIdsBean {

    private List<CurrentResponseBean> list;

    public List<CurrentResponseBean> getList() {
        return list;
    }
}
