// Stands in for ButterKnife's Finder under its short name, handing on to the real butterknife.internal.Finder: a(..) = findRequiredViewAsType(..).
package butterknife.a;

import butterknife.internal.Finder;

public final class b_2 {

    private final Finder finder;

    b_2(Finder finder) {
        this.finder = finder;
    }

    public <T> T a(Object source, int id, String who, Class<T> cls) {
        return finder.findRequiredViewAsType(source, id, who, cls);
    }
}
