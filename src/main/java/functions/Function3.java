/*
 * Declares invoke taking three arguments, P1 to P3, returning R, extending g_2<R>.
 */
package functions;

import r4.g_2;

public interface Function3<P1, P2, P3, R> extends g_2<R> {

    R invoke(P1 p1, P2 p2, P3 p3);
}
