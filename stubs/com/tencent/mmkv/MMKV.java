// Stands in for MMKV (a native key-value store, not served). The app only registers it in the DI
// (ComponentFactory kind 8) and calls no member, so this holds nothing.
package com.tencent.mmkv;

public final class MMKV {
}
