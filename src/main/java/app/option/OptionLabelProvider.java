/*
 * Supplies the title, subtitle and description text for an option, looked up by its index.
 */
package app.option;

public interface OptionLabelProvider {
    String getTitle(int index);

    String getSubtitle(int index);

    String getDescription(int index);
}
