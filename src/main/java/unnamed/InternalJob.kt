package unnamed

@Deprecated(
	level = DeprecationLevel.ERROR, message = "This is internal API and may be removed in the future releases"
)
public interface InternalJob : Job {

    fun cancel(cause: Throwable): Boolean

    val parent: Job?

}
