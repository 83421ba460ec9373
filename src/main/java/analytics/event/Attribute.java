/*
 * Holds a key and a value, each readable through a getter.
 */
package analytics.event;

public class Attribute {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
