// Stands in for android-wheel's OnWheelChangedListener under its short name: a(..) = onChanged(..).
package kankan.wheel.widget;

public interface b_2 {
    void a(WheelView wheel, int oldValue, int newValue);
}
