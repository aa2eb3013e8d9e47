package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the lifecycle library's LiveData (served only as an AAR); not the maker's code.
 * An observer gets the current value when it is added (if one was set) and every later value, on
 * the calling thread, until its owner is destroyed.
 */
public abstract class LiveData<T> {
    private final List<Observer<? super T>> observers = new ArrayList<>();
    private boolean hasValue;
    private T value;

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        observers.add(observer);
        owner.getLifecycle().addObserver((GenericLifecycleObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                observers.remove(observer);
            }
        });
        if (hasValue) {
            observer.onChanged(value);
        }
    }

    protected void setValue(T value) {
        this.value = value;
        hasValue = true;
        for (Observer<? super T> observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }

    public T getValue() {
        return value;
    }
}
