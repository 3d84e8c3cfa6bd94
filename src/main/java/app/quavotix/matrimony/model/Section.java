/*
 * An immutable group set by the constructor. The options list is stored as given, not copied, so
 * later changes the caller makes to that list show through getOptions. icon holds a drawable
 * resource id.
 */
package app.quavotix.matrimony.model;

import java.util.List;

/**
 * One group of a navigation list: the label shown, its icon drawable, its child rows and the tag
 * the click handlers switch on.
 */
public class Section {
    private String label;
    private int icon;
    private List<KeyValue> options;
    private String tag;

    public Section(String label, int icon, List<KeyValue> options, String tag) {
        this.label = label;
        this.icon = icon;
        this.options = options;
        this.tag = tag;
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return icon;
    }

    public List<KeyValue> getOptions() {
        return options;
    }

    public String getTag() {
        return tag;
    }
}
