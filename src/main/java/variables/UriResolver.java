/*
 * Passes a Uri argument's string form through r2.c.b and then r2.c.a; any other object is returned
 * unchanged.
 */
package variables;

import android.net.Uri;

import androidx.annotation.NonNull;

public final class UriResolver {

    @NonNull
    public static final Object resolveUri(@NonNull Object obj) {
        if (obj instanceof Uri) {
            obj = r2.c.a(r2.c.b(obj.toString()));
        }
        return obj;
    }

}
