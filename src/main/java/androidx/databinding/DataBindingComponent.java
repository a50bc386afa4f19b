package androidx.databinding;

/**
 * The data-binding compiler generates this interface in each app from its binding adapters. This
 * app declares none, so it is empty.
 */
public interface DataBindingComponent {
}
