package com.pridevo.floattube.helper;

import b.a.f_2;
import b.a.g_2;
import b.a.h_2;

public class RxTransformers {

  /**
   * Each call returns a new transformer instance.
   */
  public static <T> h_2<T, T> singleIoToMain() {
    return new h_2<T, T>() {
      @Override
      public g_2<T> a(f_2<T> upstream) {
        return upstream.b(b.a.h.a_2.a())
            .a(b.a.a.b.a_2.a());
      }
    };
  }

  public static <T> b.a.d_2 completableIoToMain() {
    return new b.a.d_2() {
      @Override
      public b.a.c_2 a(b.a.a_2 upstream) {
        return upstream.b(b.a.h.a_2.a())
            .a(b.a.a.b.a_2.a());
      }
    };
  }
}
