/*
 * Captures a generic type, either from the type argument an anonymous subclass gives its
 * superclass or from a Type passed in. The constructor stores that type, a class derived from it,
 * and its hash. hashCode returns the cached hash, and equals compares stored types through a
 * helper, so instances can serve as keys.
 */
package com.google.gson.b;

import com.google.gson.a.b;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 表示泛型类型<i>T</i>的引用。通过从此类继承子类来创建一个实例。例如:
 * <pre>
 *
 * a_2&lt;List&lt;String&gt;&gt; list
 * = new a_2&lt;List&lt;String&gt;&gt;() {};</pre>
 * <p>类型参数必须在子类声明的父类上给出，否则无法推断，构造时会抛出异常。
 */
public class a_2<T> {
    final Class<? super T> a;
    final Type b_3;
    /**
     * Caches b_3.hashCode(). Every field is final, so the cached value stays in step with b_3.
     */
    final int c;

    /**
     * 从子类声明的父类泛型参数推断所表示的类型。
     */
    protected a_2() {
        this.b_3 = b(getClass());  //从子类的泛型父类 ParameterizedType 中拿到 T 的实际类型，如 String
        this.a = (Class<? super T>) b.e(b_3);
        this.c = b_3.hashCode();
    }

    /**
     * 直接用给定的类型构造。
     */
    @SuppressWarnings("unchecked")
    a_2(Type type) {
        com.google.gson.a.a_2.a(type);
        this.b_3 = b.b(type);
        this.a = (Class<? super T>) b.e(this.b_3);  //原始类,如 List
        this.c = this.b_3.hashCode();
    }

    /**
     * 取出子类的泛型父类上的第一个类型参数。
     */
    static Type b(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // Lands here when the subclass extends a_2 raw, with no type argument, because
        // getGenericSuperclass then returns a plain Class.
        if (superclass instanceof Class) {   //推断不出来
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Only index 0 is read, since a_2 declares a single type parameter, T.
        return b.b(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * 返回所表示类型的原始类。
     */
    public final Class<? super T> a() {
        return a;
    }

    /**
     * 返回所表示的类型。
     */
    public final Type b() {
        return b_3;
    }

    /**
     * 返回构造时算好的哈希。
     */
    @Override
    public final int hashCode() {
        return c;
    }

    /**
     * 按所表示的类型判断是否相等。
     */
    @Override
    public final boolean equals(Object o) {
        // The instanceof test ignores the concrete subclass, so two different anonymous subclasses
        // are equal when their stored types match.
        return o instanceof a_2<?>
                && b.a(b_3, ((a_2<?>) o).b_3);
    }

    @Override
    public final String toString() {
        return b.h(b_3);
    }

    /**
     * 将给定的类型包装成 a_2。
     */
    public static a_2<?> a(Type type) {
        // Returns a wildcard type because the static type of an arbitrary Type is unknown.
        return new a_2<Object>(type);
    }

    /**
     * 将给定的类包装成 a_2, 如 a(User.class)。
     */
    public static <T> a_2<T> a(Class<T> type) {
        return new a_2<T>(type);
    }
}
