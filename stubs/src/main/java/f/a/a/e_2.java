// Stands in for Retrofit's RxJavaCallAdapterFactory under its scrambled name: adapts service methods returning g.c_2 through the real factory.
package f.a.a;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import g.c_2;
import retrofit2.Call;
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
        if (getRawType(returnType) != c_2.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        // The same return type with rx.Observable in place of g.c_2, for the real factory to adapt.
        final Type[] typeArguments = ((ParameterizedType) returnType).getActualTypeArguments();
        ParameterizedType observableType = new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments.clone();
            }

            @Override
            public Type getRawType() {
                return Observable.class;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Observable<Object>> adapter =
                (CallAdapter<Object, Observable<Object>>) delegate.get(observableType, annotations, retrofit);
        return new CallAdapter<Object, c_2<Object>>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public c_2<Object> adapt(Call<Object> call) {
                return new c_2<>(adapter.adapt(call));
            }
        };
    }
}
