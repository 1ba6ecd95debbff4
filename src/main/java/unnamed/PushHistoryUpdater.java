/*
 * Lets a component ask its host screen to refresh the delete button's visibility.
 */
package unnamed;

public interface PushHistoryUpdater {
    void updateDeleteButton();
}
