/*
 * Eclipse plugin activator that keeps the most recently constructed instance in a static field,
 * next to a plugin ID and a logger.
 */
package com.talmetra.formats.osm;

import org.corebounce.rcp.IDUtilities;
import org.corebounce.rcp.Log;
import org.eclipse.core.runtime.Plugin;

public class Activator extends Plugin
{
    public final static String ID  = IDUtilities.id(Activator.class);

    private static Activator   plugin;

    public Log                log = Log.get(this);

    public Activator() {
        super();
        setPlugin(this);
    }

    /**
     * Sets plugin instance.
     */
    private static void setPlugin(Activator plugin) {
        Activator.plugin = plugin;
    }

    /**
     * Returns plugin instance.
     */
    public static Activator getDefault() {
        // If this is called before the platform creates the activator, it prints a warning and
        // builds one; the constructor then registers it as the shared instance.
        if (plugin == null) {
            System.err.println(Activator.class.getName() + ".getDefault called before plugin initialization.");
            setPlugin(new Activator());
        }
        return plugin;
    }

}
