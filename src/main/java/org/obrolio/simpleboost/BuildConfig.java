package org.obrolio.simpleboost;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
