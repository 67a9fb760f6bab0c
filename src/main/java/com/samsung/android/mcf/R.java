package com.samsung.android.mcf;

public final class R {
  private R() {
  }
}
