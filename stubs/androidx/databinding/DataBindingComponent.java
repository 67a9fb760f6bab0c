// Stand-in for the component interface the data-binding compiler generates (no data-binding
// compiler runs in this build): the app's bindings use no binding-adapter instances.
package androidx.databinding;

public interface DataBindingComponent {
}
