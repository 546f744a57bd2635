/*
 * Tracks the device's audio outputs through AudioManager and reports them as AudioDevice values.
 * containsDevice polls the current outputs on demand, while addListener stores one listener and
 * registers this object for platform callbacks on the given handler. Added and removed platform
 * devices are translated by toAudioDevice, unrecognised types are dropped, and each distinct
 * result is passed to the listener.
 */
package unnamed

import android.media.AudioDeviceCallback
import android.media.AudioManager
import android.os.Build
import android.os.Handler

class AudioDeviceMonitor(
    private val audioManager: AudioManager,
    private val handler: Handler
) : AudioDeviceCallback(), AudioDeviceDetector {

    /**
     * Single listener slot: addListener overwrites it, and the callbacks do nothing while it is
     * null.
     */
    private var listener: AudioDeviceDetector.DeviceListener? = null

    /**
     * Matches by category only, so for a NamedDevice any Bluetooth or BLE output counts, whatever
     * its product name.
     */
    override fun containsDevice(audioDevice: AudioDevice): Boolean {
        return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any {
            it.matchesType(audioDevice)
        }
    }

    /**
     * Always returns true; a second call replaces the earlier listener and registers this callback
     * again.
     */
    override fun addListener(listener: AudioDeviceDetector.DeviceListener): Boolean {
        this.listener = listener
        audioManager.registerAudioDeviceCallback(this, this.handler)
        return true
    }

    /**
     * Bluetooth A2DP/SCO and, from Android S, BLE outputs become a NamedDevice carrying the
     * product name; wired, USB headset, earpiece and speaker outputs map to their own types; every
     * other type gives null.
     */
    private fun android.media.AudioDeviceInfo.toAudioDevice(): AudioDevice? =
        when {
            type == android.media.AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                    type == android.media.AudioDeviceInfo.TYPE_BLUETOOTH_SCO ->
                AudioDevice.NamedDevice(productName.toString())
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    (type == android.media.AudioDeviceInfo.TYPE_BLE_HEADSET ||
                            type == android.media.AudioDeviceInfo.TYPE_BLE_SPEAKER) ->
                AudioDevice.NamedDevice(productName.toString())
            type == android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                    type == android.media.AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                    type == android.media.AudioDeviceInfo.TYPE_USB_HEADSET -> AudioDevice.WiredDevice()
            type == android.media.AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> AudioDevice.EarpieceDevice()
            type == android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> AudioDevice.SpeakerDevice()
            else -> null
        }

    /**
     * Compares types only and ignores productName; the BLE types count only from Android S.
     */
    private fun android.media.AudioDeviceInfo.matchesType(audioDevice: AudioDevice): Boolean =
        when (audioDevice) {
            is AudioDevice.NamedDevice ->
                type == android.media.AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                        type == android.media.AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                                (type == android.media.AudioDeviceInfo.TYPE_BLE_HEADSET ||
                                        type == android.media.AudioDeviceInfo.TYPE_BLE_SPEAKER))
            is AudioDevice.WiredDevice ->
                type == android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                        type == android.media.AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                                type == android.media.AudioDeviceInfo.TYPE_USB_HEADSET)
            is AudioDevice.EarpieceDevice -> type == android.media.AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
            is AudioDevice.SpeakerDevice -> type == android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
        }

    override fun onAudioDevicesAdded(addedDevices: Array<out android.media.AudioDeviceInfo>?) {
        super.onAudioDevicesAdded(addedDevices)
        // toSet drops entries that compare equal, so each distinct device is reported once per
        // callback.
        addedDevices?.mapNotNull { it.toAudioDevice() }?.toSet()?.forEach { listener?.onDeviceAdded(it) }
    }

    override fun onAudioDevicesRemoved(removedDevices: Array<out android.media.AudioDeviceInfo>?) {
        super.onAudioDevicesRemoved(removedDevices)
        // Removals go through the same mapping and de-duplication as additions.
        removedDevices?.mapNotNull { it.toAudioDevice() }?.toSet()
            ?.forEach { listener?.onDeviceRemoved(it) }
    }
}
