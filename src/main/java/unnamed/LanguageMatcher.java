package unnamed;

public final class LanguageMatcher {

    /** Whether the comma-separated codecs list holds a codec that starts with the given one. */
    public static boolean matches(String codecs, String codec) {
        for (String entry : codecs.split(",")) {
            if (entry.trim().startsWith(codec)) {
                return true;
            }
        }
        return false;
    }
}
