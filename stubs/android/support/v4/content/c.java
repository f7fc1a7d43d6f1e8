/*
 * Stand-in for the support library class that this app names "c" (its local broadcast manager);
 * the app only uses it as a field's type.
 */
package android.support.v4.content;

public class c {
}
