/*
 * Keeps an insertion-ordered set of Route objects: a adds, b removes, and c tests membership, each
 * while holding this object's lock.
 */
package com.squareup.okhttp.internal;

import com.squareup.okhttp.Route;

import java.util.LinkedHashSet;
import java.util.Set;

public final class h {
  private final Set<Route> a = new LinkedHashSet<Route>();

  public void a(Route route) {
    synchronized (this) {
      a.add(route);
    }
  }

  public synchronized void b(Route route) {
    a.remove(route);
  }

  public boolean c(Route route) {
    synchronized (this) {
      return a.contains(route);
    }
  }
}
