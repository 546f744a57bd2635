package unnamed

/** Something drawn with GL. */
abstract class GlDrawable
