/*
 * Declares seven operation constants whose names are used exactly as written.
 */
package io.jaldafen.android.models;

public enum Operation {
  update_or_create,

  set_once,

  add,

  delete,

  append,

  union,

  exclude,

}
