/*
 * Keeps a single shared registry of r items together with a bd snapshot built from them and saved
 * to umeng_it.cache in the app's files directory. a(Context) creates the instance once, registers
 * a fixed set of items (each refused if its id is in the invalid list held by the nested a), then
 * e() loads the saved snapshot, passes it to every item, drops items whose c() is false and
 * rebuilds the snapshot. a() rebuilds and saves at most once per period f, which defaults to one
 * day. Every change to the snapshot field happens under the instance lock, the same lock held
 * while it is serialized.
 */
package u.aly;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class v {
	private final String b = "umeng_it.cache";
	/**
	 * Singleton, created and filled only inside the synchronized a(Context).
	 */
	public static v a = null;
	private Set<r> g;
	private bd d = null;
	private a h;
	private File c;
	/**
	 * Milliseconds: 86400000 is 24 hours; a(long) can change it.
	 */
	private long f;//刷新周期
	/**
	 * Time of the last a() pass; it starts at 0, so the first a() call is never skipped by the
	 * period check.
	 */
	private long e;

  v(Context context)
  {
    this.g = new HashSet();
  
    this.h = null;

    this.c = new File(context.getFilesDir(), "umeng_it.cache");

    this.f = 86400000L;

    this.h = new a(context);
    // Invalid ids are loaded from preferences before any item is registered, so a(r) can already
    // refuse them.
    this.h.b();
  }

  public static synchronized v a(Context context)
  {
    if (a == null)
    {
      a = new v(context);

      a.a(new w(context));
 
      a.a(new s(context));

      a.a(new ab(context));
  
      a.a(new aa(context));
 
      a.a(new u_2(context));
  
      a.a(new y(context));
   
      a.a(new z());
  
      a.a(new ac(context));

      // Called after all items are added so the saved snapshot reaches each of them.
      a.e();
    }

    return a;
  }

  public boolean a(r item)
  {
    // An item is refused when its id is in the invalid set, and also when an equal item is already
    // in the HashSet.
    if (this.h.a(item.b()))
    {
      return this.g.add(item);
    }

    return false;
  }

  public String c()
  {
    return null;
  }

  public void a(long interval)
  {
    this.f = interval;
  }

  public void a()
  {
    long now = System.currentTimeMillis();
    // Example: with f = 86400000 and the last pass one hour ago, 3600000 < 86400000 so the method
    // returns without work.
    if (now - this.e < this.f)
      return;

    boolean changed = false;
    for (r item : this.g)
    {
      // Only items whose c() and a() are both true count as a change.
      if (!item.c() || !item.a())
        continue;
      changed = true;

      if (!item.c())
        this.h.b(item.b());
    }

    if (changed)
    {
      // Order matters: the snapshot is rebuilt, the invalid ids are saved, then the new snapshot
      // is written to the file.
      g();

      this.h.a();

      f();
    }

    // The timestamp moves even when nothing changed, so the next pass waits a full period.
    this.e = now;
  }

  public bd b()
  {
    return this.d;
  }

  private void g()
  {
    bd data = new bd();  
    Map<String, bc> values = new HashMap<>();  
    List<bb> entries = new ArrayList<>();  

    // Only items whose c() is true contribute; their d() value is keyed by the item id and skipped
    // when null, and non-empty e() lists are merged into one list.
    for (r item : this.g)
    {
      if (!item.c())
        continue;
 
      if (item.d() != null) {
        values.put(item.b(), item.d());
      }
   
      if ((item.e() != null) && (!item.e().isEmpty())) {
        entries.addAll(item.e());
      }
    }

    data.a(entries);
    data.a(values); 
    synchronized (this) {
      this.d = data;
    }
  }
 
  public void d()
  {
    boolean cleared = false;
    for (r item : this.g)
    {
      // Each item with c() true and a non-empty e() list has that list cleared; when at least one
      // was cleared the snapshot is updated and saved.
      if (!item.c() || (item.e() == null) || (item.e().isEmpty()))
        continue;
      item.a((List) null);
      cleared = true;
    }

    if (cleared)
    {
      this.d.b(false);

      f();
    }
  }

  public void e()
  {
    bd data = h();
    // Without a readable cache file nothing is loaded, and the snapshot field stays as it was.
    if (data == null)
      return;
  
    // Items to remove are gathered first because removing from g while iterating it would throw
    // ConcurrentModificationException.
    List<r> invalidItems = new ArrayList<>(this.g.size());
    synchronized (this)
    {
      this.d = data;

      for (r item : this.g)
      {
        item.a(this.d);

        if (!item.c())
          invalidItems.add(item);
      }

      for (r item : invalidItems)
      {
        this.g.remove(item);
      }
    }

	// The snapshot just read from the file is then replaced by one rebuilt from the items that
	// remain.
	g();
 
  }

  public void f()
  {
    // The field is read once into a local so the null check and the write use the same snapshot.
    bd data = this.d;
    if (data != null)
      a(data);
  }

  private bd h()
  {
    // A missing file and any exception while reading or parsing both yield null.
    if (!this.c.exists())
      return null;

    FileInputStream stream = null;
    try
    {
      stream = new FileInputStream(this.c);

      byte[] bytes = bm.b(stream);

      bd data = new bd();

      new bz().a(data, bytes);

      return data;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    finally
    {
      // bm.c gets the stream in every case, including null when opening the file failed.
      bm.c(stream);
    }

    return null;
  }
 
  private void a(bd data)
  {
    if (data == null) {
      return;
    }
    try
    {
      byte[] bytes = null;
      synchronized (this) {
        // Serializing under the instance lock keeps it from overlapping the snapshot swaps in g()
        // and e().
        bytes = new cf().a(data);
      }

      if (bytes != null)
        bm.a(this.c, bytes);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  /**
   * Holds the ids of refused items and stores them in preferences as one comma-separated string
   * under "invld_id".
   */
  public static class a
  {
 
    private Set<String> b;

    private Context a;

    public a(Context context)
    {
      this.b = new HashSet();

      this.a = context;
    }

    public boolean a(String id)
    {
      // True means allowed: the id is not in the invalid set.
      return !this.b.contains(id);
    }

    public void b(String id)
    {
      this.b.add(id);
    }

    public void c(String id)
    {
      this.b.remove(id);
    }

    public void a()
    {
      // An empty set writes nothing, so a list stored earlier stays in preferences.
      if (this.b.isEmpty())
        return;

      StringBuilder builder = new StringBuilder();

      Iterator<String> iterator = this.b.iterator();
      while (iterator.hasNext())
      {
        String id = iterator.next();
        builder.append(id).append(',');
      }

      // Drops the trailing comma, e.g. ids x and y give "x,y" (order follows the HashSet).
      builder.deleteCharAt(builder.length() - 1);

      aq.a(this.a)
        .edit()
        .putString("invld_id", builder.toString())
        .commit();
    }

    public void b()
    {
      String value = aq.a(this.a)
        .getString("invld_id", null);
      if (TextUtils.isEmpty(value))
        return;

      String[] ids = value.split(",");
      if (ids == null) {
        return;
      }

       
      // Empty pieces are skipped, so "x,,y" adds only x and y.
      for (String st : ids) {
        if (TextUtils.isEmpty(st)) {
          continue;
        }
        this.b.add(st);
      }
    }
  }
}
