/*
 * Five constants naming how payer and payee currencies compare.
 */
package com.zalvilix.gosbankmobile.model.selftransfer;

public enum CurrencyComparisonResult {
    ANY,

    PAYER_ACC,

    PAYEE_ACC,

    STRONG,

    WEAK
}
