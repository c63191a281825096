/*
 * Callback contract that reports the index and the object of a picked option.
 */
package app.option;

public interface OnOptionPickedListener {
    void onOptionPicked(int index, Object option);
}
