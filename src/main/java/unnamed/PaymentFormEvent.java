package unnamed;

/**
 * Posted on the EventBus when a payment form's document has been sent and confirmed.
 */
public class PaymentFormEvent {
}
