// Stands in for ButterKnife's ViewBinder under its short name: a(..) = bind(..); it is a real butterknife.internal.ViewBinder, so ButterKnife.bind finds and runs it.
package butterknife.a;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public interface c_2<T> extends ViewBinder<T> {

    Unbinder a(b_2 finder, T target, Object source);

    @Override
    default Unbinder bind(Finder finder, T target, Object source) {
        return a(new b_2(finder), target, source);
    }
}
