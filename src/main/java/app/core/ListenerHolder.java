package app.core;

/**
 * Holds a {@link TransitionHandler} together with the registry it is added to.
 * The handler is added to the registry on construction.
 */
public final class ListenerHolder {

    /**
     * The registry to which the handler is attached.
     */
    public final ObserverRegistry registry;

    /**
     * The attached transition handler.
     */
    public TransitionHandler handler;

    /**
     * Constructs a new listener holder and immediately adds the handler
     * to the given registry.
     * 
     * @param registry The registry to attach to.
     * @param handler The transition handler to attach.
     */
    public ListenerHolder(ObserverRegistry registry, TransitionHandler handler) {
        this.registry = registry;
        this.handler = handler;

        // The object is registered during construction. Assigning handler later does not change
        // what the registry holds.
        registry.addObserver(handler);
    }
}
