package unnamed;

/**
 * Posted on the EventBus once the server took a product's new alias, so the product list can show
 * it.
 */
public class ProductEditedEvent {
    private final boolean success;
    private final String id;
    private final String alias;

    public ProductEditedEvent(boolean success, String id, String alias) {
        this.success = success;
        this.id = id;
        this.alias = alias;
    }

    public String getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }
}
