package unnamed

/** The values that settings start from: the processor count, and the system properties. */
object DefaultValues {
    val defaultInt: Int
        get() = Runtime.getRuntime().availableProcessors()

    /** The system property [key], or null where it is not set. */
    fun nullableString(key: String): String? = System.getProperty(key)
}
