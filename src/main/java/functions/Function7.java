/*
 * Declares no methods; only fixes seven parameter types and R over g_2<R>.
 */
package functions;

import r4.g_2;

public interface Function7<P1, P2, P3, P4, P5, P6, P7, R> extends g_2<R> {

}
