/*
 * Ten value kinds, OTHER first, spanning boolean, text, temporal, numeric and money.
 */
package com.zalvilix.gosbankmobile.model.processpayment;

public enum DocumentFieldType {
    OTHER,

    BOOLEAN,

    STRING,

    DATETIME,

    DATE,

    TIME,

    INTEGER,

    LONG,

    DECIMAL,

    MONEY
}
