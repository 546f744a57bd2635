package unnamed

/** What the photo picker is asked to pick. */
data class MediaRequest(val mediaType: PhotoPickerContract.PickerType)
