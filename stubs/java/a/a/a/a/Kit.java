// Stand-in for the crash-reporting SDK's kit base type: a feature module that c_2.a starts.
package a.a.a.a;

public abstract class Kit {
}
