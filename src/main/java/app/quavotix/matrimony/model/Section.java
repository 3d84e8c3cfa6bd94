package app.quavotix.matrimony.model;

import java.util.List;

/**
 * One group of a navigation list. The getter names do not say what they hold: id is the label
 * shown, count the icon drawable, title (also read as key) the tag the click handlers switch on.
 */
public class Section {
    private String id;
    private int count;
    private List<KeyValue> options;
    private String title;

    public Section(String id, int count, List<KeyValue> options, String title) {
        this.id = id;
        this.count = count;
        this.options = options;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public List<KeyValue> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return getTitle();
    }
}
