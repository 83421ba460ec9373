/*
 * Keeps an ordered list of encoders keyed by data class and returns the first whose class is the
 * requested class or a supertype of it. Both public methods lock the registry, so registration and
 * lookup can come from different threads.
 */
package registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import load.ResourceEncoder;

public class EncoderRegistry {

    private final List<EncoderEntry<?>> entries = new ArrayList<>();


    public synchronized <Z> void add(@NonNull Class<Z> dataClass, @NonNull ResourceEncoder<Z> encoder) {
        entries.add(new EncoderEntry<>(dataClass, encoder));
    }


    @SuppressWarnings("unchecked")
    @Nullable
    public synchronized <Z> ResourceEncoder<Z> getEncoder(@NonNull Class <Z> dataClass) {

        int size = entries.size();
        // Search follows registration order, so an encoder for Object added before one for String
        // is also returned for String; null means no entry matched.
        for(int i = 0; i < size; i++) {
            EncoderEntry<?> entry = entries.get(i);
            if(entry.handles(dataClass))
                return (ResourceEncoder<Z>) entry.encoder;
        }

        return null;
    }


    private static final class EncoderEntry<T> {

        private final Class<T> dataClass;
        final ResourceEncoder<T> encoder;

        EncoderEntry(@NonNull Class<T> dataClass, @NonNull ResourceEncoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        boolean handles(@NonNull Class<?> type) {
            // True when the requested type is this class itself, a subclass, or an implementer of
            // it.
            return dataClass.isAssignableFrom(type);
        }

    }

}
