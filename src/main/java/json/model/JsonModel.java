/*
 * Template interface restricted to JsonConvertible type arguments, with no added members.
 */
package json.model;

import templates.Template;

public interface JsonModel<T extends JsonConvertible> extends Template<T> {
}
