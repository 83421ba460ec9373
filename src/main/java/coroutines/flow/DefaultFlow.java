/*
 * Package-private class that adds nothing to DefaultFlowBase.
 */
package coroutines.flow;

class DefaultFlow extends DefaultFlowBase {
}
