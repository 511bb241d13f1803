// Stand-in helper for Bakery's registry suppliers (get() gives the value Bakery.init() registered).
package net.satisfy.bakery.core.registry;

import java.util.function.Supplier;

public final class Entry<T> implements Supplier<T> {
  private final String id;
  private T value;

  public Entry(String id) { this.id = id; }

  public <V extends T> V set(V v) {
    value = v;
    return v;
  }

  public boolean isPresent() { return value != null; }

  @Override public T get() {
    if (value == null) throw new IllegalStateException("bakery:" + id + " is not registered (Bakery.init() not run)");
    return value;
  }
}
