package unnamed

import android.content.Context
import android.content.Intent

/**
 * Contract used to start an Activity for result and parsing the result
 */
abstract class ActivityResultContract<I, O> {

    /**
     * Create an Intent that will be launched
     *
     * @param context Context of the caller to be used for constructing the Intent
     * @param input Optional type-specific argument
     * @return the Intent to be launched
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Parse the result returned from the Activity
     * @param resultCode returned from the Activity
     * @param intent optional metadata returned from the Activity
     * @return parsed output
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Optional method for contracts that do not require startActivityForResult to execute.
     *
     * @param context Context of the caller to be used for constructing the Intent
     * @param input Optional type-specific argument
     * @return SynchronousResult if there is no need to startActivity() to get the result; null
     *     otherwise.
     */
    open fun createSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
        return null
    }


    /**
     * The wrapper class for the successful synchronous result from the
     * [ActivityResultContract.createSynchronousResult].
     */
    class SynchronousResult<T> (val value: T)
}
