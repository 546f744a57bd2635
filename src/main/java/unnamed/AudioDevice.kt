package unnamed

/** An audio output: a named (bluetooth) device, a wired headset, the earpiece or the speaker. */
sealed class AudioDevice {
    data class NamedDevice(val name: String) : AudioDevice()

    class WiredDevice : AudioDevice()

    class EarpieceDevice : AudioDevice()

    class SpeakerDevice : AudioDevice()

    /** Devices other than named ones are equal by kind. */
    override fun equals(other: Any?): Boolean = other != null && other.javaClass == javaClass

    override fun hashCode(): Int = javaClass.hashCode()
}
