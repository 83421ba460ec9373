/*
 * Declares one method that returns a set of string names.
 */
package app.serializer;

import java.util.Set;

public interface FieldNames {

    public abstract Set<String> getNames();

}
