package android.databinding;

/**
 * The app's binding component, as the data-binding tool generates it: the app declares no
 * binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
