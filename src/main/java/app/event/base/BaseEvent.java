/*
 * Root of the event types. Subclasses pass their action string up as code.
 */
package app.event.base;

public class BaseEvent {
    public String code ;

    public BaseEvent(String code){
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Example: a code of logout_action prints BaseEvent{code='logout_action'}.
        return "BaseEvent{" +
                "code='" + code + '\'' +
                '}';
    }
}
