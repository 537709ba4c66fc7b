/*
 * Each field maps through its CN_ constant to a column of table_13. The database fills id on
 * insert, so a bean built in code reads id 0 until it is created. productId and bleName tie one
 * server model to the name it advertises over BLE.
 */
package com.dormetia.odm.kissfit.logic.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite entity for one scale model of the server's productList. As in WeightInfo, column names
 * are opaque codes; refer to them through the CN_ constants.
 */
@DatabaseTable(tableName = "table_13")
public class ScalesBean implements Serializable {

    /**
     * Use these in query builders instead of field names; the annotations below read the same
     * constants, so the two cannot drift apart.
     */
    public static final String CN_ID = "id";
    public static final String CN_PRODUCT_ID = "c_01";
    public static final String CN_PRODUCT_NAME = "c_02";
    public static final String CN_BLE_NAME = "c_03";

    /**
     * Local row key, separate from the server's productId.
     */
    @DatabaseField(columnName = CN_ID, generatedId = true)
    private int id;

    /**
     * The server's id of the model.
     */
    @DatabaseField(columnName = CN_PRODUCT_ID, defaultValue = "0")
    private int productId = 0;

    @DatabaseField(columnName = CN_PRODUCT_NAME, defaultValue = "")
    private String productName;

    /**
     * The name this model advertises over BLE.
     */
    @DatabaseField(columnName = CN_BLE_NAME, defaultValue = "")
    private String bleName;

    public String getBleName() {
        return bleName;
    }

    public int getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
