/*
 * Hook for attaching a parent Job, deprecated at error level so that any use fails to compile.
 */
package unnamed

@Deprecated(
    level = DeprecationLevel.ERROR,
    message = "This is internal API and may be removed in the future releases"
)
public interface ParentJobAttachable : Job {
    public fun attachParentJob(parentJob: Job)
}
