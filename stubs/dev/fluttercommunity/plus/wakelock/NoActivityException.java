/* Stand-in for the wakelock plugin's exception for a call made while no activity is attached (not served on Maven Central). */
package dev.fluttercommunity.plus.wakelock;

public class NoActivityException extends Exception {
}
