package com.zalvilix.gosbankmobile.model;

/**
 * Contract exposing a value, a label and a description as strings.
 */
public interface SelectableValue {
    public String getValue();
    public String getLabel();
    public String getDescription();
}
