/*
 * Static helpers that evaluate boolean references against div2View and apply the results to a
 * view. They request focus, pass subscriptions to views of type x2.f_2, filter state lists by
 * their b_5 value, and read or write a Boolean tag under the key f_2.j to find marked ancestors.
 * Each public method delegates to a private helper.
 */
package app.ui;

import E4.l_2;

import a3.k0_2;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import util.collect.s_2;

import w1.f_2;

import h2.a_2;

public final class ViewBindings {

  /**
   * Focus is requested only when enabledRef evaluates to true, and FocusHelper.prepareForFocus
   * runs first.
   */
  public static final void bindFocus(View view, M2.b_2 enabledRef,
      a_2 expressionResolver, M2.d div2View) {
    if (((Boolean) enabledRef.b(div2View)).booleanValue()) {
      FocusHelper.prepareForFocus(view, expressionResolver);
      view.requestFocus();
    }
  }

  public static final void bindEnabled(View view, M2.b_2 enabledRef,
      M2.d div2View, l_2 callback) {
    bindBoolean(view, enabledRef, div2View, callback);
  }

  public static final void bindAll(View view, List states,
      M2.d div2View, l_2 callback) {
    bindEachBoolean(view, states, div2View, callback);
  }

  public static final List filterVisible(List list,
      M2.d div2View) {
    return filterEnabled(list, div2View);
  }

  public static final boolean hasMarkedAncestor(View view) {
    return hasMarkedParent(view);
  }

  public static final void applyMarked(View view, Boolean marked) {
    setMarked(view, marked);
  }

  /**
   * A missing or non-Boolean tag counts as unmarked.
   */
  private static final boolean isMarked(View view) {
    Object tag = view.getTag(f_2.j);
    Boolean bool = (tag instanceof Boolean ? (Boolean) tag : null);
    return bool != null ? bool : false;
  }

  private static final void bindBoolean(View view, M2.b_2<Boolean> enabledRef,
      M2.d div2View, l_2<Object, r4.E_2> callback) {
    // Views not of type x2.f_2 are left untouched, and the callback is never registered.
    if (view instanceof x2.f_2) {
      ((x2.f_2) view).g(enabledRef.e(div2View, callback));
    }
  }

  private static final void bindEachBoolean(View view, List<k0_2> list,
      M2.d div2View, l_2<Object, r4.E_2> callback) {
    // A null list or a view not of type x2.f_2 makes this a no-op; otherwise the b_5 result of
    // every state is handed to g.
    if (!(view instanceof x2.f_2) || list == null) {
      return;
    }
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      k0_2 state = (k0_2) iterator.next();
      ((x2.f_2) view).g(state.b_5.e(div2View, callback));
    }
  }

  /**
   * Keeps, in their original order, the states whose b_5 evaluates to true against div2View; a
   * null list returns s_2.j().
   */
  private static final List<k0_2> filterEnabled(List<k0_2> list,
      M2.d div2View) {
    if (list != null) {
      Collection filtered = new ArrayList();
      Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
        Object element = iterator.next();
        k0_2 state = (k0_2) element;
        if (state.b_5.b(div2View).booleanValue()) {
          filtered.add(element);
        }
      }
      return (List<k0_2>) filtered;
    } else {
      return s_2.j();
    }
  }

  /**
   * Walks up through ViewGroup parents recursively; the view's own tag is not checked, and the
   * walk ends at the first parent that is not a ViewGroup.
   */
  private static final boolean hasMarkedParent(View view) {
    ViewParent parent = view.getParent();
    ViewGroup viewGroup = (parent instanceof ViewGroup ? (ViewGroup) parent : null);
    boolean result = false;
    if (viewGroup == null) {
      return false;
    }
    if (isMarked(viewGroup) || hasMarkedParent(viewGroup)) {
      result = true;
    }
    return result;
  }

  static final void setMarked(View view, Boolean marked) {
    // Passing null stores null, which isMarked then reads as false.
    view.setTag(f_2.j, marked);
  }
}
