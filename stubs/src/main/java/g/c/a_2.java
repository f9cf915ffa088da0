// Stands in for RxJava 1's rx.functions.Action0 under its scrambled name.
package g.c;

public interface a_2 {
    /** call */
    void a();
}
