package com.dynasol.simpletags;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the simpletags DataSet, which no registry serves: rows of name-to-value maps,
 * with only the members that the calendar classes call. Setters and getters use the last row.
 */
public class DataSet {
    private final List/*<Map>*/ rows = new ArrayList();

    /**
     * Start a new row.
     */
    public void add() {
        rows.add(new LinkedHashMap());
    }

    /**
     * Append a given row.
     */
    public void addMap(Map map) {
        rows.add(map);
    }

    public void set(String name, String value) {
        put(name, value);
    }

    public void set(String name, DataSet value) {
        put(name, value);
    }

    private void put(String name, Object value) {
        if (rows.isEmpty())
            add();
        getMap().put(name, value);
    }

    public int size() {
        return rows.size();
    }

    /**
     * Get the last row, or null when there is none.
     */
    public Map getMap() {
        return rows.isEmpty() ? null : (Map) rows.get(rows.size() - 1);
    }

    public Object get(String name) {
        Map map = getMap();
        return map == null ? null : map.get(name);
    }

    public String getData(String name) {
        return (String) get(name);
    }

    public DataSet getDataSet(String name) {
        return (DataSet) get(name);
    }

    public String toString() {
        return rows.toString();
    }
}
