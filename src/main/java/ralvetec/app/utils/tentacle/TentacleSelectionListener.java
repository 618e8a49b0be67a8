/*
 * Receives the advertised identifier of the device a user tapped.
 */
package ralvetec.app.utils.tentacle;

public interface TentacleSelectionListener {
    void onDeviceClicked(String identifier);
}
