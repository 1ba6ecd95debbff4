/*
 * Three outcome constants, SUCCESS, FAILURE and CONFIRMATION, with no attached data.
 */
package com.zalvilix.gosbankmobile.model.processpayment;

public enum Result {
    SUCCESS,
    FAILURE,
    CONFIRMATION
}
