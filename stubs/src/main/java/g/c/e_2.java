// Stands in for RxJava 1's rx.functions.Func1 under its scrambled name.
package g.c;

public interface e_2<T, R> {
    /** call */
    R a(T t);
}
