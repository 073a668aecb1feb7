package com.alrevia.data;

/**
 * An app's state on this device against the catalog.
 */
public enum DataType {
    INSTALL, UNINSTALL, UPDATE
}
