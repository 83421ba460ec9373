/*
 * Final class that adds nothing to EmptyFlowBase and cannot be subclassed.
 */
package coroutines.flow;

public final class EmptyFlow extends EmptyFlowBase {
}
