/*
 * Provides a transform that leaves resources unchanged: one shared instance serves every type
 * parameter, transform returns the given handle whatever size is requested, and updateDigest adds
 * no bytes to the digest.
 */
package app.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import engine.ResourceHandle;
import transform.ResourceTransform;

public final class UnitTransformation<T> implements ResourceTransform<T> {

    private static final ResourceTransform<?> INSTANCE = new UnitTransformation<>();

    private UnitTransformation() {
    }

    @NonNull
    public static <T> UnitTransformation<T> getInstance() {
        return (UnitTransformation<T>) INSTANCE;
    }



    @NonNull
    @Override
    public ResourceHandle<T> transform(@NonNull Context context, @NonNull ResourceHandle<T> resource, int outWidth,
                                         int outHeight) {
        return resource;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {

    }


}
