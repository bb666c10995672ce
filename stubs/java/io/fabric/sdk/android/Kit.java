/*
 * Stand-in for Fabric's Kit (Crashlytics/Fabric are not served): a module Fabric starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
