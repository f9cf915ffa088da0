// Stands in for Retrofit's RxJavaCallAdapterFactory under its scrambled name: adapts service methods returning rx.Observable through the real factory.
package f.a.a;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;

public final class e_2 extends CallAdapter.Factory {
    private final RxJavaCallAdapterFactory delegate = RxJavaCallAdapterFactory.create();

    /** create */
    public static e_2 a() {
        return new e_2();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        return delegate.get(returnType, annotations, retrofit);
    }
}
