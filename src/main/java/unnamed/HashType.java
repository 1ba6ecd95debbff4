/*
 * Three constants naming hash kinds; the enum carries no fields or behaviour.
 */
package unnamed;

public enum HashType {
    DIGEST,
    SALTED_PASSWORD_DIGEST, SALTED_PIN_DIGEST
}
