/*
 * Stand-in for the app's string-hiding helper, whose decoder is not part of this project.
 * It decodes nothing: each call hands back the string it is given.
 */
package apkmanager.stringen.v1;

public final class H2a8295d5 {

    private H2a8295d5() {
    }

    public static String _se_v1(String s) {
        return s;
    }
}
