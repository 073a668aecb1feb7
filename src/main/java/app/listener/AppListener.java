/*
 * Callbacks for loaded kind and app lists, one changed app, network availability and a speed
 * string, each pushed to the screens.
 */
package app.listener;

import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.SimpleApp;

import java.util.List;

/**
 * What AppScanManager reports to the screens.
 */
public interface AppListener {
    void onKindsLoaded(List<Kind> list);

    void onAppsLoaded(List<SimpleApp> list);

    void onNetworkChanged(boolean available);

    void onSimpleApp(SimpleApp app);

    void onSpeedChanged(String speed);
}
