/*
 * Declares one lookup of a named string, with a default passed along.
 */
package unnamed;

public interface StringResolver {
    String getStringOrDefault(String name, String strDefault);
}
