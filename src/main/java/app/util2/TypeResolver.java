/*
 * Resolves by reflection the concrete type argument a class gives Action. resolve() calls find()
 * and maps a missing or still-generic result to Object. find() first checks the class's own
 * generic interfaces for Action<...>, then a parameterized superclass that is a one-parameter
 * Action. It then recurses into each interface, mapping a type variable that comes back onto the
 * argument this class supplied for that interface, and finally recurses into the superclass.
 */
package app.util2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;

import app.action.Action;

/**
 * Finds the parameter type P that an Action class fixes for {@code Action<P>}, walking its
 * superclasses and interfaces.
 */
public final class TypeResolver {

    private TypeResolver() {
    }

    /**
     * @return the type argument, or Object when the class leaves it open (or is no Action)
     */
    public static Type resolve(Class<?> clazz) {
        Type found = find(clazz);
        // A TypeVariable means the class is itself generic, as in class X<T> implements Action<T>,
        // so no concrete type can be read from it.
        return found == null || found instanceof TypeVariable ? Object.class : found;
    }

    private static Type find(Class<?> clazz) {
        if (clazz == null || clazz == Object.class) {
            return null;
        }
        for (Type type : clazz.getGenericInterfaces()) {
            Type arg = argumentOf(type);
            if (arg != null) {
                return arg;
            }
        }
        Type superType = clazz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) superType;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            // Only a one-parameter Action superclass passes its argument straight through; a
            // superclass with two or more type parameters falls through to the interface and
            // superclass walks.
            if (Action.class.isAssignableFrom(raw) && raw.getTypeParameters().length == 1) {
                // e.g. BaseAction<P>: its one type parameter is the action's parameter
                return parameterized.getActualTypeArguments()[0];
            }
        }
        Class<?>[] interfaces = clazz.getInterfaces();
        Type[] genericInterfaces = clazz.getGenericInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            Type fromInterface = find(interfaces[i]);
            // find returns the interface's own type variable when that interface only forwards it;
            // that variable's index picks the argument this class supplied. For example, Sub<Q>
            // extends Action<Q> implemented as Sub<String> gives String.
            int index = Arrays.asList(interfaces[i].getTypeParameters()).indexOf(fromInterface);
            if (index >= 0 && genericInterfaces[i] instanceof ParameterizedType) {
                fromInterface = ((ParameterizedType) genericInterfaces[i]).getActualTypeArguments()[index];
            }
            if (fromInterface != null) {
                return fromInterface;
            }
        }
        // Nothing came from the interfaces, so the walk goes up one class; it ends at Object or at
        // a null superclass.
        return find(clazz.getSuperclass());
    }

    private static Type argumentOf(Type type) {
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Action.class) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return null;
    }
}
