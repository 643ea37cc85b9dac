// Stand-in for the Fabric SDK's Kit: a feature module that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
