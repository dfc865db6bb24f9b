/*
 * Stand-in for ViewModelStoreOwner of android.arch.lifecycle:viewmodel, which no registry serves:
 * what holds a ViewModelStore (the holder fragment of android.arch.lifecycle:extensions).
 */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}
