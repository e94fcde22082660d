/*
 * Pairs a string value with an enabled flag; both fields are public and can be changed.
 */
package mobi.alriro.module_bgview.newbgview;

public class StringFlag {
    public String value;
    public boolean enabled;

    public StringFlag(String value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
