package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the lifecycle library's LifecycleRegistry (served only as an AAR); not the
 * maker's code. It tells GenericLifecycleObservers of each event handed to it.
 */
public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final List<LifecycleObserver> observers = new ArrayList<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        state = event == Event.ON_CREATE || event == Event.ON_STOP ? State.CREATED
                : event == Event.ON_START || event == Event.ON_PAUSE ? State.STARTED
                : event == Event.ON_RESUME ? State.RESUMED : State.DESTROYED;
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            ((GenericLifecycleObserver) observer).onStateChanged(owner, event);
        }
    }
}
