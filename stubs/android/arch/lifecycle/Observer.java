package android.arch.lifecycle;

/**
 * Plain stand-in for the lifecycle library's LiveData observer (served only as an AAR); not the maker's code.
 */
public interface Observer<T> {
    void onChanged(T t);
}
