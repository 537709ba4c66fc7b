/*
 * An empty marker interface; it declares no methods, so implementing it only adds a type.
 */
package com.dormetia.odm.kissfit.ui.view;

public interface MarkerView {
}
