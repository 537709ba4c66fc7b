/*
 * Single callback for async database results; callers cast data to the type their call returns.
 */
package com.dormetia.odm.kissfit.database.operation;

/**
 * Answer of an async database call, given on the main thread: a list for queryAll, one row or
 * null for queryOne and queryLast, the number of changed rows for createOrUpdate.
 */
public interface OperationCallback {
    void onResult(Object data);
}
