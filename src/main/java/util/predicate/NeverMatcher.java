/*
 * One shared NeverMatcher and one shared factory serve every type parameter, and getFactory and
 * create cast them. The casts hold because matches ignores its arguments and never uses R.
 */
package util.predicate;

import matching.MatchTarget;

/**
 * A matcher that never matches; its factory always hands out the shared instance.
 */
public class NeverMatcher<R> implements Matcher<R> {
    static final NeverMatcher<?> INSTANCE = new NeverMatcher<>();
    private static final MatcherFactory<?> FACTORY = new NeverMatcherFactory<>();

    @SuppressWarnings("unchecked")
    public static <R> MatcherFactory<R> getFactory() {
        return (MatcherFactory<R>) FACTORY;
    }

    @Override
    public boolean matches(Object candidate, Matcher.Context context) {
        return false;
    }

    public static class NeverMatcherFactory<R> implements MatcherFactory<R> {
        @Override
        @SuppressWarnings("unchecked")
        public Matcher<R> create(MatchTarget target, boolean fulfill) {
            // Target and fulfill are ignored, and every call returns the same instance.
            return (Matcher<R>) INSTANCE;
        }
    }
}
