/*
 * Marker interface with no methods, implemented by the int-coded setting enums shown here.
 */
package com.dravilia.data.model;

public interface Deliverable {
}
