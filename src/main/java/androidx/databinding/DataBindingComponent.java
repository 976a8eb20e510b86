package androidx.databinding;

/**
 * The component interface the data binding compiler generates; the app has no binding adapters of
 * its own, so it has no methods.
 */
public interface DataBindingComponent {
}
