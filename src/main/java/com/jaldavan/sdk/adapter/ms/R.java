package com.jaldavan.sdk.adapter.ms;

public final class R {
  private R() {}

  public static final class string {
    public static int ms_adapter_placeholder = 0x7f13010b;

    private string() {}
  }
}
