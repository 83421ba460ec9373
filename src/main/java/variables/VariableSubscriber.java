/*
 * Extends o2.l_2 with variable access: finding a variable by name, binding a listener through an
 * M2.d resolver, subscribing callbacks to lists of names, binding one name with a type and
 * optional default, and setting, clearing and unsubscribing. The subscribe and bind methods return
 * a handle object, and every callback receives an n2.f_2 and returns E_2.
 */
package variables;

import androidx.annotation.NonNull;

import java.util.List;

import functions.Function1;

import r4.E_2;

import util.collect.s_2;

public interface VariableSubscriber extends o2.l_2 {

    n2.f_2 findVariable(@NonNull String name);

    void bindVariableListener(M2.d resolver, @NonNull Function1<? super n2.f_2, E_2> callback);

    com.yandex.div.core.d subscribeToVariables(@NonNull List<String> names, @NonNull Function1<? super n2.f_2, E_2> callback);

    /**
     * Implementations may override this; the default returns whatever s_2.j() gives.
     */
    default List<n2.f_2> getDefaultVariables() {
        return s_2.j();
    }

    com.yandex.div.core.d subscribeToVariablesChange(@NonNull List<String> names, boolean subscribeToUpdates, @NonNull Function1<? super n2.f_2, E_2> callback);

    com.yandex.div.core.d bindVariable(@NonNull String name, @NonNull c2.e_2 type, boolean setDefaultValue, @NonNull Function1<? super n2.f_2, E_2> callback);

    void setVariable(@NonNull n2.f_2 variable);

    void clearVariables();

    void unsubscribeAll();
}
