/*
 * Base class for callbacks about newly created rows; the watched row class is not passed in but
 * read at runtime from the subclass's generic superclass.
 */
package com.dormetia.odm.kissfit.database.operation;

import com.dormetia.odm.kissfit.common.WeightType;

import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Registered with DatabaseHelper.addChangeListener; AsyncDatabaseExecutor calls onCreate, on the
 * writing thread, after rows of T are created. T is read from the subclass's declaration, so a
 * listener must extend ChangeListener&lt;T&gt; directly with a concrete T.
 */
public abstract class ChangeListener<T> {

    public abstract void onCreate(List<T> data, WeightType weightType);

    /**
     * The table class this listener watches.
     */
    Class<?> getDataClass() {
        // Throws ClassCastException for a raw subclass, or for an indirect subclass whose direct
        // superclass is not parameterized.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class<?>) type.getActualTypeArguments()[0];
    }
}
