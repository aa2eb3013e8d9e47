package android.arch.lifecycle;

/**
 * Plain stand-in for the lifecycle library's ViewModelProvider (served only as an AAR); not the
 * maker's code. Each get makes the model with the factory, or with its no-argument constructor.
 */
public class ViewModelProvider {
    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final Factory factory;

    ViewModelProvider(Factory factory) {
        this.factory = factory;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        if (factory != null) {
            return factory.create(modelClass);
        }
        try {
            return modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
