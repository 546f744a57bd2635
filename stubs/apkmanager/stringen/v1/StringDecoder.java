/*
 * Stand-in for the app's string-hiding helper, whose decoder is not part of this project.
 * It decodes nothing: each call hands back the string it is given.
 */
package apkmanager.stringen.v1;

public final class StringDecoder {

    private StringDecoder() {
    }

    public static String _se_v1(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
