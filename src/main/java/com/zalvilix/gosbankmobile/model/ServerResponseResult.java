package com.zalvilix.gosbankmobile.model;

/**
 * Three possible outcomes of a server response: OK, ERROR or UNKNOWN.
 */
public enum ServerResponseResult {
    OK, ERROR, UNKNOWN
}
