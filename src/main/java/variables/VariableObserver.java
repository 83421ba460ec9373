/*
 * Declares lookup of n2.f_2 variables by name, adding and removing VariableListener objects, and
 * registering Function1 callbacks that receive an n2.f_2 for changed, reset and bound variables.
 */
package variables;

import androidx.annotation.NonNull;

import functions.Function1;

import r4.E_2;

public interface VariableObserver {

  n2.f_2 findVariable(@NonNull String name);

  void addListener(@NonNull VariableListener listener);

  void onVariablesChanged(@NonNull Function1<? super n2.f_2, E_2> callback);

  void onVariablesReset(@NonNull Function1<? super n2.f_2, E_2> callback);

  void onVariableBound(@NonNull Function1<? super n2.f_2, E_2> callback);

  void removeListener(@NonNull VariableListener listener);
}
