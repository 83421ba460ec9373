/*
 * Reads the String halves of a Kotlin Pair through raw-typed entry points. A component that is not
 * a String throws ClassCastException when it is returned.
 */
package util.store;

import kotlin.Pair;

public final class PairKt {
   public static final String getFirst(Pair $this$first) {
      return first($this$first);
   }

   public static final String getSecond(Pair $this$second) {
      return second($this$second);
   }

   private static final String first(Pair<String, String> pair) {
      return pair.getFirst();
   }

   private static final String second(Pair<String, String> pair) {
      return pair.getSecond();
   }
}
