/* Stand-in for ContextCompat under its shrunk name: checkSelfPermission is ContextCompat's own. */
package android.support.v4.content;

public class a_2 extends ContextCompat {
}
