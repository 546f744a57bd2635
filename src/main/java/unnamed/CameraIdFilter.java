/*
 * Declares one method that maps a set of camera id strings to another set.
 */
package unnamed;

import java.util.Set;

public interface CameraIdFilter {

	Set<String> filterCameraIds(Set<String> cameraIds);

}
