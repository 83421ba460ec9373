/*
 * Node exposing metadata and child Elements; isEnabled is true unless an implementation overrides
 * it.
 */
package app.expr;

import container.Container;
import element.Element;
import json.model.ParsingErrorCallback;

public interface PermissionNode {

    default boolean isEnabled(){
        return true;
    }

    ParsingErrorCallback getMetadata();

    Container<Element<?>> getChildren();
}
