/*
 * An immutable pair set once by the constructor. Neither value is checked, so null passes through
 * to the getters.
 */
package app.quavotix.matrimony.model;

/**
 * One child row of a navigation Section: the key is the label shown, the value the action id the
 * click handlers switch on.
 */
public class KeyValue {
    private String key;
    private String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
