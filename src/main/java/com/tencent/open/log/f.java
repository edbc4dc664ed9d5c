/*
 * A lazily created singleton that routes log calls. Each call first goes to e.a. It then goes to
 * the object in field b, but only when d.a.a accepts the level against c.c. That object is built
 * from c_2, which the static initializer sets up once using the folder chosen by c(). b() tears
 * the current instance down, and the next call to a() makes a fresh one.
 */
package com.tencent.open.log;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f
{
  public static volatile f a_4;
  public static final String d_3 = c.a;
  
  protected static final b c_2;
  /**
   * Each new instance builds its own object from the shared c_2, so one made after b() reuses the
   * same configuration.
   */
  protected a b = new a(f.c_2);
  
  static
  {
    int i = c.s;
    long l = c.t;
    File localFile = c();
    c_2 = new b(localFile, i, c.m, c.n, c.h, c.o, 10, c.k, l);
  }
  
  public static f a()
  {
    // Reads the volatile field once into a local. Under the Java memory model, volatile stops
    // other threads from seeing a partly built instance.
    f instance = a_4;
    if (instance == null) {
      synchronized (f.class)
      {
        // Checked again under the lock so two racing threads cannot both create an instance.
        instance = a_4;
        if (instance == null) {
          instance = new f();
          a_4 = instance;
        }
      }
    }
    return instance;
  }
  
  private f() {}
  
  protected void a(int level, String tag, String message, Throwable throwable)
  {
    e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, message, throwable);
    if (d.a.a(c.c, level))
    {
      // Copied to a local because d() may set field b to null; after a teardown the guard makes
      // the call return quietly.
      a appender = this.b;
      if (appender == null) {
        return;
      }
      appender.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, message, throwable);
    }
  }
  
  public static final void a(String tag, String message)
  {
    // Each static wrapper passes its own fixed level value; the overloads that take a throwable
    // forward it.
    a().a(1, tag, message, null);
  }
  
  public static final void b(String tag, String message)
  {
    a().a(2, tag, message, null);
  }
  
  public static final void a(String tag, String message, Throwable throwable)
  {
    a().a(2, tag, message, throwable);
  }
  
  public static final void c(String tag, String message)
  {
    a().a(4, tag, message, null);
  }
  
  public static final void d(String tag, String message)
  {
    a().a(8, tag, message, null);
  }
  
  public static final void e(String tag, String message)
  {
    a().a(16, tag, message, null);
  }
  
  public static final void b(String tag, String message, Throwable throwable)
  {
    a().a(16, tag, message, throwable);
  }
  
  public static void b()
  {
    synchronized (f.class)
    {
      // If no instance exists, a() creates one here just so it can be torn down.
      a().d();
      if (a_4 != null) {
        a_4 = null;
      }
      return;
    }
  }
  
  // log folder per package, on external storage when its reported value exceeds c.l, else in the app's files directory
  protected static File c()
  {
    String packageName = Global.getPackageName();
    String folder = TextUtils.isEmpty(packageName) ? "default" : packageName;
    // With an empty package name the folder becomes "default", giving c.i + separator + "default".
    String path = c.i + File.separator + folder;
    d.d_2 info = d.c.b();
    // External storage is used only when info is non-null and info.c() is above c.l; otherwise the
    // app's files directory is used.
    if (info != null && info.c() > c.l) {
      return new File(Environment.getExternalStorageDirectory(), path);
    }
    return new File(Global.getFilesDir(), path);
  }
  
  protected void d()
  {
    a appender = this.b;
    if (appender != null)
    {
      // Calls a() and then b() on the same object, then clears the field so later log calls skip
      // it.
      appender.a();
      this.b.b();
      this.b = null;
    }
  }
}
