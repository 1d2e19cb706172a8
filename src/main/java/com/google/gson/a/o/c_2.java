package com.google.gson.a.o;

import com.google.gson.JsonIOException;

import java.lang.reflect.AccessibleObject;

/**
 * Accessor for Java 9 and later, where a module may refuse reflective access: the refusal is
 * reported as a JsonIOException naming the member.
 */
final class c_2 extends b {
    @Override
    public void a(AccessibleObject ao) {
        try {
            ao.setAccessible(true);
        } catch (RuntimeException e) {
            throw new JsonIOException("Cannot make " + ao + " accessible", e);
        }
    }
}
