/*
 * Contract for objects that serialize themselves to a non-null JSONObject.
 */
package json.model;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConvertible {
    @NonNull
    JSONObject toJson() throws JSONException;
}
