/*
 * Holds one accessor chosen once at class load by Java major version: a_2 below 9, otherwise c_2.
 */
package com.google.gson.a.o;

import com.google.gson.a.e_2;

import java.lang.reflect.AccessibleObject;

/**
 * 反射访问器的抽象类，按当前 Java 主版本选择具体实现。
 */
public abstract class b {

  private static final b a = e_2.b() < 9
      ? new a_2() : new c_2();

  /**
   * 获取与当前Java版本兼容的实现。
   */
  public static b a() {
    return a;
  }

  /**
   * 使指定的成员可访问。
   */
  public abstract void a(AccessibleObject ao);
}
