// Stands in for the support library's FragmentPagerAdapter under its short name, extending the real one: a(int) = getItem, a() = getCount.
package android.support.v4.app;

public abstract class u extends FragmentPagerAdapter {

    public u(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment a(int position);

    public abstract int a();

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return a();
    }
}
