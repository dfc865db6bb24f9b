/*
 * Stand-in for Observer of android.arch.lifecycle:livedata-core, which no registry serves: what a
 * LiveData hands each new value to.
 */
package android.arch.lifecycle;

public interface Observer<T> {

    void onChanged(T t);
}
