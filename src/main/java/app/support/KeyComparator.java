/*
 * Orders objects by the key the ValueFunction extracts from each one. The key must be Comparable,
 * or compare throws ClassCastException.
 */
package app.support;

import androidx.annotation.NonNull;

import java.util.Comparator;

public final class KeyComparator implements Comparator<Object> {
   public final ValueFunction keyExtractor;

   public KeyComparator(@NonNull final ValueFunction keyExtractor) {
      super();
      this.keyExtractor = keyExtractor;
   }

   @Override
   public final int compare(final Object first, final Object second) {
      return ((Comparable)this.keyExtractor.apply(first)).compareTo(this.keyExtractor.apply(second));
   }
}
