package androidx.databinding;

/**
 * The binding component of this app, as the data-binding build generates it: the app declares no
 * binding adapters that are instance methods, so it has no getters.
 */
public interface DataBindingComponent {
}
