/*
 * Immutable key made of an API descriptor, its optional options and an optional account name. The
 * hash is computed once from all three, and equals compares the same three fields, so keys built
 * from equal parts match in hash-based maps.
 */
package app.support;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.a;

import java.util.Arrays;

public final class ApiKey<O extends a.d> {
   public final a<O> api;
   @Nullable
   public final O options;
   @Nullable
   public final String accountName;
   public final int hashCode;

    public ApiKey(a<O> api, @Nullable O options, @Nullable String accountName) {
      this.api = api;
      this.options = options;
      this.accountName = accountName;
      // Safe to cache because all three inputs are final, so it cannot drift from what equals
      // compares.
      hashCode = Arrays.hashCode(new Object[]{api, options, accountName});
   }

    @Override
    public boolean equals(@Nullable Object o) {
      if (o == null) {
         return false;
      } else if (o == this) {
         return true;
      } else if (!(o instanceof ApiKey)) {
         return false;
      } else {
         ApiKey other = (ApiKey)o;
         return EqualityUtils.areEqual(api, other.api) && EqualityUtils.areEqual(options, other.options) && EqualityUtils.areEqual(accountName, other.accountName);
      }
   }

    @Override
    public int hashCode() {
      return hashCode;
   }
}
