/*
 * Callback contract letting a holder receive a new alias string.
 */
package unnamed;

public interface Aliasable {
    void setAlias(String alias);
}
