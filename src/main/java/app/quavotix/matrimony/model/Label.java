/*
 * An immutable id and text pair set by the constructor. getName returns the same text as getText,
 * so the two accessors are interchangeable.
 */
package app.quavotix.matrimony.model;

/**
 * An option with an id and the text shown (the annual income options): Label("Select",
 * "Annual Income") is the hint. The text is read as getText or getName.
 */
public class Label {
    private String id;
    private String text;

    public Label(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return getText();
    }
}
