/*
 * Names three plugin states: activate, deactivate and failure.
 */
package app.geolocation;

public enum PluginEvent {
    ACTIVATE,
    DEACTIVATE,
    FAILURE;

    private PluginEvent() {
    }
}
