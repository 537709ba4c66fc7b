/*
 * Maps one row of the Document table through ORMLite: the Id column is the primary key that rows
 * are looked up by, and Type says which band the Text explains.
 */
package com.dormetia.odm.kissfit.logic.bean.weight;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Explanatory text for one kind of reference band, in the standard data database.
 */
@DatabaseTable(tableName = "Document")
public class WeightDocument {

    @DatabaseField(columnName = "Id", id = true)
    public int id;

    /**
     * An EnumStandardDateType value.
     */
    @DatabaseField(columnName = "Type")
    public int type;

    @DatabaseField(columnName = "Text")
    public String text;
}
