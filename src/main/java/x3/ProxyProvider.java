package x3;

import android.content.Context;

import t3.ProxyType;

/**
 * A tunnel engine found through ServiceLoader (META-INF/services/x3.ProxyProvider) and kept in
 * ProxyRegistry under its type. Declared in Java so that Kotlin callers read the type as
 * {@code provider.type} while implementations override {@code getType()}.
 */
public interface ProxyProvider {

    ProxyType getType();

    /**
     * Called once at start-up with the application context.
     */
    default void init(Context context) {
    }
}
