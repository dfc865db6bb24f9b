/*
 * Stand-in for ViewModel of android.arch.lifecycle:viewmodel, which no registry serves: state that
 * outlives a screen's views and is kept in a ViewModelStore.
 */
package android.arch.lifecycle;

public abstract class ViewModel {

    /** Called when the store that holds this model is cleared. */
    protected void onCleared() {
    }
}
