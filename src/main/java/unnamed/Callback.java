/*
 * Result callback with one success path and one error path that carries a code, a message and
 * details.
 */
package unnamed;

public interface Callback {

    void success(Object result);

    void error(String code, String message, Object details);
}
