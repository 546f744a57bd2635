/** A second module registrar for ModuleLoaderTest (see P). */
public class Q extends P {
}
