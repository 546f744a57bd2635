/*
 * Declares one method returning a list of androidx.camera.core.o objects.
 */
package unnamed;

import java.util.List;

public interface UseCaseSupplier {
	List<androidx.camera.core.o> getUseCases();
}
