package android.arch.lifecycle;

/**
 * Plain stand-in for the lifecycle library's MutableLiveData (served only as an AAR); not the maker's code.
 */
public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
