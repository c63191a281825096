/*
 * Callback contract that reports the index and the object of a selected option.
 */
package app.option;

public interface OnOptionSelectedListener {
    void onOptionSelected(int index, Object option);
}
