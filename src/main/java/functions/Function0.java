/*
 * Declares invoke with no arguments returning R, as a subtype of g_2<R>.
 */
package functions;

import r4.g_2;

public interface Function0<R> extends g_2<R> {

    R invoke();
}
