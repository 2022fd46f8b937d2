// Stand-in for the Flutter engine's ActivityPluginBinding, with only the members this project calls.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** Built by the host that attaches a plugin to an activity. */
public class ActivityPluginBinding {
    private final Activity activity;

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
