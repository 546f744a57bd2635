import android.content.Context;

import java.util.Collections;
import java.util.List;

import unnamed.ComponentRegistrar;
import unnamed.ServiceComponent;

/**
 * A module registrar for ModuleLoaderTest. The meta-data key's class/priority separator is hidden
 * (""), so a key splits into its characters: a registrar's name is one character, in no package.
 */
public class P extends ComponentRegistrar {
    public static Context initialized;

    @Override
    public void initialize(Context context) {
        initialized = context;
    }

    @Override
    public List<ServiceComponent> getComponents(Context context) {
        return Collections.singletonList(new ServiceComponent(getClass()));
    }
}
