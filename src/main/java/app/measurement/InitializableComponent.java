/*
 * Base for components that count themselves on the host when constructed and must be initialized
 * once: checkInitialized throws until initialize has run with isEnabled returning false, and a
 * second initialize after that throws.
 */
package app.measurement;

public abstract class InitializableComponent extends BaseComponent {
    public boolean initialized;

    public InitializableComponent(Measurement measurement) {
        super(measurement);
        ((Measurement)this.host).componentCount = ((Measurement)this.host).componentCount + 1;
    }

    public final void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        } else {
            // The host's initialized count and the flag change only when isEnabled returns false;
            // otherwise the component stays uninitialized.
            if (!this.isEnabled()) {
                ((Measurement)this.host).initializedCount.incrementAndGet();
                this.initialized = true;
            }

        }
    }

    public abstract boolean isEnabled();
}
