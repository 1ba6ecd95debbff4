/*
 * Supplies the id of the document a confirmation request is sent for.
 */
package unnamed;

public interface IdSource {
    Long getDocumentId();
}
