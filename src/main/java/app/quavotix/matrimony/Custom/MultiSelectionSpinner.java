/*
 * Makes a Spinner select several entries. performClick opens an AlertDialog over entries 1 and up;
 * OK copies the ticks back into selected, redraws the summary and reports to the listener. The
 * spinner's own adapter always holds a single string, either the joined choices or the prompt,
 * rebuilt by showSelection. items, ids and selected are parallel by index, and index 0, the hint,
 * can never be ticked.
 */
package app.quavotix.matrimony.Custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import app.quavotix.matrimony.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that opens a multi-choice dialog. The lists it gets hold the hint at position 0 (as
 * ApiHelper.parseList builds them), so the dialog offers positions 1 and up, and the spinner shows
 * the chosen names joined, or the prompt when none is chosen. On OK, and on setSelection(int[]),
 * the listener gets the chosen names and their ids (the parallel ids list; without one, the names).
 */
public class MultiSelectionSpinner extends Spinner {

    /**
     * AdvanceSearchFragment implements onLabelsSelected/onValuesSelected, EditPreferenceActivity
     * onNamesSelected/onIndexesSelected: the first pair is what the spinner calls, and passes on to
     * the second pair unless overridden.
     */
    public interface SelectionListener {
        /**
         * Because the defaults chain, a listener may implement either pair. Overriding
         * onLabelsSelected without calling on means onNamesSelected is never reached.
         */
        default void onLabelsSelected(List<String> labels) { onNamesSelected(labels); }

        default void onValuesSelected(List<String> values) { onIndexesSelected(values); }

        default void onNamesSelected(List<String> names) {}

        default void onIndexesSelected(List<String> ids) {}
    }

    private List<String> items = new ArrayList<>();
    private List<String> ids = new ArrayList<>();
    /**
     * One flag per entry of items, including index 0, which is never set. setItems resets every
     * flag to false.
     */
    private boolean[] selected = new boolean[0];
    private String prompt = "";
    private SelectionListener listener;

    public MultiSelectionSpinner(Context context) {
        super(context);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items, String prompt) {
        setItems(items, items, prompt);
    }

    public void setItemsWithIds(List<String> items, List<String> ids, String prompt) {
        setItems(items, ids, prompt);
    }

    /**
     * ids must be at least as long as items, or chosen(ids) and setSelection fail with an index
     * error. This clears the selection and shows the prompt, but doesn't call the listener.
     */
    public void setItems(List<String> items, List<String> ids, String prompt) {
        this.items = items;
        this.ids = ids;
        this.prompt = prompt;
        selected = new boolean[items.size()];
        showSelection();
    }

    /** Selects the entries whose ids are given (the stored ids, as onIndexesSelected reported them). */
    public void setSelection(int[] selectedIds) {
        // Starts at 1 so the hint is never selected. Each entry's id is compared as text with each
        // given int: ids "3" and "7" match {3,7}, but "03" would not. Entries not listed are
        // cleared, and the listener is told even when nothing changed.
        for (int i = 1; i < items.size(); i++) {
            selected[i] = false;
            for (int selectedId : selectedIds) {
                if (ids.get(i).equals(String.valueOf(selectedId))) {
                    selected[i] = true;
                }
            }
        }
        showSelection();
        report();
    }

    @Override
    public boolean performClick() {
        // With only the hint, or no entries, there is nothing to pick, so the click is consumed
        // and no dialog opens.
        if (items.size() < 2) {
            return true;
        }
        // The dialog works on a copy shifted down by one, so its index which stands for entry
        // which+1. Cancel throws the copy away and leaves selected untouched.
        final boolean[] checked = new boolean[items.size() - 1];
        System.arraycopy(selected, 1, checked, 0, checked.length);
        new AlertDialog.Builder(getContext())
                .setTitle(prompt)
                .setMultiChoiceItems(items.subList(1, items.size()).toArray(new String[0]), checked,
                        (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("OK", (dialog, which) -> {
                    System.arraycopy(checked, 0, selected, 1, checked.length);
                    showSelection();
                    report();
                })
                .setNegativeButton("Cancel", null)
                .show();
        return true;
    }

    private List<String> chosen(List<String> from) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i < selected.length; i++) {
            if (selected[i]) {
                list.add(from.get(i));
            }
        }
        return list;
    }

    private void showSelection() {
        List<String> names = chosen(items);
        String text = names.isEmpty() ? prompt : TextUtils.join(", ", names);
        // With a one-entry adapter the spinner always shows position 0, the summary text.
        setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item, new String[]{text}));
    }

    private void report() {
        if (listener != null) {
            // Reports names first, then ids, each in list order and each as a new list.
            listener.onLabelsSelected(chosen(items));
            listener.onValuesSelected(chosen(ids));
        }
    }
}
