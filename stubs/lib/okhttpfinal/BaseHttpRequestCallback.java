// Stand-in for okhttpfinal's BaseHttpRequestCallback (the okhttp-final library; no reachable
// registry serves it): the request callback. The answer body is parsed with Gson into the T the
// subclass chain gives (String or an unresolved T gets the raw body); HttpRequest runs every
// callback on the main looper. The hooks do nothing by default: subclasses override them.
package okhttpfinal;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public class BaseHttpRequestCallback<T> {

    public void onStart() {
    }

    public void onFinish() {
    }

    protected void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    /**
     * The type T stands for, found by walking the generic superclasses from the runtime class up to
     * this one. A T left as a type variable (a raw use) stands for its bound; String.class when
     * that is Object.
     */
    Type getResponseType() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> cls = getClass();
        while (cls != null && cls != BaseHttpRequestCallback.class) {
            Type superType = cls.getGenericSuperclass();
            Class<?> superClass = cls.getSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] vars = superClass.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type arg = args[i];
                    if (arg instanceof TypeVariable && bound.containsKey(arg)) {
                        arg = bound.get(arg);
                    }
                    bound.put(vars[i], arg);
                }
            }
            cls = superClass;
        }
        Type type = bound.get(BaseHttpRequestCallback.class.getTypeParameters()[0]);
        while (type instanceof TypeVariable) {
            type = ((TypeVariable<?>) type).getBounds()[0];
        }
        if (type == null || type == Object.class) {
            return String.class;
        }
        return type;
    }
}
