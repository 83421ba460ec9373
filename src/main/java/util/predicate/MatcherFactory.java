/*
 * Creates a Matcher from a target and a fulfill flag.
 */
package util.predicate;

import matching.MatchTarget;

/**
 * A matcher builder.
 */
public interface MatcherFactory<R> {

    Matcher<R> create(MatchTarget target, boolean fulfill);
}
