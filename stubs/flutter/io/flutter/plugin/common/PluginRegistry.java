// Stand-in for the Flutter engine's PluginRegistry, with only the members this project calls.
package io.flutter.plugin.common;

import android.content.Context;

public interface PluginRegistry {
    /** Implemented by the host that calls a plugin's registerWith. */
    interface Registrar {
        BinaryMessenger messenger();

        Context context();
    }
}
