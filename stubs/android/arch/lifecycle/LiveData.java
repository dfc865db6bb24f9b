/*
 * Stand-in for LiveData of android.arch.lifecycle:livedata-core, which no registry serves. It holds
 * a value and hands each new one to its observers. An observer bound to a lifecycle owner gets
 * values only while the owner is at least started, gets the latest value when it becomes active,
 * and is dropped when the owner is destroyed; one observing forever is always active.
 */
package android.arch.lifecycle;

import android.arch.core.executor.ArchTaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {

    private static final Object NOT_SET = new Object();

    private final Map<Observer<T>, Binding> bindings = new LinkedHashMap<>();
    private Object value = NOT_SET;
    private int version;
    private int activeCount;

    public void observe(LifecycleOwner owner, Observer<T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED
                || bindings.containsKey(observer)) {
            return;
        }
        LifecycleBinding binding = new LifecycleBinding(owner, observer);
        bindings.put(observer, binding);
        owner.getLifecycle().addObserver(binding);
    }

    public void observeForever(Observer<T> observer) {
        if (!bindings.containsKey(observer)) {
            Binding binding = new Binding(observer);
            bindings.put(observer, binding);
            binding.setActive(true);
        }
    }

    public void removeObserver(Observer<T> observer) {
        Binding binding = bindings.remove(observer);
        if (binding != null) {
            binding.detach();
        }
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return value == NOT_SET ? null : (T) value;
    }

    protected void setValue(T value) {
        if (!ArchTaskExecutor.getInstance().isMainThread()) {
            throw new IllegalStateException("setValue must be called on the main thread");
        }
        this.value = value;
        version++;
        for (Binding binding : new ArrayList<>(bindings.values())) {
            binding.deliver();
        }
    }

    /** Sets the value from any thread: it is set on the main thread. */
    protected void postValue(T value) {
        // On the main thread this sets at once and keeps every post; the library always posts and
        // delivers only the last value posted.
        ArchTaskExecutor.getInstance().executeOnMainThread(() -> setValue(value));
    }

    public boolean hasActiveObservers() {
        return activeCount > 0;
    }

    /** Called when the number of active observers goes from 0 to 1. */
    protected void onActive() {
    }

    /** Called when the number of active observers goes from 1 to 0. */
    protected void onInactive() {
    }

    private class Binding {
        final Observer<T> observer;
        private boolean active;
        private int deliveredVersion = -1;

        Binding(Observer<T> observer) {
            this.observer = observer;
        }

        void setActive(boolean nowActive) {
            if (nowActive == active) {
                return;
            }
            active = nowActive;
            activeCount += nowActive ? 1 : -1;
            if (nowActive && activeCount == 1) {
                onActive();
            } else if (!nowActive && activeCount == 0) {
                onInactive();
            }
            deliver();
        }

        @SuppressWarnings("unchecked")
        void deliver() {
            if (active && value != NOT_SET && deliveredVersion != version) {
                deliveredVersion = version;
                observer.onChanged((T) value);
            }
        }

        void detach() {
            setActive(false);
        }
    }

    private class LifecycleBinding extends Binding implements GenericLifecycleObserver {
        private final LifecycleOwner owner;

        LifecycleBinding(LifecycleOwner owner, Observer<T> observer) {
            super(observer);
            this.owner = owner;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            Lifecycle.State state = owner.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
            } else {
                setActive(state.isAtLeast(Lifecycle.State.STARTED));
            }
        }

        @Override
        void detach() {
            super.detach();
            owner.getLifecycle().removeObserver(this);
        }
    }
}
