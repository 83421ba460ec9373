/*
 * Declares invoke taking P1 and P2 arguments and returning R, extending g_2<R>.
 */
package functions;

import r4.g_2;

public interface Function2<P1, P2, R> extends g_2<R> {

    R invoke(P1 p1, P2 p2);
}
