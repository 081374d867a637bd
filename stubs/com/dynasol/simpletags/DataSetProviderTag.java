package com.dynasol.simpletags;

/**
 * Stand-in for the simpletags interface, which no registry serves: a tag whose body reads its
 * data set.
 */
public interface DataSetProviderTag {
    DataSet getDataSet(String name);

    String getData(String name);

    Object get(String name);
}
