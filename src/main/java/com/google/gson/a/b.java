package com.google.gson.a;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Arrays;
import java.util.Objects;

/**
 * Helpers for java.lang.reflect types. Canonical types are this class's own serializable
 * implementations, equal to (and hashing like) any other implementation of the same type.
 */
public final class b {
    private b() {
    }

    /**
     * The canonical form of type: classes stay as they are; parameterized, array and wildcard
     * types are rebuilt with canonical parts.
     */
    public static Type b(Type type) {
        if (type instanceof Class) {
            Class<?> c = (Class<?>) type;
            return c.isArray() ? new ArrayType(b(c.getComponentType())) : c;
        } else if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            return new Parameterized(p.getOwnerType(), p.getRawType(), p.getActualTypeArguments());
        } else if (type instanceof GenericArrayType) {
            return new ArrayType(((GenericArrayType) type).getGenericComponentType());
        } else if (type instanceof WildcardType) {
            WildcardType w = (WildcardType) type;
            return new Wildcard(w.getUpperBounds(), w.getLowerBounds());
        }
        return type;
    }

    /**
     * The class behind type: List for List&lt;String&gt;, String[] for T[] with T a String, Object
     * for a type variable, the upper bound for a wildcard.
     */
    public static Class<?> e(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof GenericArrayType) {
            return Array.newInstance(e(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        } else if (type instanceof TypeVariable) {
            return Object.class;
        } else if (type instanceof WildcardType) {
            return e(((WildcardType) type).getUpperBounds()[0]);
        }
        throw new IllegalArgumentException("Unsupported type " + type
                + (type == null ? "" : " of " + type.getClass().getName()));
    }

    /**
     * Whether x and y name the same type, whatever classes implement them.
     */
    public static boolean a(Type x, Type y) {
        if (x == y) {
            return true;
        } else if (x instanceof Class || y instanceof Class) {
            return x != null && x.equals(y);
        } else if (x instanceof ParameterizedType && y instanceof ParameterizedType) {
            ParameterizedType px = (ParameterizedType) x;
            ParameterizedType py = (ParameterizedType) y;
            return Objects.equals(px.getOwnerType(), py.getOwnerType())
                    && px.getRawType().equals(py.getRawType())
                    && Arrays.equals(px.getActualTypeArguments(), py.getActualTypeArguments());
        } else if (x instanceof GenericArrayType && y instanceof GenericArrayType) {
            return a(((GenericArrayType) x).getGenericComponentType(), ((GenericArrayType) y).getGenericComponentType());
        } else if (x instanceof WildcardType && y instanceof WildcardType) {
            WildcardType wx = (WildcardType) x;
            WildcardType wy = (WildcardType) y;
            return Arrays.equals(wx.getUpperBounds(), wy.getUpperBounds())
                    && Arrays.equals(wx.getLowerBounds(), wy.getLowerBounds());
        } else if (x instanceof TypeVariable && y instanceof TypeVariable) {
            TypeVariable<?> vx = (TypeVariable<?>) x;
            TypeVariable<?> vy = (TypeVariable<?>) y;
            return vx.getGenericDeclaration() == vy.getGenericDeclaration() && vx.getName().equals(vy.getName());
        }
        return false;
    }

    /**
     * Readable name: a class's binary name, otherwise the type's own text.
     */
    public static String h(Type type) {
        return type instanceof Class ? ((Class<?>) type).getName() : String.valueOf(type);
    }

    private static Type[] canonical(Type[] types) {
        Type[] result = new Type[types.length];
        for (int i = 0; i < types.length; i++) result[i] = b(types[i]);
        return result;
    }

    private static final class Parameterized implements ParameterizedType, Serializable {
        private final Type owner;
        private final Type raw;
        private final Type[] args;

        Parameterized(Type owner, Type raw, Type[] args) {
            this.owner = owner == null ? null : b(owner);
            this.raw = b(raw);
            this.args = canonical(args);
        }

        public Type[] getActualTypeArguments() {
            return args.clone();
        }

        public Type getRawType() {
            return raw;
        }

        public Type getOwnerType() {
            return owner;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ParameterizedType && a(this, (ParameterizedType) o);
        }

        @Override
        public int hashCode() {
            // The same formula as the JDK's own ParameterizedType.
            return Arrays.hashCode(args) ^ Objects.hashCode(owner) ^ raw.hashCode();
        }

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder(h(raw));
            if (args.length > 0) {
                s.append('<');
                for (int i = 0; i < args.length; i++) s.append(i == 0 ? "" : ", ").append(h(args[i]));
                s.append('>');
            }
            return s.toString();
        }
    }

    private static final class ArrayType implements GenericArrayType, Serializable {
        private final Type component;

        ArrayType(Type component) {
            this.component = b(component);
        }

        public Type getGenericComponentType() {
            return component;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof GenericArrayType && a(this, (GenericArrayType) o);
        }

        @Override
        public int hashCode() {
            return component.hashCode();
        }

        @Override
        public String toString() {
            return h(component) + "[]";
        }
    }

    private static final class Wildcard implements WildcardType, Serializable {
        private final Type[] upper;
        private final Type[] lower;

        Wildcard(Type[] upper, Type[] lower) {
            this.upper = canonical(upper);
            this.lower = canonical(lower);
        }

        public Type[] getUpperBounds() {
            return upper.clone();
        }

        public Type[] getLowerBounds() {
            return lower.clone();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof WildcardType && a(this, (WildcardType) o);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(upper) ^ Arrays.hashCode(lower);
        }

        @Override
        public String toString() {
            if (lower.length > 0) return "? super " + h(lower[0]);
            return upper.length == 0 || upper[0] == Object.class ? "?" : "? extends " + h(upper[0]);
        }
    }
}
