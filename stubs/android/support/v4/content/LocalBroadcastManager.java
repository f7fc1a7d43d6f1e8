/*
 * Stand-in for the support library's LocalBroadcastManager; the app only uses it as a field's
 * type.
 */
package android.support.v4.content;

public class LocalBroadcastManager {
}
