/*
 * Serializable choice holding an order, text and an int flag that TestResult.getSelectedItems
 * counts as selected when it is nonzero.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ChoiceItem {
    public static final ChoiceItemCompanion Companion = new ChoiceItemCompanion();
    public int order;
    public int selected;
    public String text;
}
