/*
 * ThrottleHandler implementation with only an empty public constructor.
 */
package util.throttle;

final class DefaultHandler implements ThrottleHandler {

    public DefaultHandler() {
    }

}
