/*
 * A two-value tag passed with each BankApiClient call: SECURED for the rest/personal endpoints and
 * PUBLIC for the public/json lookups.
 */
package unnamed;

public enum AuthMode {

    SECURED, PUBLIC
}
