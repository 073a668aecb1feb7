package app.listener;

import com.alrevia.data.serapp.SerApp;

/**
 * Receives the app that AppScanManager.querySerApp looked up.
 */
public interface SingleAppListener {
    void onSerApp(SerApp app);
}
