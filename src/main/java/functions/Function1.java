/*
 * Declares invoke taking one P1 argument and returning R, extending g_2<R>.
 */
package functions;

import r4.g_2;

public interface Function1<P1, R> extends g_2<R> {

    R invoke(P1 p1);
}
