/*
 * Makes a reflected member accessible by calling setAccessible(true) directly.
 */
package com.google.gson.a.o;

import java.lang.reflect.AccessibleObject;

/**
 * 用于 Java 9 之前版本的反射访问器，直接调用 setAccessible。
 */
final class a_2 extends b {
    @Override
    public void a(AccessibleObject ao) {
        ao.setAccessible(true);
    }
}
