/*
 * Event that pairs an action string with a public text value, which may be null.
 */
package app.event;

import app.event.base.BaseEvent;

public class TextEvent extends BaseEvent {
    public TextEvent(String action, String text){
        super(action);
        this.text = text;
    }
    public String text;

    public String getText() {
        return text;
    }
}
