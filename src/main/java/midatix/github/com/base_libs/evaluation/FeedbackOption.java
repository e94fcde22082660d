/*
 * Holds one feedback reason: its label text and whether it is currently ticked in the list.
 */
package midatix.github.com.base_libs.evaluation;

public class FeedbackOption {
    public FeedbackOption(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    public String text;
    public boolean checked;
}
