package unnamed;

import android.content.Context;

import java.util.List;

/**
 * A module's registrar, named in the app's service meta-data and created by reflection (it keeps a
 * public no-argument constructor): it is initialised, then hands over its components.
 */
public abstract class ComponentRegistrar {
    public void initialize(Context context) {
    }

    public abstract List<ServiceComponent> getComponents(Context context);
}
