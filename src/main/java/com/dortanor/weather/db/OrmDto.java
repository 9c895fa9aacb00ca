/*
 * Empty serializable base with a no-argument constructor and no fields.
 */
package com.dortanor.weather.db;

import java.io.Serializable;

public class OrmDto implements Serializable {
    private static final long serialVersionUID = 1L;

    public OrmDto() {
    }
}
