/*
 * Declares string-keyed access to views: lookup, attaching a ViewAdapter with a count, and int
 * values.
 */
package timing;

import android.view.View;

public interface ViewBinder {

    <T extends View> T findView(String key);

    <T extends View> void setViewAdapter(String key, ViewAdapter<T> adapter, int count);

    void setIntValue(String key, int value);

}
