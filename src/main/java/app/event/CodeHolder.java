/*
 * Mutable holder for one int code; the -1 default is always replaced, because the only constructor
 * assigns it.
 */
package app.event;

public class CodeHolder {
    public int code = -1;

    public CodeHolder(int code) {
        this.code = code;
    }
}
