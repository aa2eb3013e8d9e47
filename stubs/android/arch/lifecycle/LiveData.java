package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the lifecycle library's LiveData (served only as an AAR); not the maker's code.
 * An observer is active while its owner is at least started: it then gets the latest value it has
 * not seen, on the calling thread. It is dropped when its owner is destroyed.
 */
public abstract class LiveData<T> {
    private final List<ObserverWrapper> wrappers = new ArrayList<>();
    private T value;
    private int version = -1;

    private class ObserverWrapper implements GenericLifecycleObserver {
        final Observer<? super T> observer;
        int lastVersion = -1;
        boolean active;

        ObserverWrapper(Observer<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            Lifecycle.State state = source.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                wrappers.remove(this);
                source.getLifecycle().removeObserver(this);
                return;
            }
            active = state.isAtLeast(Lifecycle.State.STARTED);
            dispatch(this);
        }
    }

    private void dispatch(ObserverWrapper wrapper) {
        if (wrapper.active && wrapper.lastVersion < version) {
            wrapper.lastVersion = version;
            wrapper.observer.onChanged(value);
        }
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        ObserverWrapper wrapper = new ObserverWrapper(observer);
        wrappers.add(wrapper);
        owner.getLifecycle().addObserver(wrapper);
        wrapper.onStateChanged(owner, null);
    }

    protected void setValue(T value) {
        this.value = value;
        version++;
        for (ObserverWrapper wrapper : new ArrayList<>(wrappers)) {
            dispatch(wrapper);
        }
    }

    public T getValue() {
        return value;
    }
}
