package unnamed

/** Keeps the permission results the activity hands on: permission name to grant result. */
class PermissionHandler {
    val grants = HashMap<String, Int>()

    fun handleResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        for ((permission, result) in permissions.zip(grantResults.asList())) {
            if (permission != null) {
                grants[permission] = result
            }
        }
    }
}
