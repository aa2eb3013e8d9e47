package android.arch.lifecycle;

/**
 * Plain stand-in for the lifecycle library's ViewModel (served only as an AAR); not the maker's code.
 */
public abstract class ViewModel {
}
