package unnamed

/** The filter of a media library query, common or custom. */
interface FilterOption
