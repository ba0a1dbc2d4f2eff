/*
 * Stand-in for data binding's ViewDataBinding (androidx.databinding is not served here). The
 * adapter library's view holder names it in a method signature, and the lifecycle library reads
 * those signatures when a view holder observes a lifecycle; the app binds no data.
 */
package androidx.databinding;

/**
 * Has no members here, unlike the library class, which offers getRoot().
 */
public abstract class ViewDataBinding {
}
