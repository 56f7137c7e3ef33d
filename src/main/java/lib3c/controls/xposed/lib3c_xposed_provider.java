package lib3c.controls.xposed;

import java.io.File;
import java.util.ArrayList;

/**
 * Gives hooked apps the module's config: the entries of a config file that name a package.
 */
public class lib3c_xposed_provider {
    /**
     * The lines of the config that contain packageName. configName is the config's path, or its
     * name in the module's xposed folder.
     */
    public static String[] readConfig(String packageName, String configName) {
        String path = configName.startsWith("/") ? configName : lib3c_xposed_helper.getXposedConfig(null, configName);
        ArrayList<String> entries = new ArrayList<>();
        for (String line : lib3c_xposed_helper.readConfig(new File(path))) {
            if (line.contains(packageName))
                entries.add(line);
        }
        return entries.toArray(new String[0]);
    }
}
