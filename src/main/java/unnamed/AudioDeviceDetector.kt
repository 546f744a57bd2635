package unnamed

/** Finds the audio outputs and tells a listener when one comes or goes. */
interface AudioDeviceDetector {
    fun containsDevice(audioDevice: AudioDevice): Boolean

    fun addListener(listener: DeviceListener): Boolean

    interface DeviceListener {
        fun onDeviceAdded(audioDevice: AudioDevice)

        fun onDeviceRemoved(audioDevice: AudioDevice)
    }
}
