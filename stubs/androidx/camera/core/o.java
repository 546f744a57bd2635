/* Stand-in for the camera library's UseCase (the library is not served). */
package androidx.camera.core;

public abstract class o {
}
