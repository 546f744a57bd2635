/* Stand-in for the camera library's camera2 session callbacks type (the library is not served). */
package androidx.camera.camera2.impl;

public class a {
}
