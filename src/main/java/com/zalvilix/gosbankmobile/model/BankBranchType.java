/*
 * Serializable set of bank branch kinds, including Other and Unknown values.
 */
package com.zalvilix.gosbankmobile.model;

import java.io.Serializable;

public enum BankBranchType implements Serializable {
    Office,
    AddOffice,
    ATM,
    Terminal,
    Agency,
    Other,
    Unknown
}
