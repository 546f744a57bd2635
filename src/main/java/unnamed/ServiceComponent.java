package unnamed;

/** A component that a module's registrar offers: the type it serves. */
public class ServiceComponent {
    private final Class<?> type;

    public ServiceComponent(Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }
}
